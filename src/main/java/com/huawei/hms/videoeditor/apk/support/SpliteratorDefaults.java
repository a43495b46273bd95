/*
 * Builds this package's spliterators over array ranges by wrapping the JDK's array spliterators,
 * one wrapper per element kind. It also supplies static helpers that give the default answers to
 * size, characteristics and comparator queries. Each wrapper forwards queries and splitting to its
 * JDK delegate and re-wraps any split part. The primitive wrappers adapt the package's primitive
 * consumers to the JDK's, and the nested Defaults classes let boxed consumers traverse primitive
 * spliterators.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.util.Comparator;
import java.util.Spliterator;
import java.util.Spliterators;

/**
 * Spliterators over array ranges (handing on to the JDK's) and the shared default behaviour of
 * the spliterators of this package.
 */
public final class SpliteratorDefaults {
    /**
     * Characteristic bit of a source whose size is known.
     */
    public static final int SIZED = Spliterator.SIZED;

    private SpliteratorDefaults() {
    }

    /**
     * The JDK call checks the range, throwing when from is negative, to is less than from or to
     * exceeds the array length, and adds SIZED and SUBSIZED to the given characteristics.
     */
    public static <T> SpliteratorCompat<T> spliterator(T[] array, int from, int to, int characteristics) {
        return new ObjectArray<>(Spliterators.spliterator(array, from, to, characteristics));
    }

    public static SpliteratorCompat.OfInt spliterator(int[] array, int from, int to, int characteristics) {
        return new IntArray(Spliterators.spliterator(array, from, to, characteristics));
    }

    public static SpliteratorCompat.OfLong spliterator(long[] array, int from, int to, int characteristics) {
        return new LongArray(Spliterators.spliterator(array, from, to, characteristics));
    }

    public static SpliteratorCompat.OfDouble spliterator(double[] array, int from, int to, int characteristics) {
        return new DoubleArray(Spliterators.spliterator(array, from, to, characteristics));
    }

    /**
     * Always throws; noComparator just forwards to throwNoComparator.
     */
    public static void noComparator() {
        throwNoComparator();
    }

    public static void throwNoComparator() {
        throw new IllegalStateException("not sorted");
    }

    public static long exactSizeIfKnown(SpliteratorCompat<?> spliterator) {
        return getExactSizeIfKnown(spliterator);
    }

    /**
     * Example: characteristics without the SIZED bit give -1 whatever estimateSize says; with the
     * bit set, the estimate is returned as exact.
     */
    public static long getExactSizeIfKnown(SpliteratorCompat<?> spliterator) {
        return (spliterator.characteristics() & SIZED) == 0 ? -1L : spliterator.estimateSize();
    }

    public static boolean hasCharacteristics(SpliteratorCompat<?> spliterator, int characteristics) {
        // Every requested bit must be set: asking for SIZED together with SORTED when only SIZED
        // is present gives false.
        return (spliterator.characteristics() & characteristics) == characteristics;
    }

    /**
     * Boxed traversal of int spliterators.
     */
    public static final class IntDefaults {
        private IntDefaults() {
        }

        public static boolean tryAdvance(SpliteratorCompat.OfInt spliterator, ConsumerCompat<? super Integer> action) {
            // A consumer that already takes primitive ints is passed straight through without
            // boxing.
            if (action instanceof IntConsumerCompat) {
                return spliterator.tryAdvance((IntConsumerCompat) action);
            }
            // Otherwise each int is boxed to Integer on its way to the object consumer.
            return spliterator.tryAdvance((IntConsumerCompat) action::accept);
        }

        public static void forEachRemaining(SpliteratorCompat.OfInt spliterator,
            ConsumerCompat<? super Integer> action) {
            // Same choice as tryAdvance, applied to every remaining value.
            if (action instanceof IntConsumerCompat) {
                spliterator.forEachRemaining((IntConsumerCompat) action);
            } else {
                spliterator.forEachRemaining((IntConsumerCompat) action::accept);
            }
        }
    }

    /**
     * Boxed traversal of long spliterators.
     */
    public static final class LongDefaults {
        private LongDefaults() {
        }

        public static boolean tryAdvance(SpliteratorCompat.OfLong spliterator, ConsumerCompat<? super Long> action) {
            // Long counterpart of the int path: primitive consumers go straight through, and the
            // others receive each value boxed.
            if (action instanceof LongConsumerCompat) {
                return spliterator.tryAdvance((LongConsumerCompat) action);
            }
            return spliterator.tryAdvance((LongConsumerCompat) action::accept);
        }

        public static void forEachRemaining(SpliteratorCompat.OfLong spliterator, ConsumerCompat<? super Long> action) {
            if (action instanceof LongConsumerCompat) {
                spliterator.forEachRemaining((LongConsumerCompat) action);
            } else {
                spliterator.forEachRemaining((LongConsumerCompat) action::accept);
            }
        }
    }

    /**
     * Boxed traversal of double spliterators.
     */
    public static final class DoubleDefaults {
        private DoubleDefaults() {
        }

        public static boolean tryAdvance(SpliteratorCompat.OfDouble spliterator,
            ConsumerCompat<? super Double> action) {
            if (action instanceof DoubleConsumerCompat) {
                return spliterator.tryAdvance((DoubleConsumerCompat) action);
            }
            return spliterator.tryAdvance((DoubleConsumerCompat) action::accept);
        }

        public static void forEachRemaining(SpliteratorCompat.OfDouble spliterator,
            ConsumerCompat<? super Double> action) {
            // Double counterpart: primitive consumers go straight through, and the others receive
            // boxed Double values.
            if (action instanceof DoubleConsumerCompat) {
                spliterator.forEachRemaining((DoubleConsumerCompat) action);
            } else {
                spliterator.forEachRemaining((DoubleConsumerCompat) action::accept);
            }
        }
    }

