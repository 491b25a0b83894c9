/*
 * Sends an order action to the app's server on a background thread that starts in the constructor.
 * The reply is a '#'-separated list, and a first item of "true" means success. For the actions
 * "Ok" and "Cancel", success updates app.orderConfirmed and posts a message runnable to the launch
 * activity's handler. Any items after the first go to app.client.processExtraParts whatever the
 * first item says. If the request threw, ServiceCallTask is posted instead.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;

import telsanix.activity.lunchActivity;
import telsanix.all.myApp;

public final class OrderActionTask
  extends Thread
{
  String action;
  int orderId;
  myApp app;
  /**
   * Read from the static instance when the object is created, before the constructor body runs; it
   * may be null.
   */
  lunchActivity activity = lunchActivity.instance;
  private boolean failed = false;
  
  /**
   * Read by ShowOrderCancelRunnable to decide whether to show the cancel message; the constructor
   * sets it to true.
   */
  boolean showMessage;
  
  public OrderActionTask(myApp app, String action, int orderId)
  {
    this.app = app;
    this.orderId = orderId;
    this.action = action;
    this.showMessage = true;
    start();
  }
  
  
  public void run()
  {
	  String response = this.postOrderAction(this.action);
	  response = response.trim();
	  String[] parts = response.split("#");
	  if (parts.length > 0)
	  {
		  String part0 = parts[0];
		  // The activity must be non-null for the flag to change; if it is null, orderConfirmed is
		  // left as it was.
		  if ((part0.equals("true")) && (this.action.equals("Ok")) && (this.activity != null))
		  {
			  this.app.orderConfirmed = true;
			  this.activity.handler.post(new ShowOrderConfirmRunnable(this));
		  }
		  else if ((part0.equals("true")) && (this.action.equals("Cancel")) && (this.activity != null))
		  {
			  this.app.orderConfirmed = false;
			  this.activity.handler.post(new ShowOrderCancelRunnable(this));
		  }
		  if (parts.length > 1)
		  {
			  // Copies every item after the first, so "true#a#b" passes ["a","b"].
			  String[] extraParts = new String[parts.length - 1];
			  for (int i = 1; i < parts.length; i++) {
				  extraParts[(i - 1)] = parts[i];
			  }
			  this.app.client.processExtraParts(extraParts);
		  }
	  }
	  // failed is set only in the catch of postOrderAction. In that case the reply is "" and
	  // yields no extra items.
	  if ((this.failed) && (this.activity != null)) {
		  this.activity.handler.post(new ServiceCallTask(this));
	  }
  }
  
  
	private String postOrderAction(String action) {
	
		String res = "";
		HttpURLConnection conn = null;
		try {
		    String orderString = String.valueOf(orderId);
		    
		    // The action is spliced into the script name, so "Ok" requests ".../orders2Ok.php";
		    // only the phone number is URL-encoded.
		    String urlString = "http://" + app.serverName + "/clientService/orders2" + action + ".php" + "?order=" + orderString + "&tarif=" + app.tariff + "&DB_PORT=" + app.dbPort + "&DBNAME=" + app.dbName + "&REMOTE_ADDR=" + app.remoteAddr + "&phone=" + URLEncoder.encode(app.phone, "UTF-8");

			URL url = new URL(urlString);
			
			conn = (HttpURLConnection) url
					.openConnection();
			// set up some things on the connection
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			conn.connect();
			
			// and grab the response
			InputStream inStream = new DataInputStream(
					conn.getInputStream());
			// Выполняем преобразование по кодировке

			
			Charset charset = Charset.forName("UTF8");
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(inStream,
							charset));
			String str = "";

			// Reply lines are joined without separators before the split on '#'.
			while ((str = reader.readLine()) != null) {
				res += str;
			}

			reader.close();
			inStream.close();
		} catch (Exception e) {
			System.out.println("Nay, did not work");
			failed = true;
			e.printStackTrace();
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		return res;
	}	
}
