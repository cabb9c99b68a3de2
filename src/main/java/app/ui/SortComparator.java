package app.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.Comparator;

/**
 * A raw comparator whose kind fixes the element type. Every element passed must be of that kind's
 * type, or the cast throws.
 */
public final class SortComparator implements Comparator {
    public final int kind;

    public SortComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object first, Object second) {
        int kind = this.kind;
        int result = 1;
        switch (kind) {
            case 0:
                // Compares by lastModified only. ChainedComparator kind 0 adds a name tie-break on
                // top of this.
                return w1.c_2.i(((File) first).lastModified(), ((File) second).lastModified());
            case 1:
                {
                    i3.j_2 left = (i3.j_2) first;
                    i3.j_2 right = (i3.j_2) second;
                    // Ascending by field b, using the sign of the plain difference.
                    return left.b - right.b;
                }
            case 2:
                {
                    View view = (View) first;
                    View view1 = (View) second;
                    // Views with a smaller top come first.
                    return view.getTop() - view1.getTop();
                }
            case 3:
                {
                    View view = (View) first;
                    View view1 = (View) second;
                    // touches the helper class before reading elevations
                    int[] ignored = a4.b0_2.a;
                    float z = a4.v_2.f(view);
                    float z1 = a4.v_2.f(view1);
                    // higher views sort first
                    if (z > z1) {
                        result = -1;
                    } else if (!(z < z1)) {
                        result = 0;
                    }
                    return result;
                }
            case 4:
                {
                    u4.l_2 left = (u4.l_2) first;
                    u4.l_2 right = (u4.l_2) second;
                    RecyclerView view = left.d;
                    // entries without a view go last
                    if ((view == null ? 1 : 0) != (right.d == null ? 1 : 0)) {
                        if (view == null) {
                            return result;
                        }
                    } else {
                        // When both entries have a view, or neither does, order is: a set to true
                        // first, then larger b first, then smaller c first.
                        boolean immediate = left.a;
                        if (immediate == right.a) {
                            result = right.b - left.b;
                            if (result != 0) {
                                return result;
                            }
                            result = left.c - right.c;
                            if (result != 0) {
                                return result;
                            }
                            return 0;
                        }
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
                    // Shorter arrays come first. Contents are not compared, so arrays of equal
                    // length tie.
                    return bytes.length - bytes1.length;
                }
        }
    }
}
