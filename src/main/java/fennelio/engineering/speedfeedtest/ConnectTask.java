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

/**
 * Background reader. It connects, sends a greeting, splits the byte stream into frames and
 * publishes each parse result to the UI.
 */
public final class ConnectTask extends AsyncTask
{
	public boolean connected;
	public boolean running;
    /**
     * This is static, so a socket left open by an earlier task is reused instead of reconnecting.
     */
    private static Socket socket;
    private MainActivity activity;
    private Resources resources;

    public ConnectTask(MainActivity mainactivity, Resources resources1, String s)
    {
    	super();
    	connected = false;
    	running = true;
        activity = mainactivity;
        resources = resources1;
    }

    private TextView findTextView(int i)
    {
        return (TextView)activity.findViewById(i);
    }

    /**
     * Reads until FRAME_END, end of stream or 1001 bytes, whichever comes first. It returns an
     * empty list only when the stream ends before any byte arrives.
     */
    private static IntList readFrame(InputStream inputstream)
        throws IOException
    {
        IntList intlist;
        intlist = new IntList();
        int i = 0;
        do
        {
            i = inputstream.read();
            if(i == -1)
                return intlist;
            intlist.add(i);
        } while(i != MessageParser.FRAME_END && intlist.size() <= 1000);
        return intlist;
    }

    protected final Object doInBackground(Object aobj[])
    {
        InputStream inputstream;
        IntList intlist;
        int i;
        try
        {
            publishProgress(new Object[] {
                "Connecting..."
            });
            // Address and port come from the form fields. A port that isn't a number ends in the
            // "Unexpected error" message.
            if(socket == null || socket.isClosed())
            {
                TextView textview = findTextView(R.id.addressView);
                TextView textview1 = findTextView(R.id.portView);
                String s = NetUtil.hostOf(textview.getText());
                int j = Integer.parseInt(textview1.getText().toString());
                socket = new Socket(s, j);
                if(socket != null)
                {
                    // The object stream writes its header when it is created, and flushing sends
                    // that header before the greeting object.
                    ObjectOutputStream objectoutputstream = new ObjectOutputStream(socket.getOutputStream());
                    objectoutputstream.flush();
                    objectoutputstream.writeObject("CONNECTION_SECRET_PLACEHOLDER");
                    objectoutputstream.flush();
                    // From here a read fails after 30 s of silence, which ends the task with
                    // "Connection timeout".
                    socket.setSoTimeout(30000);
                    connected = true;
                }
            }
            publishProgress(new Object[] {
                "AMB Connected"
            });
            connected = true;
            inputstream = socket.getInputStream();
            while(running) 
            {
                intlist = readFrame(inputstream);
                // An empty chunk means the peer closed the stream.
                if(intlist.size() == 0)
                    break;
                i = intlist.last();
                // Chunks ending in anything other than FRAME_END or FRAME_START are dropped, such
                // as those cut off by the size limit or by end of stream.
                if(i == MessageParser.FRAME_END)
                {
                    FrameResult frameresult1 = (new MessageParser()).parse(intlist);
                    if(frameresult1 != null)
                    {
                        Object aobj2[] = new Object[2];
                        // The status text goes first and the parsed frame second, which is how
                        // onProgressUpdate tells the two cases apart.
                        aobj2[0] = resources.getString(R.string.txt_success);
                        aobj2[1] = frameresult1;
                        publishProgress(aobj2);
                    } else
                    {
                        publishProgress(new Object[] {
                            "Received invalid data"
                        });
                    }
                    intlist.clear();
                    continue;
                }
                if(i == MessageParser.FRAME_START && intlist.size() > 1)
                {
                    // a new frame started: close the current one and keep the start marker
                    intlist.set(intlist.size() - 1, MessageParser.FRAME_END);
                    FrameResult frameresult0 = (new MessageParser()).parse(intlist);
                    intlist.clear();
                    if(frameresult0 != null)
                    {
                        Object aobj1[] = new Object[2];
                        aobj1[0] = resources.getString(R.string.txt_success);
                        aobj1[1] = frameresult0;
                        publishProgress(aobj1);
                    } else
                    {
                        publishProgress(new Object[] {
                            "Received invalid data"
                        });
                    }
                    if(intlist != null)
                        intlist.add(MessageParser.FRAME_START);
                }
            }
        }
        catch(ArrayIndexOutOfBoundsException _ex)
        {
            publishProgress(new Object[] {
                "Received invalid data"
            });
        }
        catch(SocketException socketexception)
        {
            publishProgress(new Object[] {
                "Unable to connect"
            });
        }
        catch(SocketTimeoutException sockettimeoutexception)
        {
            publishProgress(new Object[] {
                "Connection timeout"
            });
        }
        catch(UnknownHostException unknownhostexception)
        {
            publishProgress(new Object[] {
                "Invalid AMB address"
            });
        }
        catch(Exception exception)
        {
            publishProgress(new Object[] {
                (new StringBuilder("Unexpected error ")).append(exception).toString()
            });
        }
        finally
        {
            // Runs on every exit, including a frame that indexes before its start, so the status
            // always ends on this message.
            publishProgress(new Object[] {
                "Connection closed"
            });
            connected = false;
            // Closing and clearing the static socket makes the next task open a new connection.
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

    protected final void onPostExecute(Object obj)
    {
        super.onPostExecute(obj);
        // The loop has ended, so result mode shows tableRow8 in place of tableRow6.
        connected = false;
        activity.updateMode(true);
        TableRow tablerow = (TableRow)activity.findViewById(R.id.tableRow6);
        TableRow tablerow1 = (TableRow)activity.findViewById(R.id.tableRow8);
        tablerow.setVisibility(View.GONE);
        tablerow1.setVisibility(View.VISIBLE);
    }

    /**
     * The first element is the status text. A second element marks a parsed frame and swaps
     * tableRow6 for tableRow7; the frame itself is not displayed.
     */
    protected final void onProgressUpdate(Object aobj[])
    {
        super.onProgressUpdate(aobj);
        TextView textview = findTextView(R.id.statusView);
        TextView textview1 = findTextView(R.id.header);
        textview1.setText(resources.getString(R.string.header_result));
        if(aobj.length > 0)
        {
            textview.setText(aobj[0].toString());
            activity.updateMode(true);
        }
        if(aobj.length > 1)
        {
            activity.updateMode(true);
            TableRow tablerow = (TableRow)activity.findViewById(R.id.tableRow6);
            TableRow tablerow1 = (TableRow)activity.findViewById(R.id.tableRow7);
            tablerow.setVisibility(View.GONE);
            tablerow1.setVisibility(View.VISIBLE);
        }
    }
    
}
