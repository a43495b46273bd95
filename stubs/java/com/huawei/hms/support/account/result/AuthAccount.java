/*
 * Keeps account tokens and profile in public fields; writeToParcel and CREATOR must keep the same
 * field order, or values land in the wrong fields.
 */
package com.huawei.hms.support.account.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stands in for the account SDK's AuthAccount: the signed-in account's tokens and profile.
 */
public class AuthAccount implements Parcelable {
    public static final Creator<AuthAccount> CREATOR = new Creator<AuthAccount>() {
        @Override
        public AuthAccount createFromParcel(Parcel in) {
            AuthAccount account = new AuthAccount();
            account.accessToken = in.readString();
            account.idToken = in.readString();
            account.displayName = in.readString();
            account.photoUriString = in.readString();
            account.openId = in.readString();
            account.unionId = in.readString();
            account.accountFlag = in.readInt();
            return account;
        }

        @Override
        public AuthAccount[] newArray(int size) {
            return new AuthAccount[size];
        }
    };

    public String accessToken;

    public String idToken;

    public String displayName;

    public String photoUriString;

    public String openId;

    public String unionId;

    public int accountFlag;

    public int getAccountFlag() {
        return accountFlag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accessToken);
        dest.writeString(idToken);
        dest.writeString(displayName);
        dest.writeString(photoUriString);
        dest.writeString(openId);
        dest.writeString(unionId);
        dest.writeInt(accountFlag);
    }
}
