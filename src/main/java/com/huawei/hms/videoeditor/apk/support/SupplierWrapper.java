package com.huawei.hms.videoeditor.apk.support;

public final class SupplierWrapper implements ValueSupplier {
    public final SpliteratorCompat value;

    public SupplierWrapper(SpliteratorCompat spliterator) {
        this.value = spliterator;
    }

    public static ValueSupplier of(SpliteratorCompat spliterator) {
        return new SupplierWrapper(spliterator);
    }

    /**
     * Calls ObjectsUtil.requireNonNull on every get, then returns the same stored spliterator each time.
     */
    @Override
    public Object get() {
        SpliteratorCompat spliterator = this.value;
        ObjectsUtil.requireNonNull(spliterator);
        return spliterator;
    }
}
