/*
 * Runs an address search on a background thread that starts as soon as the object is built. It
 * asks the app's own server for matching address records, then asks an external suggestion
 * service, and parses the suggestion JSON into the same semicolon-separated record layout.
 * Suggestions that are districts or houses, or that already appear among the server records, are
 * dropped. The rest are interleaved with the server records and stored in the shared app object's
 * searchResults field. A runnable is then posted to the address activity's handler so the UI
 * thread shows the results, an error or a not-found toast.
 */
package unnamed;

import android.app.ProgressDialog;
import android.widget.SimpleAdapter;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Node;

import telsanix.activity.AdressActivity;
import telsanix.all.myApp;

public final class AddressSuggestTask
  extends Thread
{
  String query;
  SimpleAdapter adapter;
  myApp app;
  AdressActivity activity;
  ProgressDialog progressDialog;
  /**
   * Set by fetchSearchResults when its server request throws; ShowSuggestErrorRunnable reads it to
   * choose between a connection message and a no-address message.
   */
  boolean connectionFailed;
  CharSequence hint;
  
  public AddressSuggestTask(myApp app, String query, SimpleAdapter adapter, CharSequence hint)
  {
    this.app = app;
    // Captured from the activity's static instance at construction, so it may be null; every
    // handler post below checks for that first.
    this.activity = AdressActivity.instance;
    this.query = query;
    this.adapter = adapter;
    this.hint = hint;
    // The thread starts last, so run() sees every field assigned above.
    start();
  }
  
  /**
   * Returns true as soon as one server record contains the street name and also contains either
   * the city or the region, all by plain substring search. For example, street "Mira" with city
   * "City" matches the record "Mira 5;...;City;...". An empty cityName matches any record
   * containing the street, because contains("") is true.
   */
  private static boolean matchesAddress(String[] searchData, String streetName, String cityName, String regionName)
  {
    boolean matched = false;
    for (int j = 0; j < searchData.length; j++) {
      if ((searchData[j].contains(streetName)) && (
        (searchData[j].contains(cityName)) || (searchData[j].contains(regionName))))
      {
        matched = true;
        break;
      }
    }
    return matched;
  }
  
  
  public void run()
  {
    try
    {
      // Server records come first because each suggestion is checked against them. On failure or a
      // blank city this is a one-element array holding "", since "".split("#") returns [""].
      String[] searchData = this.fetchSearchResults(this.query);
      String searchSuggestion = this.fetchSuggestion(this.query);
      // strip the JSONP callback wrapper
      searchSuggestion = searchSuggestion.replaceFirst("show_suggestion", "");
      
      // Removes every parenthesis in the string, not only those of the callback wrapper, before
      // the text is parsed as JSON.
      searchSuggestion = searchSuggestion.replace("(", "");
      searchSuggestion = searchSuggestion.replace(")", "");
      
      // If the JSON cannot be parsed, this stays empty and skippedCount stays zero, so only server
      // records can be shown.
      String[] formattedResults = new String[0];
      int skippedCount = 0;
      try
      {
        JSONObject jsonResponse = new JSONObject(searchSuggestion);
        JSONArray resultsArray = jsonResponse.getJSONArray("results");
        
        int resultCount = resultsArray.length();
        // Every slot is either filled or counted in skippedCount, never both, so the array length
        // minus skippedCount equals the number of non-null entries used below.
        formattedResults = new String[resultCount];
        for (int i = 0; i < resultCount; i++) {
          try
          {
        	  
        	  
            String[] parts = resultsArray.getJSONObject(i).getString("text").split(",");
            

            
            // Only the first tag decides how the entry is handled.
            String tag = resultsArray.getJSONObject(i).getJSONArray("tags").getString(0);
            
            
            
            
            if (tag.equals("district"))
            {
              skippedCount++;
            }
            else if (tag.equals("house"))
            {
              skippedCount++;
            }
            else if (!tag.equals("street"))
            {
              // For tags other than district, house and street, the name is the fourth part when
              // there are four parts, the third when there are three, and otherwise the first. For
              // example, "Country, City, Park" gives " Park"; the trimmed form is used for
              // matching, but the untrimmed one goes into the record.
              String address = parts.length == 4 ? parts[3] : parts.length == 3 ? parts[2] : parts[0];
              
              String streetName = address.trim();
              String cityName = this.app.regionName;
              String regionName = this.app.region;
              
              boolean addressNotFound = !matchesAddress(searchData, streetName, cityName, regionName);
              
              if (addressNotFound) {
                // Record layout: name, -1, empty, city, region, empty, "get"; ShowResultsRunnable
                // later splits it on ';'.
                formattedResults[i] = (address + ";-1;;" + cityName + ";" + regionName + ";;get");
              } else {
                skippedCount++;
              }
            }
            else
            {
              // A street entry keeps an empty name when the text has a part count other than
              // three, four or five.
              String streetName = "";
              int partCount = parts.length;
              if (partCount == 3)
              {
                streetName = parts[2].replace("улица", "").trim();

              }
              else if (partCount == 4)
              {
                // With four parts, the third part is appended in parentheses: "Country, City,
                // District, улица Mira" becomes "Mira (District)".
                streetName = parts[3].replace("улица", "").trim();
                streetName = streetName + " (" + parts[2].trim() + ")";
                streetName = streetName.trim();

              }
              else if (partCount == 5)
              {
                streetName = parts[4].replace("улица", "").trim();
                streetName = streetName + " (" + parts[3].trim() + ")";
                streetName = streetName.trim();
              }
              // The city is taken from the suggestion text itself, while the region comes from the
              // app.
              String cityName = parts[1].trim();
              String regionName = this.app.region;
              
              boolean addressNotFound = !matchesAddress(searchData, streetName, cityName, regionName);
              
              if (addressNotFound) {
                // The street name fills both the first and third fields; the second and sixth are
                // empty.
                formattedResults[i] = (streetName + ";" + "" + ";" + streetName + ";" + cityName + ";" + regionName + ";" + "" + ";get");
              } else {
                skippedCount++;
              }
            }
          }
          catch (Exception e)
          {
            skippedCount++;
            e.printStackTrace();
          }
        }
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
      // Holds only the non-null entries, in their original order.
      String[] filteredResults = new String[formattedResults.length - skippedCount];
      int index = 0;
      for (int i = 0; i < formattedResults.length; i++) {
        if (formattedResults[i] != null)
        {
          filteredResults[index] = formattedResults[i];
          index++;
        }
      }
      int searchDataLength = searchData.length;
      int formattedResultsLength = filteredResults.length;
      int totalLength = searchData.length + filteredResults.length;
      // The first server record is compared to the marker "nofing"; when it matches, server
      // records are discarded and only suggestions are used.
      if ((searchData != null) && (!searchData[0].equals("nofing")))
      {
        // interleave server results with the suggestions
        this.app.searchResults = new String[totalLength];
        int searchDataIndex = 0;
        int formattedResultsIndex = 0;
        // Even positions take the next server record and odd positions the next suggestion, and
        // each falls back to the other list once its own is used up, so all totalLength slots are
        // filled. For example, three server records S and one suggestion F give S0, F0, S1, S2.
        for (int i = 0; i < totalLength; i++) {
          if (i % 2 == 0)
          {
            if (searchDataLength > searchDataIndex)
            {
              this.app.searchResults[i] = searchData[searchDataIndex];
              searchDataIndex++;
            }
            else if (formattedResultsLength > formattedResultsIndex)
            {
              this.app.searchResults[i] = filteredResults[formattedResultsIndex];
              formattedResultsIndex++;
            }
          }
          else if (formattedResultsLength > formattedResultsIndex)
          {
            this.app.searchResults[i] = filteredResults[formattedResultsIndex];
            formattedResultsIndex++;
          }
          else if (searchDataLength > searchDataIndex)
          {
            this.app.searchResults[i] = searchData[searchDataIndex];
            searchDataIndex++;
          }
        }
      }
      else
      {
        this.app.searchResults = filteredResults;
      }
      // Results are shown only when the array is non-empty and does not start with the marker;
      // otherwise the not-found toast is posted.
      if ((this.app.searchResults != null) && (this.app.searchResults.length != 0) && (!this.app.searchResults[0].equals("nofing")))
      {
        if (totalLength > 0)
        {
          if (this.activity != null) {
            this.activity.handler.post(new ShowResultsRunnable(this));
          }
        }
        else if ((this.activity != null) && (this.app.addressDirection.equals("otkuda"))) {
          this.activity.handler.post(new ShowSuggestErrorRunnable(this));
        }
      }
      else if (this.activity != null) {
        this.activity.handler.post(new NotFoundRunnable(this));
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  
  /**
   * Builds the request from the app's coordinates and the region name followed by ", query". The
   * reply is parsed with Jsoup under a 3000 ms timeout, and the "text" attribute is read from a
   * fixed node path: first child, then its second child, then that node's first child. Any failure
   * on the way leaves the result as "", which then fails JSON parsing in run().
   */
  private String fetchSuggestion(String searchText)
  {
    String result = "";
    
    String latitude = String.valueOf(this.app.latitude);
    String longitude = String.valueOf(this.app.longitude);
    

    try
    {
      // The region name and ", " plus the query are encoded separately and joined, which gives the
      // same string as encoding them together.
      String urlString = "http://suggest-maps.yandex.ru/suggest-geo?callback=show_suggestion&lang=ru-RU&ll=" + URLEncoder.encode(new StringBuilder(String.valueOf(latitude)).append(",").append(longitude).toString()) + "&spn=100&fullpath=1&v=9&search_type=all" + "&part=" + URLEncoder.encode(this.app.regionName, "UTF-8") + URLEncoder.encode(", " + searchText, "UTF-8");
      
      Document document = Jsoup.parse(new URL(urlString), 3000);
      Node firstChild = document.childNode(0);
      Node secondChild = firstChild.childNode(1);
      Node resultNode = secondChild.childNode(0);
      
      String suggestionText = resultNode.attr("text");
      result = suggestionText;
    }
    catch (MalformedURLException e)
    {
      e.printStackTrace();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return result;
  }
  
  /**
   * Sends a GET request to the app's server only when both regionName and region are non-blank;
   * otherwise it posts the city error and returns [""]. The reply lines are joined and split on
   * '#' into records. On an exception, it marks connectionFailed and returns whatever was read
   * before the failure.
   */
  private String[] fetchSearchResults(String searchText)
  {
    String result = "";
    HttpURLConnection connection = null;
    try
    {
      if ((this.app.regionName.trim().length() > 0) && (this.app.region.trim().length() > 0))
      {
        String urlString = "http://" + this.app.serverName + "/clientService/search2.php?" + "searchText=" + URLEncoder.encode(searchText, "UTF-8") + "&mcity=" + URLEncoder.encode(this.app.regionName, "UTF-8") + "&region=" + URLEncoder.encode(this.app.region, "UTF-8") + "&DB_PORT=" + this.app.dbPort + "&DBNAME=" + this.app.dbName + "&REMOTE_ADDR=" + this.app.remoteAddr;
        

        URL url = new URL(urlString);
        connection = (HttpURLConnection)url.openConnection();
        
        connection.setConnectTimeout(5000);
        connection.setRequestMethod("GET");
        connection.setDoOutput(true);
        
        connection.setDoInput(true);
        connection.connect();
        
        Charset charset = Charset.forName("UTF8");
        InputStream stream = new DataInputStream(connection.getInputStream());
        
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, charset));
        result = "";
        for (;;)
        {
          String line = reader.readLine();
          if (line == null) {
            break;
          }
          // Lines are joined with no separator, so line breaks in the reply are lost.
          result = result + line;
        }
        reader.close();
        stream.close();
      }
      else if (this.activity != null)
      {
        this.activity.handler.post(new ShowCityErrorRunnable(this));
      }
    }
    catch (Exception e)
    {
      System.out.println("Nay, did not work");
      this.connectionFailed = true;
    }
    finally
    {
      if (connection != null) {
        connection.disconnect();
      }
    }
    String[] resultArray = result.split("#");
    
    return resultArray;
  }
}
