/*
 * Produces a default value chosen by kind: fresh snapshot states (floats 3 and 4, an int 0, empty
 * strings, a copied report category list, the home page), library defaults such as zero corner
 * size, highlight, shadow, text selection colors, shapes and a color scheme, the default
 * dispatcher or the current time. Several kinds only read a composition local and return null,
 * kind 25 always throws, and any unlisted kind returns true.
 */
package app.preview;

import androidx.compose.runtime.snapshots.SnapshotStateObserver;

import app.ui.GlassDefaultsKt;
import app.ui.ReportScreenKt;
import app.ui.NavPage;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import io.github.gartano.duostatusbar.hook.events.EventArbiter;

import androidx.compose.foundation.shape.CornerSize;
import androidx.compose.foundation.shape.CornerSizeKt;
import kotlinx.coroutines.Dispatchers;
import androidx.compose.ui.platform.CompositionLocalsKt;
import androidx.compose.runtime.saveable.SaveableStateRegistryKt;
import app.settings2.MainThread;
import androidx.compose.runtime.tooling.CompositionErrorContextKt;
import androidx.compose.runtime.tooling.InspectionTablesKt;
import androidx.compose.foundation.text.contextmenu.provider.TextContextMenuProviderKt;
import androidx.compose.ui.graphics.RectangleShapeKt;
import androidx.compose.foundation.text.selection.DefaultTextSelectionColors_desktopKt;
import androidx.compose.foundation.text.selection.SelectionRegistrarKt;
import androidx.compose.material3.Shapes;
import androidx.compose.material3.ColorSchemeKt;

import com.kyant.backdrop.highlight.Highlight;

import com.kyant.backdrop.shadow.Shadow;

import kotlin.jvm.functions.Function0;

import androidx.compose.runtime.PrimitiveSnapshotStateKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.CompositionLocal;
import androidx.compose.runtime.SnapshotIntStateKt;
import androidx.compose.runtime.ProvidableCompositionLocal;

/**
 * Factory lambda that provides default state values.
 */
public final class DefaultValueProvider implements Function0<Object> {
    /**
     * Fixed at construction; every invoke on the same instance returns a value of the same kind,
     * and state-creating kinds return a new state on each call.
     */
    public final int kind;

    public DefaultValueProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        int index = this.kind;
        switch (index) {
            case 0:
                return PrimitiveSnapshotStateKt.mutableFloatStateOf(3.0F);
            case 1:
                return PrimitiveSnapshotStateKt.mutableFloatStateOf(4.0F);
            case 2:
                return SnapshotIntStateKt.mutableIntStateOf(0);
            case 3: {
                // Kinds 3, 4, 6, 7, 20, 21 and 23 fetch a composition local, discard it and return
                // null.
                ProvidableCompositionLocal local = CompositionLocalsKt.getLocalSoftwareKeyboardController();
                return null;
            }
            case 4: {
                ProvidableCompositionLocal local = SaveableStateRegistryKt.getLocalSaveableStateRegistry();
                return null;
            }
            case 5:
                // Kind 5 yields the timestamp from EventArbiter at invocation time, not at
                // construction.
                return EventArbiter.currentTimeMillis();
            case 6: {
                ProvidableCompositionLocal local = InspectionTablesKt.getLocalInspectionTables();
                return null;
            }
            case 7: {
                CompositionLocal local = CompositionErrorContextKt.getLocalCompositionErrorContext();
                return null;
            }
            case 8:
                return ComposeUpdater.mutableStateOf("");
            case 9:
                // toList copies the categories, so the state holds its own list as of this moment.
                return ComposeUpdater.mutableStateOf(CollectionsKt.toList(ReportScreenKt.getReportCategories()));
            case 10:
                return ComposeUpdater.mutableStateOf("");
            case 11:
                return ComposeUpdater.mutableStateOf("");
            case 12:
            case 13:
                // Kinds 12 and 13 call MainThread.ensureMainThread and return Unit.
                MainThread.ensureMainThread();
                return Unit.INSTANCE;
            case 14:
                return ComposeUpdater.mutableStateOf(NavPage.HOME);
            case 15:
                return EmptyValue.VALUE;
            case 16:
                return EmptyValue.VALUE;
            case 17: {
                // The backdrop local is read, but the result is a rectangle shape.
                ProvidableCompositionLocal local = GlassDefaultsKt.getBackdropLocal();
                return RectangleShapeKt.getRectangleShape();
            }
            case 18:
                return Highlight.Companion.getDefault();
            case 19:
                return Shadow.Companion.getDefault();
            case 20: {
                ProvidableCompositionLocal local = GlassDefaultsKt.getBackdropLocal();
                return null;
            }
            case 21: {
                CompositionLocal local = TextContextMenuProviderKt.getLocalTextContextMenuToolbarProvider();
                return null;
            }
            case 22:
                return Dispatchers.getDefault();
            case 23: {
                CompositionLocal local = SelectionRegistrarKt.getLocalSelectionRegistrar();
                return null;
            }
            case 24:
                return DefaultTextSelectionColors_desktopKt.getDefaultTextSelectionColors();
            case 25:
                // Kind 25 has no default value: it throws so a missing lifecycle owner fails at
                // once.
                throw new IllegalStateException("CompositionLocal LocalLifecycleOwner not present");
            case 26:
                // The observer's executor runs each command immediately on the calling thread, and
                // the observer is started before it is returned, so it is already listening for
                // state changes.
                SnapshotStateObserver holder = new SnapshotStateObserver(command -> { command.invoke(); return Unit.INSTANCE; });
                holder.start();
                return holder;
            case 27: {
                return new Shapes();
            }
            case 28:
                return DefaultColorSchemeKt.defaultColorScheme();
            default: {
                ProvidableCompositionLocal local = ColorSchemeKt.getLocalColorScheme();
                // Any kind not listed above, negatives included, reads the color scheme local and
                // returns true.
                return Boolean.TRUE;
            }
        }
    }

    /** The runtime's mutableStateOf with the default (structural) policy. */
    private static final class ComposeUpdater {
        /**
         * With the structural policy, writing a value equal to the current one does not mark the
         * state changed.
         */
        static <T> MutableState<T> mutableStateOf(T value) {
            return SnapshotStateKt.mutableStateOf(value, SnapshotStateKt.structuralEqualityPolicy());
        }
    }

    /** Kinds 15 and 16 yield foundation's zero corner size. */
    private static final class EmptyValue {
        /**
         * One shared instance is loaded on first use of this holder.
         */
        static final CornerSize VALUE = CornerSizeKt.getZeroCornerSize();
    }
}
