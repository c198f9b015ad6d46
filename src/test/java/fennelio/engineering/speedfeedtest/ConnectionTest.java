/*
 * Runs MainActivity's connect flow over a real loopback socket. The test's ServerSocket accepts
 * the app's connection and reads the greeting object the app sends first. The test then writes raw
 * frame bytes and watches the status text and the button rows change. Every text the status view
 * takes is recorded in order, because states such as "Connecting..." or a failure message are
 * replaced by "Connection closed" before the test can look. The app works off the main thread, so
 * each check polls through waitFor, which drains the main looper between sleeps.
 */
package fennelio.engineering.speedfeedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Drives MainActivity against a ServerSocket on 127.0.0.1 that plays the decoder.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionTest
{
    /**
     * FRAME must be reported as a success; INVALID starts with 01 rather than 0x8E and must be
     * reported as invalid data.
     */
    private static final byte[] FRAME = {(byte)0x8E, 2, 11, 0, 0, 0, 0, 0, 0, 0, (byte)0x8F};
    private static final byte[] INVALID = {1, 2, (byte)0x8F};

    private ServerSocket server;
    private MainActivity activity;
    /**
     * Every text the status view has shown, in order, so a test can read the one just before the
     * final "Connection closed".
     */
    private final List<String> statuses = new ArrayList<String>();

    @Before
    public void open() throws Exception
    {
        // Port 0 picks a free port, and a backlog of 1 is enough for the single connection each
        // test makes at a time.
        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TextView)activity.findViewById(R.id.statusView)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) { }
            public void onTextChanged(CharSequence s, int a, int b, int c) { }
            public void afterTextChanged(Editable e) { statuses.add(e.toString()); }
        });
        // Typed after setup, so the form holds this server's port when Connect is clicked.
        type("127.0.0.1", String.valueOf(server.getLocalPort()));
    }

    @After
    public void close() throws Exception
    {
        // Closing an already closed ServerSocket has no effect, which the failure test needs
        // because it closes the server itself.
        server.close();
        // the task and its socket are static: let the task end, and Retry drops it
        waitFor(() -> visible(R.id.tableRow8));
        click(R.id.tableRow8);
    }

    private void type(String address, String port)
    {
        ((EditText)activity.findViewById(R.id.addressView)).setText(address);
        ((EditText)activity.findViewById(R.id.portView)).setText(port);
    }

    /** Clicks the button at the given place in a row or in the connection form. */
    private void click(int id, int index)
    {
        // performClick returns true only when the view has a click listener, so the assert also
        // catches a button that was never wired.
        assertTrue(((ViewGroup)activity.findViewById(id)).getChildAt(index).performClick());
    }

    private void click(int row)
    {
        // Rows are clicked through their first child.
        click(row, 0);
    }

    private void clickConnect()
    {
        // The Connect button is the third child of the connection form.
        click(R.id.connectView, 2);
    }

    private boolean visible(int id)
    {
        // shown, not just visible: tableRow8 stays visible inside the hidden result view
        return activity.findViewById(id).isShown();
    }

    private String status()
    {
        return ((TextView)activity.findViewById(R.id.statusView)).getText().toString();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException
    {
        // Gives the condition up to 500 rounds of about 10 ms, roughly five seconds, and runs
        // queued main-thread work each round so that UI updates posted by the background task take
        // effect.
        for(int i = 0; i < 500 && !condition.getAsBoolean(); i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last idle and check after the loop, so a timeout fails here instead of letting the
        // test go on.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    private Socket accept() throws Exception
    {
        // Blocks until the app connects, then reads the single object the app writes before any
        // frame and requires the expected greeting string.
        Socket socket = server.accept();
        assertEquals("CONNECTION_SECRET_PLACEHOLDER",
                new ObjectInputStream(socket.getInputStream()).readObject());
        return socket;
    }

    @Test
    public void receivesFramesUntilTheDecoderCloses() throws Exception
    {
        clickConnect();
        Socket socket = accept();
        // "AMB Connected" shows once the greeting has been read, and the entry before it must be
        // "Connecting...".
        waitFor(() -> status().equals("AMB Connected"));
        assertEquals("SpeedFeed Test result mode", activity.getTitle().toString());
        assertEquals(activity.getString(R.string.header_result),
                ((TextView)activity.findViewById(R.id.header)).getText().toString());
        assertEquals("Connecting...", statuses.get(statuses.size() - 2));
        OutputStream out = socket.getOutputStream();

        // Each write is one whole frame; tableRow7 must show after a good frame and tableRow6
        // after a bad one.
        out.write(FRAME);
        waitFor(() -> status().equals(activity.getString(R.string.txt_success)));
        assertTrue(visible(R.id.tableRow7));
        assertFalse(visible(R.id.tableRow6));

        out.write(INVALID);
        waitFor(() -> status().equals("Received invalid data"));
        assertTrue(visible(R.id.tableRow6));
        assertFalse(visible(R.id.tableRow7));

        // Closing the decoder's side ends the app's reading, which shows Retry and the final
        // "Connection closed" and hides tableRow6 again.
        socket.close();
        waitFor(() -> visible(R.id.tableRow8));
        assertEquals("Connection closed", status());
        assertFalse(visible(R.id.tableRow6));
    }

    @Test
    public void reportsConnectionFailures() throws Exception
    {
        // With the server closed the connect fails, and its error text is replaced by "Connection
        // closed" before it can be read directly.
        server.close();
        clickConnect();
        waitFor(() -> visible(R.id.tableRow8));
        assertEquals("Unable to connect", statuses.get(statuses.size() - 2));
        assertEquals("Connection closed", status());

        click(R.id.tableRow8);
        // A port that is not a number fails inside the task, and the status reports the
        // exception's class after "Unexpected error".
        type("127.0.0.1", "abc");
        clickConnect();
        waitFor(() -> visible(R.id.tableRow8));
        assertTrue(statuses.get(statuses.size() - 2)
                .startsWith("Unexpected error java.lang.NumberFormatException"));
        assertEquals("Connection closed", status());
    }

    @Test
    public void disconnectStopsAfterTheNextFrame() throws Exception
    {
        clickConnect();
        Socket socket = accept();
        waitFor(() -> status().equals("AMB Connected"));
        // Clicking tableRow6 only changes the status; the connection stays open until another
        // frame arrives, which the test then sends.
        click(R.id.tableRow6);
        assertEquals("Disconnecting...", status());

        socket.getOutputStream().write(FRAME);
        waitFor(() -> visible(R.id.tableRow8));
        assertEquals("Connection closed", status());
        // the app closed its end without the decoder closing first
        assertEquals(-1, socket.getInputStream().read());
        socket.close();
    }

    @Test
    public void retryOpensANewConnection() throws Exception
    {
        clickConnect();
        // The decoder closes right after the greeting, so the task ends at once and Retry appears.
        accept().close();
        waitFor(() -> visible(R.id.tableRow8));

        // Retry puts the activity back into connection mode: the form shows, the result view hides
        // and the title changes back.
        click(R.id.tableRow8);
        assertTrue(visible(R.id.connectView));
        assertFalse(visible(R.id.resultView));
        assertEquals("SpeedFeed Test connection mode", activity.getTitle().toString());

        clickConnect();
        // A second accept on the same server shows that Retry opened a new socket.
        Socket second = accept();
        waitFor(() -> status().equals("AMB Connected"));
        second.close();
    }
}
