package com.cyvenor.tv.channel.adapter;

public class SetUpQualityAdapter {
}
