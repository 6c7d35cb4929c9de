/*
 * Event parameters that also carry a phone value, sent under the "phone" key.
 */
package com.cyvenor.tv.channel.data.dailytasks.params;

import android.support.annotation.NonNull;

import com.cyvenor.tv.base.network.RequestParameter;

public class PhoneParams extends EventParams {

    public static final String PHONE_ID = "phone";

    private String mPhoneId;

    public PhoneParams(@NonNull String eventId, @NonNull String phone) {
        super(eventId);
        mPhoneId = phone;
    }

    @Override
    public RequestParameter combineParams() {
        // Calls the parent first so the base parameters, eventId and mac are in place before the
        // phone entry is added.
        super.combineParams();
        put(PHONE_ID, mPhoneId);
        return this;
    }
}
