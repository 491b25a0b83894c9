/*
 * Reverse-geocodes a map point on a background thread that starts in the constructor. It writes
 * the address into the shared app object's from fields or to fields, chosen by
 * app.addressDirection ("otkuda" or "kuda"). It first asks the app's own server. When that gives
 * nothing usable, it asks a public geocoding service. When that also lacks region, city and
 * street, the "allow_coord_order" preference decides between storing truncated coordinates as the
 * street and showing a not-set text with the order button disabled. Button changes and the final
 * address display are posted to the map activity's handler, which is captured statically and
 * skipped when null.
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
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

import telsanix.activity.MapMyLocationChangeActivityOSM;
import telsanix.all.R;
import telsanix.all.myApp;

public final class GeoPointResolver
  extends Thread
{
  String latitude;
  String longitude;
  myApp app;
  MapMyLocationChangeActivityOSM activity;
  
  public GeoPointResolver(myApp app, String latitude, String longitude)
  {
    this.app = app;
    // Read once at construction from a static field; it may be null, and each post checks for
    // that.
    this.activity = MapMyLocationChangeActivityOSM.currentActivity;
    this.longitude = longitude;
    this.latitude = latitude;
    start();
  }
  
  public void run()
  {
    String[] resultArray = this.searchGeoPoint(this.latitude, this.longitude);
    int arrayLength = resultArray.length;
    
    // The server reply is usable when its first '#'-separated record is non-empty and is not
    // ";;;", which is four empty fields.
    if ((arrayLength > 0) && (resultArray[0].length() > 0) && (!resultArray[0].equals(";;;")))
    {
      applyResult(resultArray[0]);
      
    } else {
    	
    	
      // Longitude is passed before latitude in the geocoder query.
      String geoPointAddress = GeoPointResolver.geocodeAddress(this.longitude + "," + this.latitude);
      
      String[] parsedAddress = geoPointAddress.split(";");
      
      // geocodeAddress always joins four fields, but split drops trailing empty strings, so a
      // length of at least 3 means the street field is non-empty. For example, "R;C;;" gives 2
      // parts and falls through to the coordinates branch, while "R;;S;" gives 3.
      if (parsedAddress.length >= 3)
      {
        applyResult(geoPointAddress);
        
      } else {
    	  
    	  
        String allowCoordOrder = this.app.lunchActivity.readPrefString("allow_coord_order");
        
        if (allowCoordOrder.equals("1"))
        {
          // Each coordinate is cut to at most nine characters, for example "55.7558261" becomes
          // "55.755826"; the full values are kept in the point field below.
          String coordinates = this.latitude.substring(0, Math.min(9, this.latitude.length())) + ";" + this.longitude.substring(0, Math.min(9, this.longitude.length()));
          
          if (this.activity != null) {
            this.activity.handler.post(new EnableButtonFallbackRunnable(this));
          }
          if (this.app.addressDirection.equals("otkuda"))
          {
        	  
        	  
            this.app.fromRegion = "";
            this.app.fromCity = "";
            this.app.fromStreet = coordinates;
            this.app.fromDom = "";
            // Points are stored as "(longitude,latitude)".
            this.app.fromPoint = ("(" + this.longitude + "," + this.latitude + ")");
            
          } else if (this.app.addressDirection.equals("kuda"))
          {
            this.app.toRegion = "";
            this.app.toCity = "";
            this.app.toStreet = coordinates;
            this.app.toDom = "";
            this.app.toPoint = ("(" + this.longitude + "," + this.latitude + ")");
          }
          this.app.addressLine = coordinates;
          
        } else if (this.activity != null) {
        	
          // Without the preference the order button is disabled and the address line shows the
          // not-set string; if the activity is null, addressLine keeps its previous value.
          this.activity.handler.post(new DisableButtonRunnable(this));
          
          String adressNotSetText = this.activity.getResources().getString(R.string.adress_not_set);
          this.app.addressLine = adressNotSetText;
        }
      }
    }
    // Posted on every path, so the text view always shows whatever addressLine holds at this
    // point.
    if (this.activity != null) {
      this.activity.handler.post(new ShowAddressRunnable(this));
    }
  }

  
  /**
   * Needs at least three ';'-separated fields, region, city and street; with fewer, nothing in the
   * app changes and no button runnable is posted. A fourth field becomes the house number only
   * when exactly four fields survive the split, so "R;C;S;" stores an empty house.
   */
  private void applyResult(String address)
  {
    String[] addressParts = address.split(";");
    
    if (addressParts.length >= 3)
    {
      if (this.activity != null) {
        this.activity.handler.post(new EnableButtonRunnable(this));
      }
      if (this.app.addressDirection.equals("otkuda"))
      {
    	  
        this.app.fromRegion = addressParts[0];
        this.app.fromCity = addressParts[1];
        this.app.fromStreet = addressParts[2];
        
        if (addressParts.length == 4) {
          this.app.fromDom = addressParts[3];
          
        } else {
          this.app.fromDom = "";
        }
        // Any earlier organization id is cleared, because the address now comes from a map point.
        this.app.fromOrgId = "";
        
        String coords = "(" + this.longitude + "," + this.latitude + ")";
        this.app.fromPoint = coords;
        
      } else if (this.app.addressDirection.equals("kuda"))
      {
    	  
        this.app.toRegion = addressParts[0];
        this.app.toCity = addressParts[1];
        this.app.toStreet = addressParts[2];
        if (addressParts.length == 4) {
          this.app.toDom = addressParts[3];
        } else {
          this.app.toDom = "";
        }
        this.app.toOrgId = "";
        
        String coords = "(" + this.longitude + "," + this.latitude + ")";
        this.app.toPoint = coords;
      }
      // The address line is "street, house" when a house is present, and the street alone
      // otherwise. It is updated even when addressDirection is neither value.
      if (addressParts.length == 4) {
        this.app.addressLine = (addressParts[2] + ", " + addressParts[3]);
      } else {
        this.app.addressLine = addressParts[2];
      }
    }
  }
  
  
  /**
   * Returns "region;city;street;house", leaving any part that cannot be found empty. Each level is
   * read in its own try block, so a missing level blanks that field and the fields that depend on
   * it, while the fields already found are kept.
   */
  private static String geocodeAddress(String addressToSearch)
  {
    String region = "";
    String city = "";
    String street = "";
    
    String[] addressParts = new String[4];
    Arrays.fill(addressParts, "");
    try
    {
      String url = "https://geocode-maps.yandex.ru/1.x/?format=json&geocode=" + URLEncoder.encode(addressToSearch);
      
      // On a download failure the response is "", the JSONObject constructor throws, and the outer
      // catch leaves all four fields empty.
      String response = GeoPointResolver.downloadText(url);
      
      JSONObject json = new JSONObject(response);
      JSONObject responseObject = json.getJSONObject("response");
      JSONObject collection = responseObject.getJSONObject("GeoObjectCollection");
      JSONArray results = collection.getJSONArray("featureMember");
      JSONObject firstResult = results.getJSONObject(0);
      JSONObject geoObject = firstResult.getJSONObject("GeoObject");
      JSONObject metaDataProperty = geoObject.getJSONObject("metaDataProperty");
      JSONObject geocoderMetaData = metaDataProperty.getJSONObject("GeocoderMetaData");
      
      // The value is unused; a missing "kind" key throws here and ends the whole lookup with every
      // field empty.
      geocoderMetaData.getString("kind");
      
      JSONObject administrativeArea = null;
      
      try
      {
        JSONObject geographyDetails = geocoderMetaData.getJSONObject("AddressDetails");
        
        JSONObject countryDetails = geographyDetails.getJSONObject("Country");
        
        countryDetails.getString("CountryName");
        
        administrativeArea = countryDetails.getJSONObject("AdministrativeArea");
        
        region = administrativeArea.getString("AdministrativeAreaName");
        
        addressParts[0] = region;
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      JSONObject localityInfo = null;
      try
      {
        // The city is looked up first under SubAdministrativeArea and then directly under
        // AdministrativeArea. If the region block failed, administrativeArea is null, both lookups
        // throw, and the city stays empty.
        JSONObject subAdministrativeArea = administrativeArea.getJSONObject("SubAdministrativeArea");
        subAdministrativeArea.getString("SubAdministrativeAreaName");
        
        subAdministrativeArea = administrativeArea.getJSONObject("SubAdministrativeArea");
        
        localityInfo = subAdministrativeArea.getJSONObject("Locality");
        
        city = localityInfo.getString("LocalityName");
        
        addressParts[1] = city;
      }
      catch (Exception e)
      {
        try
        {
          localityInfo = administrativeArea.getJSONObject("Locality");
          city = localityInfo.getString("LocalityName");
          
          addressParts[1] = city;
        }
        catch (Exception ex2)
        {
          ex2.printStackTrace();
        }
      }
      JSONObject dependentLocality = null;
      String dependentCenter = "";
      try
      {
        dependentLocality = localityInfo.getJSONObject("DependentLocality");
        dependentCenter = dependentLocality.getString("DependentLocalityName");
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      try
      {
        // When a dependent locality exists, the street comes from it with the locality's name in
        // parentheses, for example "Street (Area)".
        if (dependentLocality != null)
        {
          street = dependentLocality.getJSONObject("Thoroughfare").getString("ThoroughfareName");
          street = street + " (" + dependentCenter + ")";
          
          addressParts[2] = street;
          
          // The house number is read after the street is stored, so a missing Premise keeps the
          // street and leaves only the house empty.
          addressParts[3] = dependentLocality.getJSONObject("Thoroughfare").getJSONObject("Premise").getString("PremiseNumber");
        }
        else
        {
          addressParts[2] = localityInfo.getJSONObject("Thoroughfare").getString("ThoroughfareName");
          addressParts[3] = localityInfo.getJSONObject("Thoroughfare").getJSONObject("Premise").getString("PremiseNumber");
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    String formattedAddress = addressParts[0] + ";" + addressParts[1] + ";" + addressParts[2] + ";" + addressParts[3];
    
    return formattedAddress;
  }
  
  /**
   * Sends a GET request with a 5000 ms connect timeout and joins the reply lines without
   * separators. On an exception it returns "" or the text read so far.
   */
  private static String downloadText(String urlString)
  {
    String result = "";
    HttpURLConnection connection = null;
    try
    {
    	
      URL url = new URL(urlString);
      
      connection = (HttpURLConnection)url.openConnection();
      
      connection.setConnectTimeout(5000);
      connection.setRequestMethod("GET");
      connection.connect();
      
      BufferedReader reader = null;
      
      InputStream stream = new DataInputStream(connection.getInputStream());
      
      Charset charset = Charset.forName("UTF8");
      reader = new BufferedReader(new InputStreamReader(stream, charset));
      result = "";
      for (;;)
      {
        String str = reader.readLine();
        if (str == null) {
          break;
        }
        result = result + str;
      }
      reader.close();
      stream.close();
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    finally
    {
      if (connection != null) {
        connection.disconnect();
      }
    }
    return result;
  }
  

  
  
  /**
   * Queries the app's server for an address at the point, using the parameter name "longtitude" as
   * written. The reply is split on '#'. On failure it returns [""], which fails the check in run()
   * and leads to the geocoder.
   */
  private String[] searchGeoPoint(String latitude, String longitude)
  {
    String result = "";
    HttpURLConnection connection = null;
    try
    {
      URL url = new URL("http://" + this.app.serverName + "/clientService/searchGeoPoint.php?latitude=" + URLEncoder.encode(latitude, "UTF-8") + "&longtitude=" + URLEncoder.encode(longitude, "UTF-8") + "&DB_PORT=" + this.app.dbPort + "&DBNAME=" + this.app.dbName + "&REMOTE_ADDR=" + this.app.remoteAddr);
      
      connection = (HttpURLConnection)url.openConnection();
      
      connection.setConnectTimeout(5000);
      connection.setRequestMethod("GET");
      connection.setDoOutput(true);
      connection.setDoInput(true);
      connection.connect();
      connection.getContentEncoding();
      Charset charset = Charset.forName("UTF8");
      InputStream stream = new DataInputStream(connection.getInputStream());
      
      BufferedReader reader = new BufferedReader(new InputStreamReader(stream, charset));
      result = "";
      for (;;)
      {
        String lineData = reader.readLine();
        if (lineData == null) {
          break;
        }
        result = result + lineData;
      }
      reader.close();
      stream.close();
    }
    catch (Exception e)
    {
      System.out.println("Nay, did not work");
    }
    finally
    {
      if (connection != null) {
        connection.disconnect();
      }
    }
    String[] addressParts = result.split("#");
    
    return addressParts;
  }
}
