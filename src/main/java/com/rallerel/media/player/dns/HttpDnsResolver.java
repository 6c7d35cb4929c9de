/*
 * Resolves a host name with an HTTP GET to a fixed DNS server, sending the name as dn along with
 * ttl=1, and parses a plain-text reply of semicolon-separated addresses followed by a comma and a
 * TTL. Failures are recorded as error codes on the base class: 102 for an empty body, 101 for a
 * malformed one, 108 when parsing yields no addresses, and request errors mapped into the range
 * 300 to 599.
 */
package com.rallerel.media.player.dns;

import com.rallerel.media.player.log.PlayerLog;
import com.rallerel.media.report.net.Requester;

import java.util.HashMap;
import java.util.Map;

public class HttpDnsResolver extends DnsResolver {
    /**
     * Only index 0 of this list is used.
     */
    private final static String[] servers = {"119.29.29.29"};

    @Override
    protected String[] resolve(String hostName) {
        String[] ips = null;

        Map<String, String> map = new HashMap<>();
        map.put("ttl", "1");
        map.put("dn", hostName);

        String url;
        int index = 0;
        // The URL is always plain http; the secure flag is handed to Requester alongside it.
        url = "http://" + servers[index] + "/d";

        PlayerLog.info(getLogTag(), "domainResolve httpdns hostName:" + hostName + "in");
        Requester.Response httpResponse = Requester.request(
                Requester.Method.GET,
                url,
                map,
                secure);

        if (httpResponse != null && httpResponse.isSuccess() && httpResponse.getSuccessData() != null) {
            DnsResult dnsResult = parseResponse(httpResponse.getSuccessData().getContent());
            if (dnsResult != null && dnsResult.getIps() != null && dnsResult.getIps().length > 0) {
                ips = dnsResult.getIps();
                PlayerLog.info(getLogTag(),"domainResolve httpdns out success");
                return ips;
            } else {
                // If parseResponse already recorded 101 or 102, this 108 has no effect, because
                // the first code is kept.
                setErrorCode(108);
            }
        }
        // A successful response without data records no code here, so getErrorCode can still
        // return 0 after a failed lookup.
        if (httpResponse != null && !httpResponse.isSuccess() && httpResponse.getError() != null) {
            setErrorCode(mapErrorCode(httpResponse.getError().getCode()));
        }
        PlayerLog.info(getLogTag(), "domainResolve httpdns out null");
        return ips;
    }

    private int mapErrorCode(int code) {
        // Codes 10000 to 10008 map to 300 to 308 in order.
        switch (code) {
            case 10000:
                code = 300;
                break;
            case 10001:
                code = 301;
                break;
            case 10002:
                code = 302;
                break;
            case 10003:
                code = 303;
                break;
            case 10004:
                code = 304;
                break;
            case 10005:
                code = 305;
                break;
            case 10006:
                code = 306;
                break;
            case 10007:
                code = 307;
                break;
            case 10008:
                code = 308;
                break;
        }

        // Any value outside 300 to 599 becomes 599. For example, 404 passes through unchanged,
        // while 10009 or 12 become 599.
        if (code < 300 || code > 599) {
            code = 599;
        }
        return code;
    }

    @Override
    protected int getBaseErrorCode() {
        return 201000;
    }

    /**
     * 解析HttpDns系统返回结果
     * <p>
     * 格式：ip1;ip2,ttl
     */
    private DnsResult parseResponse(String response) {
        DnsResult dnsResult = null;
        if (response == null || response.trim().equals("")) {
            setErrorInfo(response);
            setErrorCode(102);
        } else {
            try {
                // Line breaks are removed outright, not turned into separators.
                response = response.trim().replace("\n", "").replace("\r", "");
                String[] dataArray = response.split(",");
                // Example: "a;b,600" splits into "a;b" and "600". A reply with no comma, or with
                // more than one, records 101.
                if (dataArray == null || dataArray.length != 2) {
                    setErrorCode(101);
                } else {
                    String originIps = dataArray[0];
                    // A non-numeric TTL throws NumberFormatException, which the catch records as
                    // 101.
                    int ttl = Integer.parseInt(dataArray[1]);
                    dataArray = originIps.split(";");
                    if (dataArray != null && dataArray.length > 0) {
                        dnsResult = new DnsResult();
                        // Candidates pass through DnsUtils.filterIps. If none remain, resolve
                        // records 108.
                        dnsResult.setIps(DnsUtils.filterIps(dataArray));
                        // A zero or negative TTL keeps the default of 60.
                        if (ttl > 0) {
                            dnsResult.setTtl(ttl);
                        }
                        dnsResult.setTimestamp(System.currentTimeMillis());
                    } else {
                        setErrorCode(101);
                    }
                }
            } catch (Exception e) {
                setErrorInfo(e.getMessage());
                setErrorCode(101);
                e.printStackTrace();
            }
        }
        return dnsResult;
    }
}
