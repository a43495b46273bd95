package com.huawei.hvi.ability.component.fsm;

/**
 * Data shared by the states of one state machine run; machines subclass it with their own fields.
 */
public class StateContext {
}
