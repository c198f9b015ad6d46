/*
 * Checks MainActivity's start state and that both form fields keep their values from one start to
 * the next. Each test builds fresh activities through open, and the second test relies on an edit
 * in one activity being read back when the next one is set up.
 */
package fennelio.engineering.speedfeedtest;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    private static MainActivity open()
    {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String text(MainActivity activity, int id)
    {
        return ((TextView)activity.findViewById(id)).getText().toString();
    }

    @Test
    public void opensTheConnectionFormWithTheDefaults()
    {
        MainActivity activity = open();
        assertEquals("SpeedFeed Test connection mode", activity.getTitle().toString());
        assertEquals(activity.getString(R.string.header_default), text(activity, R.id.header));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.connectView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.resultView).getVisibility());
        // The address defaults to the device's local IP, or to empty when NetUtil finds none, so
        // the test asks NetUtil for the same value instead of fixing one.
        String local = NetUtil.localIpAddress();
        assertEquals(local == null ? "" : local, text(activity, R.id.addressView));
        assertEquals("5403", text(activity, R.id.portView));
    }

    @Test
    public void keepsEditsOfBothFieldsForTheNextStart()
    {
        MainActivity first = open();
        ((EditText)first.findViewById(R.id.addressView)).setText("127.0.0.1");
        ((EditText)first.findViewById(R.id.portView)).setText("6000");
        // No save call is made: the edits alone must be enough for a new activity to show them.
        MainActivity second = open();
        assertEquals("127.0.0.1", text(second, R.id.addressView));
        assertEquals("6000", text(second, R.id.portView));

        ((EditText)second.findViewById(R.id.portView)).setText("");
        MainActivity third = open();
        assertEquals("127.0.0.1", text(third, R.id.addressView));
        assertEquals("", text(third, R.id.portView));
    }
}
