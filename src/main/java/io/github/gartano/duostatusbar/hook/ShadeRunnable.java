/*
 * Carries four untyped values and a kind code into a Runnable with two unrelated jobs. Kind 0
 * posts an attach through OnePlusShadeHooks.attachPosted, and every other kind reschedules one
 * WorkManager work item. The constructor takes the four values first and the kind last.
 */
package io.github.gartano.duostatusbar.hook;

import android.view.View;
import android.view.ViewGroup;

import androidx.work.impl.WorkDatabase;

import androidx.work.Configuration;

import java.util.List;

import androidx.work.impl.model.WorkGenerationalId;

public final class ShadeRunnable implements Runnable {
    public final int $kind;
    public final Object $p1;
    public final Object $p2;
    public final Object $p3;
    public final Object $p4;

    public ShadeRunnable(Object obj, Object obj2, Object obj3, Object obj4, int i) {
        this.$kind = i;
        this.$p1 = obj;
        this.$p2 = obj2;
        this.$p3 = obj3;
        this.$p4 = obj4;
    }

    @Override
    public final void run() {
        // Each branch reads the fields as different types, so the caller must fill them in the
        // order that branch casts them.
        switch (this.$kind) {
            case 0:
                OnePlusShadeHooks.attachPosted((String) this.$p1, (OnePlusShadeHooks) this.$p2, (ViewGroup) this.$p3, (View) this.$p4);
                return;
            default:
                List<androidx.work.impl.Scheduler> list = (List) this.$p1;
                WorkGenerationalId workGenerationId = (WorkGenerationalId) this.$p2;
                Configuration configuration = (Configuration) this.$p3;
                WorkDatabase workDatabase = (WorkDatabase) this.$p4;
                // Every scheduler first cancels the work spec id, so Schedulers.schedule then
                // places the spec again from the database's current state rather than leaving the
                // old scheduling in place.
                for (androidx.work.impl.Scheduler workTask : list) {
                    workTask.cancel(workGenerationId.workSpecId);
                }
                androidx.work.impl.Schedulers.schedule(configuration, workDatabase, list);
                return;
        }
    }
}
