/*
 * Holds one current State, starts it with a context, forwards events to it, and on a transfer
 * cancels the old state before attaching and starting the next one.
 */
package com.huawei.hvi.ability.component.fsm;

import com.huawei.hvi.ability.component.log.Logger;

/**
 * 状态机
 *
 */
public class StateMachine {
    public static final String TAG = " FSM StateMachine ";

    /**
     * Null after cancel; events are then ignored and return null.
     */
    public State current;

    /**
     * 初始化状态机
     *
     * @param initState 初始化状态
     */
    public StateMachine(State initState) {
        current = initState;
        // The constructor only attaches the state; the state gets no context until start is
        // called.
        current.setMachine(this);
    }

    /**
     * 启动状态机
     *
     * @param context 状态机上下文
     */
    public void start(StateContext context) {
        Logger.i(TAG, "start");
        current.start(context);
    }

    /**
     * 取消状态机
     */
    public void cancel() {
        // Calling cancel again does nothing once current is null.
        if (current != null) {
            current.cancel();
            current = null;
        }
    }

    /**
     * 事件处理
     *
     * @param code   事件码
     * @param params 事件参数
     * @return 处理结果
     */
    public Object actionFsmEvent(String code, Object... params) {
        if (current == null) {
            Logger.w(TAG, "actionFsmEvent current state is null");
            return null;
        }
        return current.actionFsmEvent(code, params);
    }

    public void transferState(State nextState, StateContext context) {
        if (nextState == null || current == null) {
            Logger.w(TAG, "transferState current state or next state is null!");
            return;
        }
        Logger.i(TAG, "transfer " + current.getTag() + " to " + nextState.getTag());
        // cancel first removes the old state's timer and clears its machine and context, and only
        // then is the new state attached and started.
        cancel();
        current = nextState;
        current.setMachine(this);
        current.start(context);
    }
}
