/*
 * Keeps three character sequences and, on each get, passes them in order to TextCollectors.create
 * and returns its result; of is a static factory equivalent to the constructor.
 */
package com.huawei.hms.videoeditor.apk.support;

public final class TripleTextSupplier implements ValueSupplier {
    public final CharSequence first;
    public final CharSequence second;
    public final CharSequence third;

    /**
     * The sequences are stored as given, without null checks.
     */
    public TripleTextSupplier(CharSequence charSequence, CharSequence charSequence2, CharSequence charSequence3) {
        this.first = charSequence;
        this.second = charSequence2;
        this.third = charSequence3;
    }

    public static ValueSupplier of(CharSequence charSequence, CharSequence charSequence2, CharSequence charSequence3) {
        return new TripleTextSupplier(charSequence, charSequence2, charSequence3);
    }

    @Override
    public Object get() {
        return TextCollectors.create(this.first, this.second, this.third);
    }
}
