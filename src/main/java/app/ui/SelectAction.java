/*
 * Calls onSelect with one of two fixed strings chosen by mode, then returns Unit.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class SelectAction implements Function0<Object> {
    public final int mode;
    /**
     * invoke ignores this callback's result.
     */
    public final Function1<Object, ?> onSelect;

    public SelectAction(Function1<Object, ?> onSelect, int mode) {
        this.mode = mode;
        this.onSelect = onSelect;
    }

    @Override
    public final Object invoke() {
        int mode = this.mode;
        Function1<Object, ?> lambda = this.onSelect;
        // Only mode 0 selects "old"; any other mode, such as 1 or -3, selects "new".
        switch (mode) {
            case 0:
                lambda.invoke("old");
                break;
            default:
                lambda.invoke("new");
                break;
        }
        return Unit.INSTANCE;
    }
}
