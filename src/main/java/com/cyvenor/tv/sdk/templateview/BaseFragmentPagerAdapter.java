package com.cyvenor.tv.sdk.templateview;

public class BaseFragmentPagerAdapter {
}
