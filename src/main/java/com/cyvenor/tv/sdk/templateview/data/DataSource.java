package com.cyvenor.tv.sdk.templateview.data;

public class DataSource {
}
