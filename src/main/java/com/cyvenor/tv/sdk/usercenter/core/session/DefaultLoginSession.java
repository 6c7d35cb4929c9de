/*
 * LoginSession implementation with no members, created by InfoFetcherImpl and LoginNotifier.
 */
package com.cyvenor.tv.sdk.usercenter.core.session;

import com.cyvenor.tv.sdk.usercenter.core.LoginSession;

public class DefaultLoginSession implements LoginSession {
}
