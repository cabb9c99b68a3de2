package app.ui;

import android.content.Context;

import java.io.File;

/**
 * Coroutine body that sends inputFile to the relay on context with name. Mode 0 sends a ticket
 * (sendFeedbackToSimplex), and any other mode a log (MathUtils.send).
 */
public final class RelayUploadJob extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final int mode;

    public final Context context;

    public final File inputFile;

    public final String name;

    public RelayUploadJob(Context context, File file, String name, kotlin.coroutines.Continuation continuation, int mode) {
        // Arity 2 matches invoke, which receives a scope and a continuation.
        super(2, continuation);
        this.mode = mode;
        this.context = context;
        this.inputFile = file;
        this.name = name;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        // Each new instance keeps this mode, except that any value other than 0 or 1 becomes 2,
        // which runs the same call as 1.
        switch (this.mode) {
            case 0:
                return new RelayUploadJob(this.context, this.inputFile, this.name, continuation, 0);
            case 1:
                return new RelayUploadJob(this.context, this.inputFile, this.name, continuation, 1);
            default:
                return new RelayUploadJob(this.context, this.inputFile, this.name, continuation, 2);
        }
    }

    @Override
    public final Object invoke(Object scopeArg, Object continuationArg) {
        int i = this.mode;

        kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) scopeArg;
        kotlin.coroutines.Continuation continuation = (kotlin.coroutines.Continuation) continuationArg;
        switch (i) {
            case 0:
                // create builds a fresh instance, so each run gets its own state and this one is left
                // unchanged.
                return ((RelayUploadJob) create(scope, continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
            case 1:
                return ((RelayUploadJob) create(scope, continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
            default:
                return ((RelayUploadJob) create(scope, continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object coroutineSuspended = kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();

        String str = this.name;
        File file = this.inputFile;
        Context context = this.context;
        Object copied;

        switch (this.mode) {
            case 0:
                // throwOnFailure(result) runs before the work in every mode. The call's value is
                // returned directly, and no branch returns coroutineSuspended.
                kotlin.ResultKt.throwOnFailure(result);
                return MathUtilsKt.sendFeedbackToSimplex(context, file, str);
            case 1:
                kotlin.ResultKt.throwOnFailure(result);
                copied = MathUtils.INSTANCE.send(context, file, str);
                return copied;
            default:
                kotlin.ResultKt.throwOnFailure(result);
                copied = MathUtils.INSTANCE.send(context, file, str);
                return copied;
        }
    }
}
