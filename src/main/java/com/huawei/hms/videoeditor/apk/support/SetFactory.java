/*
 * Instance factory that ignores its owner and returns a new, empty, insertion-ordered
 * LinkedHashSet on each create call.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.util.LinkedHashSet;

public class SetFactory implements InstanceFactory {
  public SetFactory(ConstructorProvider owner) {
  }

  @Override
  public Object create() {
    return new LinkedHashSet<>();
  }
}
