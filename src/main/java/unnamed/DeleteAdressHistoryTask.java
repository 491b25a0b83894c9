/*
 * Background task that asks the server to delete one address history entry, given by its address
 * id and organisation id. It posts a toast through the main screen's handler when the reply is
 * "ok". Nothing is sent while the server name is empty.
 */
package unnamed;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import telsanix.activity.AdressActivity;

public final class DeleteAdressHistoryTask implements Runnable {
    final AdressActivity historyActivity;
    private final String address;
    private final String organizationId;

    public DeleteAdressHistoryTask(AdressActivity historyActivityVar, String addressStr, String organizationIdStr) {
        historyActivity = historyActivityVar;
        address = addressStr;
        organizationId = organizationIdStr;
    }

    @Override
    public final void run() {
        AppClient appClient = historyActivity.app.client;
        try {
            if (appClient.app.serverName.length() > 0) {
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                // Both ids are URL-encoded before they go into the form pairs.
                nameValuePairs.add(new BasicNameValuePair("id_adress", URLEncoder.encode(address)));
                nameValuePairs.add(new BasicNameValuePair("id_org", URLEncoder.encode(organizationId)));
                String result = appClient.app.client.postRequest("http://" + appClient.app.serverName + "/clientService/delAdressHistory.php", nameValuePairs);
                // Any reply other than "ok" is ignored. Exceptions, including one from a null
                // reply, are only printed.
                if (result.equals("ok")) {
                    appClient.app.lunchActivity.handler.post(new AddressDeletedToast(appClient));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
