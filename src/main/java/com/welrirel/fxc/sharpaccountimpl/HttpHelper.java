/*
 * Static blocking HTTP helpers that return a response body as a String, or as an HttpEntity, for
 * 200 responses only. Each getJsonContent overload feeds the four-argument form, which hands off
 * to getJavaRequestJsonContent: GET goes to getHttpContent, which adds the query string, and every
 * other method code goes to postData, which sends a form-encoded body. Both use HttpURLConnection
 * with fixed 3 s connect and 5 s read timeouts. getHttpEntity and httpPost instead build a new
 * Apache DefaultHttpClient on each call, with the shared mutable ConnectionTimeout and SoTimeout
 * values in milliseconds. Failures give null, except in httpPost, which returns the exception kind
 * as a marker string.
 */
package com.welrirel.fxc.sharpaccountimpl;

import android.text.TextUtils;
import android.util.Log;

import com.welrirel.fxc.sharpaccountimpl.debug.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EntityUtils;

public class HttpHelper {

	private static final String TAG = "HttpHelper";

	/**
	 * Read at each call by getHttpEntity and httpPost, so changing them affects every later
	 * request from those two methods.
	 */
	public static int ConnectionTimeout = 30000;
	public static int SoTimeout = 50000;
	
	public static final String COOKIE = "cookie";
	public static final String REFERER = "referer";
	public static final String USER_AGENT = "user_agent";
	
	/**
	 * Method codes are compared by value. getHttpEntity builds a request only for GET and POST,
	 * and getJavaRequestJsonContent treats every code other than GET as a POST.
	 */
	public static final int GET = 17;
	public static final int POST = 18;
	public static final int DELETE = 19;
	public static final int PUT = 20;
	

	public static String getJsonContent(String uri) {
		return getJsonContent(uri, null, null, GET);
	}

	public static String getJsonContent(String uri, int method) {
		return getJsonContent(uri, null, null, method);
	}

	public static String getJsonContent(String uri, Header[] headers) {
		return getJsonContent(uri, headers, null, GET);
	}

	public static String getJsonContent(String uri, Header[] headers, int method) {
		return getJsonContent(uri, headers, null, method);
	}

	public static String getJsonContent(String uri, ArrayList<NameValuePair> pairs) {
		return getJsonContent(uri, pairs, GET);
	}

	public static String getJsonContent(String uri, ArrayList<NameValuePair> pairs,
			int method) {
		return getJsonContent(uri, null, pairs, method);
	}

	public static String getJsonContent(String uri, Header[] headers,
			ArrayList<NameValuePair> pairs) {
		return getJsonContent(uri, headers, pairs, GET);
	}

	/**
	 * Null elements are dropped, and a null or empty array becomes a null list, so no query string
	 * or body is sent. For example, {a, null, b} becomes [a, b].
	 */
	public static String getJsonContent(String uri, Header[] headers, int method,
			NameValuePair[] pairs) {
		ArrayList<NameValuePair> paramsList = null;
		if (pairs != null && pairs.length > 0) {
			paramsList = new ArrayList<NameValuePair>();
			for (int i = 0; i < pairs.length; i++) {
				if (pairs[i] != null) {
					paramsList.add(pairs[i]);
				}
			}
		}
		return getJsonContent(uri, headers, paramsList, method);
	}

