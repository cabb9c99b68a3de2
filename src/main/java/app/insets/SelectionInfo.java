/*
 * Tagged record whose kind, fixed by the constructor used, decides what data holds and how the
 * ints are read: kind 1 holds a TextLayoutResult, kind 3 an Operations, kind 0 a Class, kind 2
 * nothing. Calling an accessor whose cast does not match data's type throws ClassCastException.
 */
package app.insets;

import androidx.compose.foundation.text.selection.Selection;
import androidx.compose.runtime.changelist.Operations;
import androidx.compose.ui.text.TextLayoutResult;

public final class SelectionInfo
{
    public final  int kind;
    public        int start;
    public        int end;
    public        int prevOffset;
    public        Object data;

    public SelectionInfo()
    {
        this.kind = 2;
    }

    public Selection.AnchorInfo getSelection(final int index)
    {
        return new Selection.AnchorInfo(((TextLayoutResult) this.data).getBidiRunDirection(index), index, 1L);
    }

    public int length()
    {
        // Counts the entries between end and prevOffset; with end 2 and prevOffset 5 it gives 3.
        return this.prevOffset - this.end;
    }

    public int getOffset(final int index)
    {
        // The index is relative to end, so getOffset(0) reads intArgs[end].
        return ((Operations)this.data).intArgs[this.end + index];
    }

    public Object getItem(final int index)
    {
        // The index is relative to prevOffset within objectArgs, unlike getOffset.
        return ((Operations)this.data).objectArgs[this.prevOffset + index];
    }

    @Override
    public String toString()
    {
        switch (this.kind)
        {
            case 1:
                return "SelectionInfo(id=1, range=(" + this.start + '-' + ((TextLayoutResult)this.data).getBidiRunDirection(this.start) + ',' + this.end + '-' + ((TextLayoutResult)this.data).getBidiRunDirection(this.end) + "), prevOffset=" + this.prevOffset + ')';
            case 2:
                // Kind 2, from the no-argument constructor, prints as an empty string.
                return "";
            default:
                return super.toString();
        }
    }

    public SelectionInfo(final Operations keySet)
    {
        this.kind = 3;
        this.data = keySet;
    }

    public SelectionInfo(final int start, final int end, final int previousStart, final TextLayoutResult layout)
    {
        this.kind = 1;

        this.start      = start;
        this.end        = end;
        this.prevOffset = previousStart;
        this.data       = layout;
    }

    public SelectionInfo(final int n, final Class data, final int end, final int prevOffset)
    {
        this.kind = 0;
        this.start = n;
        this.data = data;
        // The third and fourth arguments land crosswise: the one named end goes to prevOffset and
        // prevOffset goes to end.
        this.prevOffset = end;
        this.end = prevOffset;
    }
}
