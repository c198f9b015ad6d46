/*
 * Drives the single screen. onCreate fills the address and port fields from ConfigStore or from
 * local defaults and attaches watchers that save every edit. The connect button starts a
 * ConnectTask or asks a connected one to stop, the task calls updateMode to show results, and the
 * retry button returns to connection mode. The task reference is static, so it is shared by every
 * instance of this activity.
 */
package fennelio.engineering.speedfeedtest;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class MainActivity extends Activity
{
    private String address;
    private EditText addressView;
    private static ConnectTask connectTask;
    private String port;
    private EditText portView;
    private Resources resources;

    /**
     * With true, the result view is shown with tableRow6 visible and tableRow7 and tableRow8
     * hidden; with false, the connect view is shown and the rows keep their state.
     */
    public final void updateMode(boolean flag)
    {
        if(flag)
        {
            findViewById(R.id.resultView).setVisibility(View.VISIBLE);
            findViewById(R.id.connectView).setVisibility(View.GONE);
            ((TextView)findViewById(R.id.header)).setText(resources.getString(R.string.header_result));
            findViewById(R.id.tableRow6).setVisibility(View.VISIBLE);
            findViewById(R.id.tableRow7).setVisibility(View.GONE);
            findViewById(R.id.tableRow8).setVisibility(View.GONE);
            setTitle(getString(R.string.app_name) + " result mode");
            return;
        } else
        {
            findViewById(R.id.resultView).setVisibility(View.GONE);
            findViewById(R.id.connectView).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.header)).setText(resources.getString(R.string.header_default));
            setTitle(getString(R.string.app_name) + " connection mode");
            return;
        }
    }

    public void btnConnect_Click(View view)
    {
    	// A new task starts when none exists or the last one is not connected. Only a connected
    	// task is stopped, by clearing running, and its loop notices after the current read
    	// returns.
    	if(connectTask == null)
        {
        	connectTask = new ConnectTask(this, getResources(), null);
        	connectTask.execute();
        } else
        if(!connectTask.connected)
        {
        	connectTask = new ConnectTask(this, getResources(), null);
        	connectTask.execute();
        } else
        {
        	connectTask.running = false;
        	((TextView)findViewById(R.id.statusView)).setText("Disconnecting...");
            return;
        }
    }

    public void btnRetry_Click(View view)
    {
    	// Forgets the finished task, so the next connect click starts a new one.
    	connectTask = null;
        updateMode(false);
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.connect);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        resources = getResources();
        address = (new ConfigStore(this)).getAddress();
        port = (new ConfigStore(this)).getPort();
        addressView = findViewById(R.id.addressView);
        portView = findViewById(R.id.portView);
        // When no address has been saved, the first non-loopback local address and
        // NetUtil.DEFAULT_PORT fill the fields.
        if(address != null)
        {
        	addressView.setText(address);
        	portView.setText(port);
        } else
        {
        	addressView.setText(NetUtil.localIpAddress());
        	portView.setText(String.valueOf(NetUtil.DEFAULT_PORT));
        }
        addressView.setFocusable(true);
        // Watchers are attached after the fields are filled, so loading the values does not write
        // them back to the file.
        addressView.addTextChangedListener(new AddressWatcher(this));
        portView.setFocusable(true);
        portView.addTextChangedListener(new PortWatcher(this));
        updateMode(false);
    }

}
