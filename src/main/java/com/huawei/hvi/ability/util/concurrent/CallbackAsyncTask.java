/*
 * Adapts the base task's lifecycle hooks to a TaskCallback. Each overridden hook passes its
 * arguments or result unchanged to the matching callback method. ConcurrentAsyncTask supplies a
 * callback that routes back to its own overridable methods, so that owner sees every stage.
 */
package com.huawei.hvi.ability.util.concurrent;

/**
 * inner task that distribute callbacks of the client {@link ConcurrentAsyncTask}
 */
public final class CallbackAsyncTask<Params, Progress, Result> extends AsyncTaskBase<Params, Progress, Result>
{
    public final TaskCallback<Params, Progress, Result> callback;

    public CallbackAsyncTask(TaskCallback<Params, Progress, Result> callback) {
        this.callback = callback;
    }

    /**
     * Public entry point so the callback's owner can report progress; the values are handed to
     * publishProgress from the base class.
     */
    public void notifyProgress(Progress... values) {
        publishProgress(values);
    }

    @Override
    public Result onExecute(Params... params) {
        return callback.execute(params);
    }

    @Override
    public void onProgressUpdate(Progress... values) {
        callback.progressUpdate(values);
    }

    @Override
    public void onCallbackResult(Result result) {
        callback.callbackResult(result);
    }

    @Override
    public void onPreExecute() {
        callback.preExecute();
    }

    @Override
    public void onPostExecute(Result result) {
        callback.postExecute(result);
    }

    /**
     * Callback interface
     */
    interface TaskCallback<Params, Progress, Result> {
        void preExecute();

        Result execute(Params... params);

        void callbackResult(Result result);

        void progressUpdate(Progress... values);

        void postExecute(Result result);
    }
}
