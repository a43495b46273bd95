/*
 * Base for undoable edits: subclasses apply a change in executeImpl, and reverse or reapply it in
 * undo and redo.
 */
package com.huawei.hms.videoeditor.sdk.history;

public abstract class Action {

    public String actionName;

    public Action(String actionName) {
        this.actionName = actionName;
    }

    public String getActionName() {
        return actionName;
    }

    public abstract boolean executeImpl();

    public abstract boolean undo();

    public abstract boolean redo();

    public boolean execute() {
        boolean assetInserted = executeImpl();
        // A change is recorded only when it succeeds, and recording it also empties the
        // HistoryManager redo stack.
        if (assetInserted){
            HistoryManager.getInstance().add(this);
        }
        return assetInserted;
    }
}
