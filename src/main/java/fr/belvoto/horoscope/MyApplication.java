/*
 * Holds app-wide state for the horoscope app: user profile data from a social login and from the
 * app's own sign form, screen scale factors, cached device and location info, and helpers that
 * hash strings and send user data to a server. Setters for gender and birthday validate their
 * input and turn dates into yyyymmdd, with an empty string meaning unknown. The Facebook setters
 * also write accepted values to the default shared preferences unless launch is true.
 * initDimensionsScreenWithCoeffs must run before getCoeffX and getCoeffY return anything other
 * than 1, and postData uses getIMEI for its hw parameter.
 */
package fr.belvoto.horoscope;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.facebook.android.Facebook;
import com.google.ads.AdRequest;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import fr.belvoto.telenet.NetworkStorage;
import fr.belvoto.toolbox.DeviceInfo;
import garvolor.jtwitter.Twitter;

public class MyApplication extends Application {

	private static Context appContext;
	private Context context;
	private Facebook facebook;
	private boolean fbConnected = false;
	private String email = "";
	/**
	 * Screen size in pixels. It stays at the 320x480 base until initDimensionsScreenWithCoeffs
	 * runs, or falls back to it there.
	 */
	private double widthScreen = 320;
	private double heightScreen = 480;
	/**
	 * Scale factors from the 320x480 base to the real screen. They stay at 1 until initialised.
	 */
	private double coeffX = 1;
	private double coeffY = 1;
	private boolean alert_ratings = false;
	/**
	 * "0" marks a device id that has not been read yet or was rejected, and getIMEI queries again
	 * while it holds that value.
	 */
	private String IMEI = "0";
	private Location loc = null;
	private LocationManager lm = null;
	private Twitter twitter = null;

	/**
	 * Gender fields hold "male" or "female" in the casing the caller passed, or an empty string
	 * when unknown.
	 */
	private String gender_fb = "";
	/**
	 * Birthdays are kept as yyyymmdd, or as an empty string when unknown or rejected.
	 */
	private String birthday_fb = "";
	private String gender_mysign = "";
	private String birthday_mysign = "";
	private AdRequest.Gender gender_random = null;

	private String zodiaque_full_text = "";
	private String decan_full_text = "";
	private String element_full_text = "";
	private String chinese_full_text = "";
	private String ascendant_full_text = "";