	/**
	 * Exceptions are logged and swallowed here, so callers only ever see a body string or null.
	 */
	public static String getJsonContent(String uri, Header[] headers,
			ArrayList<NameValuePair> pairs, int method) {
		String result = null;
		try {
			result = getJavaRequestJsonContent(uri, headers, pairs, method);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns the entity unread, leaving the caller to stream it through getStream. A null entity
	 * comes back for an empty uri, a non-200 status, any exception, or a method code other than
	 * GET or POST, since no request is built for those.
	 */
	public static HttpEntity getHttpEntity(String uri, Header[] headers,
			ArrayList<NameValuePair> pairs, int method) {
		HttpEntity entity = null;
		try {
			if (!TextUtils.isEmpty(uri)) {
				DefaultHttpClient httpClient = new DefaultHttpClient();
				httpClient.getParams().setParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT,
						ConnectionTimeout);
				httpClient.getParams().setParameter(
						CoreConnectionPNames.SO_TIMEOUT,
						SoTimeout);
				HttpUriRequest request = null;
				if (method == GET) {
					if (pairs != null && pairs.size() > 0) {
						// For GET, the pairs become a UTF-8 URL-encoded query, for example [a=1,
						// b=x y] gives "?a=1&b=x+y".
						uri += "?" + URLEncodedUtils.format(pairs, HTTP.UTF_8);
					}
					request = new HttpGet(uri);
				} else if (method == POST) {
					request = new HttpPost(uri);
					if (pairs != null && pairs.size() > 0) {
						LogUtil.i("HttpHelper", "request**********"+pairs);
						UrlEncodedFormEntity urlEncodedFormEntity2 = new UrlEncodedFormEntity(
								pairs, HTTP.UTF_8);
						((HttpPost) request).setEntity(urlEncodedFormEntity2);
					}
				}

				if (request != null) {
					if (headers != null && headers.length > 0) {
						LogUtil.d(TAG, "headers = " + headers);
						request.setHeaders(headers);
					}

					LogUtil.d(TAG, "url = " + uri);
					HttpResponse response = httpClient.execute(request);
					int statusCode = response.getStatusLine().getStatusCode();
					LogUtil.d(TAG, "responseCode=" + statusCode);
					if (statusCode == HttpStatus.SC_OK) {
						entity = response.getEntity();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			android.util.Log.e(TAG, uri);
		}
		return entity;
	}

	/**
	 * Returns -1 when there is no entity. Apache also reports a negative length when the server
	 * gave none, so callers should treat any negative value as unknown.
	 */
	public static long getEntityLength(HttpEntity entity) {
		return entity != null ? entity.getContentLength() : -1;
	}

	public static InputStream getStream(HttpEntity entity) {
		if (entity != null) {
			try {
				InputStream inputStream = entity.getContent();
				return inputStream;
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static interface  HttpRespListener {			
		public abstract void onRequestSuccess(String result);
		public abstract void onRequesetFail(String Eresult);
	}

	public static String httpPost(String url) {
		String params = "";
		if (url.contains("?")) {
			String[] split = url.split("\\?", 2);
			url = split[0];
			if (split.length > 1) {
				params = split[1];
			}
		}
		return httpPost(url, params, new BasicHeader(HTTP.USER_AGENT, "VST-2.0"));
	}

	public static String httpPost(String url, String params){
		return httpPost(url, params, new BasicHeader(HTTP.USER_AGENT, "VST-2.0"));
	}

	/**
	 * Sends params as a raw UTF-8 string body and advertises gzip support. The caller's headers
	 * are applied after Accept-Encoding, and setHeaders replaces existing headers, so passing
	 * headers drops Accept-Encoding. A non-200 status leaves the result null.
	 */
	public static String httpPost(String url, String params, Header... headers) {
		ByteArrayBuffer buffer = new ByteArrayBuffer(4096);
		String result = null;
		GZIPInputStream gzipInputStream = null;
		DefaultHttpClient httpClient = null;
		try {
			HttpPost httpPost = new HttpPost(url);
			httpPost.setHeader("Accept-Encoding", "gzip, deflate");
			
			httpPost.setHeaders(headers);			
			httpPost.setEntity(new StringEntity(params, HTTP.UTF_8));
			
			httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
					ConnectionTimeout);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
					SoTimeout);
			HttpResponse response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            	HttpEntity entity = response.getEntity();
            	boolean zip = false;
            	// Only an exact "gzip" Content-Encoding value triggers decompression. Any other
            	// encoding is decoded as plain UTF-8 text.
            	for (Header header : response.getHeaders(HTTP.CONTENT_ENCODING)) {
					if ("gzip".equals(header.getValue())) {
						zip = true;
						break;
					}
				}
            	if (zip) {
					gzipInputStream = new GZIPInputStream(entity.getContent());
					byte[] bytes = new byte[4096];
					int count = -1;
					while ((count = gzipInputStream.read(bytes)) != -1) {
						buffer.append(bytes, 0, count);
					}
					result = new String(buffer.toByteArray(), HTTP.UTF_8);
				}else {
					result = EntityUtils.toString(entity, HTTP.UTF_8);
	            }          	
            }

		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			result = "SocketTimeoutException";
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			result = "ConnectTimeoutException";
		} catch (IOException  e) {
			e.printStackTrace();
			result = "IOException";
		} catch (Throwable e) {
			e.printStackTrace();
			result = "ThrowableException";
		} finally {
			// The gzip stream is closed here, because EntityUtils.toString consumes and closes the
			// plain content itself. The per-call client is then shut down, releasing its connection.
			if (gzipInputStream != null) {
				try {
					gzipInputStream.close();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}

		return result;
	}
	
	/**
	 * Sends the pairs as a form-encoded POST and returns the UTF-8 body only on HTTP 200. Any
	 * failure, including a blank url, gives null.
	 */
	public static String postData(String url,
			ArrayList<NameValuePair> pairs, Header[] headers) {
		String result = null;
		LogUtil.i(TAG, "url="+url+",pairs"+pairs);
		if (TextUtils.isEmpty(url)) {
			return result;
		}
		HttpURLConnection urlConnection = null;
		InputStream in = null;
		OutputStream os = null;
		try {
			
			URL uri = new URL(url);
			// an empty body is sent when there are no parameters
			byte[] data = new byte[0];
			if (pairs != null && pairs.size() > 0) {
				data = (URLEncodedUtils.format(pairs, HTTP.UTF_8)).getBytes();
			}
			urlConnection = (HttpURLConnection) uri.openConnection();
			urlConnection.setConnectTimeout(3000);
			urlConnection.setReadTimeout(5000);
			urlConnection.setRequestMethod("POST");
			urlConnection.setDoInput(true);   
			urlConnection.setDoOutput(true);   
			urlConnection.setRequestProperty("Content-Type",   
		                "application/x-www-form-urlencoded");   
			// Content-Length is the exact encoded byte count written below. URL-encoded output is
			// ASCII, so the platform-default getBytes gives one byte per character.
			urlConnection.setRequestProperty("Content-Length", "" 
		                + data.length);   
			if (headers != null && headers.length > 0) {
				for (int i = 0; i < headers.length; i++) {
					// addRequestProperty appends rather than replaces, so a caller header with the
					// same name as one set above is sent in addition to it.
					urlConnection.addRequestProperty(headers[i].getName(), headers[i].getValue());
				}
			}
			os = urlConnection.getOutputStream();
			os.write(data, 0, data.length);
			// getResponseCode finishes sending the body before it reads the status, so the write
			// above must already be done.
			int responseCode = urlConnection.getResponseCode();
			LogUtil.i(TAG, "responseCode=" + responseCode);
			if (responseCode == HttpURLConnection.HTTP_OK) {
				in = urlConnection.getInputStream();
				byte[] buf = new byte[1024];
				int len = 0;
				ByteArrayBuffer byteBuffer = new ByteArrayBuffer(1024);
				if (in != null) {
					while ((len = in.read(buf, 0, buf.length)) != -1) {
						byteBuffer.append(buf, 0, len);
					}
					result = new String(byteBuffer.toByteArray(), HTTP.UTF_8);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
			Log.i(TAG, "url="+url);
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			Utils.closeIO(os);
			Utils.closeIO(in);
		}
		return result;
	}

	
	/**
	 * Appends the pairs as a query string and returns the body on HTTP 200. readLine strips line
	 * terminators, so a multi-line body comes back joined with no separators, and it is decoded
	 * with the platform default charset.
	 */
	public static String getHttpContent(String uri, Header[] headers, ArrayList<NameValuePair> pairs) {
		InputStreamReader inputStreamReader = null;
		BufferedReader reader = null;
		String result = null;
		HttpURLConnection urlConnection = null;
		try {
			if (pairs != null && pairs.size() > 0) {
				uri += "?" + URLEncodedUtils.format(pairs, HTTP.UTF_8);
			}
			LogUtil.i(TAG, uri);
			URL url = new URL(uri);		
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setConnectTimeout(3000);
			urlConnection.setReadTimeout(5000);
			if (headers != null && headers.length > 0) {
				for (int i = 0; i < headers.length; i++) {
					urlConnection.addRequestProperty(headers[i].getName(), headers[i].getValue());
				}
			}
			urlConnection.connect();
			int responseCode = urlConnection.getResponseCode();
			LogUtil.i(TAG, "responseCode=" + responseCode);
			if (responseCode == HttpURLConnection.HTTP_OK) {
				inputStreamReader = new InputStreamReader(urlConnection.getInputStream());
				StringBuffer stringBuffer = new StringBuffer();
				reader = new BufferedReader(inputStreamReader);
				String line = "";
				while ((line = reader.readLine()) != null) {
					stringBuffer.append(line);
				}
				result = stringBuffer.toString();
				
			}
		} catch (Throwable e) {
			e.printStackTrace();
			Log.i(TAG, "url="+uri);
			// This return still runs the finally block first, so the connection is disconnected on
			// failure too.
			return null;
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			Utils.closeIO(inputStreamReader);
			Utils.closeIO(null);
			Utils.closeIO(reader);
			Utils.closeIO(null);
		}
		return result;
	}
	/**
	 * Only an exact GET code takes the query-string path, and DELETE, PUT and unknown codes are
	 * all sent as form-encoded POSTs.
	 */
	public static String getJavaRequestJsonContent(String uri, Header[] headers,
			ArrayList<NameValuePair> pairs, int method) {
		return method == HttpHelper.GET ? getHttpContent(uri, headers, pairs) : postData(uri, pairs, headers);
	}

}
