/*
 * Strategy for building launch extras from a uri; DefaultJumpParam copies each query key.
 */
package com.cyvenor.tv.lib.jumper.burrow.factory;

import android.net.Uri;
import android.os.Bundle;

/**
 * 把uri的query转换成随action一起启动页面的bundle
 */
public interface IJumpParam {

    Bundle getBundle(Uri uri);
}
