/*
 * Base for requests whose hosts, retry budget, cache time and encryption flag come from per-API
 * path info, taken from server config or, failing that, local config. The constructor resolves
 * this info once, and getRequestPath, getRetryPaths and getCachePeriod derive from it.
 * getParameter encrypts the base parameters on first use and caches them. The two-argument
 * parseData reads an errno/msg/data envelope, decrypts data only when the sent parameters held a
 * codec entry, and maps the plain text to the subclass's type argument. Parameters must therefore
 * be built before parsing for decryption to happen.
 */
package com.cyvenor.tv.lib.network.wapper;

import com.alibaba.fastjson.JSON;
import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.adapter.config.net.model.ApiPathInfo;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.BaseRequest;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.base.network.security.ApiSecurity;
import com.cyvenor.tv.base.network.security.model.ApiRequestInfo;
import com.cyvenor.tv.base.network.security.model.SecurityConfig;
import com.cyvenor.tv.base.network.security.model.SecurityRequest;
import com.cyvenor.tv.lib.network.LocalConfigUtil;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * mgtv接口请求的包装
 *
 * @param <V> 数据结构定义
 */
public abstract class MgtvRequestWrapper<V> extends BaseRequest<V> {

    /**
     * Null when neither config has an entry; the methods below then fall back to defaults.
     */
    protected ApiPathInfo mApiPathInfo;
    /**
     * The parameters as sent, built once by encryptParams; parseData also checks them for a codec
     * key.
     */
    private RequestParameter mEncryptParam;
    /**
     * Envelope of the last parsed response, kept so the three-argument parseData can pass on its
     * errno and msg.
     */
    private ResponseWrapper mResponseWrapper;
    private String TAG = "MgtvRequestWrapper";

    public MgtvRequestWrapper(TaskCallback<V> callback, RequestParameter parameter) {
        super(callback, parameter);
        // Runs during construction, before subclass fields are set, so getApiType and getApiName
        // must not depend on subclass state.
        initial();
    }

    protected void initial() {
        /*************************真正请求需要使用到的接口地址等信息，拉不到就使用本地配置**************************/
        //从配置拉取下来的
        mApiPathInfo = ServerSideConfigs.getPathInfo(getApiType(), getApiName());
        //拉config接口，本地接口兜底排除
        if (!"inott/start/getConfig".equals(getApiName())) {
            //排除拉不到url的情况
            if (mApiPathInfo == null || mApiPathInfo.getUrl() == null || mApiPathInfo.getUrl().size() <= 0) {
                //用本地的
                ApiPathInfo apiPathInfoFromLocal = LocalConfigUtil.getApiPathInfoFromLocal(getApiType(), getApiName());
                // The local entry replaces the server one only if it has at least one URL;
                // otherwise the server entry, possibly null, stays.
                if (apiPathInfoFromLocal != null
                        && apiPathInfoFromLocal.getUrl() != null
                        && apiPathInfoFromLocal.getUrl().size() > 0) {
                    mApiPathInfo = apiPathInfoFromLocal;
                }
            }
        }
        /*************************配置重试几次，以及从拉取下来的配置所有的地址里面轮训重试**************************/
        if (mApiPathInfo != null) {
            //后台下发的有重试次数，就用后台下发的
            int multi = 1;
            int retryCount = mApiPathInfo.getRetryCount();
            if (null != mApiPathInfo.getUrl() && mApiPathInfo.getUrl().size() > 0) {
                // 取决于轮询多少个 然后在*
                multi = mApiPathInfo.getUrl().size();
                // The budget scales with host count: retryCount 2 with 3 URLs gives 6, and
                // retryCount 0 with 3 URLs gives 3. With no URLs, the raw retryCount is used. With
                // no path info at all, mMaxRetryCount keeps the value BaseRequest gave it.
                mMaxRetryCount = retryCount == 0 ? multi : retryCount * multi;
            } else {
                mMaxRetryCount = retryCount;
            }
        }
    }

    @Override
    public long getCachePeriod() {
        // A positive cacheSecond is scaled by 1000, so 30 gives 30000. Zero, negative or missing
        // info defers to BaseRequest.
        return mApiPathInfo != null && 0 < mApiPathInfo.getCacheSecond() ? 1000 * mApiPathInfo.getCacheSecond()
                : super.getCachePeriod();
    }

