/*
 * A LoginGateway that is also a java.util.Observable, so observers can register on it. Each
 * instance creates its own DefaultLoginSession.
 */
package com.cyvenor.tv.sdk.usercenter.core.session;

import com.cyvenor.tv.sdk.usercenter.core.LoginGateway;
import com.cyvenor.tv.sdk.usercenter.core.LoginSession;

import java.util.Observable;

public class LoginNotifier extends Observable implements LoginGateway {

    private LoginSession session = new DefaultLoginSession();
}
