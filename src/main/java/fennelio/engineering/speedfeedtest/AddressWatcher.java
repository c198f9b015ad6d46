/*
 * Saves the address field on every edit: MainActivity attaches this watcher to the address
 * EditText, and afterTextChanged writes the full text through a fresh ConfigStore.
 */
package fennelio.engineering.speedfeedtest;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;

final class AddressWatcher implements TextWatcher {
	private final Activity activity;

	AddressWatcher(Activity activity) {
		this.activity = activity;
	}

	public void afterTextChanged(Editable editable) {
		(new ConfigStore(activity)).setAddress(editable.toString());
	}

	public void beforeTextChanged(CharSequence charsequence, int i, int j,
			int k) {
	}

	public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
	}
}
