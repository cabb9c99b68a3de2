package app.preview;

import androidx.compose.runtime.snapshots.Snapshot;
import androidx.compose.runtime.snapshots.SnapshotIdSet;
import androidx.compose.runtime.snapshots.SnapshotKt;

import java.lang.reflect.Field;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

/**
 * Wraps a one-argument function; one variant also merges the result's change into the shared store.
 */
public final class ChainedFunction implements Function1<Object, Object> {
    public final Function1 delegate;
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
                Snapshot update = (Snapshot) this.delegate.invoke((SnapshotIdSet) value);
                // The read-modify-write of the open snapshots happens under the snapshot lock, so
                // concurrent merges are not lost. The runtime keeps that set private (no accessor).
                synchronized(SnapshotKt.getLock()) {
                    try {
                        Field open = SnapshotKt.class.getDeclaredField("openSnapshots");
                        open.setAccessible(true);
                        open.set(null, ((SnapshotIdSet) open.get(null)).set(update.getSnapshotId()));
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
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

    public ChainedFunction(Function1 delegate, int kind) {
        this.kind = kind;
        this.delegate = delegate;
    }
}
