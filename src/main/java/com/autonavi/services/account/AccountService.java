/*
 * Reads the login token from the app's default preference store and hands it to the push service's
 * account binding; when no token is stored, the empty string is passed on.
 */
package com.autonavi.services.account;

import com.autonavi.foundation.utils.MapSharePreference;
import com.autonavi.services.account.api.IAccountService;
import com.cloudpush.CloudPushService;

/**
 * The account bundle service the application registers at start.
 */
public class AccountService implements IAccountService {

    @Override
    public void bindPushService() {
        MapSharePreference sharePreference = new MapSharePreference(MapSharePreference.SharePreferenceName.SharedPreferences);
        CloudPushService.bindAccount(sharePreference.getStringValue("login_token_key", ""));
    }
}
