// Stand-in for the Yandex MapKit 1.x library (not served by any registry): the traffic button.
// State b: 1 red, 2 yellow, 3 green, 4 other colour, 5 no informer (a[5] blinks between levels
// 0 and 1 while e is false); a holds the image per state, c the blink level, d the UI handler.
package ru.yandex.yandexmapkit.map.jams;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageButton;

import unnamed.JamsInformer;

public class JamsButton extends ImageButton {
	public final Drawable[] a = new Drawable[6];
	public int b, c;
	public final Handler d = new Handler(Looper.getMainLooper());
	public boolean e;

	public JamsButton(Context context) {
		super(context);
		int[] colors = {0xFF999999, 0xFFE53935, 0xFFFDD835, 0xFF43A047, 0xFF999999};
		for (int n = 0; n < colors.length; n++) {
			a[n] = dot(colors[n]);
		}
		LevelListDrawable blink = new LevelListDrawable();
		blink.addLevel(0, 0, dot(0xFF999999));
		blink.addLevel(1, 1, dot(0xFFDDDDDD));
		a[5] = blink;
		setImageDrawable(a[0]);
	}

	private static Drawable dot(int color) {
		GradientDrawable dot = new GradientDrawable();
		dot.setShape(GradientDrawable.OVAL);
		dot.setColor(color);
		dot.setSize(40, 40);
		return dot;
	}

	/** Shows the informer's colour; null means no informer. */
	public void a(JamsInformer informer) {
		b = informer == null ? 5 : informer.colorCode == 6 ? 4 : informer.colorCode;
		setImageDrawable(a[b]);
	}
}
