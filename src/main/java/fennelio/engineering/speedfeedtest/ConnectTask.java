/*
 * Runs the network session off the UI thread. It opens or reuses a socket to the address and port
 * typed in MainActivity, then reads framed bytes until the stream ends, running is cleared or an
 * error occurs. Each complete frame goes through MessageParser, and the outcome is pushed with
 * publishProgress so that onProgressUpdate and onPostExecute can switch MainActivity's rows on the
 * UI thread. The socket is static, so it outlives one task, and a later task reuses it while it is
 * open.
 */
package fennelio.engineering.speedfeedtest;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public final class ConnectTask extends AsyncTask
{
	/**
	 * MainActivity reads this to decide whether a click disconnects; it is true once the socket is
	 * usable and false after the session ends.
	 */
	public boolean connected;
	/**
	 * MainActivity clears this to stop the session; it is checked only between frames, so a
	 * blocked read must first return or time out.
	 */
	public boolean running;
    private static Socket socket;
    private MainActivity activity;
    private Resources resources;

    public ConnectTask(MainActivity mainactivity, Resources resources, String s)
    {
    	super();
    	connected = false;
    	running = true;
        activity = mainactivity;
        this.resources = resources;
    }

    private TextView findTextView(int id)
    {
        return activity.findViewById(id);
    }

    /**
     * Reads bytes up to and including FRAME_END, or stops once the list holds 1001 bytes. At end
     * of stream it returns what it has read, so an empty result means the peer closed before
     * sending anything.
     */
    private static IntList readFrame(InputStream inputstream)
        throws IOException
    {
        IntList frame = new IntList();
        int b;
        do
        {
            b = inputstream.read();
            if(b == -1)
                return frame;
            frame.add(b);
        } while(b != MessageParser.FRAME_END && frame.size() <= 1000);
        return frame;
    }

    protected final Object doInBackground(Object aobj[])
    {
        InputStream inputstream;
        IntList frame;
        int lastByte;
        try
        {
            publishProgress("Connecting...");
            // A socket left open by an earlier task is reused without resending the opening
            // message or changing its timeout.
            if(socket == null || socket.isClosed())
            {
                TextView addressView = findTextView(R.id.addressView);
                TextView portView = findTextView(R.id.portView);
                String host = NetUtil.hostOf(addressView.getText());
                // A non-numeric port throws NumberFormatException, which lands in the generic
                // catch as an unexpected error.
                int port = Integer.parseInt(portView.getText().toString());
                socket = new Socket(host, port);
                if(socket != null)
                {
                    // Sends one serialized String as the opening message; the 30-second read
                    // timeout set below turns a silent peer into SocketTimeoutException.
                    ObjectOutputStream objectoutputstream = new ObjectOutputStream(socket.getOutputStream());
                    objectoutputstream.flush();
                    objectoutputstream.writeObject("CONNECTION_SECRET_PLACEHOLDER");
                    objectoutputstream.flush();
                    socket.setSoTimeout(30000);
                    connected = true;
                }
            }
            publishProgress("AMB Connected");
            connected = true;
            inputstream = socket.getInputStream();
            while(running) 
            {
                frame = readFrame(inputstream);
                // Only end of stream gives an empty frame, so this ends the session normally.
                if(frame.size() == 0)
                    break;
                lastByte = frame.last();
                if(lastByte == MessageParser.FRAME_END)
                {
                    FrameResult result = (new MessageParser()).parse(frame);
                    if(result != null)
                    {
                        publishProgress(resources.getString(R.string.txt_success), result);
                    } else
                    {
                        publishProgress("Received invalid data");
                    }
                    frame.clear();
                    continue;
                }
                // A frame matching neither branch, for example one cut at the 1001-byte cap, is
                // not parsed; the next readFrame call starts a fresh list.
                if(lastByte == MessageParser.FRAME_START && frame.size() > 1)
                {
                    // a new frame started: close the current one and keep the start marker
                    frame.set(frame.size() - 1, MessageParser.FRAME_END);
                    FrameResult result = (new MessageParser()).parse(frame);
                    frame.clear();
                    if(result != null)
                    {
                        publishProgress(resources.getString(R.string.txt_success), result);
                    } else
                    {
                        publishProgress("Received invalid data");
                    }
                    if(frame != null)
                        frame.add(MessageParser.FRAME_START);
                }
            }
        }
        catch(ArrayIndexOutOfBoundsException _ex)
        {
            publishProgress("Received invalid data");
        }
        catch(SocketException socketexception)
        {
            publishProgress("Unable to connect");
        }
        catch(SocketTimeoutException sockettimeoutexception)
        {
            publishProgress("Connection timeout");
        }
        catch(UnknownHostException unknownhostexception)
        {
            publishProgress("Invalid AMB address");
        }
        catch(Exception exception)
        {
            publishProgress("Unexpected error " + exception);
        }
        finally
        {
            // Runs on every exit, including a frame that indexes before its start, so the status
            // always ends on this message.
            publishProgress("Connection closed");
            connected = false;
            if(socket != null)
                try
                {
                    socket.close();
                }
                catch(IOException ioexception2)
                {
                }
                finally
                {
                    socket = null;
                }
        }
        return null;
    }

    /**
     * Runs on the UI thread after the finally block has closed the socket: updateMode(true) resets
     * the rows, then tableRow6 is hidden and tableRow8 shown.
     */
    protected final void onPostExecute(Object obj)
    {
        super.onPostExecute(obj);
        connected = false;
        activity.updateMode(true);
        TableRow tableRow6 = activity.findViewById(R.id.tableRow6);
        TableRow tableRow8 = activity.findViewById(R.id.tableRow8);
        tableRow6.setVisibility(View.GONE);
        tableRow8.setVisibility(View.VISIBLE);
    }

    /**
     * The first argument is the status text. A second argument is present only with a parsed
     * FrameResult, and it hides tableRow6 and shows tableRow7. updateMode(true) runs first each
     * time because it resets those rows and would otherwise undo the switch.
     */
    protected final void onProgressUpdate(Object aobj[])
    {
        super.onProgressUpdate(aobj);
        TextView statusView = findTextView(R.id.statusView);
        TextView header = findTextView(R.id.header);
        header.setText(resources.getString(R.string.header_result));
        if(aobj.length > 0)
        {
            statusView.setText(aobj[0].toString());
            activity.updateMode(true);
        }
        if(aobj.length > 1)
        {
            activity.updateMode(true);
            TableRow tableRow6 = activity.findViewById(R.id.tableRow6);
            TableRow tableRow7 = activity.findViewById(R.id.tableRow7);
            tableRow6.setVisibility(View.GONE);
            tableRow7.setVisibility(View.VISIBLE);
        }
    }
    
}
