/*
 * Binds BaseUriModel to PayJumperParams; no host in UriJumper.uriModelOf selects it.
 */
package com.cyvenor.tv.sdk.burrow.tvapp.urimodel;

import com.cyvenor.tv.sdk.burrow.tvapp.params.PayJumperParams;

public class PayUriModel extends BaseUriModel<PayJumperParams> {

    public PayUriModel() {
        super(PayJumperParams.class);
    }
}
