package app.ui;

/**
 * Calls onSelect with "old" when mode is 0, and with "new" for any other mode.
 */
public final class SelectAction implements t7.a_2 {
    public final int mode;
    public final t7.c_2 onSelect;

    public SelectAction(t7.c_2 onSelect, int mode) {
        this.mode = mode;
        this.onSelect = onSelect;
    }

    @Override
    public final Object invoke() {
        int mode = this.mode;
        t7.c_2 lambda = this.onSelect;
        switch (mode) {
            case 0:
                lambda.invoke("old");
                break;
            default:
                lambda.invoke("new");
                break;
        }
        return g7.o_2.a;
    }
}
