package app.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.notice.RestartNotifier;
import app.preview.DuoLog;
import app.preview.RestartActions;
import app.preview.RestartOutcome;
import app.settings2.MainThread;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.text.StringsKt;
import rikka.shizuku.Shizuku;

/**
 * Tries a root restart; on failure it either falls back to Shizuku or posts a RestartNotifier on
 * the main looper.
 */
public final class RootRestartTask implements Runnable {
    public final Context context;
    public final long startedAt;

    public RootRestartTask(Context context, long startedAt) {
        this.context = context;
        this.startedAt = startedAt;
    }

    @Override
    public final void run() {
        Context context = this.context;
        long startedAt = this.startedAt;
        // Nothing runs when either waitForCondition check, LOADED_AGAIN or REPORTED_AGAIN with no delay, returns true.
        if (StatusScreenWaits.waitForCondition(context, startedAt, 0L, StatusScreenWaits.LOADED_AGAIN)
                || StatusScreenWaits.waitForCondition(context, startedAt, 0L, StatusScreenWaits.REPORTED_AGAIN)) {
            return;
        }
        Object result;
        // Any Throwable from runRoot becomes a failure, turned into a not-ok outcome whose reason
        // names the exception class and message.
        try {
            result = RestartActions.instance.runRoot();
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        Throwable failure = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
        RestartOutcome restartOutcome = (RestartOutcome) (failure != null
                ? new RestartOutcome(false,
                        "root restart failed: " + failure.getClass().getSimpleName() + ": " + failure.getMessage(), false)
                : result);
        if (restartOutcome.ok) {
            return;
        }
        String reason = restartOutcome.reason;
        // When the reason is blank, a generic text replaces it so the log and the notice
        // never carry it.
        if (StringsKt.isBlank(reason)) {
            reason = "root restart failed";
        }
        // Blocked-young outcomes never try Shizuku. They wait with a 5000 ms delay on REPORTED_AGAIN
        // and notify only if that returns false.
        if (restartOutcome.blockedYoung) {
            if (StatusScreenWaits.waitForCondition(context, startedAt, 5000L, StatusScreenWaits.REPORTED_AGAIN)) {
                return;
            }
            Object lock = DuoLog.lock;
            DuoLog.logVerbose("restart failed: ".concat(reason));
            new Handler(Looper.getMainLooper()).post(new RestartNotifier(context, 3, reason));
            return;
        }
        Handler handler = MainThread.handler;
        boolean binderAlive = false;
        try {
            // A ping that throws counts as no binder.
            binderAlive = Shizuku.pingBinder();
        } catch (Throwable ignored) {
        }
        // Falls back to Shizuku when root failed and Shizuku is usable.
        if (binderAlive && MainThread.isShizukuReady()) {
            Object lock = DuoLog.lock;
            DuoLog.logVerbose("root restart failed: " + reason + "; trying Shizuku");
            MainThread.restartWithShizuku(context, RestartActions.shizukuRunner(RestartActions.instance),
                    message -> {
                        // Only systemui-age refusals are logged, as SwitchFunction's kind 23 logs them.
                        if (message.contains("refused: systemui age")) {
                            DuoLog.logVerbose("shizuku restart refused: " + message.trim());
                        }
                        return Unit.INSTANCE;
                    });
            return;
        }
        Object lock = DuoLog.lock;
        DuoLog.logVerbose("restart failed: ".concat(reason));
        new Handler(Looper.getMainLooper()).post(new RestartNotifier(context, 3, reason));
    }
}
