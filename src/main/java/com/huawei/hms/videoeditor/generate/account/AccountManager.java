/*
 * Keeps the signed-in account's tokens and profile and drives sign-in and sign-out through the HMS
 * account service. Silent sign-in or a parsed sign-in Intent feeds setAccountInfo, which fills the
 * in-memory fields and persists the login flag and four profile strings to a shared-preferences
 * store. getUserInfo and isLogin read back from that store, not from the fields. quitAccount
 * revokes authorization and, on success, clearAccountInfo wipes both copies. Outcomes reach
 * callers through AccountLister or an optional OnStyleSelectedListener, and the static
 * ACCOUNT_MANAGER gives one shared instance.
 */
package com.huawei.hms.videoeditor.generate.account;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.videoeditor.apk.support.OnCompleteListener;
import com.huawei.hms.videoeditor.apk.support.OnFailureListener;
import com.huawei.hms.videoeditor.apk.support.OnSuccessListener;
import com.huawei.hms.videoeditor.apk.support.Task;
import com.huawei.hms.videoeditor.common.store.sp.SPManager;
import com.huawei.hms.videoeditor.generate.account.listener.AccountLister;

import java.beans.PropertyChangeSupport;

public class AccountManager {
    public static final String ACCOUNT_INFO = "AccountManager";

    public static final int REQUEST_SIGN_IN_LOGIN_SILENCE = 1002;

    public static final int REQUEST_SIGN_IN_LOGIN = 1003;

    public static final String TAG = "AccountManager";

    /**
     * Keys in the spManager store; only the login flag and these profile strings are persisted,
     * while tokens and the account flag live only in memory.
     */
    public static final String USER_HEAD_PHOTO = "user_headPhoto";

    public static final String USER_IS_LOGIN = "user_isLogin";

    public static final String USER_NAME = "user_name";

    public static final String USER_OPEN_ID = "user_openId";

    public static final String USER_UNION_ID = "user_unionId";

    public static final AccountManager ACCOUNT_MANAGER = new AccountManager();

    /**
     * Static, so every AccountManager instance reads and writes the same stored values.
     */
    public static final SPManager spManager = SPManager.get(ACCOUNT_INFO);

    /**
     * Fires an HwDisplayName event on each setDisplayName call; java.beans skips the event when
     * old and new values are equal and non-null.
     */
    public final PropertyChangeSupport mPropertyChangeSupport;

    public AccountAuthService authService;

    public String accessToken;

    public String idToken;

    public int accountFlag;

    public String displayName;

    public String photoUriString;

    public String openId;

    public String unionId;

    /**
     * In-memory copy only; isLogin() ignores it and reads the persisted flag instead, so the two
     * can differ until setLogin writes both.
     */
    public boolean isLogin;

    public UserInfo userInfo;

    public OnStyleSelectedListener selectedListener;

    public AccountManager() {
        mPropertyChangeSupport = new PropertyChangeSupport(this);
    }

    public static AccountManager getInstance() {
        return ACCOUNT_MANAGER;
    }

    public AccountAuthService getAuthService() {
        return authService;
    }

