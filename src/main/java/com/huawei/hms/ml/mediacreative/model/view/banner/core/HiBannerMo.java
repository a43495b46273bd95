package com.huawei.hms.ml.mediacreative.model.view.banner.core;

/**
 * The type Hi banner mo. For  IBindAdapter.onBind parameters
 *
 */
public abstract class HiBannerMo {

}
