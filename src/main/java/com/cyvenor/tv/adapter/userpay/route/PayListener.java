/*
 * Empty marker type accepted by UserPayRoute's add and remove listener methods.
 */
package com.cyvenor.tv.adapter.userpay.route;

public interface PayListener {
    
}
