/*
 * Background thread that turns a latitude/longitude pair into an address for the 'otkuda' or
 * 'kuda' side of the shared app state. It first asks the service's own geo-point lookup. If that
 * yields nothing usable, it asks the public geocoding service, whose JSON is flattened to
 * 'region;city;street;house'. A result with at least three parts fills the app fields and enables
 * the order button. Otherwise the allow_coord_order preference decides between using truncated
 * coordinates as the street and disabling ordering. All UI changes go through the map activity's
 * handler, ending with ShowAddressTask.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Arrays;

import org.json.JSONObject;

import telsanix.activity.MapMyLocationChangeActivity;
import telsanix.all.R;
import telsanix.all.myApp;

public final class GeocodeThread extends Thread {

	myApp app;
	String latitude;
	String longitude;
	MapMyLocationChangeActivity activity;


	public GeocodeThread(myApp _app, String lat, String longtd) {
		app = _app;
		activity = MapMyLocationChangeActivity.instance;
		longitude = longtd;
		latitude = lat;
		// run may begin before the caller's next statement, so every field is assigned before this
		// call.
		this.start();
	}

	/**
	 * ******************************************************************* Определение города по координатам
	 */
	private static String reverseGeocode(String geocode) {
		// Builds four ';'-joined parts, each left empty when its JSON key is missing. Example:
		// area and city but no street give 'Area;City;;', which split(";") turns into just two
		// elements because trailing empty strings are dropped.
		JSONObject DependentLocalityJ = null;

		String[] partsOfAdres = new String[4];
		Arrays.fill(partsOfAdres,"");
		try {
			String url = "https://geocode-maps.yandex.ru/1.x/?format=json&geocode=" + URLEncoder.encode(geocode);
			String reply = httpGet(url);
			JSONObject obj = new JSONObject(reply);
			// A missing key on this path, or an empty featureMember array, throws to the outer
			// catch, and the method returns ';;;'.
			obj.getJSONObject("response").getJSONObject("GeoObjectCollection").getJSONArray("featureMember")
					.getJSONObject(0).getJSONObject("GeoObject")
					.getJSONObject("metaDataProperty").getJSONObject("GeocoderMetaData").getString("text");

			JSONObject metaData = obj.getJSONObject("response").getJSONObject("GeoObjectCollection").getJSONArray("featureMember")
					.getJSONObject(0).getJSONObject("GeoObject")
					.getJSONObject("metaDataProperty").getJSONObject("GeocoderMetaData");

			metaData.getString("kind");

			JSONObject AdministrativeArea = null;
			try {
				JSONObject country = metaData.getJSONObject("AddressDetails").getJSONObject("Country");
				country.getString("CountryName");
				// If this block fails, AdministrativeArea stays null and the lookups below throw
				// into their own catches.
				AdministrativeArea = country.getJSONObject("AdministrativeArea");
				partsOfAdres[0] = AdministrativeArea.getString("AdministrativeAreaName");
			} catch (Exception AdmAreaE) {
				AdmAreaE.printStackTrace();
			}

			JSONObject Locality = null;
			// The city is read under SubAdministrativeArea first, falling back to reading it
			// directly under AdministrativeArea.
			try {
				AdministrativeArea.getJSONObject("SubAdministrativeArea").getString("SubAdministrativeAreaName");
				Locality = AdministrativeArea.getJSONObject("SubAdministrativeArea").getJSONObject("Locality");
				partsOfAdres[1] = Locality.getString("LocalityName");
			} catch (Exception SubAdministrativeAreaE) {
				try {
					Locality = AdministrativeArea.getJSONObject("Locality");
					partsOfAdres[1] = Locality.getString("LocalityName");
				} catch (Exception LocalityE) {
					LocalityE.printStackTrace();
				}
			}

			String DependentLocality;
			try {
				DependentLocalityJ = Locality.getJSONObject("DependentLocality");
				DependentLocality = DependentLocalityJ.getString("DependentLocalityName");
			} catch (Exception eDepend) {
				eDepend.printStackTrace();
				DependentLocality = "";
			}

			try {
				// Street and house come from the dependent locality when present, labelled like
				// 'Main (North)'; otherwise they come from Locality. A missing Premise keeps the
				// street already stored and leaves the house empty.
				if (DependentLocalityJ != null) {
					String ThoroughfareName = DependentLocalityJ.getJSONObject("Thoroughfare").getString("ThoroughfareName");
					partsOfAdres[2] = ThoroughfareName + " (" + DependentLocality + ")";
					partsOfAdres[3] = DependentLocalityJ.getJSONObject("Thoroughfare").getJSONObject("Premise").getString("PremiseNumber");
				} else {
					partsOfAdres[2] = Locality.getJSONObject("Thoroughfare").getString("ThoroughfareName");
					partsOfAdres[3] = Locality.getJSONObject("Thoroughfare").getJSONObject("Premise").getString("PremiseNumber");
				}
			} catch (Exception eThoro) {
				eThoro.printStackTrace();
			}

		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return(partsOfAdres[0]+";"+partsOfAdres[1]+";"+partsOfAdres[2]+";"+partsOfAdres[3]);
	}

	/**
	 * ************************************************************** Запрос на сервер
	 */
	private static String httpGet(String mURL) {
		// Returns the body with line breaks removed; when the request throws, it returns whatever
		// was read so far, often an empty string. The 5 s limit covers connecting only.
		String output = "";
		HttpURLConnection conn = null;
		try {

			URL url = new URL(mURL);
			conn = (HttpURLConnection) url.openConnection();

			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			conn.connect();

			DataInputStream in = new DataInputStream(conn.getInputStream());
			Charset charset = Charset.forName("UTF8");
			BufferedReader bufReader = new BufferedReader(new InputStreamReader(in, charset));
			String line;
			while ((line = bufReader.readLine()) != null) {
				output += line;

			}

			bufReader.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		return output;
	}

	/**
	 * Copies 'region;city;street[;house]' into the from- or to- fields picked by
	 * app.addressDirection; fewer than three parts changes nothing. Example: 'R;C;S' sets an empty
	 * house and addressLine 'S', while 'R;C;S;7' gives addressLine 'S, 7'.
	 */
	private void applyAddress(String resultAdres){

		String[] obj = resultAdres.split(";");

		if(obj.length>=3) {
			if (activity!=null)
				activity.handler.post(new EnableButtonTask(this));

			if (app.addressDirection.equals("otkuda")) {
				app.fromRegion = obj[0];
				app.fromCity = obj[1];
				app.fromStreet = obj[2];
				if (obj.length == 4) {
					app.fromDom = obj[3];
				}
				else {
					app.fromDom ="";
				}
				// The point is stored as '(longitude,latitude)', and any organisation id is
				// cleared.
				app.fromOrgId = "";
				app.fromPoint = "(" + longitude + "," + latitude + ")";
			}
			else if (app.addressDirection.equals("kuda")) {
				app.toRegion = obj[0];
				app.toCity = obj[1];
				app.toStreet = obj[2];
				if (obj.length == 4) {
					app.toDom = obj[3];
				}
				else {
					app.toDom ="";
				}

				app.toOrgId = "";
				app.toPoint ="(" + longitude + "," + latitude + ")";
			}

			if ( obj.length == 4)
				app.addressLine = obj[2] + ", " + obj[3];
			else
				app.addressLine = obj[2];
		}
	}

	public final void run() {

		String adres = "";
		String[] options;

		options = searchByCoords(latitude,longitude);//поиск адреса по координатам во внутр. базе
		// The lookup counts only when its first '#'-separated entry is non-empty and not ';;;'.
		if (options.length>0 && options[0].length()>0 && !options[0].equals(";;;")) {
			applyAddress(options[0]);

		} else {

			adres = reverseGeocode(longitude + "," + latitude);//поиск адреса через яндекс

			String[] arAddress = adres.split(";");

			// A reply with fewer than three parts, such as 'Area;City;;' splitting to two, takes
			// the fallback below.
			if (arAddress.length>=3){// получили улицу и дом от Яндекса, вырезаем значения
				applyAddress(adres);
			}
			else {
				// With allow_coord_order set to '1', the first nine characters of each coordinate
				// become the street: 55.7558261 and 37.6173 give '55.755826;37.6173'.
				if (app.lunchActivity.readPrefString("allow_coord_order").equals("1")) {
					int clen = 9;// берем первые 9 символов координат
					String streetCoord = latitude.substring(0, Math.min(clen, latitude.length())) + ";"
							+ longitude.substring(0, Math.min(clen, longitude.length()));
					if (activity!=null)
						activity.handler.post(new EnableButtonAfterCoordTask(this));

					if (app.addressDirection.equals("otkuda")) {
						app.fromRegion = "";
						app.fromCity = "";
						app.fromStreet = streetCoord;
						app.fromDom = "";
					}
					else if (app.addressDirection.equals("kuda")) {
						app.toRegion = "";
						app.toCity = "";
						app.toStreet = streetCoord;
						app.toDom = "";
					}
					app.addressLine=streetCoord;
					} else {
					// Otherwise ordering is disabled and addressLine is set to the adress_not_set
					// text; with no activity, addressLine keeps its previous value.
					if (activity!=null)//запретить ордерить!
					{
						activity.handler.post(new DisableButtonTask(this));
						
					    adres = activity.getResources().getString(R.string.adress_not_set);
					    app.addressLine=adres;

					}
				}
			}
		}
		// Posted last, so in the handler's queue order the field shows the final addressLine after
		// the button tasks.
		if (activity!=null)
			activity.handler.post(new ShowAddressTask(this));
	}

	/**
	 * Queries the service's geo-point lookup and splits the body on '#'; a failed request gives
	 * one empty string, which run rejects.
	 */
	private String[] searchByCoords(String lat, String lon){
		String output = "";
		HttpURLConnection conn = null;
		try {

			String url = "http://"+app.serverName+"/clientService/searchGeoPoint.php?latitude="+ URLEncoder.encode(lat,"UTF-8")
					+"&longtitude=" + URLEncoder.encode(lon,"UTF-8")
					+"&DB_PORT=" + app.dbPort + "&DBNAME=" + app.dbName
					+ "&REMOTE_ADDR=" + app.remoteAddr;

			URL serverAddress = new URL(url);
			conn = (HttpURLConnection)serverAddress.openConnection();
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.connect();
			conn.getContentEncoding();
			Charset charset = Charset.forName("UTF8");

			DataInputStream in = new DataInputStream(conn.getInputStream());
			BufferedReader bufReader = new BufferedReader(new InputStreamReader(in, charset));

			String line;
			while ((line = bufReader.readLine()) != null)
				output += line;

			bufReader.close();
			in.close();
		}

		catch (Exception e) {
			System.out.println("Nay, did not work");
		}
		finally {
			if (conn != null)
				conn.disconnect();
		}
		return output.split("#");
	}
}
