/*
 * Shows a yearly horoscope for one sign, built entirely from an XML string passed in the launching
 * intent together with the sign, date and image extras. onCreate parses that XML twice: the
 * CONTENT element configures an optional promotion button and its dialog and, for French, the
 * Facebook link data; the DATA element fills a table with title and text pairs and keeps the first
 * pair as the overview used when sharing. A one-cell grid opens a share dialog that leads to a
 * mail screen, a confirmed Facebook stream post built as hand-assembled JSON, or a PostStatusTask
 * that re-reads the same XML for the tweet text. onResume loads a banner ad targeted with gender,
 * birthday and location data, and the ad callbacks hide the loading label. The "clicked" extra
 * makes onStart open the tweet flow once, and onSaveInstanceState keeps that from happening again
 * after the activity is recreated.
 */
package fr.belvoto.horoscope;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff.Mode;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.Facebook;
import com.flurry.android.FlurryAgent;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdRequest.ErrorCode;
import com.google.ads.AdView;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import fr.belvoto.horoscope.libchat.InsideBrowser;
import org.json.JSONObject;

/**
 * Registers itself as the banner's AdListener in onResume, so the callbacks at the end of the
 * class can hide the loading label once an ad arrives.
 */
public class YearHoroscope extends Activity implements AdListener{
	private TableLayout tableLayout;
	/**
	 * First DESC title and text from the DATA block, set while the table is built and later quoted
	 * into the Facebook attachment description.
	 */
	private String monthOverviewText;
	private String monthOverviewTitle;
	/**
	 * Two-letter language code cut to fr, zh, es or de, with every other language stored as en; it
	 * selects the XML fields read and the attachment wording.
	 */
	private String loc;
	private Button pubButton;
	private LinearLayout pubLayout;
	
	private LinearLayout admob_wait;
	
	/**
	 * Raw XML from the intent; it is parsed once for CONTENT and once for DATA in onCreate, and
	 * again for CONTENT in PostStatusTask.
	 */
	private String responseBody;
	/**
	 * Display and caption date; only its last five characters appear on screen, while captions use
	 * the whole string.
	 */
	private String date;
	/**
	 * String resource id of the sign name, passed to setText(int) and getString.
	 */
	private int signe;
	
	private TextView loading_admob;
	
	private AlertDialog alertDialog;
	private AlertDialog alertDialogFacebook;
	private AlertDialog alertDialogTwitter;
	private AlertDialog alertDialogNoContent;
	
	/**
	 * Brace-delimited link data read only when loc is fr; publishFeed splits these strings, and a
	 * null value there is caught and leads to the built-in fallbacks.
	 */
	private String fb_anl_xml=null;
	private String fb_acl_xml=null;
	
	private TextView monthSign;
	private TextView monthSignDate;
	private ImageView monthSignImg;
	private ImageView iButton;
	
	private int imageSigneLittle;
	/**
	 * Sign index sent to the mail screen and used in the image file name of the Facebook
	 * attachment.
	 */
	private int positionSigne;
	
	/**
	 * Read once in onCreate from the Facebook session; any exception while getting the session
	 * leaves it false, and the share paths only post when it is true.
	 */
	private boolean fbConnected;
	
	private Facebook mFacebook;
	
	/**
	 * When true, onStart opens the tweet flow and resets it, so the flow runs at most once per
	 * value taken from the extras.
	 */
	private boolean clicked;
	
    private ScrollView scrollView;
    
    /**
     * Kept so the anonymous listeners and the AsyncTask can reach this activity as a Context.
     */
    private Context context; 	
    
    public YearHoroscope() {
		super();
		context = this;
	}
    
    /**
     * Writing newform=false makes a recreated activity (after rotation, for instance) ignore the
     * clicked extra; a fresh launch has no saved bundle, so newForm stays true and the extra is
     * read.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	outState.putBoolean("newform", false);
    }
	
	public void onPause(){
		super.onPause();
	}	

	/**
	 * Uses the Twitter client held by the application object: without one a toast explains the
	 * problem, otherwise PostStatusTask reads the tweet text off the UI thread; its argument is
	 * ignored.
	 */
	public void onClickTweet() {
		if(((MyApplication) getApplication()).getTwitter()==null){
			Toast.makeText(this, getString(R.string.problem_twitter), Toast.LENGTH_LONG).show();
		} else{
		    new PostStatusTask().execute("");
		}
	}
	
	/**
	 * Starts the analytics session that onStop closes, so each start is paired with one end.
	 */
	public void onStart(){
		super.onStart();
		FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
		
       	System.gc();

		// The flag is cleared before calling onClickTweet, so a later onStart does not prompt
		// again.
		if(clicked){
			clicked = false;
			onClickTweet();
		}
	}

