/*
 * Exercises three platform helpers under Robolectric. EdgeEffectCompat is taken through pull,
 * release and finish on a real EdgeEffect. LogWriter must split written text into one debug log
 * entry per line under its tag. ParcelHelper's creator must forward createFromParcel and newArray
 * to a ParcelFactory, and its identity text is checked as well. Each test builds its own objects,
 * and the parcel is recycled once the creator has used it.
 */
package app.sensor.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.widget.EdgeEffect;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PlatformHelpersTest
{
    /** Robolectric's own shadow turns edge effects off; this one lets the platform's code run. */
    @Implements(EdgeEffect.class)
    public static class RealEdgeEffect
    {
    }

    @Test
    @Config(shadows = RealEdgeEffect.class)
    public void edgeEffectAnimatesUntilFinished()
    {
        EdgeEffectCompat edge = new EdgeEffectCompat(RuntimeEnvironment.getApplication());
        edge.setSize(200, 100);
        // A pull must report true and leave the effect unfinished, and release alone must still
        // leave it unfinished; only finish ends it.
        assertTrue(edge.onPull(0.5f));
        assertFalse(edge.isFinished());
        edge.onRelease();
        assertFalse(edge.isFinished());
        edge.finish();
        assertTrue(edge.isFinished());
        // Once finished, drawing into a bitmap of the effect's 200 by 100 size must return false,
        // so no further frame is asked for.
        assertFalse(edge.draw(new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888))));
    }

    @Test
    public void logWriterLogsEachLineUnderItsTag() throws Exception
    {
        LogWriter writer = new LogWriter("decoder");
        writer.write("a\nb");
        // The flush comes before the log is read so that the last line, 'b', which has no newline
        // after it, is counted too.
        writer.flush();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("decoder");
        assertEquals(2, logs.size());
        assertEquals(Log.DEBUG, logs.get(0).type);
        assertEquals("a", logs.get(0).msg);
        assertEquals("b", logs.get(1).msg);
    }

    @Test
    public void creatorHandsOnToTheFactory()
    {
        final Parcel parcel = Parcel.obtain();
        final Object made = new Object();
        final Object[] array = new Object[3];
        // The factory's own asserts check that the creator passes the same parcel and the asked
        // size through unchanged; the asserts after it check that the factory's objects come back
        // as they are.
        Parcelable.Creator creator = ParcelHelper.createCreator(new ParcelFactory() {
            public Object create(Parcel in, ClassLoader loader)
            {
                assertSame(parcel, in);
                return made;
            }

            public Object[] newArray(int size)
            {
                assertEquals(3, size);
                return array;
            }
        });
        assertSame(made, creator.createFromParcel(parcel));
        assertSame(array, creator.newArray(3));
        parcel.recycle();

        StringBuilder buffer = new StringBuilder();
        ParcelHelper.appendIdentity(made, buffer);
        // The identity text is the simple class name, an opening brace and the identity hash in
        // hex, with no closing brace; for an Object whose hash is 1a2b that gives Object{1a2b.
        assertEquals("Object{" + Integer.toHexString(System.identityHashCode(made)), buffer.toString());
        buffer.setLength(0);
        // A null object appends the plain text null.
        ParcelHelper.appendIdentity(null, buffer);
        assertEquals("null", buffer.toString());
    }
}