    @Override
    public String getRequestPath() {
        // Only the first URL is used as host prefix; an empty first URL or no URLs yields the bare
        // API name.
        if (mApiPathInfo != null && mApiPathInfo.getUrl() != null && mApiPathInfo.getUrl().size() > 0) {
            // 拼接路径
            String url = mApiPathInfo.getUrl().get(0);

            if (!StringUtils.isStringEmpty(url)) {
                return url + getApiName();
            }
        }

        return getApiName();
    }

    @Override
    public List<String> getRetryPaths() {
        List<String> retryPath = null;

        // Built only with two or more URLs, otherwise null. The list includes index 0, so the
        // primary host also appears as the first retry entry, and empty entries are skipped.
        if (mApiPathInfo != null && mApiPathInfo.getUrl() != null && mApiPathInfo.getUrl().size() > 1) {
            retryPath = new ArrayList<>();
            for (int i = 0; i < mApiPathInfo.getUrl().size(); i++) {
                String url = mApiPathInfo.getUrl().get(i);
                if (!StringUtils.isStringEmpty(url)) {
                    retryPath.add(url + getApiName());
                }
            }
        }

        return retryPath;
    }

    public abstract String getApiType();

    public abstract String getApiName();

    /**
     * 后台接口配置是否要求加密
     */
    public boolean isNeedEncrypt() {
        // False when no path info was found.
        return mApiPathInfo != null && mApiPathInfo.isNeedEncrypt();
    }

    /**
     * 接口是否配置了是否需要加密isEncrypt字段
     *
     * @return boolean
     */
    public boolean hasEncryptConfig() {
        boolean hasConfig = false;
        if (mApiPathInfo != null) {
            //通过反射读取isEncrypt字段，判断后台是否下发了该配置
            try {
                // Reads the raw isEncrypt string; any non-empty value means the server sent the
                // setting, whatever it says. Any reflection or cast failure counts as no setting.
                Field field = ApiPathInfo.class.getDeclaredField("isEncrypt");
                field.setAccessible(true);
                hasConfig = !StringUtils.isStringEmpty((String) field.get(mApiPathInfo));
            } catch (Exception e) {
                Logger.i(TAG, "ApiPathInfo no isEncrypt field");
            }
        }
        return hasConfig;
    }

    /**
     * 修改是否加密标识
     */
    public void setIsNeedEncrypt(boolean isNeedEncrypt) {
        if (mApiPathInfo != null) {
            // Writes into the shared path info, so hasEncryptConfig then reports a setting. It
            // must run before getParameter, because encryptParams caches its first result.
            mApiPathInfo.setIsEncrypt(isNeedEncrypt ? "1" : "0");
        }
    }

    @Override
    protected RequestParameter getParameter() {
        // After the first call, every call returns the same cached object.
        return encryptParams(mBaseParameter);
    }

    /**
     * 根据接口的加密配置对请求参数进行加密，结果只生成一次并缓存
     *
     * @param param
     * @return RequestParameter
     */
    private RequestParameter encryptParams(RequestParameter param) {
        if (null == param) {
            // A null base parameter returns null and leaves the cache empty, so a later call can
            // still build it.
            return null;
        }

        if (mEncryptParam == null) {
            RequestParameter result = new RequestParameter();

            boolean encrypt;
            // The server setting wins when present; for example, isEncrypt "0" turns off even a
            // default-encrypted request. Otherwise, encryption happens if either the subclass
            // default or the path info asks for it.
            if (hasEncryptConfig()) {
                //有加密配置，以后台为准
                encrypt = isNeedEncrypt();
            } else {
                //没有加密配置，根据客户端接口默认实现
                encrypt = isDefaultEncrypt() || isNeedEncrypt();
            }

            if (encrypt) {
                ApiRequestInfo info = generateRequestProperty(this);
                // The encrypted entries go into a new object, so this method never writes into
                // mBaseParameter.
                result.putAll(ApiSecurity.getInstance().encryptParams(info, param));
            } else {
                // Unencrypted requests also get their entries copied into a new object.
                result.putAll(param);
            }

            mEncryptParam = result;
        }

        return mEncryptParam;
    }

