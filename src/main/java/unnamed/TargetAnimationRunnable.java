/*
 * Starts the scale animation on the target image only when the view has no animation attached, so
 * running it again does nothing while one stays attached. The animation is loaded with the
 * application context.
 */
package unnamed;

import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import telsanix.activity.MainActivity;
import telsanix.all.R;

public final class TargetAnimationRunnable implements Runnable
{
	final MainActivity activity;
	
	public TargetAnimationRunnable(MainActivity activityparam)
	{
		activity = activityparam;
	}
	
	@Override
	public final void run()
	{
		ImageView target = (ImageView) activity.findViewById(R.id.image_target);
		if (target.getAnimation() == null)
		{
			target.startAnimation(AnimationUtils.loadAnimation(activity.app, R.anim.scale_target));
		}
	}
}
