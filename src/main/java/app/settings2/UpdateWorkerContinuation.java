/*
 * Holds the state of a suspended UpdateWorker.doWork call: a context, a start time, the resume
 * result and a label. When resumed it stores the result and calls doWork again with itself as the
 * continuation.
 */
package app.settings2;

import android.content.Context;

import io.github.gartano.duostatusbar.settings.UpdateWorker;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class UpdateWorkerContinuation extends ContinuationImpl {
    public Context context;
    public long startedAt;
    public Object result;
    public int label;
    public final UpdateWorker worker;

    public UpdateWorkerContinuation(UpdateWorker updateWorker, ContinuationImpl continuation) {
        super(continuation);
        this.worker = updateWorker;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Mark the continuation as resumed before re-entering the worker.
        this.label |= Integer.MIN_VALUE;
        return this.worker.doWork(this);
    }
}
