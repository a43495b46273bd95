/*
 * Copies the given params' scopes, each setter adds one, and createParams wraps them in new
 * params.
 */
package com.huawei.hms.support.account.request;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stands in for the account SDK's AccountAuthParamsHelper: adds requested account data to a
 * parameter set.
 */
public class AccountAuthParamsHelper {
    private final Set<String> scopes;

    public AccountAuthParamsHelper(AccountAuthParams params) {
        scopes = new LinkedHashSet<>(params.getScopes());
    }

    public AccountAuthParamsHelper setMobileNumber() {
        scopes.add("mobile_number");
        return this;
    }

    public AccountAuthParamsHelper setIdToken() {
        scopes.add("id_token");
        return this;
    }

    public AccountAuthParamsHelper setAccessToken() {
        scopes.add("access_token");
        return this;
    }

    public AccountAuthParamsHelper setProfile() {
        scopes.add("profile");
        return this;
    }

    public AccountAuthParamsHelper setAuthorizationCode() {
        scopes.add("authorization_code");
        return this;
    }

    public AccountAuthParams createParams() {
        return new AccountAuthParams(scopes);
    }
}
