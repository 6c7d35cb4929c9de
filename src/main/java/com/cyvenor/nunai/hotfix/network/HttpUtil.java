/*
 * Performs blocking HTTP GET and POST requests that return the response body as text in an
 * HttpResultInfo, and downloads a file to local storage, reporting the outcome in a ResultInfo.
 * The request methods build a query or form string from a parameter map and open an
 * HttpURLConnection. On status 200 they hand the stream to getStringFromStream, which sets the
 * result code and message. Before opening an https connection, each path calls
 * httpsSecurityAcceptAny, which installs a default socket factory whose trust checks delegate to
 * the platform's default trust manager. downloadFile checks free space first, then streams into a
 * temporary file that is renamed only when complete.
 */
package com.cyvenor.nunai.hotfix.network;

import android.content.Context;
import android.text.TextUtils;

import com.cyvenor.nunai.hotfix.download.ResultInfo;
import com.cyvenor.nunai.hotfix.util.FileUtil;
import com.tencent.tinker.lib.f.a;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 网络请求集合
 */
public class HttpUtil {

    /**
     * Result codes stored in HttpResultInfo.resultCode; within this class 0 is assigned only by
     * getStringFromStream after a full read, and every error path assigns 1.
     */
    public static final int HTTP_REQUEST_SUCCESS = 0;
    public static final int HTTP_REQUEST_FAIL = 1;
    private final static String TAG = "HttpUtil";

    /**
     * Encodes the map as a form body (values URL-encoded, keys as given) and posts it; a null map
     * posts an empty body.
     */
    public static HttpResultInfo postRequest(String url, Map<String, String> params){
        return doPostRequest(url,getPostParamsStr(params));
    }

