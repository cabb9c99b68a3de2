/*
 * A comparator whose rule is chosen by kind. Kind 0 orders files by last-modified time ascending,
 * 1 orders solver variables by id and 2 orders views by top edge. Kind 3 orders views by z with
 * higher first, 4 orders GapWorker tasks by view presence, immediacy, velocity and distance, and
 * any other kind orders byte arrays by length alone.
 */
package app.ui;

import android.view.View;

import androidx.recyclerview.widget.GapWorker;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.Comparator;

public final class SortComparator implements Comparator {
    public final int kind;

    public SortComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object first, Object second) {
        int kind = this.kind;
        // Shared return value for the "first sorts after second" cases in kinds 3 and 4.
        int result = 1;
        switch (kind) {
            case 0:
                // Equal timestamps give 0; ChainedComparator kind 0 relies on this to fall back to
                // names.
                return kotlin.comparisons.ComparisonsKt.compareValues(((File) first).lastModified(), ((File) second).lastModified());
            case 1:
                {
                    androidx.constraintlayout.core.SolverVariable left = (androidx.constraintlayout.core.SolverVariable) first;
                    androidx.constraintlayout.core.SolverVariable right = (androidx.constraintlayout.core.SolverVariable) second;
                    // Ascending by id, using the sign of the plain difference.
                    return left.id - right.id;
                }
            case 2:
                {
                    View view = (View) first;
                    View view1 = (View) second;
                    // Smaller top first, e.g. tops 10 and 40 give -30.
                    return view.getTop() - view1.getTop();
                }
            case 3:
                {
                    View view = (View) first;
                    View view1 = (View) second;
                    float z = view.getZ();
                    float z1 = view1.getZ();
                    // higher views sort first
                    if (z > z1) {
                        result = -1;
                    } else if (!(z < z1)) {
                        // Reached when neither z is greater, which includes equal values and NaN;
                        // a lower first z keeps result 1.
                        result = 0;
                    }
                    return result;
                }
            case 4:
                {
                    GapWorker.Task left = (GapWorker.Task) first;
                    GapWorker.Task right = (GapWorker.Task) second;
                    RecyclerView view = left.view;
                    // entries without a view go last
                    if ((view == null ? 1 : 0) != (right.view == null ? 1 : 0)) {
                        // Only the first entry lacks a view here, so it returns 1; if only the
                        // second lacks one, control reaches the final -1.
                        if (view == null) {
                            return result;
                        }
                    } else {
                        // When both entries have a view, or neither does, order is: immediate
                        // first, then larger viewVelocity first, then smaller distanceToItem first.
                        boolean immediate = left.immediate;
                        if (immediate == right.immediate) {
                            // Larger velocity first, e.g. left 5 and right 2 give -3.
                            result = right.viewVelocity - left.viewVelocity;
                            if (result != 0) {
                                return result;
                            }
                            // Smaller distance first when velocities match; equal in every field
                            // returns 0.
                            result = left.distanceToItem - right.distanceToItem;
                            if (result != 0) {
                                return result;
                            }
                            return 0;
                        }
                        // Exactly one task is immediate here: 1 if it is the second, otherwise the
                        // final -1.
                        if (!immediate) {
                            return result;
                        }
                    }
                    return -1;
                }
            default:
                {
                    byte[] bytes = (byte[]) first;
                    byte[] bytes1 = (byte[]) second;
                    // Shorter arrays first; contents are never compared.
                    return bytes.length - bytes1.length;
                }
        }
    }
}
