/*
 * A comparator whose rule is chosen by kind, with inner supplying the first comparison or the
 * context for it. Kind 0 orders File elements by an inner SortComparator and breaks ties by file
 * name. Kind 1 orders MaterialButton elements by checked state, then pressed state, then position
 * in the inner toggle group. Kind 2 wraps any comparator and breaks ties by layout node z order,
 * and other kinds wrap another ChainedComparator and break ties by semantics node id, so these two
 * can be stacked.
 */
package app.ui;

import android.view.ViewGroup;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import java.io.File;
import java.util.Comparator;

public final class ChainedComparator implements Comparator {
    /**
     * Selects the branch in compare; the single-argument constructor fixes it at 2.
     */
    public final int kind;
    /**
     * Its type depends on kind: SortComparator for 0, MaterialButtonToggleGroup for 1, Comparator
     * for 2, ChainedComparator otherwise; a mismatch fails with ClassCastException inside compare.
     */
    public final Object inner;

    public ChainedComparator(int kind, Object inner) {
        this.kind = kind;
        this.inner = inner;
    }

    @Override
    public final int compare(Object first, Object second) {
        switch (kind) {
            case 0:
                {
                    int compare = ((SortComparator) this.inner).compare(first, second);
                    // Elements must be File. On a tie, names are compared as strings, so "a.txt"
                    // sorts before "b.txt" when the inner result is 0.
                    return compare == 0 ? kotlin.comparisons.ComparisonsKt.compareValues(((File) first).getName(), ((File) second).getName()) : compare;
                }
            case 1:
                {
                    MaterialButton button = (MaterialButton) first;
                    MaterialButton button1 = (MaterialButton) second;
                    ViewGroup group = (MaterialButtonToggleGroup) this.inner;
                    // Unchecked buttons sort before checked ones. Unpressed buttons come
                    // before pressed ones.
                    int compareTo = Boolean.valueOf(button.isChecked()).compareTo(Boolean.valueOf(button1.isChecked()));
                    if (compareTo == 0) {
                        compareTo = Boolean.valueOf(button.isPressed()).compareTo(Boolean.valueOf(button1.isPressed()));
                        if (compareTo == 0) {
                            // Last tie-breaker is child order; a button outside the group gets
                            // index -1 and so sorts before every child.
                            compareTo = Integer.valueOf(group.indexOfChild(button))
                                    .compareTo(Integer.valueOf(group.indexOfChild(button1)));
                        }
                    }
                    return compareTo;
                }
            case 2:
                {
                    // Any comparator may be inner. Ties fall back to LayoutNode's ZComparator applied
                    // to each element's layout node.
                    int compare = ((Comparator) this.inner).compare(first, second);
                    if (compare == 0) {
                        androidx.compose.ui.node.LayoutNode node = ((androidx.compose.ui.semantics.SemanticsNode) first).getLayoutNode$ui();
                        androidx.compose.ui.node.LayoutNode node1 = ((androidx.compose.ui.semantics.SemanticsNode) second).getLayoutNode$ui();
                        compare = androidx.compose.ui.node.LayoutNode.Companion.getZComparator$ui().compare(node, node1);
                    }
                    return compare;
                }
            default:
                {
                    // inner must be a ChainedComparator. Ties fall back to each element's id.
                    int compare = ((ChainedComparator) this.inner).compare(first, second);
                    return compare == 0 ? kotlin.comparisons.ComparisonsKt.compareValues(Integer.valueOf(((androidx.compose.ui.semantics.SemanticsNode) first).getId()), Integer.valueOf(((androidx.compose.ui.semantics.SemanticsNode) second).getId()))
                            : compare;
                }
        }
    }

    /**
     * Same as kind 2 of the general constructor.
     */
    public ChainedComparator(Comparator inner) {
        kind = 2;
        this.inner = inner;
    }
}
