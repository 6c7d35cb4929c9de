package com.cyvenor.tv.sdk.templateview.item;

public class SimpleTagView {
}
