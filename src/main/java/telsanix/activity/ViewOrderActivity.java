package telsanix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.ViewOrderRefreshTask;
import unnamed.ViewOrderUpdateTask;

import telsanix.all.R;
import telsanix.all.myApp;

/**
 * Shows one order and reloads the order list every 10 seconds while the screen is visible.
 */
public class ViewOrderActivity extends Activity {
	Timer refreshTimer;
	TimerTask refreshTask;
	public static ViewOrderActivity instance;
	public int orderIndex;
	public myApp app;

	public Handler handler = new Handler();

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.view_order_activity);

		app = (myApp) getApplication();
		instance = this;
		refreshTimer = new Timer();

		// The index arrives as a long extra and is narrowed to int. A missing extra gives order 0.
		orderIndex = (int) getIntent().getLongExtra("indexOrder", 0);

	}

	/**
	 * Performs a network load on the calling thread. The UI update is posted to the handler only
	 * when orders were obtained.
	 */
	public final void refreshOrder() {
		app.client.refreshOrders();

		if (app.orders != null)
			handler.post(new ViewOrderUpdateTask(this));

	}



	@Override
	public void onResume() {
		super.onResume();
		// A new Timer is made on each resume, because a cancelled Timer cannot schedule again; the
		// old one (onCreate's, or one onPause cancelled) is cancelled first. The first run happens
		// at once, then every 10000 ms.
		refreshTimer.cancel();
		refreshTimer = new Timer();
		refreshTask = new ViewOrderRefreshTask(this);

		refreshTimer.schedule(refreshTask, 0, 10000);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (refreshTask != null) {
			refreshTask.cancel();
			refreshTimer.cancel();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (instance == this) instance = null;
	}
}
