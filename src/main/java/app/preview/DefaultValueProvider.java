package app.preview;

import e1.Holder;

import app.ui.GlassDefaults;
import app.ui.ReportScreen;
import app.ui.Screen;

import g7.Unit;

import h7.Collections2;

import io.github.gartano.duostatusbar.hook.events.EventArbiter;

import c0.EmptyValue;
import c8.DispatcherHolder;
import app.compose.state.ComposeStateLocals;
import app.settings.SettingsLocals;
import app.settings2.MainThread;
import f1.ContentLocals;
import f1.NavLocals;
import k0.ProviderHolder;
import n1.EmptyState;
import o0.Defaults;
import o0.LocalHolder;
import p2.Factory;
import r0.Shape;
import r0.ThemeLocals;
import r0.Tokens;

import app.actions.ActionDefaults;

import b7.ColorDefaults;

import t7.ComposableSlot;

import u0.AnimatableFloatState;
import u0.ComposeUpdater;
import u0.CompositionLocal;
import u0.MutableInt;
import u0.ProvidableLocal;

/**
 * Factory lambda that provides default state values.
 */
public final class DefaultValueProvider implements ComposableSlot {
    public final int kind;

    public DefaultValueProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Each kind yields one default. Kinds 3, 4, 6, 7, 20, 21 and 23 read a local but return
        // null.
        int index = this.kind;
        switch (index) {
            case 0:
                // Kinds 0 and 1 differ only in their starting value, 3 versus 4.
                return new AnimatableFloatState(3.0F);
            case 1:
                return new AnimatableFloatState(4.0F);
            case 2:
                return new MutableInt(0);
            case 3: {
                ProvidableLocal local = ComposeStateLocals.LOCAL;
                return null;
            }
            case 4: {
                ProvidableLocal local = SettingsLocals.LOCAL;
                return null;
            }
            case 5:
                return EventArbiter.currentTimeMillis();
            case 6: {
                ProvidableLocal local = NavLocals.LOCAL;
                return null;
            }
            case 7: {
                ProvidableLocal local = ContentLocals.LOCAL;
                return null;
            }
            // Kinds 8, 10 and 11 all start from an empty string.
            case 8:
                return ComposeUpdater.mutableStateOf("");
            case 9:
                // The initial value is a list made from ReportScreen.reportCategories.
                return ComposeUpdater.mutableStateOf(Collections2.toList(ReportScreen.reportCategories));
            case 10:
                return ComposeUpdater.mutableStateOf("");
            case 11:
                return ComposeUpdater.mutableStateOf("");
            case 12:
            case 13:
                // Kinds 12 and 13 only check that this is the main thread and then yield Unit.
                MainThread.ensureMainThread();
                return Unit.INSTANCE;
            case 14:
                return ComposeUpdater.mutableStateOf(Screen.HOME);
            case 15:
                return EmptyValue.VALUE;
            case 16:
                return EmptyValue.VALUE;
            case 17: {
                ProvidableLocal local = GlassDefaults.localBackdrop;
                // Kind 17 yields a non-null empty state, while kind 20 returns null for the same
                // local.
                return EmptyState.VALUE;
            }
            case 18:
                return ActionDefaults.NONE;
            case 19:
                return ColorDefaults.DEFAULT;
            case 20: {
                ProvidableLocal local = GlassDefaults.localBackdrop;
                return null;
            }
            case 21: {
                CompositionLocal local = ProviderHolder.LOCAL;
                return null;
            }
            case 22:
                return DispatcherHolder.DEFAULT;
            case 23: {
                CompositionLocal local = LocalHolder.LOCAL;
                return null;
            }
            case 24:
                return Defaults.DEFAULT;
            case 25:
                // Kind 25 never returns; asking for it always throws.
                throw new IllegalStateException("CompositionLocal LocalLifecycleOwner not present");
            case 26:
                Holder holder = new Holder(new Factory(3));
                // The holder is started before it is handed out.
                holder.start();
                return holder;
            case 27: {
                float token = Tokens.defaultValue;
                return Shape.DEFAULT;
            }
            case 28:
                return ThemeLocals.of(0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, -1);
            // Any kind not listed, including negative ones, yields Boolean.TRUE.
            default: {
                ProvidableLocal local = ThemeLocals.LOCAL;
                return Boolean.TRUE;
            }
        }
    }
}
