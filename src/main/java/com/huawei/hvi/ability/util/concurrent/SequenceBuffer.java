/*
 * Hands products to one registered consumer strictly one at a time in FIFO order, with every
 * consumer callback running on a worker thread. produce adds to a locked queue, and only when the
 * queue goes from empty to one item does it post a notify message; the worker's dispatcher then
 * calls productReady with the head. The head stays in the queue while it is being consumed, so
 * further produces only enqueue. The consumer must call consumeComplete with that same product,
 * which on the worker removes the head and posts a notify for the next one. Messages carry an
 * envelope naming the buffer, so one dispatcher on a shared worker can serve many buffers.
 */
package com.huawei.hvi.ability.util.concurrent;

import android.os.Message;

import androidx.annotation.NonNull;

import com.huawei.hvi.ability.component.log.Logger;

import java.util.LinkedList;
import java.util.Queue;

/**
 * A producer-consumer model which one production is consumed piece by piece one at a time by consumer in FIFO order
 *
 * @param <ProductType> product type
 */
public final class SequenceBuffer<ProductType> {
    public static final String TAG = "SequenceBuffer";

    /**
     * Message codes read by MessageDispatcher; each one selects consumeInner, nextInner or
     * produceInner for the buffer named in the envelope.
     */
    public static final int NOTIFY_CONSUMER_MSG = 9527;

    public static final int CONSUME_COMPLETE_MSG = 9528;

    public static final int DELAY_PRODUCE_MSG = 9526;

    /**
     * Shared worker for every buffer built without a name; it is created once in the static block
     * and clear never releases it.
     */
    public static final WorkerThread DEFAULT_WORKER;

    /**
     * Guards coreBuffer: produce runs on the caller's thread while nextInner runs on the worker,
     * so each read-and-change of the queue happens under this lock.
     */
    public final Object lock = new Object();

    /**
     * core buffer
     */
    public final Queue<ProductType> coreBuffer = new LinkedList<ProductType>();

    /**
     * consumer callback notify
     */
    public IConsumer<ProductType> registeredConsumer;

    public final WorkerThread consumerWorker;

    public final String consumerWorkerName;

    static {
        DEFAULT_WORKER = WorkerThreadFactory.allocWorker("default-consumer-worker");
        DEFAULT_WORKER.setMessageProcessor(new MessageDispatcher());
    }

    /**
     * use default consumer thread
     */
    public SequenceBuffer() {
        this(null);
    }

    /**
     * @param workerName if NULL, means use common worker thread, otherwise allocate an exclusive one
     */
    public SequenceBuffer(final String workerName) {
        // Example: new SequenceBuffer("img") allocates worker "consumer-worker-img", while new
        // SequenceBuffer() reuses DEFAULT_WORKER and leaves consumerWorkerName null, which clear
        // uses to tell the two cases apart.
        if (workerName == null) {
            consumerWorker = DEFAULT_WORKER;
            consumerWorkerName = null;
            Logger.i(TAG, "use default consumer thread");
        } else {
            consumerWorkerName = "consumer-worker-" + workerName;

            consumerWorker = WorkerThreadFactory.allocWorker(consumerWorkerName);

            // The dispatcher is installed only when the allocated worker has no processor yet, so
            // a worker that already has one keeps it.
            if (!consumerWorker.isSetMessageProcessor()) {
                consumerWorker.setMessageProcessor(new MessageDispatcher());
            }

            Logger.i(TAG, "use special consumer thread:" + consumerWorkerName);
        }
    }

    public void clear() {
        // Only an exclusive worker is released, by its name; the shared default worker stays in
        // use for the other buffers.
        if (consumerWorkerName == null) {
            Logger.i(TAG, "default no need clear");
            return;
        }

        Logger.i(TAG, "clear worker:" + consumerWorkerName);

        WorkerThreadFactory.releaseWorker(consumerWorkerName);
    }

    /**
     * register one consumer to this buffer
     *
     * @param consumer consumer callback
     */
    public void registerConsumer(IConsumer<ProductType> consumer) {
        // Must be set before the first notify is handled; otherwise consumeInner skips the product
        // but leaves it at the head, so nothing more is delivered until consumeComplete is called
        // for it.
        this.registeredConsumer = consumer;
    }

    /**
     * Produces a product and add it to buffer
     *
     * @param product product to add
     */
    public void produce(ProductType product) {
        // Runs on the caller's thread; only the notify step goes through the worker.
        produceInner(product);
    }

