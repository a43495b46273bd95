/*
 * Declares getting a sign-in Intent, plus sign-out and authorization cancellation, which both
 * return Task<Void>.
 */
package com.huawei.hms.support.feature.service;

import android.content.Intent;

import com.huawei.hms.common.HuaweiApiInterface;
import com.huawei.hms.videoeditor.apk.support.Task;

public interface AuthService extends HuaweiApiInterface {
    Task<Void> cancelAuthorization();

    Intent getSignInIntent();

    Task<Void> signOut();
}
