/*
 * Network request whose path is the full URL passed in, sent with an empty parameter set;
 * parseData hands the response body back unchanged as the result.
 */
package com.cyvenor.tv.sdk.reporter.coreplay;

import com.cyvenor.tv.base.network.DispatchedRequest;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;

public class CommonUrlRequest extends DispatchedRequest<String> {
	private String url;

	public CommonUrlRequest(String url,TaskCallback<String> callback) {
		super(callback,new RequestParameter());
		this.url = url;
	}

	@Override
	public String parseData(String jsonStr) {
		return jsonStr;
	}

	@Override
	public String getRequestPath() {
		return url;
	}

}
