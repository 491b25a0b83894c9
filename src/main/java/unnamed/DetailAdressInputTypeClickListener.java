/*
 * Click listener on the detail address screen that sets its search field to plain text input on
 * each click, replacing the field's previous input type completely.
 */
package unnamed;

import android.text.InputType;
import android.view.View;

import telsanix.activity.DetailAdressActivity;

public final class DetailAdressInputTypeClickListener implements View.OnClickListener {
    final DetailAdressActivity detailAdressActivity;

    public DetailAdressInputTypeClickListener(DetailAdressActivity detailAdressActivityVar) {
        detailAdressActivity = detailAdressActivityVar;
    }

    @Override
    public final void onClick(View v) {
        detailAdressActivity.searchEdit.setInputType(InputType.TYPE_CLASS_TEXT);
    }
}
