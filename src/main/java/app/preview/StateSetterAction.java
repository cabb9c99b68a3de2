/*
 * Zero-argument actions on one captured MutableState, chosen by kind: some write true, false, null
 * or the home page and return Unit, kind 2 reads the state as a boolean, and kinds from 10 up
 * return the layout coordinates stored in the state.
 */
package app.preview;

import androidx.compose.ui.layout.LayoutCoordinates;

import app.ui.NavPage;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import androidx.compose.runtime.MutableState;

/**
 * Assortment of action lambdas.
 */
public final class StateSetterAction implements Function0<Object> {
    public final MutableState state;
    public final int kind;

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Kinds 0 and 3 write true; kinds 1, 4, 8 and 9 write false.
                this.state.setValue(true);
                return Unit.INSTANCE;
            case 1:
                this.state.setValue(false);
                return Unit.INSTANCE;
            case 2:
                // The value is unboxed, so a null state here throws instead of returning.
                return (boolean)this.state.getValue();
            case 3:
                this.state.setValue(true);
                return Unit.INSTANCE;
            case 4:
                this.state.setValue(false);
                return Unit.INSTANCE;
            case 5:
                // Kinds 5 and 6 both clear the state to null.
                this.state.setValue(null);
                return Unit.INSTANCE;
            case 6:
                this.state.setValue(null);
                return Unit.INSTANCE;
            case 7:
                // Resets navigation to NavPage.HOME.
                this.state.setValue(NavPage.HOME);
                return Unit.INSTANCE;
            case 8:
                this.state.setValue(false);
                return Unit.INSTANCE;
            case 9:
                this.state.setValue(false);
                return Unit.INSTANCE;
            case 10: {
                // Kinds 10 and above read required layout coordinates, and a null value fails.
                LayoutCoordinates value = (LayoutCoordinates) this.state.getValue();
                if (value == null) {
                    throw new IllegalStateException("Required value was null.");
                }
                return value;
            }
            case 11: {
                LayoutCoordinates value = (LayoutCoordinates) this.state.getValue();
                if (value == null) {
                    throw new IllegalStateException("Required value was null.");
                }
                return value;
            }
            // Any kind above 11, and any negative kind, lands here and behaves like kinds 10 and
            // 11.
            default: {
                LayoutCoordinates value = (LayoutCoordinates) this.state.getValue();
                if (value == null) {
                    throw new IllegalStateException("Required value was null.");
                }
                return value;
            }
        }
    }

    /**
     * For kinds that read, the state's value type must match: a boolean for kind 2, layout
     * coordinates for kind 10 and up, otherwise the cast fails.
     */
    public StateSetterAction(MutableState state, int kind) {
        this.kind = kind;
        this.state = state;
    }
}
