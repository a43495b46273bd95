package com.huawei.hms.support.account;

import android.content.Context;
import android.content.Intent;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.videoeditor.apk.support.Task;
import com.huawei.hms.videoeditor.apk.support.Tasks;

import java.util.ArrayList;

/**
 * Stands in for the account SDK's AccountAuthManager. There is no account app here: silent sign-in
 * fails until a sign-in result intent carrying an account (extra ACCOUNT_EXTRA) has been parsed;
 * cancelling the authorization forgets that account again.
 */
public final class AccountAuthManager {
    /**
     * Extra of the sign-in result intent holding the signed-in AuthAccount.
     */
    public static final String ACCOUNT_EXTRA = "authAccount";

    public static final String SIGN_IN_ACTION = "com.huawei.hms.account.signIn";

    public static final int NOT_SIGNED_IN = 2001;

    public static final int NOT_AUTHORIZED = 2002;

    public static final int SIGN_IN_CANCELLED = 2012;

    private static volatile AuthAccount signedIn;

    private AccountAuthManager() {
    }

    public static AccountAuthService getService(Context context, AccountAuthParams params) {
        return new StandInService(params);
    }

    /**
     * The account of a sign-in result intent; without one the sign-in counts as cancelled.
     */
    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        AuthAccount account = data == null ? null : data.getParcelableExtra(ACCOUNT_EXTRA);
        if (account == null) {
            return Tasks.fromException(new ApiException(SIGN_IN_CANCELLED, "sign-in cancelled"));
        }
        signedIn = account;
        return Tasks.fromResult(account);
    }

    private static final class StandInService implements AccountAuthService {
        private final AccountAuthParams params;

        StandInService(AccountAuthParams params) {
            this.params = params;
        }

        @Override
        public Task<AuthAccount> silentSignIn() {
            AuthAccount account = signedIn;
            if (account == null) {
                return Tasks.fromException(new ApiException(NOT_SIGNED_IN, "no account signed in"));
            }
            return Tasks.fromResult(account);
        }

        @Override
        public Task<Void> cancelAuthorization() {
            if (signedIn == null) {
                return Tasks.fromException(new ApiException(NOT_AUTHORIZED, "not authorized"));
            }
            signedIn = null;
            return Tasks.fromResult(null);
        }

        @Override
        public Intent getSignInIntent() {
            Intent intent = new Intent(SIGN_IN_ACTION);
            intent.putStringArrayListExtra("scopes", new ArrayList<>(params.getScopes()));
            return intent;
        }

        @Override
        public Task<Void> signOut() {
            signedIn = null;
            return Tasks.fromResult(null);
        }
    }
}
