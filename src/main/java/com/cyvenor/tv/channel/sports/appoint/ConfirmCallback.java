package com.cyvenor.tv.channel.sports.appoint;

public interface ConfirmCallback {
}
