/*
 * Interface with no members, used as the type of UserLoginImpl's gateway field.
 */
package com.cyvenor.tv.sdk.usercenter.core;

public interface LoginGateway {
}
