/*
 * Builds form pairs and posts them through HttpHelper to an endpoint name appended to the account
 * server URL.
 */
package com.welrirel.fxc.sharpaccountimpl.payment;

import com.cyvenor.tv.base.core.NetworkUtils;
import com.welrirel.fxc.sharpaccountimpl.FxcAccountAPI;
import com.welrirel.fxc.sharpaccountimpl.HttpHelper;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;

/**
 * Third-party VIP orders on the Sharp account server: place an order (answers a pay QR code and the
 * order id) and query its status. Both answer the server's JSON text, or null on failure.
 */
public class Fxc_VOD_Account_API {

    /**
     * Sends ten pairs in a fixed order. The two ints are sent as decimal text, for example
     * payAmount 100 becomes "100".
     */
    public static String BuyThirdPartyVip(String accessToken, String provider, String orderId, String packageId,
                                          String cdId, String validTime, int payAmount, String goodsName,
                                          int goodsNum, String privateData) {
        ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("AccessToken", accessToken));
        pairs.add(new BasicNameValuePair("Provider", provider));
        pairs.add(new BasicNameValuePair("OrderId", orderId));
        pairs.add(new BasicNameValuePair("PackageId", packageId));
        pairs.add(new BasicNameValuePair("CDId", cdId));
        pairs.add(new BasicNameValuePair("ValidTime", validTime));
        pairs.add(new BasicNameValuePair("PayAmount", String.valueOf(payAmount)));
        pairs.add(new BasicNameValuePair("GoodsName", goodsName));
        pairs.add(new BasicNameValuePair("GoodsNum", String.valueOf(goodsNum)));
        pairs.add(new BasicNameValuePair("PrivateData", privateData));
        return HttpHelper.postData(server() + "BuyThirdPartyVip", pairs, null);
    }

    public static String GetPayOrderStatus(String payOrderId) {
        ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
        // The pay order id is sent under the key FzfOrderId.
        pairs.add(new BasicNameValuePair("FzfOrderId", payOrderId));
        return HttpHelper.postData(server() + "GetPayOrderStatus", pairs, null);
    }

    private static String server() {
        // Creates a new FxcAccountAPI on every call just to read its server URL, then applies
        // toStandIn. Endpoint names are concatenated directly, so any separator must already be in
        // that URL.
        return NetworkUtils.toStandIn(new FxcAccountAPI(null).getURL_Server());
    }
}
