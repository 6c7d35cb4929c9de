/*
 * Binds BaseUriModel to UserLoginJumpParams; none of the hosts matched in UriJumper.uriModelOf
 * selects it.
 */
package com.cyvenor.tv.sdk.burrow.tvapp.urimodel;

import com.cyvenor.tv.sdk.burrow.tvapp.params.UserLoginJumpParams;

public class UserLoginUriModel extends BaseUriModel<UserLoginJumpParams> {

    public UserLoginUriModel() {
        super(UserLoginJumpParams.class);
    }
}