	/**
	 * A new adapter is set on every resume, which rebuilds the mail cell and drops the dimming
	 * filter applied when it was tapped.
	 */
	public void onResume(){
		super.onResume();

		GridView gridMail = (GridView) findViewById(R.id.email);
        gridMail.setAdapter(new ButtonMailAdapter(this));
        
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Every exception thrown while building or loading the ad request is swallowed, so an ad
        // problem never affects the rest of the screen.
        try {
    		AdView adView = (AdView)this.findViewById(R.id.admob);
    		adView.setAdListener(this);
    		
    		AdRequest request = new AdRequest();
    		request.addTestDevice("243618C0B122DE973E1E32F68F4823CD");
    		request.addTestDevice("CF950D73EE7D05BD640A5CF2A971D4F6");

    		Location locadmob;
    		// The last known network fix may be null, in which case the request is sent without a
    		// location.
    		locadmob = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);   	        
    	       
    		if(locadmob!=null)
    	     	request.setLocation(locadmob);
    		   
    		// Gender comes from the Facebook profile first, then from the app's own sign profile,
    		// then from the application's random value; only "male" (any case) maps to MALE, and
    		// every other non-empty value maps to FEMALE.
    		if(!((MyApplication) getApplication()).getGenderFb().equalsIgnoreCase(""))
    			if(((MyApplication) getApplication()).getGenderFb().equalsIgnoreCase("male"))
    				request.setGender(AdRequest.Gender.MALE);
    		    else
    		    	request.setGender(AdRequest.Gender.FEMALE);
    		   else if (!((MyApplication) getApplication()).getGenderMySign().equalsIgnoreCase("")){
    			   if(((MyApplication) getApplication()).getGenderMySign().equalsIgnoreCase("male"))
      				 	request.setGender(AdRequest.Gender.MALE);
      		    else
      		    	  request.setGender(AdRequest.Gender.FEMALE);
    		   } else
    			   request.setGender(((MyApplication) getApplication()).getGenderRandom());

    		// Birthday uses the same order but without a random fallback, so when both strings are
    		// empty no birthday is set.
    		if(!((MyApplication) getApplication()).getBirthdayFb().equalsIgnoreCase(""))
    		    request.setBirthday(((MyApplication) getApplication()).getBirthdayFb());
    		   else if (!((MyApplication) getApplication()).getBirthdayMySign().equalsIgnoreCase(""))
    			   request.setBirthday(((MyApplication) getApplication()).getBirthdayMySign());

    		adView.loadAd(request);
        } catch (Exception e) {

        }
	}

	public void onStop() {
		super.onStop();

		 FlurryAgent.onEndSession(this);
		}

		/**
		 * Builds the whole screen in one pass: views and extras first, then the promotion block,
		 * then the prediction table, each XML step inside its own catch-all.
		 */
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
			// A custom title must be requested before setContentView, and its layout can only be
			// set afterwards with setFeatureInt.
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	        setContentView(R.layout.year);
			
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title);
			
			iButton = (ImageView) findViewById(R.id.iButtonBar);
			iButton.setVisibility(View.GONE);
			// The "loading" label stays visible until onReceiveAd or onPresentScreen hides it, and
			// it stays visible when no ad arrives.
			loading_admob = (TextView) findViewById(R.id.TextView01);
			loading_admob.setVisibility(View.VISIBLE);
			admob_wait = (LinearLayout) findViewById(R.id.admob_layout);		

			// The extras are read without a null check; only the clicked read is wrapped in a try,
			// so a launch without extras fails further down at the signe read.
			Bundle extras = getIntent().getExtras(); 

			boolean newForm = true;
				
		    if (savedInstanceState != null && savedInstanceState.containsKey("newform"))
		    	newForm = savedInstanceState.getBoolean("newform", true);
		    
	    	// getBoolean returns false for a missing key, and the catch covers a null bundle, so
	    	// clicked ends up false unless the launcher set it on a fresh start.
	    	if(newForm){
	    		try {
	    			clicked = extras.getBoolean("clicked");
	    		} catch(Exception e) {
	    			clicked = false;
	    		}
	    	} else
	        	clicked = false;

	    	// These extras are required: signe and imageSigneLittle are resource ids, date must
	    	// have at least five characters for the substring below, and responseBody must hold
	    	// the XML that both parsers read.
	    	signe = extras.getInt("signe");
	    	date = extras.getString("date");
	    	imageSigneLittle = extras.getInt("imageSigneLittle");
	    	positionSigne = extras.getInt("positionSigne");
	    	responseBody = extras.getString("responseBody");

	    	try {
	    		mFacebook = ((MyApplication) getApplication()).getFacebook();
				fbConnected = mFacebook.isSessionValid();
			} catch (Exception e) {
				fbConnected = false;
			}
			
			tableLayout = (TableLayout) findViewById(R.id.TableLayout01);
	        scrollView = (ScrollView) findViewById(R.id.ScrollView01);
	        
	        // The first two characters of the default locale string are used, so "fr_FR" gives fr,
	        // and "pt_BR" is not in the list and becomes en.
	        loc = Locale.getDefault().toString().substring(0, 2);
	        
		    if(!loc.equalsIgnoreCase("fr") && !loc.equalsIgnoreCase("zh") && !loc.equalsIgnoreCase("es") && !loc.equalsIgnoreCase("de"))
		    	loc = "en";
			    
			monthSignImg = (ImageView) findViewById(R.id.monthsignimg);
	        monthSign = (TextView) findViewById(R.id.monthsign);
	        monthSignDate = (TextView) findViewById(R.id.monthsigndate);
	       
	        pubButton = (Button) findViewById(R.id.Button01);
	        pubLayout = (LinearLayout) findViewById(R.id.LinearLayout05);

			monthSignImg.setImageResource(imageSigneLittle);
			monthSign.setText(signe);
			monthSign.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			// Only the last five characters are shown; with date "abcdefgh" the label reads
			// "defgh".
			monthSignDate.setText(date.substring(date.length()-5));
			monthSignDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 20.5);

	        GridView gridMail = (GridView) findViewById(R.id.email);
	        gridMail.setAdapter(new ButtonMailAdapter(this));
	        // The click listener is set only here; onResume and the dialog's dismiss listener
	        // replace just the adapter, so the grid keeps this listener.
	        gridMail.setOnItemClickListener(new OnItemClickListener() {
	            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	               launchCustomAlertDialog(context);
	            }
	        });
	        
        	//Checks if any publication
	        try {
				// Only the first CONTENT element is used; a missing element or tag gives a null
				// and throws, which the Throwable catch turns into a toast and skips the rest of
				// this block.
				DocumentBuilder builderPub = DocumentBuilderFactory.newInstance().newDocumentBuilder();
				Document docPub = builderPub.parse(new org.xml.sax.InputSource(
						new StringReader(responseBody)));
				NodeList timesPub = docPub.getElementsByTagName("CONTENT");
				Element currentForePub = (Element)timesPub.item(0);

				((MyApplication) getApplication()).initDimensionsScreenWithCoeffs();
				
				getResources().getConfiguration();
			
				String buttonshow = currentForePub.getElementsByTagName("BTNSHOW").item(0)
						  		.getFirstChild().getNodeValue();
				
				// BTNSHOW "0" hides the promotion layout; any other value shows the button and
				// reads the remaining tags, each of which must exist and hold text.
				if(buttonshow.equalsIgnoreCase("0"))
					pubLayout.setVisibility(View.GONE);
				else {
					// The bottom padding keeps the list clear of the button on larger screens: a
					// coeffY of 1.5 gives 39*1.5 = 58, which is over 39, so the padding is 58 - (5
					// + 1) = 52; a coeffY of 1 or less adds no padding.
					int valueWithCoeffY = (int) (39*((MyApplication) getApplication()).getCoeffY());

					if(valueWithCoeffY > 39)
						scrollView.setPadding(0, 0, 0, valueWithCoeffY-(valueWithCoeffY/10+1));
				
					final String buttondialog = currentForePub.getElementsByTagName("BTNLABEL").item(0)
	  								  			.getFirstChild().getNodeValue();
				
					pubButton.setText(buttondialog);
				
					// Only French reads FB_ANL and FB_ACL; other languages set both to null, which
					// publishFeed handles by leaving out the extra properties.
					if(loc.equalsIgnoreCase("fr")){
						fb_anl_xml = currentForePub.getElementsByTagName("FB_ANL").item(0)
						  			.getFirstChild().getNodeValue(); 
		
							fb_acl_xml = currentForePub.getElementsByTagName("FB_ACL").item(0)
						  			.getFirstChild().getNodeValue(); 
					} else {
						fb_anl_xml = null;
						fb_acl_xml = null;
					}
				
					// BTNLINK is the target, DIALOGSHOW decides whether a confirmation comes
					// first, and AD "0" sends the link to an external viewer while any other value
					// opens it in InsideBrowser.
					final String buttonlink = currentForePub.getElementsByTagName("BTNLINK").item(0)
	  								  			.getFirstChild().getNodeValue();
		  									
					String dialogshow = currentForePub.getElementsByTagName("DIALOGSHOW").item(0)
									      	.getFirstChild().getNodeValue(); 
		  									
					final String inside = currentForePub.getElementsByTagName("AD").item(0)
									    .getFirstChild().getNodeValue(); 
		  									  														  								
					// DIALOGTITLE and DIALOGMSG are read only when a dialog is wanted; the dialog
					// is created once here and reused by every click.
					if(!dialogshow.equalsIgnoreCase("0")){
						String dialogtitle = currentForePub.getElementsByTagName("DIALOGTITLE").item(0)
						   				   .getFirstChild().getNodeValue(); 
     						 
						String dialogmsg = currentForePub.getElementsByTagName("DIALOGMSG").item(0)
	         				 		     .getFirstChild().getNodeValue(); 
						
						alertDialog = new AlertDialog.Builder(YearHoroscope.this).create();
						alertDialog.setTitle(dialogtitle);
						alertDialog.setMessage(dialogmsg);
						alertDialog.setIcon(R.drawable.alert_dialog_icon);
			 				
						pubButton.setOnClickListener(new View.OnClickListener() {
		           			public void onClick(View v) {
		                			//Puts dialogbox
		                			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
		                    		public void onClick(DialogInterface dialog, int which) {
		                    			//Normal Page
		                    			if(inside.equalsIgnoreCase("0")) {
		                       					// The URI goes to whatever app handles ACTION_VIEW;
		                       					// this runs later in the click handler, outside the
		                       					// onCreate try, so a link no app can open throws
		                       					// there.
		                       					Uri uri = Uri.parse(buttonlink);
									 			Intent i = new Intent(Intent.ACTION_VIEW, uri);
									 			startActivity(i);
									 			
									 			ActivityManager mActivityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE); 
									 			mActivityManager.restartPackage(context.getPackageName());
		                    			} else {
		                    				// The in-app browser gets the link under the extra key
		                    				// urlInside.
		                    				Intent intent = new Intent(YearHoroscope.this, InsideBrowser.class);
				            				intent.putExtra("urlInside", buttonlink);
				            				startActivity(intent);
		                    			}
		                    		}
		                			});
		                				
		                			alertDialog.setButton2(getText(R.string.alert_dialog_cancel), new DialogInterface.OnClickListener() {
		                    			public void onClick(DialogInterface dialog, int which) {
		                    			//Cancel
		                    			}
		                			});
		                			
		                			alertDialog.show();
		           				}	        			
		   					});
					} else {
						// Without a dialog the button routes the link straight away, with the same
						// AD rule as the dialog's OK button.
						pubButton.setOnClickListener(new View.OnClickListener() {
		           			public void onClick(View v) {
		           				//Normal Page
		           				if(inside.equalsIgnoreCase("0")) {
		           					Uri uri = Uri.parse(buttonlink);
		           					Intent i = new Intent(Intent.ACTION_VIEW, uri);
		           					startActivity(i);
		           					
		           					ActivityManager mActivityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE); 
		           					mActivityManager.restartPackage(context.getPackageName());
		           				}
		           				else {
		           					Intent intent = new Intent(YearHoroscope.this, InsideBrowser.class);
		           					intent.putExtra("urlInside", buttonlink);
		           					startActivity(intent);
		           				}
		           			}	        			
		           		});
					}
				}
			} catch (Throwable t) {
				Toast.makeText(this,
	       	          "Ad fail: " + t.toString(),
	       	          4000).show();
			}
	       
	        //Gets the predictions and fills the table
		    try {
	    		DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
				Document doc = builder.parse(new org.xml.sax.InputSource(
						new StringReader(responseBody)));
				NodeList times = doc.getElementsByTagName("DATA");
				Element currentFore = (Element)times.item(0);
        
				// Both overview strings start empty so the loop can spot the first DESC and store
				// it.
				monthOverviewText = "";
				monthOverviewTitle = "";
				int cptrow = 0;
	
				// The DESC count sets the loop bound; when DATA is missing, currentFore is null
				// and this line throws into the catch below.
				int number_nodes = currentFore.getElementsByTagName("DESC").getLength();
          
		        for (int i = 0; i < number_nodes; i++) {
		        	TableRow tab = new TableRow(this);
		        	tab.setId(100);
		        	tab.setPadding(15, 5, 15, 5);
		        	tab.setLayoutParams(new LinearLayout.LayoutParams(
		    				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			        TextView tv = new TextView(this);
			        tv.setId(200);
			        tv.setTextSize((float) 17.5);
			        tv.setTypeface(Typeface.SANS_SERIF);
			        tv.setTextColor(Color.BLACK);
			        tv.setSingleLine(false);
			        tv.setTypeface(Typeface.DEFAULT_BOLD);
			        
			        TextView tv2 = new TextView(this);
			        tv2.setId(401);
			        tv2.setTextSize((float) 16.5);
			        tv2.setTypeface(Typeface.SANS_SERIF);
			        tv2.setPadding(15, 6, 15, 6);
			        tv2.setTextColor(Color.BLACK);
			        tv2.setSingleLine(false);
			        
			        // The title is the value of the first attribute and the text is the first
			        // child's value; a DESC with no attribute or no text throws, which ends the
			        // loop, while rows already added stay on screen.
			        String text1 = currentFore.getElementsByTagName("DESC").item(i).getAttributes().item(0).getNodeValue();
			        String text2 = currentFore.getElementsByTagName("DESC").item(i).getFirstChild().getNodeValue(); 
			        
			        // Only the first DESC fills the overview, and it does so even when its text is
			        // the placeholder that keeps it out of the table.
			        if(monthOverviewTitle.equals(""))
			        	monthOverviewTitle = text1;
			        
			        if(monthOverviewText.equals(""))
			        	monthOverviewText = text2;

			        tv.setText(text1);   
			        tv2.setText(text2);
			        // Only the title goes into the row; the text view is added to the table by
			        // itself, so it spans the full width under its title.
			        tab.addView(tv);
			        
				    // Entries whose text equals this placeholder (any case) are left out, and
				    // cptrow counts only the pairs actually shown.
				    if(!text2.equalsIgnoreCase("No content available.")){
				    	tableLayout.addView(tab);
				    	tableLayout.addView(tv2);  
				    	cptrow++;
				    }
		        }

		 	    // When every entry was skipped, or DATA had no DESC at all, an error dialog
		 	    // appears and its OK button closes the activity.
		 	    if(cptrow==0){
		 	    	alertDialogNoContent = new AlertDialog.Builder(YearHoroscope.this).create();
		 	    	alertDialogNoContent.setTitle(getString(R.string.title_error));
		 	    	alertDialogNoContent.setMessage(getString(R.string.error_parse));
		 	    	alertDialogNoContent.setIcon(R.drawable.alert_dialog_icon);
		 	    	alertDialogNoContent.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
		 	    		public void onClick(DialogInterface dialog, int which) {
		 	    			finish();
		 	 	 		}
		 	    	});
		 	    	alertDialogNoContent.show();
		 	    }
	 	   } catch (Throwable t) {
	 		   Toast.makeText(this,
	       	          "Request failed: " + t.toString(),
	       	          4000).show();
	 	   }
	    }	

		/**
		 * Builds a new share dialog on every call, using labels set in code and icons for mail,
		 * Facebook and Twitter; each row dismisses the dialog before acting.
		 */
		public void launchCustomAlertDialog(Context mContext) {
			 final Dialog dialog = new Dialog(mContext);
		     dialog.setContentView(R.layout.custom_dialog_share);
		     dialog.setTitle(R.string.share_options);

		     TextView share_text_mail = (TextView) dialog.findViewById(R.id.share_text_mail);
		     share_text_mail.setText("Mail");
		     ImageView share_img_mail = (ImageView) dialog.findViewById(R.id.share_img_mail);
		     share_img_mail.setImageResource(R.drawable.mail);
		     
		     TextView share_text_facebook = (TextView) dialog.findViewById(R.id.share_text_facebook);
		     share_text_facebook.setText("Facebook");
		     ImageView share_img_facebook = (ImageView) dialog.findViewById(R.id.share_img_facebook);
		     share_img_facebook.setImageResource(R.drawable.facebook);

		     TextView share_text_twitter = (TextView) dialog.findViewById(R.id.share_text_twitter);
		     share_text_twitter.setText("Twitter");
		     ImageView share_img_twitter = (ImageView) dialog.findViewById(R.id.share_img_twitter);		     
		     share_img_twitter.setImageResource(R.drawable.twit);
		      
		     LinearLayout linear_mail = (LinearLayout) dialog.findViewById(R.id.layout_root_mail);
		     linear_mail.setOnClickListener(new OnClickListener(){
		       public void onClick(View v) {
		         dialog.dismiss();
		         // Opens the mail screen with the sign index and button code 4.
		         Intent intent = new Intent(YearHoroscope.this, Mail.class);
		         intent.putExtra("positionSigne", positionSigne);
		         intent.putExtra("button", 4);
		         startActivity(intent);
		       }
		     });

		     LinearLayout linear_facebook = (LinearLayout) dialog.findViewById(R.id.layout_root_facebook);
		     linear_facebook.setOnClickListener(new OnClickListener(){
		       public void onClick(View v) {
		         dialog.dismiss();
		         // Uses the session state captured in onCreate; a session that becomes valid later
		         // is not seen until the activity is created again.
		         if(fbConnected)
		        	 publishFeed();
		         else
		        	Toast.makeText(YearHoroscope.this, getString(R.string.problem_facebook), Toast.LENGTH_SHORT).show(); 
		       }
		     });
		      
		     LinearLayout linear_twitter = (LinearLayout) dialog.findViewById(R.id.layout_root_twitter);
		     linear_twitter.setOnClickListener(new OnClickListener(){
		       public void onClick(View v) {
		         dialog.dismiss();
		         onClickTweet();
		       }
		     });
		     
		     // Closing the dialog in any way resets the grid adapter, removing the dark filter the
		     // mail cell got when it was tapped.
		     dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
		    	             public void onDismiss(DialogInterface dialog) {
		    	     	  			GridView gridMail = (GridView) findViewById(R.id.email);
		    	     	  		  		gridMail.setAdapter(new ButtonMailAdapter(context));
		    	            }
		    	        });
		     
		     dialog.show();
		}
		
	    /**
	     * A single-cell adapter whose cell is an image with a label; the image opens the share
	     * dialog on both a click and a long click.
	     */
	    public class ButtonMailAdapter extends BaseAdapter {
	    	 private Context mContext;

	         public ButtonMailAdapter(Context c) {
	             mContext = c;
	         }

	         public int getCount() {
	             return 1;
	         }

	         public Object getItem(int position) {
	             return position;
	         }

	         public long getItemId(int position) {
	             return position;
	         }

	         public View getView(int position, View convertView, ViewGroup parent) {
	             final ImageView img;
	             final TextView img_text;
	             View v;
	             
	             // Views are inflated and wired only when nothing is being recycled; a recycled
	             // view is returned as it is and keeps its listeners.
	             if (convertView == null) {
	     	    	 v = getLayoutInflater().inflate(R.layout.btntext, null);
	                 img = (ImageView) v.findViewById(R.id.butt_text_img);
	                 img_text = (TextView) v.findViewById(R.id.butt_text);
	                 img_text.setTextColor(Color.WHITE);
	                 img_text.setTypeface(Typeface.DEFAULT_BOLD);
	                 img.setImageResource(R.drawable.mail_button);
	                 img_text.setText(getString(R.string.send_mail));
	                 img_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
	                 img.setOnClickListener(new OnClickListener() {
	            		  public void onClick(View arg0) {
	            		    // Puts a semi-transparent black layer over the icon as touch feedback;
	            		    // it stays until the adapter is replaced on dismiss or resume.
	            		    img.setColorFilter(0x77000000, Mode.SRC_ATOP);
	  	     	            launchCustomAlertDialog(mContext);
	            	  }
	                 });
	                 img.setOnLongClickListener(new OnLongClickListener() {
	            		  public boolean onLongClick(View arg0) {
	            		    img.setColorFilter(0x77000000, Mode.SRC_ATOP);
	            		    launchCustomAlertDialog(mContext);
	  	     	            return true;
	            	  }
	                 });
	             } else {
	                 v = convertView;
	             }

	             return v;
	         }
	    }
		
	    /**
	     * A single-cell Facebook button that opens the publish confirmation when connected and
	     * shows a toast when not, clearing its dimming filter within the same handler.
	     */
	    public class ButtonFacebookAdapter extends BaseAdapter {
	        private Context mContext;

	        public ButtonFacebookAdapter(Context c) {
	        }

	        public int getCount() {
	            return 1;
	        }

	        public Object getItem(int position) {
	            return position;
	        }

	        public long getItemId(int position) {
	            return position;
	        }

	        public View getView(int position, View convertView, ViewGroup parent) {	     
	            View v;
	            if (convertView == null) {
	    	    	 v = getLayoutInflater().inflate(R.layout.btnfacebookpage, null);
	                 final ImageView switcher2 = (ImageView) v.findViewById(R.id.buttFacebookPage);
	                 switcher2.setImageResource(R.drawable.fb);
	                 switcher2.setOnClickListener(new OnClickListener() {
	            		  public void onClick(View arg0) {
	            				switcher2.setColorFilter(0x77000000, Mode.SRC_ATOP);
	            		    	if(fbConnected){
	 		        				 publishFeed();
	 		        				 switcher2.setColorFilter(null);
	 		 	         		 } else {
	 		 	         		 	switcher2.setColorFilter(0x77000000, Mode.SRC_ATOP);
	 		 	         			Toast.makeText(YearHoroscope.this, getString(R.string.problem_facebook), Toast.LENGTH_SHORT).show();
	 		        				 switcher2.setColorFilter(null);
	 		 	         		 }
	            	  }
	                 });
	                 switcher2.setOnLongClickListener(new OnLongClickListener() {
	            		  public boolean onLongClick(View arg0) {
	            	        	 switcher2.setColorFilter(0x77000000, Mode.SRC_ATOP);
		 		        		 if(fbConnected){
		 		        			switcher2.setColorFilter(0x77000000, Mode.SRC_ATOP);
		 		        			publishFeed();
		 		        			switcher2.setColorFilter(null);
		 		 	        	} else {
		 		        			switcher2.setColorFilter(0x77000000, Mode.SRC_ATOP);
		 		 	        		Toast.makeText(YearHoroscope.this, getString(R.string.problem_facebook), Toast.LENGTH_SHORT).show();
		 		        			switcher2.setColorFilter(null);
		 		 	         	}
		            				
		            			return true;
	            	  }
	                 });
	            } else {
	                return convertView;
	            }          
	            return v;
	        }
	    }
	    
	    /**
	     * A single-cell Twitter button; both click types start the tweet flow and then dim the
	     * icon, and nothing in this adapter clears the filter.
	     */
	    public class ButtonTwitterAdapter extends BaseAdapter {
	        private Context mContext;

	        public ButtonTwitterAdapter(Context context) {
	        }

	        public int getCount() {
	            return 1;
	        }

	        public Object getItem(int position) {
	            return position;
	        }

	        public long getItemId(int position) {
	            return position;
	        }

	        public View getView(int position, View convertView, ViewGroup parent) {
	            View v;
	            
	            if (convertView == null) {
	    	    	 v = getLayoutInflater().inflate(R.layout.btntwitterpage, null);
	                 final ImageView switcher2 = (ImageView) v.findViewById(R.id.buttTwitterPage);
	                 switcher2.setImageResource(R.drawable.twit);
	 	     		  switcher2.setOnClickListener(new OnClickListener() {
	 	     			  public void onClick(View arg0) {
	 	     				  onClickTweet();
	 	     				  switcher2.setColorFilter(0x77000000, Mode.SRC_ATOP);
	 	     			  }
	 	     		  });
	 	     		switcher2.setOnLongClickListener(new OnLongClickListener() {
	 	     			public boolean onLongClick(View arg0) {
	 	     				onClickTweet();
	 	     				switcher2.setColorFilter(0x77000000, Mode.SRC_ATOP);
							return true;
	 	     			}
	 	     		});
	 	     	} else
                 return convertView;
	            
	            return v;
	        }
	    }

		/**
		 * Appends one JSON property to the growing string: with two parts the second is both text
		 * and href, with three or more the third becomes the href, and arrays shorter than two add
		 * nothing. For {"A","B"} it appends "A":{"text":"B","href":"B"}, with a trailing comma
		 * that publishFeed strips later.
		 */
		private String genProperties(String[] parts, String properties) {
		  	  if(parts.length==2)
		  		  properties += "\""+parts[0]+"\":{\"text\":\""+parts[1]+"\"," +
		  		  		  "\"href\":\""+parts[1]+"\"},";
		  	  else if(parts.length>2)
		  		  properties += "\""+parts[0]+"\":{\"text\":\""+parts[1]+"\"," +
		  		  		  "\"href\":\""+parts[2]+"\"},";
		  	  
		  	  return properties;
		    };
		
		/**
		 * Asks for confirmation first; only OK builds the stream.publish parameters, with an empty
		 * message and an attachment JSON string, and hands them to ReadingShare.publish.
		 */
		private void publishFeed() {
			alertDialogFacebook = new AlertDialog.Builder(this).create();       		
			alertDialogFacebook.setTitle("Facebook");
			alertDialogFacebook.setMessage(getString(R.string.confirm_facebook));
			alertDialogFacebook.setIcon(R.drawable.alert_dialog_icon);
			alertDialogFacebook.setButton(getString(R.string.alert_dialog_ok), new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int which) {
						Bundle parameters = new Bundle();
						parameters.putString("method", "stream.publish");
						
						String msg="";
						parameters.putString("message", msg);
						  
						String fb_acl[] = {"",""};
						  
	   		  		    try {
	   		  		    	// A null fb_acl_xml throws inside the try and leaves the
	   		  		    	// two-empty-string default in place.
	   		  		    	fb_acl = fb_acl_xml.split("\\}");
	   		  		    }
	   		  		    catch(Exception e){
	   		  		    }
	   		  		    
	   		  		    // When either part is empty, a French or default label and link are filled
	   		  		    // in, chosen from the device locale rather than from loc.
	   		  		    if(fb_acl[0].equals("") || fb_acl[1].equals("") ) {
	   		  		    	if(Locale.getDefault().toString().substring(0, 2).equalsIgnoreCase("fr")) {
	   		  		    		fb_acl[0] = "Plus de prévisions";
	   		  		    		fb_acl[1] = "http://chat.stars-app.example/?id=405";
	   		  		    	} else {
	   		  		    		fb_acl[0] = "More predictions";
	   		  		    		fb_acl[1] = "http://www.stars-en.example/";
	   		  		    	}
	   		  		    }		  		    
		  		    
	   		  		    // fb_anl_xml is split on "{" and each piece on "}": "A}B}C{D}E" gives
	   		  		    // ["A","B","C"] and ["D","E"], and a leading "{" adds a one-element [""]
	   		  		    // that genProperties skips; a null string leaves the list empty.
	   		  		    ArrayList<String[]> fb_anl_array = new ArrayList<String[]>();
	   		  	
	   		  		    try {
	   		  		    	String fb_anl_first[] = fb_anl_xml.split("\\{");
		  		    
	   		  		    	String tmp[] = {"",""};
	   		  		    	for(int i=0; i < fb_anl_first.length;i++){
	   		  		    		tmp = fb_anl_first[i].split("\\}");
	   		  		    		fb_anl_array.add(tmp);
	   		  		    	}
	   		  		    } catch(Exception e){	   		  		    	
	   		  		    }	  
	   		  		    
			  			// This prefix is 15 characters long; the loop appends one fragment for
			  			// each usable array.
			  			String properties = ",\"properties\":{";
			 			  
			 			for(int j=0; j<fb_anl_array.size();j++)
			 		    {
				    	  properties = genProperties(fb_anl_array.get(j), properties);
			 			}
			 			
			 			// Removing the last character drops the trailing comma, or the opening
			 			// brace when nothing was added; in that empty case the result is 15
			 			// characters, under 20, so the properties block is left out entirely.
			 			String properties2 = properties.substring(0, properties.length()-1);
			 			
			 			properties2 += "}";
			 			
			 			if(properties2.length()<20)
			 				properties2="";
			 			
			 			String attachments="";
		  
	   		  		    // Each language builds the same attachment structure (name, store link,
	   		  		    // caption with the {*actor*} token, description, one image chosen by
	   		  		    // positionSigne) with its own wording; JSONObject.quote adds the quotes
	   		  		    // around the description itself, and properties2 goes just before the
	   		  		    // closing brace.
	   		  		    if(loc.equalsIgnoreCase("fr")) {
	   		  		    	attachments = "{\"name\":\"" +
	   		  		    				"Application Horoscope pour Android" +
	   		  		    				"\",\"href\":\"" +
	   		  		    				"https://market.android.com/details?id=fr.belvoto.horoscope" +
	   		  		    				"\",\"caption\":\"{*actor*} vient de consulter ses prévisions astro " +
	   		  		    				getString(signe) + " du " + date +
	   		  		    				" :\",\"description\":" +
	   		  		    				JSONObject.quote(monthOverviewTitle +" : "+ monthOverviewText) +
	   		  		    				",\"media\":[{\"type\":\"image\",\"src\":\"" +
	   		  		    				"http://gateway.stars-app.example/ws_pub/" +
	   		  		    				"img/329504506/"+positionSigne+".png" +
	   		  		    				"\",\"href\":\"http://www.stars-fr.example/\"}]" +
	   		  		    				properties2 + "}";	      
		  		   
	   		  		    } else if(loc.equalsIgnoreCase("de")) {
	   		  		    	attachments = "{\"name\":\"" +
	   		  		    		 		  "Horoskop Apps für Android" +
	   		  		    				  "\",\"href\":\"" +
	   		  		    				  "https://market.android.com/details?id=fr.belvoto.horoscope" +
	   		  		    				  "\",\"caption\":\"{*actor*} hat gerade gelesen sein Horoskop des " +
	   		  		    				  getString(signe)+" "+date +" :\",\"description\":" +
	   		  		    				  JSONObject.quote(monthOverviewTitle +" : "+ monthOverviewText) +
	   		  		    				  ",\"media\":[{\"type\":\"image\",\"src\":\"" +
	   		  		    				  "http://gateway.stars-app.example/ws_pub/" +
	   		  		    				  "img/329504506/"+positionSigne+".png" +
	   		  		    				  "\",\"href\":\"http://www.stars-fr.example/\"}]" +
	   		  		    				  properties2 + "}";	
		  		    
	   		  		    } else if(loc.equalsIgnoreCase("es")) {
	   		  		    	attachments = "{\"name\":\"" +
	   		  		    				  "Aplicación Horóscopo para Android" +
	   		  		    				  "\",\"href\":\"" +
	   		  		    				  "https://market.android.com/details?id=fr.belvoto.horoscope" +
	   		  		    				  "\",\"caption\":\"{*actor*} acaba de leer su horóscopo " +
	   		  		    				  getString(signe) + " del " + date +
	   		  		    				  " :\",\"description\":" +
	   		  		    				  JSONObject.quote(monthOverviewTitle +" : "+ monthOverviewText) +
	   		  		    				  ",\"media\":[{\"type\":\"image\",\"src\":\"" +
	   		  		    				  "http://gateway.stars-app.example/ws_pub/" +
	   		  		    				  "img/329504506/"+positionSigne+".png" +
	   		  		    				  "\",\"href\":\"http://www.stars-fr.example/\"}]" +
	   		  		    				  properties2 + "}";
		  		    
	   		  		    } else if(loc.equalsIgnoreCase("zh")) {
	   		  		    	attachments = "{\"name\":\"" +
		  		   						  "星情运势 for Android" +
		  		   						  "\",\"href\":\"" +
		  		   						  "https://market.android.com/details?id=fr.belvoto.horoscope" +
		  		   						  "\",\"caption\":\"{*actor*} 刚阅读了他/她的 " +
		        						  date+"的" + getString(signe)+ "运势 :\",\"description\":" +
		        						  JSONObject.quote(monthOverviewTitle+" : "+monthOverviewText) +
		        						  ",\"media\":[{\"type\":\"image\",\"src\":\"" +
		        						  "http://gateway.stars-app.example/ws_pub/" +
		        						  "img/329504506/"+positionSigne+".png" +
		        						  "\",\"href\":\"http://www.stars-fr.example/\"}]" +
		        						  properties2 + "}";
		        							        							
	   		  		    } else {	
	   		  		    	attachments = "{\"name\":\"" +
		  		   						  "Application Horoscope for Android" +
		  		   						  "\",\"href\":\"" +
		  		   						  "https://market.android.com/details?id=fr.belvoto.horoscope" +
		  		   						  "\",\"caption\":\"{*actor*} has just read his/her "+getString(signe)+ 
		  		   						  " horoscope for "+ date +" :\",\"description\":" +
		  		   						  JSONObject.quote(monthOverviewTitle+" : "+monthOverviewText) +
		  		   						  ",\"media\":[{\"type\":\"image\",\"src\":\"" +
		  		   						  "http://gateway.stars-app.example/ws_pub/" +
		  		   						  "img/329504506/"+positionSigne+".png"+
		  		   						  "\",\"href\":\"http://www.stars-en.example/\"}]" +
		  		   						  properties2 + "}";
	   		  		    }
		        							   
		  			// The attachment travels as a single JSON string parameter beside method and
		  			// message.
		  			parameters.putString("attachment", attachments);
		  	               		
	   		  		ReadingShare.publish(mFacebook, parameters);
      					}	        			
      				});
      					
      				alertDialogFacebook.setButton2(getText(R.string.alert_dialog_cancel), new DialogInterface.OnClickListener() {
       					public void onClick(DialogInterface dialog, int which) {
       						//Cancel
       					}
        					});
      					
      				alertDialogFacebook.show();
		}
		
		@Override
		public void onDismissScreen(Ad arg0) {
		}

		@Override
		public void onFailedToReceiveAd(Ad arg0, ErrorCode arg1) {	
		}

		@Override
		public void onLeaveApplication(Ad arg0) {
		}

		@Override
		public void onPresentScreen(Ad arg0) {
			// Presenting or receiving an ad hides the loading label; the other callbacks leave it
			// as it is.
			loading_admob.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onReceiveAd(Ad arg0) {
			loading_admob.setVisibility(View.INVISIBLE);
		}
		
		/**
		 * Reads the tweet text off the UI thread and then shows a confirmation dialog; the fields
		 * carry the text from doInBackground to onPostExecute.
		 */
		private class PostStatusTask extends AsyncTask<String, Void, String> {
			String twitter_xml="";
			String twitter_text="";
			
			@Override
			protected String doInBackground(String... params) {
				try {

					DocumentBuilder builderPub = DocumentBuilderFactory.newInstance().newDocumentBuilder();
					Document docPub = builderPub.parse(new org.xml.sax.InputSource(
							new StringReader(responseBody)));
					NodeList timesPub = docPub.getElementsByTagName("CONTENT");
					Element currentForePub = (Element)timesPub.item(0);
					
					twitter_xml  = currentForePub.getElementsByTagName("TWTMSG").item(0).getFirstChild().getNodeValue();
					twitter_text = twitter_xml.replaceAll("\\[_SIGN_\\]",getString(signe));	 
				} catch(Exception e){
				}
				    
				// The return value is not used; the result is passed on through the twitter_text
				// field.
				return "";
			}
			
			/**
			 * Runs on the UI thread, so it can build the dialog; the dialog appears even when the
			 * text is empty, and OK passes the text to ReadingShare.tweet.
			 */
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				
				try {
				alertDialogTwitter = new AlertDialog.Builder(context).create();

				alertDialogTwitter.setTitle(R.string.publication_twitter);
				alertDialogTwitter.setMessage(twitter_text);
				alertDialogTwitter.setIcon(R.drawable.alert_dialog_icon);
				
				alertDialogTwitter.setButton(getText(R.string.alert_dialog_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {		
						ReadingShare.tweet(YearHoroscope.this, twitter_text);
					}
				});
				
				alertDialogTwitter.setButton2(getText(R.string.alert_dialog_cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						//Cancel
					}
				});
				
				// Any exception while creating or showing the dialog is swallowed, so the tweet
				// prompt simply does not appear.
				alertDialogTwitter.show();
				} catch(Exception e) {
					
				}
			}
		}
}
