/*
 * Contract for creating the view of a banner item and showing the image from a path in it. It is
 * Serializable, so implementations can be serialized.
 */
package com.huawei.hms.ml.mediacreative.model.view.templatebanner.loader;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

public interface ImageLoaderInterface<T extends View> extends Serializable {

    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context, Object object);

}
