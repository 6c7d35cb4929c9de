/*
 * Keeps the per-API security settings in a shared static list. A static initializer first adds a
 * fallback entry named "default_encrypt", and applyEncryptInfo later appends server-supplied
 * entries and adds their secret keys to the shared key list. Each entry gets a concrete request
 * mode and response mode, drawn at random from its comma-separated allowed modes. It also gets
 * encrypt and decrypt key indexes, drawn at random from the valid index group. findMatchingModel
 * resolves the entry for a request, and getRequestStrategy and getResponseStrategy turn its mode
 * into the RsaStrategy (1), HybridStrategy (2) or SignStrategy (3) singleton.
 */
package com.cyvenor.tv.base.network.security;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.network.NetworkUtils;
import com.cyvenor.tv.base.network.security.model.ApiRequestInfo;
import com.cyvenor.tv.base.network.security.model.ApiSecurityModel;
import com.cyvenor.tv.base.network.security.model.EncryptInfoModel;
import com.cyvenor.tv.base.network.security.model.SecretKeyModel;
import com.cyvenor.tv.base.network.security.model.SecretKeyRegistry;
import com.cyvenor.tv.base.network.security.strategy.HybridStrategy;
import com.cyvenor.tv.base.network.security.strategy.RsaStrategy;
import com.cyvenor.tv.base.network.security.strategy.SignStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 业务配置信息管理器
 *
 */
public final class ApiSecurityManager {
    /**
     * 按照加解密分数组存储
     */
    public static final List<SecretKeyModel> secretKeys = SecretKeyRegistry.secretKeys;

    /**
     * A copy-on-write list lets findMatchingModel iterate while applyEncryptInfo appends, without
     * a ConcurrentModificationException. The static initializer adds the default entry before
     * anything else, so it starts at index 0.
     */
    static final CopyOnWriteArrayList<ApiSecurityModel> apiSecurityModels = new CopyOnWriteArrayList<>();

    private static final String DEFAULT_ENCRYPT = "default_encrypt";
    /**
     * The default entry may only draw mode 1 (RsaStrategy) or 2 (HybridStrategy); mode 3
     * (SignStrategy) is never picked for it.
     */
    private static final String DEFAULT_MODE = "1,2";

    static {
        Random mRandom = new Random();
        ApiSecurityModel defaultModel = new ApiSecurityModel();
        defaultModel.setApiName(DEFAULT_ENCRYPT);
        defaultModel.setApiType(DEFAULT_ENCRYPT);
        defaultModel.setRequestEncryptMode(DEFAULT_MODE);
        defaultModel.setRequestUseMode(pickUseMode(mRandom, DEFAULT_MODE));
        defaultModel.setResponseEncryptMode(DEFAULT_MODE);
        // When NetworkUtils reports fixed response mode, responses use mode 1 instead of a random
        // draw.
        if (NetworkUtils.isFixedResponseMode()) {
            defaultModel.setResponseUseMode(1);
        } else {
            defaultModel.setResponseUseMode(pickUseMode(mRandom, DEFAULT_MODE));
        }
        // 缺省情况下，随机设置加解密使用的key
        String defaultGroup = "00,01,02,03,04,05,06,07,08,09";
        // The indexes are two-digit strings "00" to "09". The encrypt and decrypt indexes are
        // drawn independently, so they can differ.
        String[] validGroup = defaultGroup.split(",");
        defaultModel.setEncryptIndex(validGroup[mRandom.nextInt(validGroup.length)]);
        defaultModel.setDecryptIndex(validGroup[mRandom.nextInt(validGroup.length)]);
        // SignStrategy.sliceSignData reads this as the number of characters it signs from the
        // middle of the response data.
        defaultModel.setSignDataLength(10);
        apiSecurityModels.add(defaultModel);
    }

    /**
     * 刷新缺省配置中响应数据的传输模式
     */
    public static void refreshDefaultModel() {
        // Only the response mode is redrawn from "1,2", even if fixed response mode set it to 1 at
        // startup. The name check makes sure index 0 really is the default entry before changing
        // it.
        if (apiSecurityModels.size() > 0) {
            ApiSecurityModel defaultModel = apiSecurityModels.get(0);
            if (defaultModel != null) {
                if (DEFAULT_ENCRYPT.equals(defaultModel.getApiName())) {
                    defaultModel.setResponseUseMode(pickUseMode(new Random(), DEFAULT_MODE));
                }
            }
        }
    }

