/*
 * Lazily created singleton that sets up the HTTPDNS service for one cloud host and keeps the app's
 * saved cloud IP current. init must run first: it stores the context, pre-resolves the host,
 * allows expired IPs to be returned, and schedules a refresh. That refresh runs 5 s later on the
 * main thread, resolves the host again and saves any non-null IP through AppPrefs.saveCloudIp.
 */
package com.calletor.smarthomeforlinuxapp.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.calletor.smarthomeforlinuxapp.db.AppPrefs;
import com.calletor.smarthomeforlinuxapp.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class HttpDnsManager {
    private static HttpDnsManager instance;
    private HttpDnsService dnsService;
    private Context context;

    /**
     * getIp and scheduleIpRefresh both use dnsService, so calling them before init throws
     * NullPointerException.
     */
    public static HttpDnsManager getInstance() {
        if (instance == null)
            instance = new HttpDnsManager();
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        dnsService = HttpDns.getService(context, "YOUR_HTTPDNS_ACCOUNT_ID");
        dnsService.setPreResolveAfterNetworkChanged(true);
        setPreResolveHosts();
        dnsService.setExpiredIPEnabled(true);
        dnsService.setLogEnabled(true);
        scheduleIpRefresh();
    }

    private void setPreResolveHosts() {
        String[] hosts = new String[]{ "cloud.example" };
        ArrayList<String> hostList = new ArrayList<>(Arrays.asList(hosts));
        dnsService.setPreResolveHosts(hostList);
    }

    /** The cloud server's address as the DNS service resolves it now, or null. */
    public String getIp() {
        return resolveIp();
    }

    private String resolveIp() {
        // The async lookup returns whatever is cached right away, or null if nothing has been
        // resolved yet. Because expired IPs are enabled, the address it returns may be stale.
        String ip = dnsService.getIpByHostAsync("cloud.example");
        LogUtil.logDebug("getIpAsync", "ip=" + ip);
        return ip;
    }

    public void scheduleIpRefresh() {
        // This first lookup mainly warms the cache and its result is discarded; the delayed lookup
        // 5 s later is the one that saves an IP.
        resolveIp();

        Handler handler = new Handler(Looper.getMainLooper());
        final int delay = 5000;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String ip =resolveIp();
                if (ip != null){
                    AppPrefs.saveCloudIp(context, ip);
                }
            }
        }, delay);
    }
}
