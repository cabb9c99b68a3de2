package app.ui;

import android.content.Context;

import java.io.File;

/**
 * Coroutine body that runs a v7.a_2 call on context, inputFile and name. Mode 0 uses a0, and any
 * other mode uses Z.
 */
public final class FileCopyJob extends m7.i implements t7.e_2 {
    public final int mode;

    public final Context context;

    public final File inputFile;

    public final String name;

    public FileCopyJob(Context context, File file, String name, k7.c_2 continuation, int mode) {
        // Arity 2 matches c, which receives a scope and a continuation.
        super(2, continuation);
        this.mode = mode;
        this.context = context;
        this.inputFile = file;
        this.name = name;
    }

    @Override
    public final k7.c_2 g(Object value, k7.c_2 continuation) {
        // Each new instance keeps this mode, except that any value other than 0 or 1 becomes 2,
        // which runs the same call as 1.
        switch (this.mode) {
            case 0:
                return new FileCopyJob(this.context, this.inputFile, this.name, continuation, 0);
            case 1:
                return new FileCopyJob(this.context, this.inputFile, this.name, continuation, 1);
            default:
                return new FileCopyJob(this.context, this.inputFile, this.name, continuation, 2);
        }
    }

    @Override
    public final Object c(Object scopeArg, Object continuationArg) {
        int i = this.mode;

        c8.w_2 scope = (c8.w_2) scopeArg;
        k7.c_2 continuation = (k7.c_2) continuationArg;
        switch (i) {
            case 0:
                // g builds a fresh instance, so each run gets its own state and this one is left
                // unchanged.
                return ((FileCopyJob) g(scope, continuation)).j(g7.o_2.a);
            case 1:
                return ((FileCopyJob) g(scope, continuation)).j(g7.o_2.a);
            default:
                return ((FileCopyJob) g(scope, continuation)).j(g7.o_2.a);
        }
    }

    @Override
    public final Object j(Object result) {
        l7.a_2 coroutineSuspended = l7.a_2.COROUTINE_SUSPENDED;

        String str = this.name;
        File file = this.inputFile;
        Context context = this.context;
        Object copied;

        switch (this.mode) {
            case 0:
                // w1.c_2.R(result) runs before the work in every mode. The call's value is
                // returned directly, and no branch returns coroutineSuspended.
                w1.c_2.R(result);
                return v7.a_2.a0(context, file, str);
            case 1:
                w1.c_2.R(result);
                copied = v7.a_2.Z(context, file, str);
                return copied;
            default:
                w1.c_2.R(result);
                copied = v7.a_2.Z(context, file, str);
                return copied;
        }
    }
}
