package com.huawei.hms.videoeditor.sdk.materials.network;

import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

/**Result callback class**/
@KeepOriginal
public interface MaterialsCallBackListener<T> {

    /**Successful query**/
    void onFinish(T materialList);

    /**Query error**/
    void onError(Exception e);
}
