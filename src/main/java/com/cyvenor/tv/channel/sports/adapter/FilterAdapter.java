package com.cyvenor.tv.channel.sports.adapter;

public class FilterAdapter {
}
