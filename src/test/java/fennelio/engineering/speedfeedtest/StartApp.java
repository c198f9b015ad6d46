/*
 * Launches MainActivity as a visible window and prints what its screen shows. If both the address
 * and port properties are set, it types them in, clicks Connect and prints each status change
 * until the Retry row shows. It then prints the screen again. Last, it renders the window at 480
 * by 800 into target/screen.png. The wait for Retry has no limit, so a run with a connection
 * blocks until the decoder's connection ends.
 */
package fennelio.engineering.speedfeedtest;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way a phone's launcher would, with Robolectric as the host:
 * mvn -B test -Dtest=StartApp [-Daddress=127.0.0.1 -Dport=5403]
 * Its name keeps it out of a plain `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
    private MainActivity activity;

    private String text(int id)
    {
        return ((TextView)activity.findViewById(id)).getText().toString();
    }

    private String shown(int id)
    {
        // Gives the resource name with a leading space only for a view that is on screen, so the
        // rows line lists just the rows that show.
        return activity.findViewById(id).isShown() ? " " + activity.getResources().getResourceEntryName(id) : "";
    }

    private void printScreen()
    {
        System.out.println("title:   " + activity.getTitle());
        System.out.println("header:  " + text(R.id.header));
        System.out.println("address: " + text(R.id.addressView));
        System.out.println("port:    " + text(R.id.portView));
        System.out.println("status:  " + text(R.id.statusView));
        System.out.println("rows:   " + shown(R.id.tableRow6) + shown(R.id.tableRow7) + shown(R.id.tableRow8));
    }

    @Test
    public void start() throws Exception
    {
        // visible() attaches the window, so isShown can report true for shown rows and the decor
        // view can be drawn.
        activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        printScreen();
        String address = System.getProperty("address");
        String port = System.getProperty("port");
        // Both properties are needed; with either one missing, the app is only shown and drawn and
        // no connection is tried.
        if(address != null && port != null)
        {
            ((TextView)activity.findViewById(R.id.addressView)).setText(address);
            ((TextView)activity.findViewById(R.id.portView)).setText(port);
            ((TextView)activity.findViewById(R.id.statusView)).addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int a, int b, int c) { }
                public void onTextChanged(CharSequence s, int a, int b, int c) { }
                public void afterTextChanged(Editable e) { System.out.println("status:  " + e); }
            });
            ((ViewGroup)activity.findViewById(R.id.connectView)).getChildAt(2).performClick();
            // Retry shows once the task has ended, after "Connection closed"
            while(!activity.findViewById(R.id.tableRow8).isShown())
            {
                // Idling the main looper runs the status and row updates the background task has
                // posted, so the watcher prints each change as it happens.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            printScreen();
        }
        View root = activity.getWindow().getDecorView();
        // Measuring and laying out the decor view by hand with exact sizes gives a fixed 480 by
        // 800 layout that matches the bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // Native graphics mode makes this draw real pixels, so the PNG shows the actual screen.
        root.draw(new Canvas(bitmap));
        try(FileOutputStream out = new FileOutputStream(new File("target/screen.png")))
        {
            // The quality value does not apply to PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen:  target/screen.png");
    }
}
