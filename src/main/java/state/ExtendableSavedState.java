/*
 * A saved view state that carries, alongside the parent state, a map of Bundles keyed by string.
 * writeToParcel writes the parent state, then the entry count, the key array and the Bundle array.
 * The private parcel constructor reads them back in that same order and rebuilds the map pair by
 * pair, so the two methods must change together.
 */
package state;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;
import androidx.customview.view.AbsSavedState;

public class ExtendableSavedState extends AbsSavedState {

    /**
     * ClassLoaderCreator lets the caller pass a loader through to the parent state's restore; the
     * one-argument path passes null.
     */
    public static final Creator<ExtendableSavedState> CREATOR = new ClassLoaderCreator<ExtendableSavedState>() {
        @Override
        public ExtendableSavedState createFromParcel(Parcel source) {
            return new ExtendableSavedState(source, null);
        }

        @Override
        public ExtendableSavedState createFromParcel(Parcel source, ClassLoader loader) {
            return new ExtendableSavedState(source, loader);
        }

        @Override
        public ExtendableSavedState[] newArray(int size) {
            return new ExtendableSavedState[size];
        }
    };

    public final SimpleArrayMap<String, Bundle> states;

    private ExtendableSavedState(final Parcel in, final ClassLoader loader) {
        super(in, loader);
        // The count is read first so both arrays can be sized before reading, and the key and
        // Bundle at the same index form one entry.
        final int nBundles = in.readInt();
        final String[] keys = new String[nBundles];
        in.readStringArray(keys);
        final Bundle[] bundles = new Bundle[nBundles];
        in.readTypedArray(bundles, Bundle.CREATOR);

        this.states = new SimpleArrayMap<>(nBundles);
        for (int i = 0; i < nBundles; i++) {
            this.states.put(keys[i], bundles[i]);
        }
    }

    public ExtendableSavedState(final Parcelable state) {
        super(state);
        this.states = new SimpleArrayMap<>();
    }

    @Override
    public String toString() {
        return "ExtendableSavedState{" +
                Integer.toHexString(System.identityHashCode(this)) +
                " states=" + states + "}";
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        super.writeToParcel(out, flags);
        final int nBundles = states.size();
        out.writeInt(nBundles);
        final String[] keys = new String[nBundles];
        final Bundle[] bundles = new Bundle[nBundles];

        // Reading keyAt and valueAt at the same index keeps each key aligned with its Bundle
        // across the two parallel arrays.
        for (int i = 0; i < nBundles; i++) {
            keys[i] = states.keyAt(i);
            bundles[i] = states.valueAt(i);
        }

        out.writeStringArray(keys);
        out.writeTypedArray(bundles, 0);
    }

}
