/*
 * Runnable whose behavior depends on kind. Kind 0 polls a Rive view until its first state machine
 * exposes a view model instance, hands that instance to a DuoCallbackRouter and logs, reposting
 * itself on the view every 100 ms until then. Kind 1 settles a bottom sheet child to a state, kind
 * 2 applies a typeface with a style, and any other kind starts an activity for result; these three
 * use pollCount as their int argument.
 */
package app.preview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import app.rive.runtime.kotlin.RiveAnimationView;
import app.rive.runtime.kotlin.core.StateMachineInstance;
import app.rive.runtime.kotlin.core.ViewModelInstance;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import kotlin.collections.CollectionsKt;

import java.util.List;

/**
 * Multi-purpose runnable: polls a Rive view for its view model instance, or applies a
 * deferred bottom sheet state, typeface or intent launch.
 */
public final class PreviewTask implements Runnable {
    public final Object arg1;
    public final Object target;
    /**
     * Retry counter for kind 0; for other kinds the int argument (sheet state, typeface style or
     * request code).
     */
    public int pollCount;
    public final int kind;

    public PreviewTask(int pollCount, int kind, Object target, Object arg1) {
        this.kind = kind;
        this.target = target;
        this.arg1 = arg1;
        this.pollCount = pollCount;
    }

    /**
     * pollCount keeps its default 0, so polling starts from zero.
     */
    public PreviewTask(RiveAnimationView view, DuoCallbackRouter router) {
        this.kind = 0;
        this.target = view;
        this.arg1 = router;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                RiveAnimationView view = (RiveAnimationView)this.target;
                try {
                    // Only the first state machine is checked; an empty list gives null and the
                    // task keeps polling.
                    StateMachineInstance instance = (StateMachineInstance)CollectionsKt.firstOrNull((List)view.getStateMachines());
                    ViewModelInstance vmInstance = null;
                    if (instance != null) {
                        ViewModelInstance vmInst = instance.getViewModelInstance();
                        if (vmInst != null) {
                            vmInstance = vmInst;
                        }
                    }
                    if (vmInstance != null) {
                        ((DuoCallbackRouter)this.arg1).invoke(vmInstance);
                        Object lock = DuoLog.lock;
                        final StringBuilder sb = new StringBuilder();
                        sb.append("preview ready (machines=");
                        sb.append(view.getStateMachines().size());
                        sb.append(", inputs=");
                        sb.append(instance != null ? instance.getInputNames() : null);
                        sb.append(')');
                        DuoLog.logInfo(sb.toString());
                        return;
                    }

                    // Reposts while the counter is below 25: starting at 0, the task runs 26 times
                    // over about 2.5 seconds before logging that it gave up.
                    if (this.pollCount < 25) {
                        final int pc = this.pollCount + 1;
                        this.pollCount = pc;
                        // The same instance is reposted, so the counter carries over between runs.
                        view.postDelayed(this, 100L);
                    } else {
                        DuoLog.writeLine("preview: no view model instance after 25 polls");
                    }
                } catch (final Throwable e) {
                    Object lock = DuoLog.lock;
                    DuoLog.logDebug("preview poll: " + e.getClass().getSimpleName() + ": " + e.getMessage());
                }
                break;
            case 1:
                BottomSheetBehavior behavior = (BottomSheetBehavior) arg1;
                behavior.startSettling((View) target, pollCount, false);
                return;
            case 2:
                TextView textView = (TextView) target;
                textView.setTypeface((Typeface) arg1, pollCount);
                return;
            default:
                Activity launcher = (Activity) target;
                launcher.startActivityForResult((Intent) arg1, pollCount);
                return;
        }
    }

    public PreviewTask(BottomSheetBehavior behavior, View child, int i) {
        this.kind = 1;
        this.arg1 = behavior;
        this.target = child;
        this.pollCount = i;
    }
}
