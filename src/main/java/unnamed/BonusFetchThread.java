/*
 * Background thread that fetches bonus data over HTTP and, when the reply is usable, posts it to
 * the launch activity's handler through OpenBonusRunnable.
 */
package unnamed;

import telsanix.activity.MainActivity;

public final class BonusFetchThread extends Thread
{
	final MainActivity activity;
	
	public BonusFetchThread(MainActivity activityparam)
	{
		activity = activityparam;
	}

	@Override
	public final void run()
	{
		AppClient client = activity.app.client;
		// An empty server name skips the request, so nothing is posted.
		if (!"".equals(client.app.serverName))
		{
			String response = client.app.client.httpGet("http://" + client.app.serverName + "/clientService/getBonusDvig.php");
			// These three sentinel strings mark failed or empty replies, and any other body is
			// treated as data.
			if (!response.equals("connectionerror") && !response.equals("error") && !response.equals("norecord"))
			{
				client.app.lunchActivity.handler.post(new OpenBonusRunnable(client, response));
			}
		}
	}
}
