/*
 * Wraps an optional one-argument callback as a Runnable in which kind selects the argument: kind 0
 * passes Boolean.FALSE and any other kind passes an empty string. A null callback makes run do
 * nothing, so the runnable can be posted either way.
 */
package app.settings2;

import kotlin.jvm.functions.Function1;

public final class CallbackRunnable implements Runnable {
    public final Function1 callback;
    public final int kind;

    public CallbackRunnable(Function1 oneArgFunction, int kind) {
        this.kind = kind;
        this.callback = oneArgFunction;
    }

    @Override
    public final void run() {
        // Every kind other than 0 falls to the default branch, so kind 1 and kind 7 both deliver
        // the string.
        switch (this.kind) {
            case 0:
                Function1 oneArgFunction = this.callback;
                if (oneArgFunction != null) {
                    oneArgFunction.invoke(Boolean.FALSE);
                    break;
                }
                break;
            default:
                Function1 oneArgFunction2 = this.callback;
                if (oneArgFunction2 != null) {
                    oneArgFunction2.invoke("");
                    break;
                }
                break;
        }
    }
}
