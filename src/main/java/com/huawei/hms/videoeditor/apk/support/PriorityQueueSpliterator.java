/*
 * Walks a PriorityBlockingQueue through an array copy taken on first use, so changes made to the
 * queue after that are not seen. Positions from index up to fence are still pending; fence stays
 * -1 until getFence takes the copy, and split halves share that array.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.util.Comparator;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * Spliterator over a snapshot array of a PriorityBlockingQueue.
 *
 */
public final class PriorityQueueSpliterator<E> implements SpliteratorCompat<E> {
  public final PriorityBlockingQueue<E> queue;
  public Object[] array;
  public int index;
  public int fence;


	public PriorityQueueSpliterator(PriorityBlockingQueue<E> queue, Object[] array, int origin,
                                   int fence) {
		this.queue = queue;
		this.array = array;
		this.index = origin;
    this.fence = fence;
  }

  public static <T> SpliteratorCompat<T> of(PriorityBlockingQueue<T> queue) {
    return new PriorityQueueSpliterator<>(queue, null, 0, -1);
  }

	/**
	 * Binds the copy once; every size or traversal call goes through here, so a new spliterator
	 * copies the queue only when first used.
	 */
	public final int getFence() {
		if (array == null) {
			fence = (array = queue.toArray()).length;
		}
		return fence;
	}

  @Override
  public PriorityQueueSpliterator<E> trySplit() {
    // Example: index 0 and fence 10 give mid 5; the new spliterator covers 0 to 5 and this one
    // keeps 5 to 10. Returns null when fewer than two elements remain.
    int hi = getFence(), lo = index, mid = (lo + hi) >>> 1;
    return (lo >= mid) ? null : new PriorityQueueSpliterator<>(this.queue, array, lo, index = mid);
  }

  @Override
  public void forEachRemaining(Consumer<? super E> action) {
    ObjectsUtil.requireNonNull(action);
    int hi = getFence();
    int lo = index;
    Object[] es = array;
    // Marks everything consumed before running the action, so an exception thrown from it still
    // leaves this spliterator exhausted.
    index = hi;
    for (int i = lo; i < hi; i++) {
      action.accept((E) es[i]);
    }
  }

  @Override
  public boolean tryAdvance(Consumer<? super E> action) {
    ObjectsUtil.requireNonNull(action);
    if ((getFence() > index) && (index >= 0)) {
      E e = (E) array[index++];
      action.accept(e);
      return true;
    }
    return false;
  }
  @Override
  public long estimateSize() {
    return getFence() - index;
  }

  @Override
  public int characteristics() {
    // NONNULL | SIZED | SUBSIZED
    return 16704;
  }
	@Override
	public Comparator<? super E> getComparator() {
		SpliteratorDefaults.noComparator();
		throw null;
	}

	@Override
	public long getExactSizeIfKnown() {
		return SpliteratorDefaults.exactSizeIfKnown(this);
	}

	@Override
	public boolean hasCharacteristics(int characteristics) {
		return SpliteratorDefaults.hasCharacteristics(this, characteristics);
	}


}
