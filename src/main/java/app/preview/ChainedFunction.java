package app.preview;

import e1.Input;
import e1.Store;
import e1.Update;

import g7.Unit;

import t7.OneArgFunction;

/**
 * Wraps a one-argument function; one variant also merges the result's change into the shared store.
 */
public final class ChainedFunction implements OneArgFunction {
    public final OneArgFunction delegate;
    public final int kind;

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            // Kinds 0 and 2 require a Boolean and return Unit, discarding the delegate's result.
            case 0: {
                Boolean flag = (Boolean) value;
                flag.booleanValue();
                this.delegate.invoke(flag);
                return Unit.INSTANCE;
            }
            case 1:
                Update update = (Update) this.delegate.invoke((Input) value);
                // The read-modify-write of Store.state happens under Store.LOCK, so concurrent
                // merges are not lost.
                synchronized(Store.LOCK) {
                    Store.state = Store.state.plus(update.delta());
                }

                return update;
            case 2: {
                Boolean flag = (Boolean) value;
                flag.booleanValue();
                this.delegate.invoke(flag);
                return Unit.INSTANCE;
            }
            // The default kind requires a Number but passes the original object on.
            default:
                ((Number) value).longValue();
                return this.delegate.invoke(value);
        }
    }

    public ChainedFunction(OneArgFunction delegate, int kind) {
        this.kind = kind;
        this.delegate = delegate;
    }
}
