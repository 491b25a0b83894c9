package unnamed;

import android.app.Activity;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import telsanix.all.R;

/**
 * Shows each ResolveInfo as a row with its application label and icon, using R.layout.singleitem.
 */
public final class ResolveInfoAdapter extends ArrayAdapter {

	/**
	 * aobj must hold ResolveInfo objects, because getView casts every item.
	 */
	public ResolveInfoAdapter(Activity activity1, Object aobj[]) {
		super(activity1, R.layout.singleitem, aobj);
		activity = activity1;
		items = aobj;
		layoutId = R.layout.singleitem;
	}

	public final View getView(int i, View view, ViewGroup viewgroup) {
		// A new row is inflated on each call and the recycled view is not reused. Both ids must
		// exist in the layout.
		View view1 = activity.getLayoutInflater().inflate(layoutId, null);
		TextView textview = (TextView) view1.findViewById(R.id.textView1);
		textview
				.setText(((ResolveInfo) items[i]).activityInfo.applicationInfo
						.loadLabel(activity.getPackageManager()).toString());
		ImageView imageview = (ImageView) view1.findViewById(R.id.imageView1);
		imageview
				.setImageDrawable(((ResolveInfo) items[i]).activityInfo.applicationInfo
						.loadIcon(activity.getPackageManager()));
		System.out.println(layoutId);
		return view1;
	}

	Activity activity;
	private final Object items[];
	int layoutId;
}
