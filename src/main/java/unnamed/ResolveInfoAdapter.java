/*
 * List adapter that shows installed activities as rows of app label and icon. Each row is inflated
 * from the singleitem layout, and its text and image come from the package manager for the
 * ResolveInfo at that position.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import telsanix.all.R;

public final class ResolveInfoAdapter extends ArrayAdapter {

	/**
	 * items must hold ResolveInfo objects, because getView casts every item.
	 */
	public ResolveInfoAdapter(Activity activity, Object items[]) {
		super(activity, R.layout.singleitem, items);
		this.activity = activity;
		this.items = items;
		// The same layout is given to the superclass and kept here, because getView inflates rows
		// itself.
		layoutId = R.layout.singleitem;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, with no parent view.
		View row = activity.getLayoutInflater().inflate(layoutId, null);
		TextView textview = (TextView) row.findViewById(R.id.textView1);
		// The label comes from the owning application, not the activity, so two activities of one
		// app show the same text.
		textview
				.setText(((ResolveInfo) items[position]).activityInfo.applicationInfo
						.loadLabel(activity.getPackageManager()).toString());
		// The icon is also the application's icon, loaded through the same package manager.
		ImageView imageview = (ImageView) row.findViewById(R.id.imageView1);
		imageview
				.setImageDrawable(((ResolveInfo) items[position]).activityInfo.applicationInfo
						.loadIcon(activity.getPackageManager()));
		System.out.println(layoutId);
		return row;
	}

	Activity activity;
	private final Object items[];
	int layoutId;
}
