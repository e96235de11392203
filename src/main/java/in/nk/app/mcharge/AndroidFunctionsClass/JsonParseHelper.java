/*
 * Turns JSON text into arrays and lists of operator data, and looks up an operator by number. The
 * no-argument getParseJsonArray reads one line from the URL only when a URL was given and no text
 * has been read yet; otherwise it uses the built-in catalog. The list methods each build a fresh
 * helper with no URL, so they always read that built-in catalog and keep only entries whose "Type"
 * string matches exactly. getOperatorByNumber instead parses the static NumberList, which other
 * code must fill first; until then it returns an empty string.
 */
package in.nk.app.mcharge.AndroidFunctionsClass;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParseHelper 
{
	/**
	 * Static, so every instance sees the same text; it must hold a JSON object with a "numbers"
	 * array before getParseNumbersJsonArray or getOperatorByNumber can find anything.
	 */
	public static String	NumberList="";
	/**
	 * Stays null when the no-argument constructor is used, which sends the parse methods to the
	 * built-in catalog or the supplied string instead of the network.
	 */
	URL url=null;
	/**
	 * Holds the text that was last parsed; the network branch runs only while this is blank.
	 */
	String jsonString="";
	
	public JsonParseHelper()
	{
	}
	
	public JsonParseHelper(URL url)
	{
	this.url=url;
	}
	
	
	public JSONArray getParseJsonArray()
	{	
			JSONArray jsonArray = null;	
			try 
			{
		        // Only the first line of the response is read, so the server must send the whole
		        // JSON on one line; an empty stream leaves jsonString null, the replace call below
		        // throws, and the method returns null.
		        if(url!=null && jsonString.trim().equals("")) 
		        {
		        URLConnection connection = url.openConnection();
				BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
	            jsonString = in.readLine();
		           
		        } 
		        else
		        {
		        	// Built-in catalog: an object whose "results" array holds entries with string
		        	// fields ID, OperatorName, Img, Length, Type and Ind, and whose Type values
		        	// run from "0" to "5".
		        	jsonString ="{\"results\":[{\"ID\":\"81\",\"OperatorName\":\"Disable\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"0\",\"Ind\":\"\"},{\"ID\":\"94\",\"OperatorName\":\"AVVNL\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"5\",\"Ind\":\"\"},{\"ID\":\"95\",\"OperatorName\":\"APDCL\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"5\",\"Ind\":\"\"},{\"ID\":\"96\",\"OperatorName\":\"BESCOM\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"5\",\"Ind\":\"\"},{\"ID\":\"97\",\"OperatorName\":\"BEST\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"5\",\"Ind\":\"\"},{\"ID\":\"98\",\"OperatorName\":\"BSESR\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"5\",\"Ind\":\"\"},{\"ID\":\"99\",\"OperatorName\":\"BSESY\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"5\",\"Ind\":\"\"},{\"ID\":\"100\",\"OperatorName\":\"CESC\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"5\",\"Ind\":\"\"},{\"ID\":\"101\",\"OperatorName\":\"CSEB\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"5\",\"Ind\":\"\"},{\"ID\":\"102\",\"OperatorName\":\"DHBVN\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"5\",\"Ind\":\"\"},{\"ID\":\"103\",\"OperatorName\":\"DNHPDCL\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"5\",\"Ind\":\"\"},{\"ID\":\"104\",\"OperatorName\":\"IndiaPower\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"5\",\"Ind\":\"\"},{\"ID\":\"105\",\"OperatorName\":\"JVVN\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"5\",\"Ind\":\"\"},{\"ID\":\"106\",\"OperatorName\":\"JUSCO\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"5\",\"Ind\":\"\"},{\"ID\":\"107\",\"OperatorName\":\"JDVVN\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"5\",\"Ind\":\"\"},{\"ID\":\"108\",\"OperatorName\":\"MKV\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"5\",\"Ind\":\"\"},{\"ID\":\"109\",\"OperatorName\":\"NoidaPower\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"5\",\"Ind\":\"\"},{\"ID\":\"110\",\"OperatorName\":\"OdishaDiscoms\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"5\",\"Ind\":\"\"},{\"ID\":\"111\",\"OperatorName\":\"PKV\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"5\",\"Ind\":\"\"},{\"ID\":\"112\",\"OperatorName\":\"RelianceEnergy\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"5\",\"Ind\":\"\"},{\"ID\":\"113\",\"OperatorName\":\"SouthernPowerA\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"5\",\"Ind\":\"\"},{\"ID\":\"114\",\"OperatorName\":\"SouthernPowerT\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"5\",\"Ind\":\"\"},{\"ID\":\"115\",\"OperatorName\":\"TataPower\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"5\",\"Ind\":\"\"},{\"ID\":\"116\",\"OperatorName\":\"TorrentPower\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"5\",\"Ind\":\"\"},{\"ID\":\"117\",\"OperatorName\":\"TSECL\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"5\",\"Ind\":\"\"},{\"ID\":\"118\",\"OperatorName\":\"ReliancePostpaid\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"1\",\"Ind\":\"\"},{\"ID\":\"119\",\"OperatorName\":\"MTS\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"1\",\"Ind\":\"\"},{\"ID\":\"13\",\"OperatorName\":\"Aircel\",\"Img\":\"aircel.png\",\"Length\":\"10\",\"Type\":\"2\",\"Ind\":\"1\"},{\"ID\":\"14\",\"OperatorName\":\"Airtel\",\"Img\":\"airtel.png\",\"Length\":\"10\",\"Type\":\"2\",\"Ind\":\"2\"},{\"ID\":\"15\",\"OperatorName\":\"Bsnl\",\"Img\":\"bsnl.png\",\"Length\":\"10\",\"Type\":\"2\",\"Ind\":\"3\"},{\"ID\":\"16\",\"OperatorName\":\"Bsnl Special\",\"Img\":\"bsnl.png\",\"Length\":\"10\",\"Type\":\"2\",\"Ind\":\"4\"},{\"ID\":\"17\",\"OperatorName\":\"Idea\",\"Img\":\"idea.png\",\"Length\":\"10\",\"Type\":\"2\",\"Ind\":\"5\"},{\"ID\":\"33\",\"OperatorName\":\"Loop\",\"Img\":\"aircel.png\",\"Length\":\"10\",\"Type\":\"2\",\"Ind\":\"6\"},{\"ID\":\"18\",\"OperatorName\":\"MTS\",\"Img\":\"mts.png\",\"Length\":\"10\",\"Type\":\"2\",\"Ind\":\"7\"},{\"ID\":\"35\",\"OperatorName\":\"Reliance\",\"Img\":\"relianceG.png\",\"Length\":\"10\",\"Type\":\"2\",\"Ind\":\"9\"},{\"ID\":\"34\",\"OperatorName\":\"Reliance CDMA\",\"Img\":\"relianceC.png\",\"Length\":\"10\",\"Type\":\"2\",\"Ind\":\"8\"},{\"ID\":\"19\",\"OperatorName\":\"Tata Docomo CDMA\",\"Img\":\"docomoC.png\",\"Length\":\"10\",\"Type\":\"2\",\"Ind\":\"10\"},{\"ID\":\"20\",\"OperatorName\":\"Tata Docomo GSM\",\"Img\":\"docomoG.png\",\"Length\":\"10\",\"Type\":\"2\",\"Ind\":\"11\"},{\"ID\":\"21\",\"OperatorName\":\"Tata Docomo Speacial\",\"Img\":\"docomoG.png\",\"Length\":\"10\",\"Type\":\"2\",\"Ind\":\"12\"},{\"ID\":\"22\",\"OperatorName\":\"Uninor\",\"Img\":\"uninor.png\",\"Length\":\"10\",\"Type\":\"2\",\"Ind\":\"13\"},{\"ID\":\"23\",\"OperatorName\":\"Uninor Speacial\",\"Img\":\"uninor.png\",\"Length\":\"10\",\"Type\":\"2\",\"Ind\":\"14\"},{\"ID\":\"24\",\"OperatorName\":\"Videocon\",\"Img\":\"videocon.png\",\"Length\":\"10\",\"Type\":\"2\",\"Ind\":\"15\"},{\"ID\":\"25\",\"OperatorName\":\"Videocon Speacial\",\"Img\":\"videocon.png\",\"Length\":\"10\",\"Type\":\"2\",\"Ind\":\"16\"},{\"ID\":\"26\",\"OperatorName\":\"Vodafone\",\"Img\":\"vodafone.png\",\"Length\":\"10\",\"Type\":\"2\",\"Ind\":\"17\"},{\"ID\":\"27\",\"OperatorName\":\"Airtel DTH\",\"Img\":\"Airtel Digital TV.png\",\"Length\":\"10\",\"Type\":\"3\",\"Ind\":\"18\"},{\"ID\":\"28\",\"OperatorName\":\"Dish Tv\",\"Img\":\"Dish TV.png\",\"Length\":\"11\",\"Type\":\"3\",\"Ind\":\"19\"},{\"ID\":\"29\",\"OperatorName\":\"Sun Direct\",\"Img\":\"Sun Direct.png\",\"Length\":\"11\",\"Type\":\"3\",\"Ind\":\"20\"},{\"ID\":\"30\",\"OperatorName\":\"Tata Sky\",\"Img\":\"Tata Sky.png\",\"Length\":\"10\",\"Type\":\"3\",\"Ind\":\"21\"},{\"ID\":\"31\",\"OperatorName\":\"Videocon D2H\",\"Img\":\"Videocon d2h.png\",\"Length\":\"0\",\"Type\":\"3\",\"Ind\":\"22\"},{\"ID\":\"32\",\"OperatorName\":\"Reliance Big Tv\",\"Img\":\"Reliance Digital TV.png\",\"Length\":\"12\",\"Type\":\"3\",\"Ind\":\"23\"},{\"ID\":\"36\",\"OperatorName\":\"MTNL TalkTime\",\"Img\":\"mtnl.png\",\"Length\":\"10\",\"Type\":\"2\",\"Ind\":\"24\"},{\"ID\":\"37\",\"OperatorName\":\"MTNL Speacial\",\"Img\":\"mtnl.png\",\"Length\":\"10\",\"Type\":\"2\",\"Ind\":\"25\"},{\"ID\":\"1\",\"OperatorName\":\"AirtelPostpaid\",\"Img\":\"aircel.png\",\"Length\":\"10\",\"Type\":\"1\",\"Ind\":\"26\"},{\"ID\":\"2\",\"OperatorName\":\"IdeaPostpaid\",\"Img\":\"aircel.png\",\"Length\":\"10\",\"Type\":\"1\",\"Ind\":\"27\"},{\"ID\":\"3\",\"OperatorName\":\"AircelPostpaid\",\"Img\":\"aircel.png\",\"Length\":\"10\",\"Type\":\"1\",\"Ind\":\"28\"},{\"ID\":\"4\",\"OperatorName\":\"BsnlPostpaid\",\"Img\":\"aircel.png\",\"Length\":\"10\",\"Type\":\"1\",\"Ind\":\"29\"},{\"ID\":\"5\",\"OperatorName\":\"TataDocomoPostpaid\",\"Img\":\"aircel.png\",\"Length\":\"10\",\"Type\":\"1\",\"Ind\":\"30\"},{\"ID\":\"6\",\"OperatorName\":\"VodafonePostpaid\",\"Img\":\"vodafone.png\",\"Length\":\"10\",\"Type\":\"1\",\"Ind\":\"31\"},{\"ID\":\"7\",\"OperatorName\":\"TikonaPostpaid\",\"Img\":\"aircel.png\",\"Length\":\"10\",\"Type\":\"1\",\"Ind\":\"32\"},{\"ID\":\"8\",\"OperatorName\":\"AirtelLandline\",\"Img\":\"aircel.png\",\"Length\":\"10\",\"Type\":\"4\",\"Ind\":\"33\"},{\"ID\":\"9\",\"OperatorName\":\"BsnlLandline\",\"Img\":\"aircel.png\",\"Length\":\"10\",\"Type\":\"4\",\"Ind\":\"34\"},{\"ID\":\"10\",\"OperatorName\":\"MTNLDelhiLandline\",\"Img\":\"aircel.png\",\"Length\":\"10\",\"Type\":\"4\",\"Ind\":\"35\"},{\"ID\":\"11\",\"OperatorName\":\"RelianceLandline\",\"Img\":\"aircel.png\",\"Length\":\"10\",\"Type\":\"4\",\"Ind\":\"36\"},{\"ID\":\"12\",\"OperatorName\":\"TataDocomoLandline\",\"Img\":\"aircel.png\",\"Length\":\"10\",\"Type\":\"4\",\"Ind\":\"37\"}]}";
		        }
		       // Spaces and hyphens are removed from the entire text, keys and values alike, so a
		       // value such as "a b.png" is stored as "ab.png". A missing "results" key throws
		       // here and the method returns null.
		       jsonArray=((new JSONObject(jsonString.replace(" ", "").replace("-",""))).getJSONArray("results"));
			}
		catch (Exception e) {e.getMessage();}
	 
	return jsonArray;
	}
	
	
	/**
	 * Works like the no-argument version, but returns the array found under root and does no space
	 * or hyphen stripping. JsonString is used only when no network read happens. Any failure
	 * returns null.
	 */
	public JSONArray getParseJsonArray(String JsonString,String root)
	{
		    
			JSONArray jsonArray = null;	
			try 
			{
		        if(url!=null && jsonString.trim().equals("")) 
		        {
		        URLConnection connection = url.openConnection();
				BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
	            jsonString = in.readLine();
		       
		        } 
		        else
		        {
		        	jsonString =JsonString;
		        }
		       JSONObject json=null;
		       json = new JSONObject(jsonString);
		       jsonArray= json.getJSONArray(root);
	       
			}
		    catch (Exception e) {e.getMessage();}
	 
	return jsonArray;
	}
	
	/**
	 * Walks the catalog in order and keeps ID, name and image for every entry. A JSONException
	 * ends the loop, and the entries collected up to that point are returned.
	 */
	public List<OperatorHelper> getOperatorList()
	{
		JsonParseHelper JPH = new JsonParseHelper();
		
		List<OperatorHelper> opList = new ArrayList<OperatorHelper>();
		JSONArray jarr =JPH.getParseJsonArray();
	
		  try 
		  {
			  for (int i = 0; i < jarr.length(); i++)
			  {
				    JSONObject jsonObject = jarr.getJSONObject(i);
				    opList.add(new OperatorHelper(jsonObject.getString("ID"),jsonObject.getString("OperatorName"),jsonObject.getString("Img")));
			  }	
		 
		  }
		  catch (JSONException e) {}
		return opList;
	}
	
	/**
	 * j always equals opList.size(), so add(j, …) appends and the names keep catalog order. For
	 * example, Type "3" yields the names of the "3" entries in the order they appear.
	 */
	public List<String> getOperatorNameList(String Type)
	{
		JsonParseHelper JPH = new JsonParseHelper();
		
		List<String> opList = new ArrayList<String>();
		JSONArray jarr =JPH.getParseJsonArray();
		int j=0;
		  try 
		  {
			  for (int i = 0; i < jarr.length(); i++)
			  {
				    JSONObject jsonObject = jarr.getJSONObject(i);
				    if(jsonObject.getString("Type").equals(Type))
				    {
				       opList.add(j,jsonObject.getString("OperatorName"));
				       j++;
				    }
			  }	
		 
		  }
		  catch (JSONException e) {}
		return opList;
	}
	
	/**
	 * Uses the same walk and filter as getOperatorNameList, so for the same Type the ID at index k
	 * belongs to the name at index k.
	 */
	public List<String> getOperatorIdList(String Type)
	{
		JsonParseHelper JPH = new JsonParseHelper();
		
		List<String> opList = new ArrayList<String>();
		JSONArray jarr =JPH.getParseJsonArray();
		int j=0;
		  try 
		  {
			  for (int i = 0; i < jarr.length(); i++)
			  {
				    JSONObject jsonObject = jarr.getJSONObject(i);
				    if(jsonObject.getString("Type").equals(Type))
				    {
				       opList.add(j,jsonObject.getString("ID"));
				       j++;
				    }
			  }	
		 
		  }
		  catch (JSONException e) {}
		return opList;
	}
	
	/**
	 * Builds helpers that carry only the image name, filtered by Type in catalog order, so they
	 * line up by index with the name and ID lists.
	 */
	public List<OperatorHelper> getOperatorIconList(String Type)
	{
		JsonParseHelper JPH = new JsonParseHelper();
		
		List<OperatorHelper> opList = new ArrayList<OperatorHelper>();
		JSONArray jarr =JPH.getParseJsonArray();
	
		  try 
		  {
			  for (int i = 0; i < jarr.length(); i++)
			  {
				    JSONObject jsonObject = jarr.getJSONObject(i);
				    if(jsonObject.getString("Type").equals(Type))
				    opList.add(new OperatorHelper(jsonObject.getString("Img")));
			  	}	
		
		  }
		  catch (JSONException e) {}
		return opList;
	}
	
	public JSONArray getParseNumbersJsonArray()
	{	
			JSONArray jsonArray = null;	
			try 
			{
				// Removes spaces and every occurrence of the text "null" before parsing. An empty
				// NumberList, or one without "numbers", throws and yields null.
				jsonArray=((new JSONObject(NumberList.replace(" ", "").replace("null",""))).getJSONArray("numbers"));
			}
		catch (Exception e) {e.getMessage();}
	 
	return jsonArray;
	}
	
	/**
	 * Compares Number with each entry's "Number" string after spaces have been stripped from the
	 * list, so a caller passing "98 76" never matches. The loop does not stop at a match, so the
	 * last matching entry's Operator wins.
	 */
	public String getOperatorByNumber(String Number)
	{	
		JsonParseHelper JPH = new JsonParseHelper();
		JSONArray jarr =JPH.getParseNumbersJsonArray();
		String OperatorName="";	
		// no number list loaded yet
		if(jarr==null)
			return OperatorName;
	  // A missing key is logged and ends the search, and whatever was found before it is returned.
	  try 
		  {
			  for (int i = 0; i < jarr.length(); i++)
			  {
				    JSONObject jsonObject = jarr.getJSONObject(i);
				    if(jsonObject.getString("Number").equals(Number))
				    OperatorName= jsonObject.getString("Operator");
			  	}	
		  }
		  catch (JSONException e) {Log.v("NumberListError", String.valueOf(e.getMessage()));}
		return OperatorName;
	}
	
	
}
