package com.cyvenor.tv.sdk.templateview.data;

public interface OnItemClick {
}
