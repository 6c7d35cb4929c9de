/*
 * Mutable holder for one account's login state, identifiers, display name and extra token fields.
 * Most setters store their value and also set isLogin and isGetDbData, so the last setter called
 * decides the flags. The failure setters clear isLogin and record an Account.ErrorCause name in
 * RootCause.
 */
package com.welrirel.fxc.sharpaccountimpl;

import android.text.TextUtils;

class LocalAccountData {

	public boolean isLogin = false;
	public boolean isLogout = false;
	public boolean isGetDbData = false;
	public String RootCause = null;
	
	public String AccountUUID = null;
	public String DeviceuUUID = null;
	public String DisplayName = null;
	
	public String DafuUUID = null;
	public String DafuToken = null;
	public String DafuExpiresAt = null;
	public String AccessToken;

	public AccountDB accountDB = new AccountDB();
		
	/**
	 * Supplying a DB object also marks data as fetched, just like the success setters.
	 */
	public void setAccountDB(AccountDB db){
		accountDB = db;
		isGetDbData = true;
	}
	public AccountDB getAccountDB(){
		return accountDB;
	}
	
	public void setNotLogin(){
		isLogin = false;
		isGetDbData = true;//have get from DB,but no data
		RootCause = Account.ErrorCause.AccountNotLogin.toString();
	}
	
	public void setParserToDbFail(){
		isLogin = false;
		isGetDbData = false;
		RootCause = Account.ErrorCause.ParserToDatabaseFail.toString();
	}
	
	public void setLoginSuccess(){
		isLogin = true;
		isGetDbData = true;
	}

	public void setLogOutSuccess(){
		isLogout = true;
		isGetDbData = true;
	}
	
	public void setAccountUUID(String uuid){
		isLogin = true;
		isGetDbData = true;
		AccountUUID = uuid;
	}

	public void setAccessToken(String uuid){
		isLogin = true;
		isGetDbData = true;
		AccessToken = uuid;
	}

	public void setAccountUUIDandDeviceUUID(String accountuuid, String deviceuuid){
		isLogin = true;
		isGetDbData = true;
		AccountUUID = accountuuid;
		DeviceuUUID = deviceuuid;
	}

	/**
	 * Unlike the other failure setters, this keeps isLogin true while marking the data as not
	 * fetched.
	 */
	public void setValueIsEmpty(){
		isLogin = true;
		isGetDbData = false;
		RootCause = Account.ErrorCause.ValueIsEmpty.toString();
	}
	
	/**
	 * Prefers nickName and falls back to loginID. If both are empty, DisplayName keeps its old
	 * value, but the flags are still set.
	 */
	public void setDisplayName(String nickName, String loginID){
		isLogin = true;
		isGetDbData = true;
        if (!TextUtils.isEmpty(nickName))
        {
        	DisplayName = nickName;
        }
        else if (!TextUtils.isEmpty( loginID))
        {
        	DisplayName = loginID;
        }
	}
	
	/**
	 * Changes no flags, unlike setDafuParam, which also marks the account as logged in and
	 * fetched.
	 */
	public void setDafuUUID(String uuid){
		DafuUUID = uuid;
	}
	
	public void setDafuParam(String uuid, String token, String expire){
		isLogin = true;
		isGetDbData = true;
        DafuUUID = uuid; 		
        DafuToken = token;
        DafuExpiresAt = expire;
	}	
}
