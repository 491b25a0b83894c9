/*
 * Text watcher on the detail address screen that filters the screen's list adapter by the field's
 * current text after every change.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import telsanix.activity.DetailAdressActivity;

public final class DetailAdressTextWatcher implements TextWatcher {
    final DetailAdressActivity detailAdressActivity;

    public DetailAdressTextWatcher(DetailAdressActivity detailAdressActivityVar) {
        detailAdressActivity = detailAdressActivityVar;
    }

    @Override
    public final void afterTextChanged(Editable ed) {
    }

    @Override
    public final void beforeTextChanged(CharSequence cs, int start,
            int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence inputStr, int start, int before,
            int count) {
        // The adapter can still be null when text first changes, and filtering is skipped until it
        // exists. The filter itself runs asynchronously through the adapter's Filter.
        if (detailAdressActivity.adapter != null) {
            detailAdressActivity.adapter.getFilter().filter(inputStr);
        }
    }
}