    /**
     * 对于没有加密策略的接口，根据自身需求由子类重写
     *
     * @return true-表示本地正常业务接口，加密；false-不加密
     */
    public boolean isDefaultEncrypt() {
        return false;
    }

    @Override
    public final void parseData(String responseBody, String contentSign, NetworkResult<V> networkResult) {
        if (networkResult == null) {
            // Nothing is parsed when there is no result object to fill.
            return;
        }

        super.parseData(responseBody, contentSign, networkResult);
        //设置接口返回的错误码和错误信息
        if (mResponseWrapper != null) {
            // The server's errno is passed out through the result's url field and msg through its
            // content-type field.
            networkResult.setUrl(mResponseWrapper.getErrno());
            networkResult.setContentType(mResponseWrapper.getMsg());
        }
    }

    @Override
    public final V parseData(String responseBody, String contentSign) {
        V result = super.parseData(responseBody, contentSign);

        // A value already produced by the base class skips the envelope handling.
        if (result != null) {
            return result;
        }

        if (StringUtils.isEmpty(responseBody)) {
            return null;
        }

        mResponseWrapper = JSON.parseObject(responseBody, ResponseWrapper.class);

        if (mResponseWrapper == null) {
            return null;
        }

        mResponseWrapper.setSign(contentSign);

        String plainText;

        ApiRequestInfo info = generateRequestProperty(this);

        // Decryption happens only when errno is "0", the sent parameters contain a codec key and
        // ApiSecurity deems the API encryptable. If getParameter never ran, mEncryptParam is null
        // and data is used as plain text.
        boolean isDecrypt = isNormalData(mResponseWrapper)
                && null != mEncryptParam
                && mEncryptParam.containsKey("codec")
                && ApiSecurity.getInstance().isEncryptable(info);

        if (isDecrypt) {
            SecurityRequest securityRequest = new SecurityRequest(responseBody, mResponseWrapper.getData(), contentSign);
            SecurityConfig safeRet = ApiSecurity.getInstance().decryptResponse(info, securityRequest);

            // A null or disabled decrypt result counts as a failed decrypt or sign check and
            // yields null.
            if (safeRet == null || !safeRet.isEnabled()) {
                Logger.e("data encrypt error or data sign error");
                return null;
            }
            plainText = safeRet.getText();
        } else {
            plainText = mResponseWrapper.getData();
        }

        if (!StringUtils.isStringEmpty(plainText)) {
            // NUL characters are removed before JSON parsing.
            plainText = plainText.replace("\0", "");
        }

        // The type is the direct superclass's first type argument; for example, AuthRequest gives
        // AuthModel. A class extending a concrete request, such as a subclass of AuthRequest, gets
        // null here and so returns null.
        Type actualType = getActuralType();
        if (actualType != null) {
            result = JSON.parseObject(plainText, actualType);
        }

        if (result == null) {
            Logger.e("plain text can't parser to object");
            return null;
        }

        return result;
    }

    private boolean isNormalData(ResponseWrapper rw) {
        // Only errno "0" counts as normal; a missing errno does not.
        return null == rw ? false : "0".equals(rw.getErrno());
    }

    protected Type getActuralType() {
        Type type = null;
        Class<?> subclass = getClass();
        Type superClass = subclass.getGenericSuperclass();

        if (superClass instanceof ParameterizedType) {
            type = ((ParameterizedType) superClass).getActualTypeArguments()[0];
        }

        return type;
    }

    @Override
    public V parseData(String responseBody) {
        // Always null; this wrapper's results come from the overload that takes a content sign.
        return null;
    }

    /********************
     * Common Wrapper
     ***************************/

    protected static ApiRequestInfo generateRequestProperty(MgtvRequestWrapper requester) {
        // Takes a fresh snapshot of the name, type and both encryption flags on each call, so
        // encryption and decryption each see the flags as they stand at that moment.
        ApiRequestInfo info = new ApiRequestInfo();

        info.setApiName(requester.getApiName());
        info.setApiType(requester.getApiType());
        //默认加密字段，加密为true，不加密为false
        info.setDefaultEncrypt(requester.isDefaultEncrypt());
        info.setNeedEncrypt(requester.isNeedEncrypt());

        return info;
    }
}
