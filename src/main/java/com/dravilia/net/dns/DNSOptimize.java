/*
 * Resolves a list of host names on the shared thread pool and records each host's address in
 * DnsMgr, keeping lookups off the caller's thread. The static loaders wrap the hosts in a task and
 * submit it; run does the lookups.
 */
package com.dravilia.net.dns;

import com.dravilia.common.log.Logger;
import com.dravilia.net.task.ThreadPoolExecutorFactory;
import com.dravilia.net.util.NetworkStatusHelper;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class DNSOptimize implements Runnable {

    private static final String TAG = "mNet.DNSOptimize";

    private List<String> domainList = null;

    public DNSOptimize(List<String> domainList) {
        this.domainList = domainList;
    }

    /**
     * Convenience for a single host; it wraps the host in a one-element list.
     */
    public static void loadDomainDNS(String host) {
        List<String> domains = new ArrayList<String>();
        domains.add(host);
        loadDomainDNS(domains);
    }

    public static void loadDomainDNS(List<String> domains) {
        ThreadPoolExecutorFactory.getDefaulThreadPoolExecutor().submit(new DNSOptimize(domains));
    }

    @Override
    public void run() {
        // With no network, resolution is skipped entirely rather than failing host by host.
        if (NetworkStatusHelper.NetworkTypeEnum.NET_NO.equals(NetworkStatusHelper.getNetType())) {
            return;
        }

        if (domainList == null || domainList.isEmpty()) {
            return;
        }

        for (String host : domainList) {
            // Each host is resolved on its own. A failure is logged and the loop moves to the next
            // host, leaving any IP already stored for the failed host in place.
            try {
                InetAddress remoteAddress = InetAddress.getByName(host);
                if (remoteAddress != null) {
                    String hostIp = remoteAddress.getHostAddress();
                    new Logger(TAG).append("domain=").append(host).append(";hostIp=").append(hostIp).flushInfo();
                    DnsMgr.setDnsHostIp(host, hostIp);
                }
            } catch (UnknownHostException e) {
                Logger.warning(TAG, "http domain dns parse failed. host=" + host, e);
            } catch (Exception e) {
                Logger.warning(TAG, "http domain dns parse failed. host=" + host, e);
            }
        }
    }
}
