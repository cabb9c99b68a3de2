/*
 * Wraps a target in one of three roles: a View whose top and left are recorded into the two int
 * fields, an Applier whose index-based operations are shifted by offset at the root level, or a
 * list target built from a layout state resource whose id and constraints attributes are read into
 * the fields. As an Applier, down and up track nesting depth in downCount, and only operations
 * issued while that depth is zero get the offset, so nested children keep their own indices.
 */
package app.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;

import androidx.constraintlayout.widget.ConstraintSet;
import io.github.gartano.duostatusbar.R;

import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.Applier;
import androidx.compose.runtime.ComposerKt;

/**
 * Holds a target with two ints: a view's recorded position, an applier's index offset
 * and nesting depth, or the ids read from a layout state resource.
 */
public final class ViewOffsetHelper implements Applier {
    public final Object target;
    public int downCount;
    public int offset;

    public ViewOffsetHelper(View target) {
        this.target = target;
    }

    /**
     * Example: with offset 3 at depth 0, insertBottomUp(0, x) reaches the target at index 3; after
     * one down, the same call reaches index 0.
     */
    @Override
    public void insertBottomUp(int index, Object instance) {
        ((Applier)this.target).insertBottomUp(index + (this.downCount == 0 ? this.offset : 0), instance);
    }

    @Override
    public void down(Object node) {
        // Depth grows before forwarding, so operations under the new node already run without the
        // shift.
        ++this.downCount;
        ((Applier)this.target).down(node);
    }

    @Override
    public void clear() {
        ((Applier)this.target).clear();
    }

    @Override
    public void insertTopDown(int index, Object instance) {
        ((Applier)this.target).insertTopDown(index + (this.downCount == 0 ? this.offset : 0), instance);
    }

    @Override
    public void move(int from, int to, int count) {
        // Both ends of the move get the same shift; count is passed unchanged.
        int shift = this.downCount == 0 ? this.offset : 0;
        ((Applier)this.target).move(from + shift, to + shift, count);
    }

    @Override
    public Object getCurrent() {
        return ((Applier)this.target).getCurrent();
    }

    @Override
    public void remove(int index, int count) {
        ((Applier)this.target).remove(index + (this.downCount == 0 ? this.offset : 0), count);
    }

    @Override
    public void apply(Function2 block, Object instance) {
        ((Applier)this.target).apply(block, instance);
    }

    @Override
    public void up() {
        // An up without a matching down is reported as a runtime error before the depth is
        // decremented.
        boolean hasDown = this.downCount > 0;
        if (!hasDown) {
            ComposerKt.composeImmediateRuntimeError("OffsetApplier up called with no corresponding down");
        }
        --this.downCount;
        ((Applier)this.target).up();
    }

    public ViewOffsetHelper(Context context, XmlResourceParser parser) {
        this.target = new ArrayList<>();
        // -1 is the default constraints id when that attribute is absent.
        this.downCount = -1;
        TypedArray array = context.obtainStyledAttributes(Xml.asAttributeSet(parser), new int[] {android.R.attr.id, R.attr.constraints});
        int indexCount = array.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int index = array.getIndex(i);
            // The index is the attribute's position in the requested array: 0 for the id, 1 for
            // the constraints resource.
            if (index == 0) {
                this.offset = array.getResourceId(index, this.offset);
            } else if (index == 1) {
                int resourceId = array.getResourceId(index, this.downCount);
                this.downCount = resourceId;
                String resourceTypeName = context.getResources().getResourceTypeName(resourceId);
                context.getResources().getResourceName(resourceId);
                // Only a constraints resource of type layout is inflated into a ConstraintLayout
                // and cloned into a constraint set.
                if ("layout".equals(resourceTypeName)) {
                    new ConstraintSet().clone((ConstraintLayout) LayoutInflater.from(context).inflate(resourceId, null));
                }
            }
        }
        // The styled attributes must be recycled once read.
        array.recycle();
    }

    public ViewOffsetHelper(Applier target, int offset) {
        this.target = target;
        this.offset = offset;
    }
}