    public void setAuthService(AccountAuthService authService) {
        this.authService = authService;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getIdToken() {
        return idToken;
    }

    public void setIdToken(String idToken) {
        this.idToken = idToken;
    }

    public int getAccountFlag() {
        return accountFlag;
    }

    public void setAccountFlag(int accountFlag) {
        this.accountFlag = accountFlag;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        // Fired before the assignment, so this.displayName still holds the previous name, which
        // listeners receive as the old value.
        mPropertyChangeSupport.firePropertyChange("HwDisplayName", this.displayName, displayName);
        this.displayName = displayName;
    }

    public String getPhotoUriString() {
        return photoUriString;
    }

    public void setPhotoUriString(String photoUriString) {
        this.photoUriString = photoUriString;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    /**
     * Defaults to false when nothing has been stored, so a fresh install reports signed out and a
     * past sign-in survives app restarts.
     */
    public boolean isLogin() {
        return spManager.getBoolean(USER_IS_LOGIN, false);
    }

    public void setLogin(boolean isLogin) {
        this.isLogin = isLogin;
        spManager.put(USER_IS_LOGIN, isLogin);
    }

    public static class UserInfo {
        public final String mDisplayName;

        public final String mPhotoUriString;

        public final String mOpenId;

        public final String mUnionId;

        public UserInfo(String displayName, String photoUriString, String openId, String unionId) {
            this.mDisplayName = displayName;
            this.mPhotoUriString = photoUriString;
            this.mOpenId = openId;
            this.mUnionId = unionId;
        }

        public String getDisplayName() {
            return mDisplayName;
        }

        public String getPhotoUriString() {
            return mPhotoUriString;
        }

        public String getOpenId() {
            return mOpenId;
        }

        public String getUnionId() {
            return mUnionId;
        }
    }

    /**
     * Rebuilds the profile from the store on every call and overwrites the cached userInfo field;
     * keys never stored, or reset by clearAccountInfo, come back as null.
     */
    public UserInfo getUserInfo() {
        String displayName = spManager.getString(USER_NAME, null);
        String openId = spManager.getString(USER_OPEN_ID, null);
        String unionId = spManager.getString(USER_UNION_ID, null);
        String headerPhoto = spManager.getString(USER_HEAD_PHOTO, null);
        userInfo = new UserInfo(displayName, headerPhoto, openId, unionId);
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Built once and shared by both initAccount overloads and quitAccount; it adds mobile number,
     * ID token, access token, profile and authorization code to the default request.
     */
    public static final AccountAuthParams AUTH_PARAMS = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
            .setMobileNumber()
            .setIdToken()
            .setAccessToken()
            .setProfile()
            .setAuthorizationCode()
            .createParams();

    /**
     * Silent sign-in completes asynchronously: this method returns at once, and success stores the
     * account before notifying selectedListener, which is skipped when unset. Failure only logs,
     * with the status code for ApiException or the message otherwise, and leaves existing account
     * state untouched.
     */
    public void initAccount(Context context) {
        authService = AccountAuthManager.getService(context, AUTH_PARAMS);
        Task<AuthAccount> task = authService.silentSignIn();

        task.addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
            @Override
            public void onSuccess(AuthAccount authAccount) {
                setAccountInfo(authAccount);
                if (selectedListener != null) {
                    selectedListener.onStyleSelected(authAccount);
                }
                Log.i(TAG, "sign success");
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    Log.e(TAG, "sign failed status:" + apiException.getStatusCode());
                } else {
                    Log.e(TAG, "sign failed status:" + e.getMessage());
                }
            }
        });
    }