	/**
	 * Sets up what the app's parts read at once: the app context, the device info that
	 * DataStorage hands out, and the network stack.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		setContext(appContext);
		DeviceInfo deviceInfo = DeviceInfo.getInstance(null, appContext);
		DataStorage.getInstance().setDeviceInfo(deviceInfo);
		NetworkStorage.getInstance().setApplicationName(getString(R.string.app_name));
		NetworkStorage.getInstance().initNetworkStorage(deviceInfo, appContext);
		fr.belvoto.usermanagement.UserManagement.getInstance().init(appContext, deviceInfo, My_iHoroscope.class, My_iHoroscope.class);
		fr.belvoto.tlmqbatch.TLMQBatch.getInstance().setApplication(this);
	}

	public static Context getAppContext() {
		return appContext;
	}

	private final java.util.Map<TrackerName, com.google.android.gms.analytics.Tracker> trackers = new java.util.HashMap<TrackerName, com.google.android.gms.analytics.Tracker>();

	/** The analytics tracker of this kind, made once. */
	public synchronized com.google.android.gms.analytics.Tracker getTracker(TrackerName trackerName) {
		if (!trackers.containsKey(trackerName)) {
			trackers.put(trackerName, com.google.android.gms.analytics.GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_trackingId)));
		}
		return trackers.get(trackerName);
	}

	/** The app's tracker (the G3 screens' name for getTracker(APP_TRACKER)). */
	public com.google.android.gms.analytics.Tracker getDefaultTracker() {
		return getTracker(TrackerName.APP_TRACKER);
	}

	/** Opens the chat (its entry screen) from any screen of the app. */
	public static void retrieveChat() {
		android.content.Intent intent = new android.content.Intent(appContext, fr.belvoto.telechat.ResumeActivity.class);
		intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
		appContext.startActivity(intent);
	}

	/** Hides the soft keyboard shown for this field (the accounts' LoginHelper does it). */
	public static void closeKeyboard(android.widget.EditText editText) {
		fr.belvoto.usermanagement.views.LoginHelper.closeKeyboard(editText);
	}

	/** Dark status bar icons over the given status and navigation bar colours. */
	public static void setLightStatusBar(android.view.View decorView, android.view.Window window, int statusBarColor, int navigationBarColor) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			window.setStatusBarColor(statusBarColor);
			window.setNavigationBarColor(navigationBarColor);
		}
	}
	
	public String getZodiaque_full_text() {
		return zodiaque_full_text;
	}

	public void setZodiaque_full_text(String zodiaque_full_text) {
		this.zodiaque_full_text = zodiaque_full_text;
	}
	
	public String getDecan_full_text() {
		return decan_full_text;
	}

	public void setDecan_full_text(String decan_full_text) {
		this.decan_full_text = decan_full_text;
	}
	
	public String getElement_full_text() {
		return element_full_text;
	}

	public void setElement_full_text(String element_full_text) {
		this.element_full_text = element_full_text;
	}
	
	public String getChinese_full_text() {
		return chinese_full_text;
	}

	public void setChinese_full_text(String chinese_full_text) {
		this.chinese_full_text = chinese_full_text;
	}
	
	public String getAscendant_full_text() {
		return ascendant_full_text;
	}

	public void setAscendant_full_text(String ascendant_full_text) {
		this.ascendant_full_text = ascendant_full_text;
	}

	public Twitter getTwitter() {
		return twitter;
	}

	public void setTwitter(Twitter twitter) {
		this.twitter = twitter;
	}
	
	public AdRequest.Gender getGenderRandom() {
		return gender_random;
	}
	
	public void setGenderRandom(AdRequest.Gender gender) {
		gender_random = gender;
	}
	
	public String getGenderFb() {
		return gender_fb;
	}

	/**
	 * Anything other than male or female, ignoring case, clears the value and leaves preferences
	 * untouched. With launch true an accepted value is kept only in memory; otherwise it is
	 * committed under the key gender_fb.
	 */
	public void setGenderFb(String gender, Context c, boolean launch) {
		if((!gender.equalsIgnoreCase("male")) && (!gender.equalsIgnoreCase("female"))){
			gender_fb = "";
		}
		else{
			gender_fb = gender;
			
			if(!launch){
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(c).edit();
				editor.putString("gender_fb", gender_fb);
				editor.commit();
			}
		}
	}
	
	public String getGenderMySign() {
		return gender_mysign;
	}

	/**
	 * Uses the same validation as setGenderFb but never writes to preferences.
	 */
	public void setGenderMySign(String gender, Context c) {
		if((!gender.equalsIgnoreCase("male")) && (!gender.equalsIgnoreCase("female"))){
			gender_mysign = "";
		}
		else{
			gender_mysign = gender;
		}
	}
	
	public String getBirthdayFb() {
		
		// Only a full yyyymmdd value is age-checked; an empty string or a value of any other
		// length is returned unchanged.
		if (birthday_fb.length() == 8){
			//verification age > 18 ans
			Integer annee_naissance = Integer.parseInt(birthday_fb.substring(0,4));
			
			int mYear = Calendar.getInstance().get(Calendar.YEAR);
			
			// The birth year must be more than 18 below the current year. If the current year is
			// Y, a birth year of Y-18 gives 18 and returns an empty string, while Y-19 passes.
			// Month and day are ignored.
			if(mYear - annee_naissance > 18){
				return birthday_fb;
			}
			else{
				return "";
			}
		}
		else{
			return birthday_fb;
		}
		
	}

	public void setBirthdayFb(String birthday_json, Context c, boolean launch) {
		if(!birthday_json.equalsIgnoreCase("")){
			
			// At launch the value is stored as given, with no conversion or persisting, so it must
			// already be yyyymmdd.
			if(launch){
				birthday_fb = birthday_json;
			}
			else{
			
				//conversion date mm/dd/yyyy -> yyyymmdd
				String res = "";
				
				try{
					// Rearranges MM/DD/YYYY into YYYYMMDD: the text from index 6 on gives the
					// year, indices 0 to 2 the month and 3 to 5 the day. Input shorter than 5
					// characters throws, and the catch turns that into an empty result.
					res = birthday_json.substring(6);
					res += birthday_json.substring(0,2);
					res += birthday_json.substring(3,5);
				}
				catch(Exception e){
					res = "";
				}
				
				// The length is 8 only when the text from index 6 on has exactly four characters,
				// which means a 10-character input.
				if(res.length() == 8){
					//yyyymmdd
					if(res.substring(0,2).equalsIgnoreCase("20") || res.substring(0,2).equalsIgnoreCase("19")){
						// Only years starting with 19 or 20 are kept, and they are then committed
						// to preferences under birthday_fb.
						birthday_fb = res;
						
						SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(c).edit();
						editor.putString("birthday_fb", birthday_fb);
						editor.commit();
					}
					else{
						birthday_fb = "";
					}
				}
				else{
					//sinon
					birthday_fb = "";
				}
				
			}
			
		}
		else{
			birthday_fb = "";
		}
	}

	public String getBirthdayMySign() {
		
		if (birthday_mysign.length() == 8){
			//verification age > 18 ans
			Integer annee_naissance = Integer.parseInt(birthday_mysign.substring(0,4));
			
			int mYear = Calendar.getInstance().get(Calendar.YEAR);
			
			if(mYear - annee_naissance > 18){
				return birthday_mysign;
			}
			else{
				return "";
			}
		}
		else{
			return birthday_mysign;
		}
	}

	/**
	 * With en true the input is read as MM/DD/YYYY, and with en false as DD/MM/YYYY. Both produce
	 * YYYYMMDD and go through the same length and century checks as setBirthdayFb, but nothing is
	 * persisted.
	 */
	public void setBirthdayMySign(String birthdayInput, boolean en, Context c) {
		if(!birthdayInput.equalsIgnoreCase("")){
			//conversion date
			String res = "";
			
			
			if(en){
				try{
					res = birthdayInput.substring(6);
					res += birthdayInput.substring(0,2);
					res += birthdayInput.substring(3,5);
				}
				catch(Exception e){
					res = "";
				}
			}
			else{
				try{
					res = birthdayInput.substring(6);
					res += birthdayInput.substring(3,5);
					res += birthdayInput.substring(0,2);
				}
				catch(Exception e){
					res = "";
				}
			}
			
			
			if(res.length() == 8){
				//yyyymmdd
				if(res.substring(0,2).equalsIgnoreCase("20") || res.substring(0,2).equalsIgnoreCase("19")){
					birthday_mysign = res;
				}
				else{
					birthday_mysign = "";
				}
			}
			else{
				//sinon
				birthday_mysign = "";
			}
			
		}
		else{
			birthday_mysign = "";
		}
	}
	
	public boolean isAlert_ratings() {
		return alert_ratings;
	}

	public void setAlert_ratings(boolean alertRatings) {
		alert_ratings = alertRatings;
	}

	public void initDimensionsScreenWithCoeffs(){
		try{
			Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			
			// The coefficients scale layouts sized for 320x480. For example, a 480x800 screen
			// gives coeffX 1.5 and coeffY about 1.667.
			widthScreen = display.getWidth();
			heightScreen = display.getHeight();
			
			//calcul coeffs
			coeffX = widthScreen / 320.0;
			coeffY = heightScreen / 480.0;
		}
		catch(Exception ex){
			//on considere alors que c'est une resolution 320x480
			widthScreen = 320;
			// Any failure resets width, height and both coefficients together, so the four values
			// always stay consistent with each other.
			heightScreen = 480;
			coeffX = 1;
			coeffY = 1;
		}
	}
	
	public double getCoeffX() {
		return coeffX;
	}

	public double getCoeffY() {
		return coeffY;
	}
	
	public Context getContext() {
		return context;
	}

	public Facebook getFacebook() {
		return facebook;
	}

	public void setFacebook(Facebook facebook) {
		this.facebook = facebook;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void postData(String fbId, String message){
		HttpClient httpclient = new DefaultHttpClient();
		
		try {
	
			// Sends message as the form field json_data in a UTF-8 URL-encoded body, with the user
			// id and the id from getIMEI in the query string. If no valid device id is available,
			// "0" is sent as hw.

            String postURL = "https://gateway.example/ws_pub/userinfo.php?os=android&"; 
            
            postURL+="net_userid="+fbId+"&hw="+getIMEI();
            
            HttpPost httppost = new HttpPost(postURL);

            List<NameValuePair> parametres = new ArrayList<NameValuePair>();

            parametres.add(new BasicNameValuePair("json_data", message));

            //Encodage des parametres dans le corps de la requete
            UrlEncodedFormEntity ent = new UrlEncodedFormEntity(parametres, "UTF-8");
            httppost.setEntity(ent);

            // Execute HTTP Post Request
            HttpResponse responsePOST = httpclient.execute(httppost);
            // The response entity is fetched but never read. Any network or encoding error is only
            // printed, so callers get no sign that the request failed.
            responsePOST.getEntity();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally{
			httpclient.getConnectionManager().shutdown();
		}
	}

	public String getIMEI() {
		// The telephony service is queried only while no valid id is cached; once an id is
		// accepted it is reused on every later call.
		if(IMEI.equalsIgnoreCase("0")){
			String deviceId = "0";
			try {
			    TelephonyManager telMgr = (TelephonyManager)
			        getSystemService(Context.TELEPHONY_SERVICE);
			    deviceId = telMgr.getDeviceId();
			}
			catch ( Exception e) {	
			}
			// Only 15 to 17 digits count as a valid id. Null or any other value leaves the "0"
			// marker in place.
			if(deviceId != null && deviceId.matches("[0-9]{15,17}")){
				IMEI = deviceId;
			}
			else{
				IMEI = "0";
			}
		}
		return IMEI;
	}
	
	public String getHW() {
		String HARDWARE = "";
		try {
			// Joins the model and OS release with a comma, then passes the result through
			// stringToHTMLString, which for example turns spaces into '+'.
			HARDWARE = Build.MODEL+","+Build.VERSION.RELEASE;
		}
		catch ( Exception e) {	
		}
		
		return stringToHTMLString(HARDWARE);
	}

	private String hex(byte[] array) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < array.length; ++i) {
		// OR with 0x100 forces three hex digits, so substring(1,3) yields a zero-padded pair. Byte
		// 0x0A becomes 10A and gives 0A; 0xFF becomes 1FF and gives FF.
		sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100).toUpperCase().substring(1,3));       
		}
		return sb.toString();
		}

	private String md5(byte[] data) {
		try {
		// Any digest failure is rethrown as an unchecked exception instead of returning a value.
		MessageDigest md = MessageDigest.getInstance("MD5");
		return hex (md.digest(data));

		} catch (Exception e) {

		throw new RuntimeException(e);
		}
	}
	
	public String getMD5(String chaine) {
		
		// A fixed suffix is appended before hashing, so the result differs from a plain MD5 of the
		// input. The result is 32 uppercase hex characters.
		String s = chaine+"#MD5_SALT_PLACEHOLDER";
		byte [] buffer = null;

		try {
			buffer = s.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String res = md5(buffer);
	    	   
	    return res;
	}
	
	public String getCoordGPS(Context context) {
    	
    	double dLatitude;
    	double dLongitude;
    	
    	// Reads only the network provider's last cached fix and makes no new location request. It
    	// also stores the manager and fix in the lm and loc fields. The result is
    	// "latitude,longitude", or "0.0,0.0" when there is no fix or reading it fails.
    	lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    	
		try{
			loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		catch(Exception exx){
			loc = null;
		}
		
		if(loc != null){
			try{
				dLatitude = loc.getLatitude();
				dLongitude = loc.getLongitude();
			}
			catch(Exception exxx){
				dLatitude = 0.0;
				dLongitude = 0.0;
			}
		}
		else{
			dLatitude = 0.0;
			dLongitude = 0.0;
		}
    	
    	return dLatitude+","+dLongitude;
    }
	
	/**
	 * Builds an escaped copy for use in a request: a space becomes '+', other characters below 160
	 * that are not listed pass through, and characters at 160 or above become decimal character
	 * entities.
	 */
	public String stringToHTMLString(String string) {
	    StringBuffer sb = new StringBuffer(string.length());
	    
	    int len = string.length();
	    for (int i = 0; i < len; i++) 
	    {
	        char c = string.charAt(i);
	        
	        if (c == '"')
	            sb.append("");
	        else if (c == '&')
	            sb.append("");
	        else if (c == '<')
	            sb.append("");
	        else if (c == '>')
	            sb.append("");
	        else if (c == '\'')
	            sb.append("");
	        else if (c == '/')
	        	sb.append("");
	        else if (c == '=')
	        	sb.append("");
	        else if (c == '#')
	        	sb.append("");
	        else if (c == ';')
	        	sb.append("");
	        else if (c == '$')
	        	sb.append("");
	        else if (c == '\u20ac')
	        	sb.append("");
	        else if (c == '\n')
	        	sb.append("");
	        else if (c == ' ')
	        	sb.append("+");
	        else
            {    
	            // Masking to 16 bits gives the UTF-16 unit value. For example, 'é' is 233 and is
	            // written as &#233;, and each half of a surrogate pair becomes its own entity.
	            int ci = 0xffff & c;
	            if (ci < 160 )
	                // below 160: kept as is
	                sb.append(c);
	            else
	            {
	                // otherwise written as a numeric character entity
	                sb.append("&#");
	                sb.append(new Integer(ci).toString());
	                sb.append(';');
	            }
            }
	    }
	    return sb.toString();
	}
	
}
