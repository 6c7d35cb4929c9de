package com.cyvenor.tv.channel.data.event;

public class ChannelSubPageDataEvent {
}