    /**
     * Same flow as the single-argument overload but reports to lister instead of selectedListener;
     * lister is invoked unconditionally on both outcomes, so it must be non-null.
     */
    public void initAccount(Context context, AccountLister lister) {
        authService = AccountAuthManager.getService(context, AUTH_PARAMS);
        Task<AuthAccount> task = authService.silentSignIn();

        task.addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
            @Override
            public void onSuccess(AuthAccount authAccount) {
                setAccountInfo(authAccount);
                Log.i(TAG, "sign success");
                lister.onSuccess();
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    Log.e(TAG, "sign failed status:" + apiException.getStatusCode());
                } else {
                    Log.e(TAG, "sign failed status:" + e.getMessage());
                }
                lister.onError(e);
            }
        });
    }

    /**
     * Parses the interactive sign-in result only while no union ID is held in memory;
     * TextUtils.isEmpty treats null and the empty string left by clearAccountInfo alike, so a
     * signed-out manager accepts the result while a signed-in one ignores it. The closing log
     * reports the persisted flag.
     */
    public void getSignInIntent(Intent data) {
        if (TextUtils.isEmpty(getUnionId())) {
            Task<AuthAccount> authAccountTask = AccountAuthManager.parseAuthResultFromIntent(data);
            if (authAccountTask.isSuccessful()) {
                AuthAccount authAccount = authAccountTask.getResult();
                this.setAccountInfo(authAccount);
                Log.d(TAG, "sign in success");
            } else {
                Exception exception = authAccountTask.getException();
                int statusCode = ((ApiException) exception).getStatusCode();
                Log.e(TAG, "sign in failed:" + statusCode);
            }
        }
        Log.d(TAG, "sign result is : " + this.isLogin());
    }

    /**
     * A null account is ignored and changes nothing.
     */
    public void setAccountInfo(AuthAccount authAccount) {
        if (authAccount == null) {
            return;
        }
        this.accessToken = authAccount.accessToken;
        this.idToken = authAccount.idToken;
        this.accountFlag = authAccount.getAccountFlag();
        setDisplayName(authAccount.displayName);
        this.photoUriString = authAccount.photoUriString;
        this.openId = authAccount.openId;
        this.unionId = authAccount.unionId;
        this.isLogin = true;

        // These setters re-assign the values just copied; setLogin persists the flag, and the
        // second setDisplayName call fires no event for a non-null name because old and new match.
        setAccessToken(this.accessToken);
        setIdToken(this.idToken);
        setDisplayName(this.displayName);
        setAccountFlag(this.accountFlag);
        setPhotoUriString(this.photoUriString);
        setOpenId(this.openId);
        setUnionId(this.unionId);
        setLogin(this.isLogin);
        setUserInfo(new UserInfo(this.displayName, this.photoUriString, this.openId, this.unionId));
        // Only these four strings and the login flag reach the store, so a restart keeps the
        // profile but not the tokens or account flag.
        spManager.put(USER_NAME, this.displayName);
        spManager.put(USER_HEAD_PHOTO, this.photoUriString);
        spManager.put(USER_OPEN_ID, this.openId);
        spManager.put(USER_UNION_ID, this.unionId);
    }

    /**
     * Pushes the current field values back through the setters and into the store, for use after
     * fields were changed directly; the persisted login flag takes the value of the isLogin field.
     */
    public void updateAccountInfo() {
        setAccessToken(accessToken);
        setIdToken(idToken);
        setDisplayName(displayName);
        setAccountFlag(accountFlag);
        setPhotoUriString(photoUriString);
        setOpenId(openId);
        setUnionId(unionId);
        setLogin(isLogin);
        setUserInfo(new UserInfo(displayName, photoUriString, openId, unionId));
        spManager.put(USER_NAME, displayName);
        spManager.put(USER_HEAD_PHOTO, photoUriString);
        spManager.put(USER_OPEN_ID, openId);
        spManager.put(USER_UNION_ID, unionId);
    }

    /**
     * In-memory strings become empty while stored ones become null, so afterwards getDisplayName
     * returns an empty string but getUserInfo yields a UserInfo of nulls; accountFlag is left as
     * it was.
     */
    public void clearAccountInfo() {
        setAccessToken("");
        setIdToken("");
        setDisplayName("");
        setPhotoUriString("");
        setOpenId("");
        setUnionId("");
        setLogin(false);
        setUserInfo(null);
        spManager.put(USER_NAME, null);
        spManager.put(USER_HEAD_PHOTO, null);
        spManager.put(USER_OPEN_ID, null);
        spManager.put(USER_UNION_ID, null);
    }

    /**
     * Creates the auth service on demand when initAccount was never run, then revokes
     * authorization; the result arrives asynchronously in onComplete.
     */
    public void quitAccount(Context context, AccountLister lister) {
        if (authService == null) {
            authService = AccountAuthManager.getService(context, AUTH_PARAMS);
        }
        Task<Void> signOutTask = authService.cancelAuthorization();
        signOutTask.addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                // Local state is cleared only on success or the special status below; any other
                // failure keeps the account and goes to lister.onError.
                if (task.isSuccessful()) {
                    Log.d(TAG, "onSuccess");
                    clearAccountInfo();
                    lister.onSuccess();
                } else {
                    Exception exception = task.getException();
                    if (exception instanceof ApiException) {
                        int statusCode = ((ApiException) exception).getStatusCode();
                        Log.e(TAG, "onFailure : " + statusCode);
                        // status 2002 is handled like a successful sign-out
                        if (statusCode == 2002) {
                            clearAccountInfo();
                            lister.onSuccess();
                            return;
                        }
                    } else {
                        // Non-API exceptions log their message and fall through to onError.
                        Log.e(TAG, "onFailure : " + exception.getMessage());
                    }
                    lister.onError(exception);
                }
            }
        });
    }

    /**
     * Receives the signed-in account from the single-argument initAccount once silent sign-in
     * succeeds.
     */
    public interface OnStyleSelectedListener {
        void onStyleSelected(AuthAccount authAccount);
    }

    /**
     * Holds a single listener; setting another replaces it, and it must be set before silent
     * sign-in completes to be called.
     */
    public void setSelectedListener(OnStyleSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }
}
