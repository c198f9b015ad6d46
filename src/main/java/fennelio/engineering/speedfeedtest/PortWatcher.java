/*
 * Saves the port field on every edit: MainActivity attaches this watcher to the port EditText, and
 * afterTextChanged stores the text unparsed, exactly as typed.
 */
package fennelio.engineering.speedfeedtest;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;

final class PortWatcher implements TextWatcher {
	private final Activity activity;

	PortWatcher(Activity activity) {
		this.activity = activity;
	}

	public void afterTextChanged(Editable editable) {
		(new ConfigStore(activity)).setPort(editable.toString());
	}

	public void beforeTextChanged(CharSequence charsequence, int i, int j,
			int k) {
	}

	public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
	}
}
