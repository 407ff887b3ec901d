// A stand-in for Alibaba Cloud's HTTPDNS SDK, written for this project. The HTTPDNS servers can't be
// reached from here, so no host is ever resolved: lookups answer null ("nothing cached yet") and
// callers keep to their usual host names.
package com.alibaba.sdk.android.httpdns;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class HttpDns {

    private static final String TAG = "HttpDns";
    private static final Map<String, HttpDnsService> SERVICES = new HashMap<>();

    private HttpDns() {
    }

    public static synchronized HttpDnsService getService(Context context, String accountId) {
        HttpDnsService service = SERVICES.get(accountId);
        if (service == null) {
            service = new UnreachableService();
            SERVICES.put(accountId, service);
        }
        return service;
    }

    private static final class UnreachableService implements HttpDnsService {

        private final ArrayList<String> preResolveHosts = new ArrayList<>();
        private boolean logEnabled;

        @Override
        public void setPreResolveAfterNetworkChanged(boolean enable) {
        }

        @Override
        public synchronized void setPreResolveHosts(ArrayList<String> hosts) {
            preResolveHosts.clear();
            if (hosts != null) {
                preResolveHosts.addAll(hosts);
            }
        }

        @Override
        public void setExpiredIPEnabled(boolean enable) {
        }

        @Override
        public void setLogEnabled(boolean enable) {
            this.logEnabled = enable;
        }

        @Override
        public String getIpByHostAsync(String host) {
            if (logEnabled) {
                Log.d(TAG, "no HTTPDNS server reachable; " + host + " not resolved");
            }
            return null;
        }
    }
}
