/*
 * Base class for one state of a reflective finite state machine: on construction it scans the
 * concrete subclass for FsmEvent-annotated methods and maps each non-blank event name to its
 * method. StateMachine dispatches events through actionFsmEvent, which invokes the mapped method
 * on this instance. A state gets its machine through setMachine and its context through start, and
 * cancel clears both. The timeout constructor schedules stateTimeout after the given milliseconds,
 * and both cancel and the default stateTimeout cancel that scheduled future.
 */
package com.huawei.hvi.ability.component.fsm;

import com.huawei.hvi.ability.component.asynctask.TimerUtils;
import com.huawei.hvi.ability.component.fsm.annotation.FsmEvent;
import com.huawei.hvi.ability.component.log.Logger;
import com.huawei.hvi.ability.util.ReflectionUtils;
import com.huawei.hvi.ability.util.StringUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 状态抽象类
 *
 */
public abstract class State {
    /**
     * 定时器
     */
    public TimerTask timerTask;

    /**
     * 计时器task结果
     */
    public ScheduledFuture waitResult;

    public StateMachine machine;

    /**
     * 状态处理方法映射表
     */
    public Map<String, Method> handlers = new HashMap<>();

    public State() {
        // getTag() is called here, before any subclass constructor body runs, so an override must
        // not rely on subclass fields.
        loadFsmEvent();
    }

    public State(int timeOut) {
        // The timer is scheduled before the handlers are loaded; a timeout of 0 or less schedules
        // nothing.
        startTimeTask(timeOut);
        loadFsmEvent();
    }

    private void register(String eventCode, Method handler) {
        if (StringUtils.isEmpty(eventCode) || handler == null) {
            Logger.w(getTag(), "register event method input illegal!");
            return;
        }
        // A later method with the same event name replaces an earlier one, and getDeclaredMethods
        // returns methods in no particular order.
        handlers.put(eventCode, handler);
    }


    private void loadFsmEvent() {
        Logger.i(getTag(), "loadFsmEvent!");
        try {
            // getDeclaredMethods covers only methods declared on the concrete class itself, so
            // annotated methods inherited from a superclass are not registered.
            pickFsmEvent(this.getClass().getDeclaredMethods());
        } catch (SecurityException e) {
            Logger.e(getTag(), "loadFsmEvent SecurityException", e);
        }
    }

    private void pickFsmEvent(Method[] methods) {
        if (methods == null) {
            Logger.w(getTag(), "pickFsmEvent methods is null!");
            return;
        }
        for (Method method : methods) {
            if (method == null) {
                continue;
            }

            FsmEvent event = method.getAnnotation(FsmEvent.class);
            if (event != null && StringUtils.isNotBlank(event.name())) {
                register(event.name(), method);
            }
        }
    }

    public Object actionFsmEvent(String eventCode, Object... params) {
        // Unknown event codes are only logged and return null.
        if (!handlers.containsKey(eventCode)) {
            Logger.w(getTag(), "actionFsmEvent no need handle " + eventCode);
            return null;
        }
        Method method = handlers.get(eventCode);
        if (method == null) {
            Logger.w(getTag(), "actionFsmEvent method is never register " + eventCode);
            return null;
        }
        return ReflectionUtils.invoke(handlers.get(eventCode), this, params);
    }

    public void transferState(State nextState) {
        Logger.i(getTag(), "transferState");
        if (machine == null) {
            Logger.e(getTag(), "transferState machine is null");
            return;
        }
        // The context is passed as an argument value here, so the next state still receives it
        // even though the machine's cancel nulls this state's context before the next state
        // starts.
        machine.transferState(nextState, context);
    }

    public void cancel() {
        Logger.i(getTag(), "cancel");
        // The timeout future is cancelled before the machine and context are dropped.
        removeTimeTask();
        clear();
    }

    /**
     * 启动状态
     *
     * @param context 状态机上下文
     */
    public void start(StateContext context) {
        Logger.i(getTag(), "start");
        this.context = context;
    }

    private void startTimeTask(int timeoutTime) {
        Logger.i(getTag(), "startTimeTask timeout is " + timeoutTime + " ms!");
        if (timeoutTime <= 0) {
            Logger.i(getTag(), "startTimeTask timeout is illegal value");
            return;
        }

        timerTask = new TimerTask() {
            @Override
            public void run() {
                stateTimeout();
            }
        };
        // The future is kept in waitResult so that removeTimeTask can cancel it later.
        waitResult = TimerUtils.schedule(timerTask, timeoutTime, TimeUnit.MILLISECONDS);
    }

    /**
     * 状态超时
     */
    public void stateTimeout() {
        // Subclasses may override this to react to the timeout; the default only drops the
        // scheduled future.
        removeTimeTask();
    }


    public abstract String getTag();

    public StateContext context;

    /**
     * 获取上下文
     *
     * @return 上下文结构
     */
    public StateContext getContext() {
        return context;
    }

    private void removeTimeTask() {
        Logger.i(getTag(), "removeTimeTask");
        if (waitResult != null) {
            // cancel(true) may interrupt the task if it is already running, and nulling the field
            // makes repeated calls do nothing.
            waitResult.cancel(true);
            waitResult = null;
        }
    }

    public void setMachine(StateMachine m) {
        Logger.i(getTag(), "setMachine");
        this.machine = m;
    }

    public void clear() {
        Logger.i(getTag(), "clear");
        machine = null;
        context = null;
    }
}
