package com.cyvenor.tv.channel.sports.request;

public class PlayIdRequest {
}
