/*
 * Strategy contract for one security scheme: ApiSecurity calls encrypt on request parameters and
 * decrypt on response data, passing the matched ApiSecurityModel to each.
 */
package com.cyvenor.tv.base.network.security;

import com.cyvenor.tv.base.network.security.model.ApiSecurityModel;
import com.cyvenor.tv.base.network.security.model.SecurityConfig;
import com.cyvenor.tv.base.network.security.model.SecurityRequest;

import java.util.Map;

public interface SecurityHandler {
    Map<String, String> encrypt(ApiSecurityModel dataModel, Map<String, String> params);

    SecurityConfig decrypt(ApiSecurityModel dataModel, SecurityRequest data);

}
