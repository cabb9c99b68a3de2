/*
 * One suspend-lambda class in which kind selects one of six actions. Kinds 0 and 3 return
 * StatusReader.read(), kind 1 returns the calling thread's Choreographer, kind 2 clears two global
 * settings through a shell, kind 4 runs reboot through the shell, and kind 5 sleeps 900 ms. invoke
 * builds a fresh instance of the same kind through create and runs invokeSuspend on it once. No
 * branch suspends, so each action finishes within that one call.
 */
package app.settings2;

import android.view.Choreographer;

import app.preview.DuoLog;
import app.preview.ShellRunner;

import kotlin.ResultKt;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.functions.Function2;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.Unit;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import java.util.concurrent.TimeUnit;

public final class ShellActionCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Fixed at construction and carried by create into each new instance. Any value above 4
     * behaves like 5.
     */
    public final int kind;

    public ShellActionCoroutine(int arity, Continuation<Object> continuation, int kind) {
        super(arity, continuation);
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope scope = (CoroutineScope) obj;
        Continuation<Object> continuation = (Continuation<Object>) obj2;
        switch (this.kind) {
            case 0:
                return ((ShellActionCoroutine) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
            case 1:
                return ((ShellActionCoroutine) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
            case 2:
                return ((ShellActionCoroutine) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
            case 3:
                return ((ShellActionCoroutine) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
            case 4: {
                ShellActionCoroutine coroutine = (ShellActionCoroutine) create(scope, continuation);
                Unit unit = Unit.INSTANCE;
                return coroutine.invokeSuspend(unit);
            }
            default: {
                ShellActionCoroutine coroutine = (ShellActionCoroutine) create(scope, continuation);
                Unit unit = Unit.INSTANCE;
                coroutine.invokeSuspend(unit);
                return unit;
            }
        }
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        switch (this.kind) {
            case 0:
                return new ShellActionCoroutine(2, continuation, 0);
            case 1:
                return new ShellActionCoroutine(2, continuation, 1);
            case 2:
                return new ShellActionCoroutine(2, continuation, 2);
            case 3:
                return new ShellActionCoroutine(2, continuation, 3);
            case 4:
                return new ShellActionCoroutine(2, continuation, 4);
            default:
                return new ShellActionCoroutine(2, continuation, 5);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            int kind = this.kind;
            Unit unit = Unit.INSTANCE;
            switch (kind) {
                case 0: {
                    CoroutineSingletons marker = CoroutineSingletons.COROUTINE_SUSPENDED;
                    // throwOnFailure rethrows when the resume value is a failed Result, so a
                    // failed start never reaches the read.
                    ResultKt.throwOnFailure(obj);
                    return StatusReader.read();
                }
                case 1: {
                    CoroutineSingletons marker = CoroutineSingletons.COROUTINE_SUSPENDED;
                    ResultKt.throwOnFailure(obj);
                    // Choreographer.getInstance returns a per-thread instance and needs a Looper
                    // on the calling thread, so the result depends on the dispatcher the caller
                    // runs this on.
                    return Choreographer.getInstance();
                }
                case 2: {
                    CoroutineSingletons marker = CoroutineSingletons.COROUTINE_SUSPENDED;
                    ResultKt.throwOnFailure(obj);
                    ShellRunner runner = ShellRunner.INSTANCE;
                    boolean finished;
                    try {
                        // One shell invocation deletes the stage setting, sets the attempts
                        // counter to 0 and ends with true, so the shell exits with status 0 even
                        // when the delete fails.
                        Process process = ShellRunner.process(ShellRunner.shellPath(), "-c",
                                "settings delete global duo_statusbar_stage; settings put global duo_statusbar_rive_attempts 0; true")
                                .redirectErrorStream(true).start();
                        // The result only says whether the shell exited within 25 seconds. The
                        // exit code is never read, so finished is true even when a settings
                        // command failed.
                        finished = process.waitFor(25L, TimeUnit.SECONDS);
                        // Ends the shell if it is still running and closes its streams.
                        process.destroy();
                        if (!finished) {
                            DuoLog.log("clear override timed out after 25s");
                        }
                    } catch (Throwable e) {
                        Object log = DuoLog.INSTANCE;
                        DuoLog.log("clear override failed: " + e.getClass().getSimpleName() + ": " + e.getMessage());
                        finished = false;
                    }
                    return finished;
                }
                case 3: {
                    CoroutineSingletons marker = CoroutineSingletons.COROUTINE_SUSPENDED;
                    ResultKt.throwOnFailure(obj);
                    return StatusReader.read();
                }
                case 4: {
                    CoroutineSingletons marker = CoroutineSingletons.COROUTINE_SUSPENDED;
                    ResultKt.throwOnFailure(obj);
                    ShellRunner runner = ShellRunner.INSTANCE;
                    boolean rebooting = false;
                    try {
                        // The outcome is logged; true only when the root shell ran reboot (a refused
                        // root exits non-zero and is logged as refused).
                        Process process = ShellRunner.process(ShellRunner.shellPath(), "-c", "reboot").redirectErrorStream(true).start();
                        // exitValue is read only after waitFor has returned true, because calling
                        // it on a process that is still running throws
                        // IllegalThreadStateException.
                        if (!process.waitFor(25L, TimeUnit.SECONDS)) {
                            DuoLog.log("reboot timed out after 25s");
                        } else if (process.exitValue() != 0) {
                            DuoLog.log("reboot refused: exit " + process.exitValue());
                        } else {
                            rebooting = true;
                        }
                        process.destroy();
                    } catch (Throwable e) {
                        Object log = DuoLog.INSTANCE;
                        DuoLog.log("reboot failed: " + e.getClass().getSimpleName() + ": " + e.getMessage());
                    }
                    return rebooting;
                }
                default: {
                    CoroutineSingletons marker = CoroutineSingletons.COROUTINE_SUSPENDED;
                    ResultKt.throwOnFailure(obj);
                    // Blocks the running thread for 900 ms rather than suspending, so that
                    // dispatcher thread is held for the whole delay.
                    Thread.sleep(900L);
                    return unit;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original exception object is thrown as is.
        // The declared RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
