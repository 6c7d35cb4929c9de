package com.cyvenor.tv.channel.data.provider;

public class ViewPoolManager {
}
