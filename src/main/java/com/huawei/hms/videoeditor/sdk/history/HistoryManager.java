package com.huawei.hms.videoeditor.sdk.history;

import java.util.Stack;

/**
 * Single process-wide undo/redo history kept as two stacks, with the most recent action on top of
 * each.
 */
public class HistoryManager {

    public Stack<Action> undoList = new Stack<>();
    public Stack<Action> redoList = new Stack<>();

    private static class Holder {
        public static final HistoryManager INSTANCE = new HistoryManager();

        public Holder() {}
    }

    public static HistoryManager getInstance() {
        return Holder.INSTANCE;
    }

    public void add(Action action) {
        undoList.push(action);
        redoList.clear();
    }

    /**
     * An empty undo stack is reported through onFailed and nothing else changes.
     */
    public void undo(HistoryCallback callback) {
        if (undoList.isEmpty()) {
            callback.onFailed();
            return;
        }

        // The action leaves the undo stack and moves to the redo stack only when its undo succeeds.
        Action action = undoList.pop();
        if (action.undo()) {
            redoList.add(action);
            callback.success(action.getActionName());
        } else {
            callback.onFailed();
        }
    }

    public void redo(HistoryCallback callback) {
        if (redoList.isEmpty()) {
            callback.onFailed();
            return;
        }

        // Redo mirrors undo: the action goes back on the undo stack only when its redo succeeds.
        Action action = redoList.pop();
        if (action.redo()) {
            undoList.push(action);
            callback.success(action.getActionName());
        } else {
            callback.onFailed();
        }
    }

    public void clearHistory() {
        redoList.clear();
        undoList.clear();
    }
}
