/*
 * Resolves a host name with the system resolver and answers every address as text. On failure it
 * records the message and code 104 and answers null.
 */
package com.rallerel.media.player.dns;

import java.net.InetAddress;

/**
 * 系统 DNS 解析
 */
public class LocalDnsResolver extends DnsResolver {

    @Override
    protected String[] resolve(String hostName) {
        try {
            // The text addresses keep the order getAllByName returned them in.
            InetAddress[] addresses = InetAddress.getAllByName(hostName);
            String[] ips = new String[addresses.length];
            for (int i = 0; i < addresses.length; i++) {
                ips[i] = addresses[i].getHostAddress();
            }
            return ips;
        } catch (Exception e) {
            // 系统解析失败
            setErrorInfo(e.getMessage());
            setErrorCode(104);
            return null;
        }
    }

    @Override
    protected int getBaseErrorCode() {
        return 202000;
    }
}
