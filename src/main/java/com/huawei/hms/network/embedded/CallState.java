package com.huawei.hms.network.embedded;

/**
 * Call status, cached parameters
 *
 */
public class CallState {
    public boolean done;
    public boolean active;
    public Object payload;

    /**
     * A new state starts not done and active, with a DefaultDetectInfo payload. getPayload
     * therefore returns non-null until setPayload is given null.
     */
    public CallState() {
        this.done = false;
        this.active = true;
        payload = new DefaultDetectInfo();
    }

    /**
     * Setting parameters
     *
     * @param date the payload
     */
    public void setPayload(Object date) {
        payload = date;
    }

    public void setActive(boolean isActive) {
        active = isActive;
    }

    public boolean isActive() {
        return active;
    }

    public Object getPayload() {
        return payload;
    }

    public void setDone(boolean isDone) {
        done = isDone;
    }

    /**
     * Is it done
     *
     * @return : true for execution completion, false for no execution
     */
    public boolean isDone() {
        return done;
    }
}