    public void produceDelayed(ProductType product, long delay) {
        // The product is not in the buffer during the delay: produceInner enqueues it on the
        // worker when DELAY_PRODUCE_MSG arrives, so it lines up behind anything produced before
        // then.
        Message msg = obtainMessage(product, DELAY_PRODUCE_MSG);
        consumerWorker.sendMessageDelayed(msg, delay);
    }

    /**
     * Called when consume over, then notify buffer next-to-consume
     *
     * @param product consume over product
     */
    public void consumeComplete(ProductType product) {
        // Removal happens on the worker, not here, so the hand-over to the next product is ordered
        // with the other messages on that thread.
        Message msg = obtainMessage(product, CONSUME_COMPLETE_MSG);
        consumerWorker.sendMessage(msg);
    }

    @NonNull
    private Message obtainMessage(ProductType product, int msgWhat) {
        Message msg = Message.obtain();
        msg.what = msgWhat;
        // The envelope carries the buffer itself, because a shared worker's single dispatcher has
        // no other way to find which buffer a message belongs to.
        msg.obj = ProductEnvelope.wrap(this, product);
        return msg;
    }

    private void produceInner(Object product) {
        Logger.i(TAG, "put product into buffer:" + product.hashCode());

        boolean needNotify = false;

        synchronized (lock) {
            coreBuffer.add((ProductType) product);

            // A size of one means the queue was empty and nothing is being consumed, so this
            // product must be announced; with more items, the product in progress leads to it
            // later through nextInner.
            if (coreBuffer.size() == 1) {
                needNotify = true;
            }
        }

        if (needNotify) {
            Message msg = obtainMessage((ProductType) product, NOTIFY_CONSUMER_MSG);
            consumerWorker.sendMessage(msg);
        }
    }

    private void consumeInner(Object product) {
        if (registeredConsumer == null) {
            Logger.w(TAG, "consumer not set");
            return;
        }

        Logger.i(TAG, "begin to consume product: " + product.hashCode());

        // The buffer waits for consumeComplete, not for productReady to return, so the consumer
        // may finish its work asynchronously.
        registeredConsumer.productReady((ProductType) product, this);
    }

    private void nextInner(Object completeProduct) {
        boolean needNotify = false;
        ProductType next = null;

        Logger.i(TAG, "try to get next product");
        synchronized (lock) {
            ProductType peekHeader = coreBuffer.peek();
            // Completion is matched by reference against the head, so a stale or duplicate
            // consumeComplete for another product is ignored. A null product skips the check and
            // drops whatever is at the head.
            if (completeProduct != null && peekHeader != completeProduct) {
                Logger.w(TAG, "completed product not match header:" + completeProduct.hashCode());
                return;
            }

            ProductType removed = coreBuffer.poll();
            if (removed == null) {
                Logger.w(TAG, "buffer header exception");
            }

            // Example: with queue [A, B], completing A polls A, then peeks B (without removing it)
            // and announces it; B leaves the queue only on its own consumeComplete.
            if (coreBuffer.size() >= 1) {
                needNotify = true;
                next = coreBuffer.peek();
            }
        }

        if (needNotify) {
            Message msg = obtainMessage(next, NOTIFY_CONSUMER_MSG);
            consumerWorker.sendMessage(msg);
        } else {
            Logger.i(TAG, "no more product");
        }
    }

    /**
     * Interface of consumer for one common data producer-consumer model
     *
     * @param <T> product type
     */
    public interface IConsumer<T> {
        void productReady(T product, SequenceBuffer<T> productBuffer);
    }

    private static class MessageDispatcher implements WorkerThread.IMessageProcessor {
        @Override
        public void onMessage(Message msg) {
            ProductEnvelope envelope = (ProductEnvelope) msg.obj;

            // Runs on the worker thread, so consuming, advancing and delayed enqueueing for all
            // buffers on that worker happen one after another.
            switch (msg.what) {
                case NOTIFY_CONSUMER_MSG:
                    envelope.buffer.consumeInner(envelope.product);
                    break;
                case CONSUME_COMPLETE_MSG:
                    envelope.buffer.nextInner(envelope.product);
                    break;
                case DELAY_PRODUCE_MSG:
                    envelope.buffer.produceInner(envelope.product);
                    break;
                default:
                    break;
            }
        }
    }

    private static class ProductEnvelope {
        public SequenceBuffer<?> buffer;
        public Object product;

        public ProductEnvelope() {
        }

        public static ProductEnvelope wrap(SequenceBuffer<?> buffer, Object product) {
            ProductEnvelope env = new ProductEnvelope();
            env.buffer = buffer;
            env.product = product;
            return env;
        }
    }
}
