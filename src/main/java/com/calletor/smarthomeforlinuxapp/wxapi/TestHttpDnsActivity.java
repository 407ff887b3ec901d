/*
 * A test screen for resolving a host through Alibaba HTTPDNS. onCreate gets the HttpDnsService,
 * asks it to pre-resolve one host, and enables expired IPs. Each button click queues a request on
 * a single background thread. That request swaps the hostname for the resolved IP, sends the
 * original name in the Host header, checks the TLS certificate against that name, and logs the
 * response. The same click also prints the IP held by HttpDnsManager right away on the UI thread.
 */
package com.calletor.smarthomeforlinuxapp.wxapi;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.network.HttpDnsManager;

import java.io.DataInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class TestHttpDnsActivity extends BaseActivity {

    /**
     * Static and reassigned on every onCreate; the background task reads whatever instance is
     * current when it runs.
     */
    static HttpDnsService httpDnsService;
    /**
     * One thread shared by all instances, so queued requests run one at a time, in click order.
     */
    private static ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_http_dns);

        httpDnsService = HttpDns.getService(getApplicationContext(), "YOUR_HTTPDNS_ACCOUNT_ID");
        //设置需要预解析的域名列表
        httpDnsService.setPreResolveHosts(new ArrayList<>(Arrays.asList("api.smarthome.example")));
        // With this on, a lookup can hand back a cached IP whose lifetime has ended instead of
        // nothing.
        httpDnsService.setExpiredIPEnabled(true);
        findViewById(R.id.btn_testHttpDns).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                backgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            URL url = new URL("https://api.smarthome.example");
                            // This connection by hostname is kept as the fallback and is replaced
                            // only when HTTPDNS returns an IP.
                            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                            // The async lookup does not wait for resolution. Before a result is
                            // cached it returns null, and the request then goes out by hostname;
                            // the pre-resolve set in onCreate makes a cached IP more likely.
                            String ip = httpDnsService.getIpByHostAsync(url.getHost());
                            System.out.println("ip:" + ip);
                            if (ip != null) {
                                Log.i("demo", "Get IP: " + ip + " for host: " + url.getHost() + " from HTTPDNS successfully!");
                                conn = (HttpURLConnection) new URL("https://api.smarthome.example".replaceFirst(url.getHost(), ip)).openConnection();
                                // 设置 Host 字段为原始域名
                                conn.setRequestProperty("Host", url.getHost());
                                final String host = url.getHost();
                                ((HttpsURLConnection) conn).setHostnameVerifier(new HostnameVerifier() {
                                    @Override
                                    public boolean verify(String hostname, SSLSession session) {
                                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
                                    }
                                });
                            }

                            try {
                                DataInputStream inputStream = new DataInputStream(conn.getInputStream());

                                int len = -1;
                                byte[] buf = new byte[1024 * 4];
                                StringBuilder response = new StringBuilder();
                                // Reads in 4 KB chunks until read returns -1 at end of stream,
                                // appending each chunk decoded with the platform default charset.
                                while ((len = inputStream.read(buf)) != -1) {
                                    response.append(new String(buf, 0, len));
                                }

                                Log.d("demo", "Response: " + response.toString());
                                inputStream.close();
                            } finally {
                                // The finally block disconnects even when reading throws.
                                conn.disconnect();
                            }
                        } catch (Throwable e) {
                            // Any failure in lookup, connect or read is logged here and not
                            // rethrown, so the executor thread keeps running for later clicks.
                            Log.e("demo", "normal request failed.", e);
                        }

                    }
                });

                // This runs on the UI thread right after the task is queued, without waiting for
                // the background request.
                String ip = HttpDnsManager.getInstance().getIp();
                System.out.println("域名解析，ip：" + ip);
            }
        });

    }
}
