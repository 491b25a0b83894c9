/*
 * A TextView that always reports being focused and ignores focus loss, so text set to marquee
 * keeps scrolling even without real focus.
 */
package telsanix.all;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class ScrollingTextView extends TextView {
public ScrollingTextView(Context context, AttributeSet attrs, int defStyle) {
super(context, attrs, defStyle);

	}

	public ScrollingTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}          

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect){ 
		// Focus changes reach TextView only when gaining focus, so losing focus never stops the
		// scrolling.
		if(focused)
			super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}  

	@Override
	public void onWindowFocusChanged(boolean focused){
		if(focused)
			super.onWindowFocusChanged(focused);
	}           

	@Override
	public boolean isFocused()	{
		return true;
	}
}