    /**
     * 设置加解密信息
     *
     * @param model 业务配置信息
     */
    public static void applyEncryptInfo(EncryptInfoModel model) {
        // A null model is ignored. Keys are appended before buildValidIndexes runs, because that
        // method bounds indexes by the updated secretKeys.size().
        if (model != null) {
            List<SecretKeyModel> mSecretKeys = model.getSecretKeys();
            if (mSecretKeys != null) {
                for (int i = 0; i < mSecretKeys.size(); i++) {
                    SecretKeyModel mKeyModel = mSecretKeys.get(i);
                    if (mKeyModel != null) {
                        String requestEncryptKey = mKeyModel.getRequestEncryptKey();
                        String responseEncryptKey = mKeyModel.getResponseEncryptKey();
                        // Each key model is changed in place to hold only the body returned by
                        // extractKeyBody, then shared through secretKeys.
                        mKeyModel.setRequestEncryptKey(CryptoUtils.extractKeyBody(requestEncryptKey));
                        mKeyModel.setResponseEncryptKey(CryptoUtils.extractKeyBody(responseEncryptKey));
                        secretKeys.add(mKeyModel);
                    }
                }
            }

            List<String> validGroup = buildValidIndexes(model);
            Random mRandom = new Random();
            List<ApiSecurityModel> apiEncrypt = model.getApiEncrypt();
            int size = validGroup.size();
            // If no index survives filtering, none of the API entries are registered, so lookups
            // can only fall back to the default entry.
            if (apiEncrypt != null && size > 0) {
                for (ApiSecurityModel mApi : apiEncrypt) {
                    if (mApi != null) {
                        // pickUseMode returns 0 for an empty or non-numeric mode list, and the
                        // strategy getters map 0 to no handler.
                        mApi.setRequestUseMode(pickUseMode(mRandom, mApi.getRequestEncryptMode()));
                        mApi.setResponseUseMode(pickUseMode(mRandom, mApi.getResponseEncryptMode()));
                        // 随机设置加解密使用的Key
                        mApi.setEncryptIndex(validGroup.get(mRandom.nextInt(size)));
                        mApi.setDecryptIndex(validGroup.get(mRandom.nextInt(size)));
                        mApi.setSignDataLength(model.getSignDataLength());
                        // findMatchingModel returns the first exact match, so if an API appears
                        // twice, the entry added earlier wins.
                        apiSecurityModels.add(mApi);
                    }
                }
            }
        }
    }

    /**
     * 构建有效的加解密Key index
     *
     * @param model 业务配置信息
     */
    private static List<String> buildValidIndexes(EncryptInfoModel model) {
        // Keeps digit-only items within [0, secretKeys.size()) and pads single digits with a zero.
        // For example, with 12 keys, "3,11,12,x" gives ["03","11"]. Duplicates are kept, which
        // raises their odds in the random draw.
        List<String> validGroup = new ArrayList<>(12);
        if (!StringUtils.isEmpty(model.getValidGroup())) {
            String[] array = model.getValidGroup().split(",");
            for (String item : array) {
                if (StringUtils.isEmpty(item) || !StringUtils.isDigits(item)) {
                    continue;
                }
                int temp = Integer.valueOf(item);
                if (temp < 0 || temp >= secretKeys.size()) {
                    continue;
                }
                validGroup.add(temp <= 9 ? "0" + temp : item);
            }
        }
        return validGroup;
    }

    /**
     * 选择加密方式
     *
     * @param random  随机数生成器
     * @param payload 以逗号分隔的可选加密方式
     */
    private static int pickUseMode(Random random, String payload) {
        // Picks one listed value with equal odds and returns 0 for an empty list. The parse
        // happens after the pick, so "1,a" returns 1 or 0 depending on which item is drawn.
        if (!StringUtils.isEmpty(payload)) {
            String[] array = payload.split(",");
            try {
                return Integer.valueOf(array[random.nextInt(array.length)]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * 查找命中配置信息
     *
     * @param info 请求的信息
     */
    static ApiSecurityModel findMatchingModel(ApiRequestInfo info) {
        // One pass over all entries: it remembers the default entry and returns at once on a match
        // of both apiType and apiName. When isExactMatch is false, only the default entry can be
        // returned. When defaults are disallowed, a miss returns null.
        ApiSecurityModel defaultModel = null;
        for (ApiSecurityModel mModel : apiSecurityModels) {
            if (mModel == null) {
                continue;
            }

            // 加载缺省加解密配置，当找不到匹配的模型时，返回缺省模型
            if (DEFAULT_ENCRYPT.equals(mModel.getApiName())
                    && DEFAULT_ENCRYPT.equals(mModel.getApiType())) {
                defaultModel = mModel;
            }

            // 精准匹配
            if (info.isExactMatch()
                    && !StringUtils.isEmpty(mModel.getApiType())
                    && mModel.getApiType().equals(info.getApiType())
                    && !StringUtils.isBlank(mModel.getApiName())
                    && mModel.getApiName().equals(info.getApiName())) {
                return mModel;
            }
        }
        // 是否允许使用默认加解密策略
        return info.isAllowDefault() ? defaultModel : null;
    }

    /**
     * 本地加解密实现：为请求选择一种加解密策略
     *
     * @param model 业务配置信息
     */
    static SecurityHandler getRequestStrategy(ApiSecurityModel model) {
        // Mode 0, any other unlisted mode, or a null model yields null, so callers must handle a
        // missing handler.
        SecurityHandler securityHandler = null;
        if (model != null) {
            switch (model.getRequestUseMode()) {
                case 1:
                    securityHandler = RsaStrategy.getInstance();
                    break;
                case 2:
                    securityHandler = HybridStrategy.getInstance();
                    break;
                case 3:
                    securityHandler = SignStrategy.getInstance();
                    break;
                default:
                    break;
            }
        }
        return securityHandler;
    }

    /**
     * 本地加解密实现：为响应选择一种加解密策略
     *
     * @param model 业务配置信息
     */
    static SecurityHandler getResponseStrategy(ApiSecurityModel model) {
        // Same mapping as for requests, but it reads responseUseMode, so one API's request and
        // response can use different strategies.
        SecurityHandler securityHandler = null;
        if (model != null) {
            switch (model.getResponseUseMode()) {
                case 1:
                    securityHandler = RsaStrategy.getInstance();
                    break;
                case 2:
                    securityHandler = HybridStrategy.getInstance();
                    break;
                case 3:
                    securityHandler = SignStrategy.getInstance();
                    break;
                default:
                    break;
            }
        }
        return securityHandler;
    }
}
