/*
 * Writes two objects one after the other into a single parcel and reads both back through CREATOR.
 * This shows that each read stops at its own object's end, and that fields with ids the creator
 * does not know are skipped.
 */
package app.parcel;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScoreItemTest {

    /** Name and moves come back through CREATOR, each read ends at its item, and an unknown field id is skipped. */
    @Test
    public void readsBackWhatWasWritten() {
        Parcel p = Parcel.obtain();
        new ScoreItem("Ann", 42).writeToParcel(p, 0);
        // A hand-built second object: field 9 is unknown to the creator, and field 2 carries moves
        // 5. It has no field 1, so no name.
        int start = SafeParcelWriter.beginObjectHeader(p);
        SafeParcelWriter.writeString(p, 9, "new", false);
        SafeParcelWriter.writeInt(p, 2, 5);
        SafeParcelWriter.finishObjectHeader(p, start);
        // Rewinds so that reading starts at the first object.
        p.setDataPosition(0);
        ScoreItem a = ScoreItem.CREATOR.createFromParcel(p);
        ScoreItem b = ScoreItem.CREATOR.createFromParcel(p);
        assertEquals("Ann 42", a.getName() + " " + a.getMoves());
        // The absent name stays null, which string concatenation prints as "null".
        assertEquals("null 5", b.getName() + " " + b.getMoves());
    }
}
