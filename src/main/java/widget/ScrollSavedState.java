package widget;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import creators.ParcelCreator;

/**
 * Saved view state carrying one scroll position.
 */
public final class ScrollSavedState extends View.BaseSavedState {

    public static final Parcelable.Creator<ScrollSavedState> CREATOR = new ParcelCreator(2);
    public int scrollPosition;

    public ScrollSavedState(Parcel parcel) {
        super(parcel);
    }

    public ScrollSavedState(Parcelable parcelable) {
        super(parcelable);
    }

    @Override
    public final String toString() {
        return "HorizontalScrollView.SavedState{" + Integer.toHexString(System.identityHashCode(this))
                + " scrollPosition=" + this.scrollPosition + "}";
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        // The position is written after the superclass data, so a reader must take it in that
        // order.
        parcel.writeInt(this.scrollPosition);
    }
}