    /**
     * 发送GET请求
     */
    public static HttpResultInfo doGetRequest(String url, Map<String, String> params) {
        HttpURLConnection connection = null;
        final HttpResultInfo result = new HttpResultInfo();
        result.requestStr = getParamsStr(params);
        try {
            // With no parameters the URL is used unchanged; otherwise the query follows a '?',
            // e.g. a url ending in "/list" with {page:"2"} becomes ".../list?page=2".
            URL url2 = new URL(result.requestStr == null || TextUtils.isEmpty(result.requestStr)
                    ? url
                    : url + "?" + result.requestStr);

            // 增加对https的确认机制
            if ("https".equalsIgnoreCase(url2.getProtocol())) {
                a.e(TAG,"-----------httpsSecurityAcceptAny -------");
                // Runs before openConnection because HttpsURLConnection picks up the default
                // socket factory when a connection is created, so a factory set afterwards would
                // not apply to this request.
                httpsSecurityAcceptAny();
            }
            result.requestUrl = url2.toString();
            connection = (HttpURLConnection) url2.openConnection();
            connection.setConnectTimeout(15 * 1000);
            connection.setReadTimeout(15 * 1000);
            connection.setDoInput(true);
            // Redirects are not followed, so a 3xx response falls into the non-200 branch and is
            // reported as, for example, "failed: 302".
            connection.setInstanceFollowRedirects(false);
            connection.setUseCaches(false);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Connection", "close");
            connection.connect();
            int resCode = connection.getResponseCode();
            result.httpCode = resCode;
            // Only 200 counts as success; other 2xx codes such as 204 are reported as failures
            // with the code in resultMsg.
            if (resCode == HttpURLConnection.HTTP_OK) {
                getStringFromStream(connection.getInputStream(), result);
            } else {
                result.resultMsg = "failed: " + resCode;
                result.resultCode = HTTP_REQUEST_FAIL;
            }
        } catch (MalformedURLException e) {
            a.b(TAG, "MalformedURLException e: " + e.toString());
            result.resultMsg = "failed: MalformedURLException";
            result.resultCode = HTTP_REQUEST_FAIL;
        } catch (IOException e) {
            a.b(TAG, "IOEXception e: " + e.toString());
            result.resultMsg = "failed: IOException";
            result.resultCode = HTTP_REQUEST_FAIL;
        } catch (Exception e) {
            a.b(TAG, "EXception e: " + e.toString());
            result.resultMsg = "failed: Exception";
            result.resultCode = HTTP_REQUEST_FAIL;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        return result;
    }

    /**
     * 发送POST请求
     */
    public static HttpResultInfo doPostRequest(String url, String params) {
        HttpURLConnection connection = null;
        final HttpResultInfo result = new HttpResultInfo();
        // The raw body is kept in the result; requestUrl is the url exactly as given, because POST
        // parameters travel in the body.
        result.requestStr = params;
        result.requestUrl = url;
        BufferedWriter outWriter = null;
        try {
            URL url2 = new URL(url);
            // 增加对https的确认机制
            if ("https".equalsIgnoreCase(url2.getProtocol())) {
                a.e(TAG,"-----------httpsSecurityAcceptAny -------");
                httpsSecurityAcceptAny();
            }
            connection = (HttpURLConnection) url2.openConnection();
            connection.setConnectTimeout(15 * 1000);
            connection.setReadTimeout(15 * 1000);
            connection.setDoOutput(true);
            connection.setInstanceFollowRedirects(false);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "close");
            connection.connect();
            // The body must be written before getResponseCode, which completes the request and
            // reads the status; it is encoded as UTF-8 and no Content-Type header is set.
            outWriter = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(), "utf-8"));
            outWriter.write(result.requestStr);
            outWriter.flush();
            int resCode = connection.getResponseCode();
            result.httpCode = resCode;
            if (resCode == HttpURLConnection.HTTP_OK) {
                getStringFromStream(connection.getInputStream(), result);
            } else {
                result.resultMsg = "failed: " + resCode;
                result.resultCode = HTTP_REQUEST_FAIL;
            }

        } catch (MalformedURLException e) {
            a.b(TAG, "MalformedURLException e: " + e.toString());
            result.resultMsg = "failed: MalformedURLException";
            result.resultCode = HTTP_REQUEST_FAIL;
        } catch (IOException e) {
            a.b(TAG, "IOEXception e: " + e.toString());
            result.resultMsg = "failed: IOException";
            result.resultCode = HTTP_REQUEST_FAIL;
        } catch (Exception e) {
            a.b(TAG, "EXception e: " + e.toString());
            result.resultMsg = "failed: Exception";
            result.resultCode = HTTP_REQUEST_FAIL;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (outWriter != null) {
                try{
                    outWriter.close();
                }catch (IOException e){
                    // ignore
                }
            }
        }

        return result;
    }

    /**
     * Builds key=value pairs joined by '&' in map iteration order, URL-encoding only the values;
     * e.g. {a:"x y", b:"1"} gives "a=x+y&b=1". A null value goes through String.valueOf and is
     * sent as the text null.
     */
    private static String getPostParamsStr(Map<String, String> params) {
        StringBuilder postStr = new StringBuilder();
        if (null != params) {
            Iterator<Map.Entry<String, String>> entries = params.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<String, String> entry = entries.next();
                try {
                    postStr.append(entry.getKey()).append("=").append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8")).append("&");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // Each pair ends with '&', so the last character is dropped; an empty map leaves the
            // builder empty and nothing is removed.
            int len = postStr.length();
            if (len > 0) {
                postStr.deleteCharAt(len - 1);
            }
        }

        return postStr.toString();
    }

    /**
     * Set only after a factory has been installed, so a failed setup is retried on the next https
     * request.
     */
    static boolean httpsSecurityAccepted = false;

    /**
     * 为https连接设置使用系统证书校验的SSLSocketFactory
     */
    static synchronized void httpsSecurityAcceptAny() {
        if (!httpsSecurityAccepted) {
            try {
                SSLContext sslcontext = SSLContext.getInstance("TLS");
                // Null key managers mean no client certificate is offered; the ETrustManager
                // constructor can throw KeyStoreException or NoSuchAlgorithmException, and both
                // are caught below.
                sslcontext.init(null, new X509TrustManager[] { new ETrustManager()}, new SecureRandom());
                HttpsURLConnection.setDefaultSSLSocketFactory(sslcontext.getSocketFactory());
                httpsSecurityAccepted = true;
            } catch (NoSuchAlgorithmException e) {
                a.b(TAG, "httpsSecurityAcceptAny e: " + e.getMessage());
            } catch (KeyManagementException e) {
                a.b(TAG, "httpsSecurityAcceptAny e: " + e.getMessage());
            } catch (KeyStoreException e) {
                a.b(TAG, "httpsSecurityAcceptAny e: " + e.getMessage());
            }
        }
    }

    /**
     * 委托给系统默认的X509TrustManager进行证书校验
     */
    private static class ETrustManager implements X509TrustManager {
        private final X509TrustManager defaultTrustManager;

        ETrustManager() throws NoSuchAlgorithmException, KeyStoreException {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trusted certificates.
            factory.init((KeyStore) null);
            X509TrustManager found = null;
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    found = (X509TrustManager) manager;
                    break;
                }
            }
            // Reported as NoSuchAlgorithmException so that the existing catch in
            // httpsSecurityAcceptAny handles it and leaves the flag unset.
            if (found == null) {
                throw new NoSuchAlgorithmException("no default X509TrustManager");
            }
            defaultTrustManager = found;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            defaultTrustManager.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            defaultTrustManager.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return defaultTrustManager.getAcceptedIssuers();
        }
    }

    /**
     * 获取请求参数，key=value&key=value..
     * @param params 请求参数hashmap
     * @return 参数字符串
     */
    private static String getParamsStr(Map<String, String> params) {
        if (params == null) {
            return "";
        } else {
            StringBuilder paramsStr = new StringBuilder();
            Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();

            while (it.hasNext()) {
                try {
                    Map.Entry<String, String> elem = it.next();
                    Object key = elem.getKey();
                    Object value = elem.getValue();
                    if (value == null) {
                        value = "";
                    }
                    paramsStr.append(key.toString());
                    paramsStr.append("=");
                    if (value != null) {
                        paramsStr.append(URLEncoder.encode(value.toString(), "UTF-8"));
                    }

                    if (it.hasNext()) {
                        paramsStr.append("&");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            return paramsStr.toString();
        }
    }

    /**
     * 从流中获取数据
     */
    private static void getStringFromStream(InputStream inputStream, HttpResultInfo result) {
        BufferedReader reader = null;
        StringBuilder data = new StringBuilder();

        try {
            String line;
            for (reader = new BufferedReader(new InputStreamReader(inputStream)); (line = reader.readLine()) != null; data.append(line))
                ;

            reader.close();
            // Success is marked only once the stream has been read to its end.
            result.resultCode = HTTP_REQUEST_SUCCESS;
        } catch (IOException e) {
            a.b(TAG, e.toString());
            data.append("failed: IOException");
            result.resultCode = HTTP_REQUEST_FAIL;
        } catch (Exception e) {
            a.b(TAG, e.toString());
            data.append("failed: Exception");
            result.resultCode = HTTP_REQUEST_FAIL;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        result.resultMsg = data.toString();
    }


    /**
     * Multiplied by 5 * 1024 in downloadFile to give a reserve of 5,242,880, in the unit returned
     * by FileUtil.getLocalFreeSize, that must remain free after the download.
     */
    private static final long MAX_APK_SIZE = 1024L;

    /**
     * @param totalBytes apk总大小
     */
    public static ResultInfo downloadFile(Context context, String fileUrl,int fileStorePath, String subDir, long totalBytes, String fileName) {
        a.c(TAG, "downloadFile fileName: " + fileName);
        ResultInfo resultInfo = null;
        long avaliableFreeSize = FileUtil.getLocalFreeSize();
        a.d(TAG, "avaiableSd:" + avaliableFreeSize + ", size:" + totalBytes);
        // Refuses the download when free space minus the reserve is below totalBytes; e.g. with
        // 10,000,000 free, up to 4,757,120 is allowed. totalBytes is used only for this check and
        // is never compared with the bytes actually received.
        if (totalBytes > avaliableFreeSize - MAX_APK_SIZE * 5L * 1024L) {
            a.c(TAG, "file size is too big，avaiable space: " + avaliableFreeSize + "m");
            resultInfo = new ResultInfo(8880046, "file size is too big，avaiable space: " + avaliableFreeSize + "m");
        } else {
            resultInfo = doFileDownload(context, fileUrl, fileStorePath, subDir, fileName);
        }
        return resultInfo;
    }

    /**
     * 下载文件
     */
    private static ResultInfo doFileDownload(Context context, String fileUrl,int fileStoreType, String subDir, String fileName) {
        ResultInfo result = new ResultInfo();
        int bytesRead = 0;
        byte[] buffer = new byte[4096];
        BufferedInputStream bis = null;
        BufferedOutputStream fos = null;
        HttpURLConnection connection = null;
        File tfile = null;
        File partFile = null;
        try {
            String fileStorePath = FileUtil.getFileStorePath(context, fileStoreType, subDir);
            if (TextUtils.isEmpty(fileStorePath)) {
                result.add(8880048, "sdcard path null");
                return result;
            }
            File dir = new File(fileStorePath);
            if (!dir.exists()) {
                // If mkdirs fails, createNewFile below throws an IOException, which is reported as
                // 8880047.
                dir.mkdirs();
            }
            tfile = new File(fileStorePath, fileName);
            // apk是否已下载
            if (tfile.exists()) {
                result.add(8880042, "file exit");
                return result;
            }

            partFile = new File(fileStorePath, fileName + ".tmp");
            // createNewFile returns false without error when the file already exists, so a .tmp
            // file left by an earlier attempt is simply overwritten by the FileOutputStream below.
            partFile.createNewFile();
            long total = 0;

            URL url = new URL(fileUrl);

            // 增加对https的确认机制
            if ("https".equalsIgnoreCase(url.getProtocol())) {
                a.e(TAG,"-----------httpsSecurityAcceptAny -------");
                httpsSecurityAcceptAny();
            }

            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(50000);
            // getResponseCode opens the connection itself, so no explicit connect() call is needed
            // here.
            int responseCode = connection.getResponseCode();
            if (responseCode == 200) {
                bis = new BufferedInputStream(connection.getInputStream());
                fos = new BufferedOutputStream(new FileOutputStream(partFile));
                while ((bytesRead = bis.read(buffer)) != -1) {
                    total += bytesRead;
                    fos.write(buffer, 0, bytesRead);
                    // Flushing after every read of up to 4096 bytes writes each chunk to the file
                    // as it arrives.
                    fos.flush();
                }
                // Closed and set to null before the rename so that all bytes reach the file and
                // the finally block does not close it a second time.
                fos.close();
                fos = null;
                // A failed rename becomes an IOException, so it is reported as 8880047 and the
                // .tmp file is removed in finally.
                if (!partFile.renameTo(tfile)) {
                    throw new IOException("rename failed");
                }
                result.add(8880041, "download success");
            } else {
                // The HTTP status itself becomes the result status here, e.g. 404.
                result.add(responseCode, "connection failed when download");
            }
        } catch (MalformedURLException e) {
            result.add(8880047, e.getClass().getName(), e.getMessage());
        } catch (IOException e) {
            result.add(8880047, e.getClass().getName(), e.getMessage());
        } catch (Exception e) {
            result.add(8880047, e.getClass().getName(), e.getMessage());
            a.c(TAG, e.toString());
        }finally {
            // 注意断开连接的方法一定要在流关闭以后
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException ex) {
                    // ignore
                }
            }
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException ex) {
                    // ignore
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
            // 下载未成功时删除残留文件
            if (partFile != null && result.status != 8880041 && result.status != 8880042) {
                partFile.delete();
            }
        }

        return result;
    }
}
