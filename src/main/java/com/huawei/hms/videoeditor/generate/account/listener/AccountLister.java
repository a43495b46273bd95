/*
 * Reports an account operation's success or the exception that failed it.
 */
package com.huawei.hms.videoeditor.generate.account.listener;

public interface AccountLister {
    void onSuccess();
    void onError(Exception exception);
}
