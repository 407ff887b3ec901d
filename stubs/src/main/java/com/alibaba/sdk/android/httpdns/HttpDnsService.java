// A stand-in for Alibaba Cloud's HTTPDNS SDK service, written for this project: a resolver that asks
// the HTTPDNS servers for hosts' addresses and caches them.
package com.alibaba.sdk.android.httpdns;

import java.util.ArrayList;

public interface HttpDnsService {

    void setPreResolveAfterNetworkChanged(boolean enable);

    void setPreResolveHosts(ArrayList<String> hosts);

    /** Whether an expired cached address may still be returned. */
    void setExpiredIPEnabled(boolean enable);

    void setLogEnabled(boolean enable);

    /** The cached address of a host, or null when there is none yet; never waits. */
    String getIpByHostAsync(String host);
}
