/*
 * Base for a query step whose subclass builds a CallState and which can pass that state on to the
 * next step. execute calls the strategy's beforeQuery, replaces state with createState's result,
 * then calls afterQuery. chainTo runs the next step only when the current state is done.
 */
package com.huawei.hms.network.embedded;

import com.huawei.hms.framework.common.Logger;

import java.util.concurrent.ExecutorService;

/**
 * Base class of IQuery
 *
 */
public abstract class QueryTask {
    public static final String TAG = "IQuery";

    /**
     * Strategy applied around the creation of the call state
     */
    public QueryStrategy strategy;
    /**
     * Call status
     */
    public CallState state;

    /**
     * Actuator
     */
    public ExecutorService executor;

    public QueryTask() {
        state = new CallState();
        strategy = QueryStrategy.DEFAULT;
    }

    public final QueryTask execute() {
        strategy.beforeQuery(state);
        state = createState(strategy);
        // A null result is replaced by a new active, not-done state, so chainTo's isDone call
        // always has an object.
        if (state == null) {
            state = new CallState();
        }
        strategy.afterQuery(state);
        return this;
    }

    public final QueryTask setStrategy(QueryStrategy strategy) {
        this.strategy = strategy;
        return this;
    }

    /**
     * Chain management
     *
     * @param nextQuery nextquery >>
     * @return : this query
     */
    public final QueryTask chainTo(QueryTask nextQuery) {
        if (state.isDone()) {
            // Done is cleared before sharing, so the next step starts not done and its beforeQuery
            // gets this same object. chainTo returns this, not nextQuery.
            state.setDone(false);
            nextQuery.state = state;
            nextQuery.execute();
        } else {
            Logger.i(TAG, "the next quary will not execute!");
        }
        return this;
    }

    public abstract CallState createState(QueryStrategy strategy);
}