    /**
     * Wraps an object-array JDK spliterator; forEachRemaining comes from the interface default,
     * which calls tryAdvance until it returns false.
     */
    private static final class ObjectArray<T> implements SpliteratorCompat<T> {
        private final Spliterator<T> delegate;

        ObjectArray(Spliterator<T> delegate) {
            this.delegate = delegate;
        }

        @Override
        public boolean tryAdvance(ConsumerCompat<? super T> action) {
            // The method reference adapts the package's consumer to the JDK consumer type the
            // delegate expects.
            return delegate.tryAdvance(action::accept);
        }

        @Override
        public SpliteratorCompat<T> trySplit() {
            // The JDK returns null when the range is too small to split; null is passed on rather
            // than wrapped.
            Spliterator<T> split = delegate.trySplit();
            return split == null ? null : new ObjectArray<>(split);
        }

        @Override
        public long estimateSize() {
            return delegate.estimateSize();
        }

        @Override
        public long getExactSizeIfKnown() {
            return delegate.getExactSizeIfKnown();
        }

        @Override
        public int characteristics() {
            return delegate.characteristics();
        }

        @Override
        public boolean hasCharacteristics(int characteristics) {
            return delegate.hasCharacteristics(characteristics);
        }

        @Override
        public Comparator<? super T> getComparator() {
            return delegate.getComparator();
        }
    }

    /**
     * Shared forwarding of the query methods for the three primitive wrappers. It does not
     * implement the interface itself, but its public methods satisfy it in each subclass.
     */
    private abstract static class PrimitiveArray<T, S extends Spliterator<T>> {
        /**
         * The JDK spliterator that all traversal, splitting and queries go to.
         */
        final S delegate;

        PrimitiveArray(S delegate) {
            this.delegate = delegate;
        }

        public long estimateSize() {
            return delegate.estimateSize();
        }

        public long getExactSizeIfKnown() {
            return delegate.getExactSizeIfKnown();
        }

        public int characteristics() {
            return delegate.characteristics();
        }

        public boolean hasCharacteristics(int characteristics) {
            return delegate.hasCharacteristics(characteristics);
        }

        public Comparator<? super T> getComparator() {
            return delegate.getComparator();
        }
    }

    private static final class IntArray extends PrimitiveArray<Integer, Spliterator.OfInt>
        implements SpliteratorCompat.OfInt {
        IntArray(Spliterator.OfInt delegate) {
            super(delegate);
        }

        @Override
        public SpliteratorCompat.OfInt trySplit() {
            // Each split part is re-wrapped so callers keep getting the package's OfInt type.
            Spliterator.OfInt split = delegate.trySplit();
            return split == null ? null : new IntArray(split);
        }

        @Override
        public boolean tryAdvance(IntConsumerCompat action) {
            // The cast to IntConsumer picks the primitive overload of the JDK's tryAdvance, so
            // ints are not boxed on the way.
            return delegate.tryAdvance((java.util.function.IntConsumer) action::accept);
        }

        @Override
        public void forEachRemaining(IntConsumerCompat action) {
            delegate.forEachRemaining((java.util.function.IntConsumer) action::accept);
        }

        /**
         * Boxed consumers go through IntDefaults; boxed forEachRemaining uses the interface
         * default, which loops over this method.
         */
        @Override
        public boolean tryAdvance(ConsumerCompat<? super Integer> action) {
            return IntDefaults.tryAdvance(this, action);
        }
    }

    private static final class LongArray extends PrimitiveArray<Long, Spliterator.OfLong>
        implements SpliteratorCompat.OfLong {
        LongArray(Spliterator.OfLong delegate) {
            super(delegate);
        }

        @Override
        public SpliteratorCompat.OfLong trySplit() {
            Spliterator.OfLong split = delegate.trySplit();
            return split == null ? null : new LongArray(split);
        }

        @Override
        public boolean tryAdvance(LongConsumerCompat action) {
            // As in IntArray, the cast selects the JDK's primitive long overload.
            return delegate.tryAdvance((java.util.function.LongConsumer) action::accept);
        }

        @Override
        public void forEachRemaining(LongConsumerCompat action) {
            delegate.forEachRemaining((java.util.function.LongConsumer) action::accept);
        }

        @Override
        public boolean tryAdvance(ConsumerCompat<? super Long> action) {
            // Boxed consumers route through LongDefaults.
            return LongDefaults.tryAdvance(this, action);
        }
    }

    private static final class DoubleArray extends PrimitiveArray<Double, Spliterator.OfDouble>
        implements SpliteratorCompat.OfDouble {
        DoubleArray(Spliterator.OfDouble delegate) {
            super(delegate);
        }

        @Override
        public SpliteratorCompat.OfDouble trySplit() {
            Spliterator.OfDouble split = delegate.trySplit();
            return split == null ? null : new DoubleArray(split);
        }

        @Override
        public boolean tryAdvance(DoubleConsumerCompat action) {
            // The cast selects the JDK's primitive double overload.
            return delegate.tryAdvance((java.util.function.DoubleConsumer) action::accept);
        }

        @Override
        public void forEachRemaining(DoubleConsumerCompat action) {
            delegate.forEachRemaining((java.util.function.DoubleConsumer) action::accept);
        }

        @Override
        public boolean tryAdvance(ConsumerCompat<? super Double> action) {
            // Boxed consumers route through DoubleDefaults.
            return DoubleDefaults.tryAdvance(this, action);
        }
    }
}
