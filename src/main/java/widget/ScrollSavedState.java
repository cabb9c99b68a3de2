/*
 * View saved state that carries one int, scrollPosition, after the superclass data. writeToParcel
 * and the Parcel constructor must keep that order, because CREATOR rebuilds an instance by reading
 * the superclass data first and the int after it.
 */
package widget;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public final class ScrollSavedState extends View.BaseSavedState {

    public static final Parcelable.Creator<ScrollSavedState> CREATOR = new Parcelable.Creator<ScrollSavedState>() { public ScrollSavedState createFromParcel(Parcel p) { return new ScrollSavedState(p); } public ScrollSavedState[] newArray(int n) { return new ScrollSavedState[n]; } };
    public int scrollPosition;

    public ScrollSavedState(Parcel parcel) {
        super(parcel);
        this.scrollPosition = parcel.readInt();
    }

    /**
     * Used when saving. scrollPosition starts at 0 and has to be set before the state is written.
     */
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
        parcel.writeInt(this.scrollPosition);
    }
}
