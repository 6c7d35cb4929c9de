package com.cyvenor.tv.sdk.recyclerview;

public class LongPressHandler {
}
