/*
 * Wraps a spliterator so that traversal yields only the elements whose positions fall in the
 * half-open range from sliceOrigin to sliceFence. Each instance tracks index, the position of the
 * next element its wrapped spliterator will produce, and fence, the end of its own share; elements
 * before the slice are pulled and dropped through a discarding consumer. trySplit repeatedly
 * splits the wrapped spliterator, dropping prefixes that lie wholly before the slice and suffixes
 * wholly after it. It then returns either the raw prefix or a new wrapper built by newSplit.
 * Nested subclasses specialize this for double, int, long and object elements.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.util.Comparator;

public abstract class SliceSpliterator<T, T_SPLITR extends SpliteratorCompat<T>> {

    /**
     * Absolute slice bounds in positions of the underlying source; every split carries the same
     * values unchanged.
     */
    public final long sliceOrigin;

    public final long sliceFence;
    /**
     * Position of the next element the wrapped spliterator yields, advanced for skipped and
     * delivered elements alike.
     */
    public long index;
    /**
     * Exclusive end of this instance's share, which trySplit may lower.
     */
    public long fence;
    /**
     * Not final because trySplit may replace it with the left split when the remainder lies beyond
     * the slice.
     */
    public T_SPLITR splitter;

    /**
     * Holds the traversal logic shared by the primitive variants; subclasses supply the discarding
     * consumer and the split constructor.
     */
    abstract static class SliceSpliteratorBase<T, T_SPLITR extends SpliteratorCompat.OfPrimitive<T, T_CONS, T_SPLITR>, T_CONS> extends SliceSpliterator<T, T_SPLITR> implements SpliteratorCompat.OfPrimitive<T, T_CONS, T_SPLITR> {
        public SliceSpliteratorBase(T_SPLITR splitter, long sliceOrigin, long sliceFence) {
            // Starts at position 0 and caps the fence at the source's estimated size: slicing
            // elements 3 to 7 of a 10-element source gives index 0 and fence 7.
            this(splitter, sliceOrigin, sliceFence, 0L, Math.min(splitter.estimateSize(), sliceFence));
        }

        public SliceSpliteratorBase(T_SPLITR splitter, long sliceOrigin, long sliceFence, long origin, long fence) {
            super(splitter, sliceOrigin, sliceFence, origin, fence);
        }

        @Override
        public void forEachRemaining(T_CONS action) {
            ObjectsUtil.requireNonNull(action);
            long origin = this.sliceOrigin;
            long end = this.fence;
            // An empty slice, or one whose start is at or past the fence, yields nothing.
            if (origin >= end) {
                return;
            }
            long current = this.index;
            if (current >= end) {
                return;
            }
            // The bulk path is taken only when no element must be skipped and all remaining
            // elements end by sliceFence. For example, index 3, sliceOrigin 3, estimate 4 and
            // sliceFence 7 reach 7 and qualify; otherwise elements are pulled one at a time.
            if (current < origin || current + this.splitter.estimateSize() > this.sliceFence) {
                // skip the elements before the slice, then hand the rest to the action
                while (this.sliceOrigin > this.index) {
                    this.splitter.tryAdvance(createConsumer());
                    this.index++;
                }
                // Delivery stops at this instance's fence rather than sliceFence, so a split's
                // share is respected.
                while (this.index < this.fence) {
                    this.splitter.tryAdvance(action);
                    this.index++;
                }
                return;
            }
            this.splitter.forEachRemaining(action);
            // Marking the share as consumed makes later calls return early.
            this.index = this.fence;
        }

        /**
         * Supplies the consumer that receives elements skipped before the slice; each subclass
         * here returns a discarding one.
         */
        public abstract T_CONS createConsumer();

        @Override
        public boolean tryAdvance(T_CONS action) {
            ObjectsUtil.requireNonNull(action);
            if (this.sliceOrigin >= this.fence) {
                return false;
            }
            // Leading elements are consumed on the first call rather than at construction.
            while (this.sliceOrigin > this.index) {
                this.splitter.tryAdvance(createConsumer());
                this.index++;
            }
            if (this.index >= this.fence) {
                return false;
            }
            // index advances before the element is requested, and the result reflects whether the
            // wrapped spliterator actually had one.
            this.index++;
            return this.splitter.tryAdvance(action);
        }
    }

    /**
     * origin becomes the starting index, and the ordering of the four bounds is not checked.
     */
    public SliceSpliterator(T_SPLITR splitter, long sliceOrigin, long sliceFence, long origin, long fence) {
        this.splitter = splitter;
        this.sliceOrigin = sliceOrigin;
        this.sliceFence = sliceFence;
        this.index = origin;
        this.fence = fence;
    }

    public int characteristics() {
        return this.splitter.characteristics();
    }

    /**
     * Counts from the later of sliceOrigin and index up to fence: slice 3 to 7 with index 0 gives
     * 4, and with index 5 gives 2.
     */
    public long estimateSize() {
        long origin = this.sliceOrigin;
        long end = this.fence;
        if (origin < end) {
            return end - Math.max(origin, this.index);
        }
        return 0L;
    }

    /**
     * Returns null when nothing of the slice remains or the wrapped spliterator cannot split.
     */
    public T_SPLITR trySplit() {
        if (this.sliceOrigin >= this.fence || this.index >= this.fence) {
            return null;
        }
        T_SPLITR leftSplit;
        long leftSplitFenceUnbounded;
        long leftSplitFence;
        while (true) {
            leftSplit = (T_SPLITR) this.splitter.trySplit();
            if (leftSplit == null) {
                return null;
            }
            // The prefix is taken to cover positions from index onward, so its end is index plus
            // its estimate before clamping to sliceFence.
            leftSplitFenceUnbounded = this.index + leftSplit.estimateSize();
            leftSplitFence = Math.min(leftSplitFenceUnbounded, this.sliceFence);
            if (this.sliceOrigin >= leftSplitFence) {
                // the left part lies wholly before the slice
                this.index = leftSplitFence;
            } else if (leftSplitFence >= this.sliceFence) {
                // the right part lies wholly after the slice
                this.splitter = leftSplit;
                // The wrapped spliterator is swapped for the prefix and the share ends at its
                // clamped end, which drops the suffix.
                this.fence = leftSplitFence;
            } else {
                // The prefix overlaps the slice and the suffix is still needed, so the loop stops.
                break;
            }
        }
        // A prefix lying wholly inside the slice is returned unwrapped: slice 0 to 100, index 0
        // and a prefix estimate of 50 return it directly and move index to 50.
        if (this.index >= this.sliceOrigin && leftSplitFenceUnbounded <= this.sliceFence) {
            this.index = leftSplitFence;
            return leftSplit;
        }
        // Otherwise the prefix is wrapped with the same slice bounds and its own share, so it
        // still skips or trims at the slice edges, while this instance continues after it.
        long leftSplitOrigin = this.index;
        this.index = leftSplitFence;
        return newSplit(leftSplit, this.sliceOrigin, this.sliceFence, leftSplitOrigin, leftSplitFence);
    }

    /**
     * Builds a wrapper of the concrete subclass for a prefix that straddles a slice edge.
     */
    public abstract T_SPLITR newSplit(T_SPLITR splitter, long sliceOrigin, long sliceFence, long origin, long fence);

    /**
     * Double specialization, whose overloads taking a boxed consumer go through
     * SpliteratorDefaults.DoubleDefaults.
     */
    static final class DoubleSliceSpliterator extends SliceSpliteratorBase<Double, SpliteratorCompat.OfDouble, DoubleConsumerCompat> implements SpliteratorCompat.OfDouble {
        public static void noOp() {
        }

        public DoubleSliceSpliterator(SpliteratorCompat.OfDouble splitter, long sliceOrigin, long sliceFence, long origin, long fence) {
            super(splitter, sliceOrigin, sliceFence, origin, fence);
        }

        public DoubleSliceSpliterator(SpliteratorCompat.OfDouble splitter, long sliceOrigin, long sliceFence) {
            super(splitter, sliceOrigin, sliceFence);
        }

        @Override
        public SpliteratorCompat.OfDouble newSplit(SpliteratorCompat.OfDouble splitter, long sliceOrigin, long sliceFence, long origin, long fence) {
            return new DoubleSliceSpliterator(splitter, sliceOrigin, sliceFence, origin, fence);
        }

        @Override
        public DoubleConsumerCompat createConsumer() {
            // Elements skipped before the slice are handed to this consumer.
            return DoubleDiscard.create();
        }

        @Override
        public void forEachRemaining(DoubleConsumerCompat action) {
            super.forEachRemaining(action);
        }

        @Override
        public boolean tryAdvance(DoubleConsumerCompat action) {
            return super.tryAdvance(action);
        }

        @Override
        public void forEachRemaining(ConsumerCompat<? super Double> action) {
            SpliteratorDefaults.DoubleDefaults.forEachRemaining(this, action);
        }

        @Override
        public long getExactSizeIfKnown() {
            return SpliteratorDefaults.getExactSizeIfKnown(this);
        }

        @Override
        public boolean hasCharacteristics(int characteristics) {
            return SpliteratorDefaults.hasCharacteristics(this, characteristics);
        }

        @Override
        public boolean tryAdvance(ConsumerCompat<? super Double> action) {
            return SpliteratorDefaults.DoubleDefaults.tryAdvance(this, action);
        }

        @Override
        public Comparator<? super Double> getComparator() {
            // If throwNoComparator returns normally, throw null raises a NullPointerException, so
            // this method never returns a value.
            SpliteratorDefaults.throwNoComparator();
            throw null;
        }
    }

    /**
     * Int specialization, built the same way as the double variant.
     */
    static final class IntSliceSpliterator extends SliceSpliteratorBase<Integer, SpliteratorCompat.OfInt, IntConsumerCompat> implements SpliteratorCompat.OfInt {
        public static void noOp() {
        }

        public IntSliceSpliterator(SpliteratorCompat.OfInt splitter, long sliceOrigin, long sliceFence, long origin, long fence) {
            super(splitter, sliceOrigin, sliceFence, origin, fence);
        }

        public IntSliceSpliterator(SpliteratorCompat.OfInt splitter, long sliceOrigin, long sliceFence) {
            super(splitter, sliceOrigin, sliceFence);
        }

        @Override
        public SpliteratorCompat.OfInt newSplit(SpliteratorCompat.OfInt splitter, long sliceOrigin, long sliceFence, long origin, long fence) {
            return new IntSliceSpliterator(splitter, sliceOrigin, sliceFence, origin, fence);
        }

        @Override
        public IntConsumerCompat createConsumer() {
            return IntDiscard.create();
        }

        @Override
        public void forEachRemaining(IntConsumerCompat action) {
            super.forEachRemaining(action);
        }

        @Override
        public boolean tryAdvance(IntConsumerCompat action) {
            return super.tryAdvance(action);
        }

        @Override
        public void forEachRemaining(ConsumerCompat<? super Integer> action) {
            SpliteratorDefaults.IntDefaults.forEachRemaining(this, action);
        }

        @Override
        public long getExactSizeIfKnown() {
            return SpliteratorDefaults.getExactSizeIfKnown(this);
        }

        @Override
        public boolean hasCharacteristics(int characteristics) {
            return SpliteratorDefaults.hasCharacteristics(this, characteristics);
        }

        @Override
        public boolean tryAdvance(ConsumerCompat<? super Integer> action) {
            return SpliteratorDefaults.IntDefaults.tryAdvance(this, action);
        }

        @Override
        public Comparator<? super Integer> getComparator() {
            SpliteratorDefaults.throwNoComparator();
            throw null;
        }
    }

    /**
     * Long specialization, built the same way as the double variant.
     */
    static final class LongSliceSpliterator extends SliceSpliteratorBase<Long, SpliteratorCompat.OfLong, LongConsumerCompat> implements SpliteratorCompat.OfLong {
        public static void noOp() {
        }

        public LongSliceSpliterator(SpliteratorCompat.OfLong splitter, long sliceOrigin, long sliceFence, long origin, long fence) {
            super(splitter, sliceOrigin, sliceFence, origin, fence);
        }

        public LongSliceSpliterator(SpliteratorCompat.OfLong splitter, long sliceOrigin, long sliceFence) {
            super(splitter, sliceOrigin, sliceFence);
        }

        @Override
        public SpliteratorCompat.OfLong newSplit(SpliteratorCompat.OfLong splitter, long sliceOrigin, long sliceFence, long origin, long fence) {
            return new LongSliceSpliterator(splitter, sliceOrigin, sliceFence, origin, fence);
        }

        @Override
        public LongConsumerCompat createConsumer() {
            return LongDiscard.create();
        }

        @Override
        public void forEachRemaining(LongConsumerCompat action) {
            super.forEachRemaining(action);
        }

        @Override
        public boolean tryAdvance(LongConsumerCompat action) {
            return super.tryAdvance(action);
        }

        @Override
        public void forEachRemaining(ConsumerCompat<? super Long> action) {
            SpliteratorDefaults.LongDefaults.forEachRemaining(this, action);
        }

        @Override
        public long getExactSizeIfKnown() {
            return SpliteratorDefaults.getExactSizeIfKnown(this);
        }

        @Override
        public boolean hasCharacteristics(int characteristics) {
            return SpliteratorDefaults.hasCharacteristics(this, characteristics);
        }

        @Override
        public boolean tryAdvance(ConsumerCompat<? super Long> action) {
            return SpliteratorDefaults.LongDefaults.tryAdvance(this, action);
        }

        @Override
        public Comparator<? super Long> getComparator() {
            SpliteratorDefaults.throwNoComparator();
            throw null;
        }
    }

    /**
     * Object variant, which repeats the base traversal logic directly and uses object-consumer
     * discards for skipped elements.
     */
    static final class ObjectSliceSpliterator<T> extends SliceSpliterator<T, SpliteratorCompat<T>> implements SpliteratorCompat<T> {
        public static void noOpForTryAdvance() {
        }

        public static void noOpForEachRemaining() {
        }

        public ObjectSliceSpliterator(SpliteratorCompat<T> splitter, long sliceOrigin, long sliceFence, long origin, long fence) {
            super(splitter, sliceOrigin, sliceFence, origin, fence);
        }

        public ObjectSliceSpliterator(SpliteratorCompat<T> splitter, long sliceOrigin, long sliceFence) {
            // Same initial bounds as the primitive constructor, with index 0 and fence capped at
            // the estimated size.
            this(splitter, sliceOrigin, sliceFence, 0L, Math.min(splitter.estimateSize(), sliceFence));
        }

        @Override
        public SpliteratorCompat<T> newSplit(SpliteratorCompat<T> splitter, long sliceOrigin, long sliceFence, long origin, long fence) {
            return new ObjectSliceSpliterator<>(splitter, sliceOrigin, sliceFence, origin, fence);
        }

        @Override
        public void forEachRemaining(ConsumerCompat<? super T> action) {
            ObjectsUtil.requireNonNull(action);
            long origin = this.sliceOrigin;
            long end = this.fence;
            if (origin >= end) {
                return;
            }
            long current = this.index;
            if (current >= end) {
                return;
            }
            if (current < origin || current + this.splitter.estimateSize() > this.sliceFence) {
                // skip the elements before the slice, then hand the rest to the action
                while (this.sliceOrigin > this.index) {
                    // Skipped elements go to a discarding consumer and are not delivered.
                    this.splitter.tryAdvance(ForEachDiscard.create());
                    this.index++;
                }
                while (this.index < this.fence) {
                    this.splitter.tryAdvance(action);
                    this.index++;
                }
                return;
            }
            this.splitter.forEachRemaining(action);
            this.index = this.fence;
        }

        @Override
        public long getExactSizeIfKnown() {
            return SpliteratorDefaults.getExactSizeIfKnown(this);
        }

        @Override
        public boolean hasCharacteristics(int characteristics) {
            return SpliteratorDefaults.hasCharacteristics(this, characteristics);
        }

        @Override
        public boolean tryAdvance(ConsumerCompat<? super T> action) {
            ObjectsUtil.requireNonNull(action);
            if (this.sliceOrigin >= this.fence) {
                return false;
            }
            while (this.sliceOrigin > this.index) {
                // Leading elements are skipped on the first call, as in forEachRemaining.
                this.splitter.tryAdvance(TryAdvanceDiscard.create());
                this.index++;
            }
            if (this.index >= this.fence) {
                return false;
            }
            this.index++;
            return this.splitter.tryAdvance(action);
        }

        @Override
        public Comparator<? super T> getComparator() {
            SpliteratorDefaults.throwNoComparator();
            throw null;
        }
    }
}
