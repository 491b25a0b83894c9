/*
 * Handles a choice in a share dialog on the friends screen by sending a plain-text ACTION_SEND
 * intent straight to the chosen app's activity. The text is the saved "link" preference or, when
 * that is blank, the ssilka string resource.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import telsanix.activity.friendActivity;
import telsanix.all.R;

public final class ShareIntentClickListener implements DialogInterface.OnClickListener {
    final friendActivity friendListActivity;
    private final ResolveInfoAdapter adapter;

    public ShareIntentClickListener(friendActivity friendListActivityVar, ResolveInfoAdapter adapterVar) {
        friendListActivity = friendListActivityVar;
        adapter = adapterVar;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The clicked index which indexes the adapter's items, so the dialog must list them in
        // adapter order.
        ResolveInfo info = (ResolveInfo) adapter.getItem(which);
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Setting the class name targets exactly that activity, so no chooser is shown.
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        intent.setType("text/plain");
        String promo = friendListActivity.app.lunchActivity.readPrefString("link");
        // trim makes a saved link made only of whitespace count as blank too.
        if (promo.trim().equals("")) {
            promo = friendListActivity.getResources().getString(R.string.ssilka);
        }
        intent.putExtra(Intent.EXTRA_TEXT, promo);
        friendActivity.instance.startActivity(intent);
    }
}
