/*
 * Keeps the connection address and port as two keys of a java.util.Properties file in the app's
 * private storage. Getters load the file lazily and cache it in props. Setters reload it, change
 * one key and rewrite the whole file, so the other key is kept. save clears the cache, so a later
 * getter on the same instance rereads the file.
 */
package fennelio.engineering.speedfeedtest;

import android.app.Activity;
import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public final class ConfigStore {
	private Activity activity;
	private Properties props;

	public ConfigStore(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Failures are swallowed, and the finally block leaves props as an empty Properties when the
	 * file is missing or unreadable, so a first setter starts from no keys.
	 */
	private void load() {
		FileInputStream fileinputstream = null;
		try {
			fileinputstream = activity.openFileInput("ambtester.config");
			props = new Properties();
			props.load(fileinputstream);
		} catch (Exception exception) {
			return;
		} finally {
			if (fileinputstream != null)
				try {
					fileinputstream.close();
				} catch (IOException ioexception) {
				}
			if (props == null)
				props = new Properties();
		}
	}

	private void save() {
		FileOutputStream fileoutputstream = null;
		try {
			// MODE_PRIVATE keeps the file private to the app and replaces its old contents.
			fileoutputstream = activity.openFileOutput("ambtester.config", Context.MODE_PRIVATE);
			props.store(fileoutputstream, "AMBTester config");
		} catch (Exception exception) {
			return;
		} finally {
			if (fileoutputstream != null)
				try {
					fileoutputstream.close();
				} catch (IOException ioexception) {
				}
			// Dropping the cache makes the next read come from the file just written.
			props = null;
		}
	}

	public final String getAddress() {
		if (props == null)
			load();
		if (props == null)
			return null;
		else
			return props.getProperty("address");
	}

	public final void setAddress(String s) {
		synchronized (this) {
			load();
			if (props == null) {
				props = new Properties();
			}
			props.setProperty("address", s);
			save();
		}
	}

	public final String getPort() {
		if (props == null)
			load();
		if (props == null)
			return null;
		else
			return props.getProperty("port");
	}

	public final void setPort(String s) {
		synchronized (this) {
			load();
			if (props == null) {
				props = new Properties();
			}
			props.setProperty("port", s);
			save();
		}
	}
}
