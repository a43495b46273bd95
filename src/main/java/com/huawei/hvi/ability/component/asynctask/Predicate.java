/*
 * Single-method test that IdAllocator uses to accept or reject a candidate id.
 */
package com.huawei.hvi.ability.component.asynctask;

public interface Predicate<T> {
    boolean test(T t);
}
