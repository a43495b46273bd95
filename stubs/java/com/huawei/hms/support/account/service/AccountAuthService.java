package com.huawei.hms.support.account.service;

import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.feature.service.AuthService;
import com.huawei.hms.videoeditor.apk.support.Task;

/**
 * Stands in for the account SDK's AccountAuthService: sign-in service with silent sign-in.
 */
public interface AccountAuthService extends AuthService {
    Task<AuthAccount> silentSignIn();
}
