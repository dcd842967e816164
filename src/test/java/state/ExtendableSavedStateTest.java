/*
 * Checks that ExtendableSavedState survives a Parcel round trip, with both keyed Bundles and the
 * super state coming back through CREATOR.
 */
package state;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExtendableSavedStateTest {
    @Test
    public void parcelRoundTripKeepsKeyedBundlesAndSuperState() {
        Bundle superState = new Bundle();
        superState.putInt("scroll", 42);
        ExtendableSavedState state = new ExtendableSavedState(superState);
        Bundle sticker = new Bundle();
        sticker.putString("text", "Hello");
        Bundle filter = new Bundle();
        filter.putFloat("mix", 0.5f);
        state.states.put("sticker", sticker);
        state.states.put("filter", filter);

        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        // Reading starts at the current position, which after writing is the end, so the parcel is
        // rewound first.
        parcel.setDataPosition(0);
        ExtendableSavedState read = ExtendableSavedState.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(2, read.states.size());
        assertEquals("Hello", read.states.get("sticker").getString("text"));
        assertEquals(0.5f, read.states.get("filter").getFloat("mix"), 0f);
        // getSuperState returns a Parcelable, so it is cast back to the Bundle that was passed in.
        assertEquals(42, ((Bundle) read.getSuperState()).getInt("scroll"));
    }
}
