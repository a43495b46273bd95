package com.huawei.hvi.ability.util.concurrent;

/**
 * 具备执行测量的接口，能够测量每个runnable执行的时间
 */
public interface MeasurableRunnable extends Runnable {
    /**
     * 获取runnable的id
     * 
     * @return id
     */
    long getId();

    /**
     * 记录提交时间
     */
    void recordSubmitTime();

    /**
     * 记录当前队列阻塞数量
     * 
     * @param queueWaitNum 阻塞数量
     */
    void recordQueueNum(int queueWaitNum);
}
