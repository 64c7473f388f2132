/*
 * Shows one weekly horoscope reading from the XML response passed in the launching Intent, and
 * offers ways to share it. onCreate parses that XML twice: the CONTENT part sets up an optional
 * promotional button and Facebook link data, and the DATA part fills a date heading, a strip of
 * star images per section and a table of section titles and texts. The first section's title and
 * text are kept for the Facebook post, while a background task reads the Twitter message from
 * CONTENT again. onResume loads a targeted banner ad whose listener callbacks hide the loading
 * label, and onStart and onStop open and close an analytics session. A clicked flag from the
 * Intent makes onStart open the Twitter dialog once on a fresh launch, and onSaveInstanceState
 * keeps a recreated screen from doing so again.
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
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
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
import com.google.ads.AdRequest.Gender;
import com.google.ads.AdView;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import fr.belvoto.horoscope.libchat.InsideBrowser;
import org.json.JSONObject;

public class WeeklyHoroscope extends Activity implements AdListener {

	/**
	 * String resource id of the sign's name; setText(int) shows it and getString resolves it for
	 * the share texts.
	 */
	private int signe;
	/**
	 * Raw XML reading from the Intent, parsed in onCreate for CONTENT and DATA and again by
	 * PostStatusTask for the tweet text. When it is null, onCreate hands off and finishes before
	 * anything reads it.
	 */
	private String responseBody; 
	/**
	 * Drawable id of the sign's small image shown in the header.
	 */
	private int imageSigneLittle;
	private ScrollView scrollView;
	/**
	 * Passed on to the mail screen and used as the image file name in the Facebook attachment.
	 */
	private int positionSigne;
	
	private TableLayout tableLayout;

	/**
	 * Activity reference that the anonymous listeners and the task use to build dialogs without
	 * qualifying this.
	 */
	private Context context = this;

	private TextView monthSign;
	private TextView monthSignDate;
	private ImageView monthSignImg;

	private LinearLayout pubLayout;
	private Button pubButton;
	private AlertDialog alertDialog;
	private AlertDialog alertDialogNoContent;
	private AlertDialog alertDialogFacebook;
	/**
	 * Two-letter language set in onCreate: fr, zh, es or de when the device locale starts with one
	 * of them, otherwise en. It picks the Facebook caption language and decides whether FB_ANL and
	 * FB_ACL are read.
	 */
	private String loc;

	private LinearLayout centerstars;

	private TextView loading_admob;
	private LinearLayout admob_wait;
	/**
	 * Period text from the Intent, inserted unchanged into the Facebook caption.
	 */
	private String date;
	
	/**
	 * Title and text of the first DESC section with non-empty values, filled in onCreate and
	 * joined as the Facebook description.
	 */
	private String monthOverviewText;
	private String monthOverviewTitle;

	/**
	 * Raw strings from the FB_ANL and FB_ACL tags, set in onCreate only when loc is fr and null
	 * otherwise. publishFeed catches the failure of splitting a null value and then adds no extra
	 * links.
	 */
	private String fb_anl_xml = null;
	private String fb_acl_xml = null;

	/**
	 * Month name resources indexed by month number minus one, so month 1 maps to index 0 and month
	 * 12 to index 11.
	 */
	private Integer[] monthsTab = { R.string.january, R.string.february,
			R.string.march, R.string.april, R.string.may, R.string.june,
			R.string.july, R.string.august, R.string.september,
			R.string.october, R.string.november, R.string.december };
	
	/**
	 * Four groups of seven drawables. Each group starts with humeur0, followed by the six images
	 * of one series (amour, humeur, travail, vitalite, in that order). onCreate indexes it with
	 * z%28 plus the DESC star count, where z grows by 7 per section, so a star count from 0 to 6
	 * picks an image inside that section's group.
	 */
	private Integer[] thumbStars = {R.drawable.humeur0,R.drawable.amour1,R.drawable.amour2,R.drawable.amour3,R.drawable.amour4,R.drawable.amour5,R.drawable.amour6,R.drawable.humeur0,R.drawable.humeur1,R.drawable.humeur2,R.drawable.humeur3,R.drawable.humeur4,R.drawable.humeur5,R.drawable.humeur6,R.drawable.humeur0,R.drawable.travail1,R.drawable.travail2,R.drawable.travail3,R.drawable.travail4,R.drawable.travail5,R.drawable.travail6,R.drawable.humeur0,R.drawable.vitalite1,R.drawable.vitalite2,R.drawable.vitalite3,R.drawable.vitalite4,R.drawable.vitalite5,R.drawable.vitalite6};
	
	/**
	 * Set from the Intent's clicked extra on a fresh launch. onStart consumes it by resetting it
	 * and opening the Twitter share once.
	 */
	private boolean clicked;

	private ImageView iButton;

	private AlertDialog alertDialogTwitter;

	private Facebook mFacebook;

	/**
	 * Records whether the shared Facebook session was valid when onCreate ran, and is false when
	 * the lookup throws. Nothing refreshes it afterwards, so every share path uses this value for
	 * the whole life of the screen.
	 */
	private boolean fbConnected;
	
	/**
	 * Saves newform as false so that onCreate of a recreated instance, for example after rotation,
	 * skips the clicked extra and does not open the Twitter dialog again.
	 */
	@Override
	protected void onSaveInstanceState (Bundle outState){
		super.onSaveInstanceState(outState);
		outState.putBoolean("newform",false);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Opens the tweet confirmation through PostStatusTask when the application object holds a
	 * Twitter handle; otherwise it only shows a toast. doInBackground ignores the single empty
	 * argument.
	 */
	public void onClickTweet() {
		if (((MyApplication) getApplication()).getTwitter() == null) {
			Toast.makeText(this,
					getString(R.string.problem_twitter), Toast.LENGTH_LONG).show();
		} else {
			new PostStatusTask().execute(new String[] { "" });
		}
	}
	
	/**
	 * Begins the analytics session that onStop ends. When the launch asked for it, it then runs
	 * the Twitter share a single time; onCreate always runs before onStart, so clicked has already
	 * been read.
	 */
	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "FLURRY_API_KEY");

		System.gc();

		if(clicked){
			clicked = false;
			onClickTweet();
		}
	}

	/**
	 * Rebuilds the mail button, then builds and loads the banner ad request with location, gender
	 * and birthday targeting taken from the application object.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		GridView emailGrid = (GridView) findViewById(R.id.email);
		// A new adapter makes the grid inflate a fresh button, so any dark tint left by an earlier
		// press is gone on return.
		emailGrid.setAdapter(new ButtonMailAdapter(this));
		
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		try {
			AdView adView = (AdView) findViewById(R.id.admob);
			adView.setAdListener(this);

			AdRequest adRequest = new AdRequest();
			adRequest.addTestDevice("243618C0B122DE973E1E32F68F4823CD");
			adRequest.addTestDevice("CF950D73EE7D05BD640A5CF2A971D4F6");

			// Only the network provider's cached fix is used; a null result just leaves the
			// request without a location.
			Location locadmob = locationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (locadmob != null) {
				adRequest.setLocation(locadmob);
			}

			// Admob Targetting
			if (!((MyApplication) getApplication()).getGenderFb()
					.equalsIgnoreCase("")) {
				// Facebook gender wins over the MySign gender. For either one, only a
				// case-insensitive "male" gives MALE and any other non-empty value gives FEMALE.
				// When both are empty, the application object's random gender is used.
				if (((MyApplication) getApplication()).getGenderFb()
						.equalsIgnoreCase("male")) {
					adRequest.setGender(Gender.MALE);
				} else {
					adRequest.setGender(Gender.FEMALE);
				}
			} else if (!((MyApplication) getApplication()).getGenderMySign()
					.equalsIgnoreCase("")) {
				if (((MyApplication) getApplication()).getGenderMySign()
						.equalsIgnoreCase("male")) {
					adRequest.setGender(Gender.MALE);
				} else {
					adRequest.setGender(Gender.FEMALE);
				}
			} else {
				adRequest.setGender(((MyApplication) getApplication())
						.getGenderRandom());
			}

			// Birthday follows the same order, Facebook first and then MySign; when both are
			// empty, no birthday is set.
			if (!((MyApplication) getApplication()).getBirthdayFb()
					.equalsIgnoreCase("")) {
				adRequest.setBirthday(((MyApplication) getApplication())
						.getBirthdayFb());
			} else if (!((MyApplication) getApplication())
					.getBirthdayMySign().equalsIgnoreCase("")) {
				adRequest.setBirthday(((MyApplication) getApplication())
						.getBirthdayMySign());
			}
				// Any exception while building the request, including a null returned by one of
				// the gender or birthday getters, lands in the empty catch and skips this loadAd,
				// so a failing ad never stops the screen from resuming.
				adView.loadAd(adRequest);
		} catch (Exception e) {
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Android requires the custom title feature to be requested before setContentView and
		// filled in after it; requestWindowFeature throws once content has been set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.week);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.custom_title);

		this.iButton = (ImageView) this.findViewById(R.id.iButtonBar);
		this.iButton.setVisibility(View.GONE);
		
		loading_admob = (TextView) findViewById(R.id.TextView01);
		// The loading label stays visible until the ad listener reports an ad.
		loading_admob.setVisibility(View.VISIBLE);

		admob_wait = (LinearLayout) findViewById(R.id.admob_layout);

		centerstars = (LinearLayout) findViewById(R.id.centerstars);

		// get the data sent with the intent
		Bundle extras = getIntent().getExtras();
		boolean newForm = true;
		
		this.clicked=false;
		
		// newForm stays true on a fresh launch. Only a state saved by onSaveInstanceState carries
		// newform=false, and that keeps a recreated screen from reading clicked again.
		if(savedInstanceState!=null && savedInstanceState.containsKey("newform")){
			newForm = savedInstanceState.getBoolean("newform", true);
		}
		
		if(newForm){
			try{
				// The try keeps a failed lookup from aborting the launch, and clicked then
				// defaults to false.
				this.clicked = extras.getBoolean("clicked");
			}catch(Exception e){
				this.clicked=false;
			}
		}else{
			this.clicked=false;
		}

		// getInt falls back to 0 for a missing extra, so an absent sign, image or position arrives
		// here as 0.
		this.signe = extras.getInt("signe");
		this.date = extras.getString("date");

		this.imageSigneLittle = extras.getInt("imageSigneLittle");
		this.positionSigne = extras.getInt("positionSigne");

		this.responseBody = extras.getString("responseBody");
		if (this.responseBody == null) {
			// opened without its reading (ChoiceHoroscope): CheckConnection fetches it and reopens this screen
			startActivity(new Intent(this, CheckConnection.class).putExtras(extras).putExtra("button", 3));
			finish();
			return;
		}

		// Any exception while fetching the Facebook object or checking its session counts as not
		// connected.
		try{
			this.mFacebook = ((MyApplication) this.getApplication()).getFacebook();
			this.fbConnected = mFacebook.isSessionValid();
		}catch(Exception e){
			this.fbConnected=false;
		}
		
		this.tableLayout = (TableLayout) findViewById(R.id.TableLayout01);
		this.scrollView = (ScrollView) findViewById(R.id.ScrollView01);
		
		// Language detection
		this.loc = Locale.getDefault().toString().substring(0, 2);
		// Only these four languages get localized content, and any other locale becomes en. The
		// check uses the first two characters of the locale string, so a regional locale such as
		// fr_CA also counts as fr.
		if (!this.loc.equalsIgnoreCase("fr") && !this.loc.equalsIgnoreCase("zh") && !this.loc.equalsIgnoreCase("es") && !this.loc.equalsIgnoreCase("de")) {
			this.loc = "en";
		}
		this.monthSignImg = (ImageView) findViewById(R.id.monthsignimg);
		this.monthSign = (TextView) findViewById(R.id.monthsign);
		this.monthSignDate = (TextView) findViewById(R.id.monthsigndate);
		this.pubButton = (Button) findViewById(R.id.Button01);
		this.pubLayout = (LinearLayout) findViewById(R.id.LinearLayout05);

		this.monthSignImg.setImageResource(this.imageSigneLittle);
		this.monthSign.setText(this.signe);
		
		GridView emailGrid = (GridView) this.findViewById(R.id.email);
        emailGrid.setAdapter(new ButtonMailAdapter(this));

        // Tapping the one-cell mail grid opens the share dialog. The image inside the cell also
        // has its own listeners from ButtonMailAdapter.
        emailGrid
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                            int arg2, long arg3) {
                    	launchCustomAlertDialog(context);
                    }
                });
		
		// First pass over the XML: the CONTENT element drives the promotional button. A missing
		// tag or text node throws, is caught below and only shows an "Ad fail" toast; the reading
		// itself is parsed separately afterwards.
		try {
			// Créer le DOM
			DocumentBuilder builderPub = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder();

			// Récupération du XML
			Document docPub = builderPub.parse(new InputSource(
					new StringReader(this.responseBody)));
			NodeList timesPub = docPub.getElementsByTagName("CONTENT");
		    Element currentForePub = (Element) timesPub.item(0);
		    
			((MyApplication) this.getApplication()).initDimensionsScreenWithCoeffs();
			getResources().getConfiguration();
			
			// initDimensionsScreenWithCoeffs has already been called before any CONTENT child is
			// read. The scale factors used for the padding here and for the star strips later are
			// therefore set up even when this pass fails on a missing tag.
			String buttonshow = currentForePub.getElementsByTagName("BTNSHOW")
					.item(0).getFirstChild().getNodeValue();
			// A BTNSHOW of "0" hides the whole button bar; any other value shows it and reads the
			// remaining button tags.
			if(buttonshow.equalsIgnoreCase("0")){
				this.pubLayout.setVisibility(View.GONE);
			}else{
				int valueWithCoeffY = (int) (39*((MyApplication) this.getApplication()).getCoeffY());
				// The bar height scales from 39 units, and once it grows past 39 the scroll view
				// gets a bottom padding of about nine tenths of it. With coeffY 1.5, 39*1.5=58.5
				// is truncated to 58, and the padding is 58-(58/10+1)=52.
				if (valueWithCoeffY > 39) {
					scrollView.setPadding(0, 0, 0, valueWithCoeffY - (valueWithCoeffY/10 + 1));
				}
				String buttondialog = currentForePub
				.getElementsByTagName("BTNLABEL").item(0).getFirstChild()
				.getNodeValue();
				this.pubButton.setText(buttondialog);
				
				// FB ADMIN
				if (this.loc.equalsIgnoreCase("fr")) {
					this.fb_anl_xml = currentForePub.getElementsByTagName("FB_ANL").item(0)
					.getFirstChild().getNodeValue();
					this.fb_acl_xml = currentForePub.getElementsByTagName("FB_ACL").item(0)
					.getFirstChild().getNodeValue();
				}else{
					this.fb_anl_xml = null;
					this.fb_acl_xml = null;
				}

				final String buttonlink = currentForePub
				.getElementsByTagName("BTNLINK").item(0).getFirstChild()
				.getNodeValue();
				final String dialogshow = currentForePub
				.getElementsByTagName("DIALOGSHOW").item(0).getFirstChild()
				.getNodeValue();
				final String inside = currentForePub
				.getElementsByTagName("AD").item(0).getFirstChild()
				.getNodeValue();

				// A DIALOGSHOW other than "0" puts a confirmation dialog, titled and worded from
				// DIALOGTITLE and DIALOGMSG, in front of the link. With "0" the click opens the
				// link directly.
				if (!dialogshow.equalsIgnoreCase("0")) {
					String dialogtitle = currentForePub
					.getElementsByTagName("DIALOGTITLE").item(0)
					.getFirstChild().getNodeValue();
					String dialogmsg = currentForePub
					.getElementsByTagName("DIALOGMSG").item(0).getFirstChild()
					.getNodeValue();
					
					// The dialog is built once here and shown again from the button's listener on
					// every press.
					this.alertDialog = new AlertDialog.Builder(this).create();
					this.alertDialog.setTitle(dialogtitle);
					this.alertDialog.setMessage(dialogmsg);
					this.alertDialog.setIcon(R.drawable.alert_dialog_icon);
					
					pubButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// The buttons are set again on every click, replacing the previous
							// listeners on the same dialog object.
							alertDialog.setButton(
									"OK",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {
											// An AD of "0" sends BTNLINK to an external viewer
											// through ACTION_VIEW; any other value opens it in
											// InsideBrowser through the urlInside extra.
											if(inside.equalsIgnoreCase("0")){
												Uri uri = Uri.parse(buttonlink);
												Intent i = new Intent(
														Intent.ACTION_VIEW, uri);
												startActivity(i);
												ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
												mActivityManager.restartPackage(context.getPackageName());
											}else{
												Intent intent = new Intent(WeeklyHoroscope.this,	InsideBrowser.class);
												intent.putExtra("urlInside", buttonlink);
												startActivity(intent);
											}
										}
									});
							// Choice "cancel"
							alertDialog.setButton2(
									getText(R.string.alert_dialog_cancel),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int which) {
										}
									});
							alertDialog.show();
						}
					});
				} else {
					pubButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if(inside.equalsIgnoreCase("0")){
								Uri uri = Uri.parse(buttonlink);
								Intent i = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(i);
								ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
								mActivityManager.restartPackage(context.getPackageName());
							}else{
								Intent intent = new Intent(WeeklyHoroscope.this,	InsideBrowser.class);
								intent.putExtra("urlInside", buttonlink);
								startActivity(intent);
							}
						}
					});
				}
			}
		} catch (Throwable t) {
			Toast toast = Toast.makeText(this, "Ad fail: " + t.toString(),
					4000);
			toast.show();
		}

		// Second pass over the same XML reads the DATA element for the reading. Any failure here,
		// including a missing DATA element or an unexpected date shape, shows a "Request failed"
		// toast and keeps whatever rows were already added.
		try {
			// Créer le DOM
			DocumentBuilder builder = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder();

			// Récupération du XML
			Document doc = builder.parse(new InputSource(new StringReader(
					this.responseBody)));
			NodeList times = doc.getElementsByTagName("DATA");
			Element currentFore = (Element) times.item(0);

			String start_date, end_date, text_date_final;
			int month_start, month_end;

			// FROMTO's first and second attributes are taken as start and end by their position,
			// not by their name.
			start_date = currentFore.getElementsByTagName("FROMTO").item(0)
					.getAttributes().item(0).getNodeValue();
			end_date = currentFore.getElementsByTagName("FROMTO").item(0)
					.getAttributes().item(1).getNodeValue();

			// Dropping five characters leaves an MM-DD tail from a yyyy-MM-DD value. The first two
			// characters give the month and substring(3) gives the day. For month digits "03", the
			// month number is 3 and the name comes from monthsTab[2]. A month outside 1 to 12
			// throws and ends in the catch below.
			start_date = start_date.substring(5);
			end_date = end_date.substring(5);

			month_start = Integer.parseInt(start_date.substring(0, 2));
			month_end = Integer.parseInt(end_date.substring(0, 2));

			// Each part is the day followed by a space and the month name, and the two parts are
			// the two arguments of the week format string.
			text_date_final = String.format(
					this.getString(R.string.week),
					new StringBuilder().append(start_date.substring(3))
							.append(" ")
							.append(this.getString(monthsTab[month_start - 1]))
							.toString(), new StringBuilder().append(
							end_date.substring(3)).append(" ").append(
							this.getString(monthsTab[month_end - 1]))
							.toString());

			monthSignDate.setText(text_date_final);

			TextView tv;
			TextView tv2;
			TableRow tab;

			LinearLayout lay;
			
			LinearLayout.LayoutParams layParams;
			LinearLayout.LayoutParams thumbStarsParams;
			
			ImageView imgcenter;
			TextView tvcenter;
			
			// Cleared so the loop below can fill them from the first section whose values are
			// non-empty.
			this.monthOverviewText = "";
			this.monthOverviewTitle = "";

			// Counts the sections actually added to the table; a count of zero after the loop
			// triggers the no-content dialog.
			int cptrow = 0;

			int number_nodes = currentFore.getElementsByTagName("DESC")
					.getLength();
			// i walks the DESC elements, and z advances by 7 per element to select the next group
			// of seven in thumbStars. z%28 wraps after four sections, so a fifth section reuses
			// the first group.
			for (int z = 0, i = 0; i < number_nodes; i++, z=z+7) {
				
				lay = new LinearLayout(this);
				lay.setId(500);
				// The strip height is 28 scaled by coeffY, and the caption width below is 89
				// scaled by coeffX.
				thumbStarsParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, (int) (28*((MyApplication) this.getApplication()).getCoeffY()));
				lay.setLayoutParams(thumbStarsParams);
				lay.setPadding(0, 5, 0, 5);

				tvcenter = new TextView(this);
				tvcenter.setId(155);
				tvcenter.setTextSize(15.3f);
				tvcenter.setTypeface(Typeface.SANS_SERIF);
				tvcenter.setTextColor(Color.BLACK);
				tvcenter.setSingleLine(false);
				tvcenter.setTypeface(Typeface.DEFAULT_BOLD);
				layParams = new LinearLayout.LayoutParams((int) (89*((MyApplication) this.getApplication()).getCoeffX()), LinearLayout.LayoutParams.WRAP_CONTENT) ;
				tvcenter.setLayoutParams(layParams);
				tvcenter.setGravity(Gravity.CENTER);
				tvcenter.setPadding(0, 0, 3, 0);

				imgcenter = new ImageView(this);
				imgcenter.setId(700);
				imgcenter.setAdjustViewBounds(true);

				tab = new TableRow(this);
				tab.setId(100);
				tab.setPadding(15, 5, 15, 5);
				tab.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));

				tv = new TextView(this);
				tv.setId(200);
				tv.setTextSize(17.5f);
				tv.setTypeface(Typeface.SANS_SERIF);
				tv.setTextColor(Color.BLACK);
				tv.setSingleLine(false);
				tv.setTypeface(Typeface.DEFAULT_BOLD);

				tv2 = new TextView(this);
				tv2.setId(401);
				tv2.setTextSize(16.5f);
				tv2.setTypeface(Typeface.SANS_SERIF);
				tv2.setPadding(15, 6, 15, 6);
				tv2.setTextColor(Color.BLACK);
				tv2.setSingleLine(false);

				// By position, DESC's first attribute is the section title, the second the star
				// count and the third the caption beside the stars; the element's first child
				// holds the text. An element without text makes getFirstChild return null, and the
				// resulting exception ends the loop through the catch.
				String text1 = currentFore.getElementsByTagName("DESC").item(i)
						.getAttributes().item(0).getNodeValue();
				String text2 = currentFore.getElementsByTagName("DESC").item(i)
						.getFirstChild().getNodeValue();
				String numberStars = currentFore.getElementsByTagName("DESC").item(i)
						.getAttributes().item(1).getNodeValue();
				String textStars = currentFore.getElementsByTagName("DESC").item(i)
						.getAttributes().item(2).getNodeValue();
				
				if (this.monthOverviewTitle.equals("")){
					this.monthOverviewTitle = text1;
				}
				if (this.monthOverviewText.equals("")) {
					this.monthOverviewText = text2;
				}
				
				// The index is the group start plus the star count. The third section (z=14) with
				// 4 stars gives 18, which is travail4, and with 0 stars it gives 14, which is
				// humeur0. A count above 6 reaches into the next group, and any total beyond 27
				// throws.
				Integer value = z%28 + Integer.parseInt(numberStars);			
				imgcenter.setImageResource(thumbStars[value]);
				tvcenter.setText(textStars);
				
				lay.addView(tvcenter,0);
				lay.addView(imgcenter,1);
				
				// Every section gets a star strip, including one whose text is the no-content
				// sentence.
				this.centerstars.addView(lay);
				
				tv.setText(text1);
				tv2.setText(text2);

				tab.addView(tv);
				
				// Sections whose text equals this sentence, ignoring case, are left out of the
				// table and not counted.
				if (!text2.equalsIgnoreCase("No content available.")) {
					tableLayout.addView(tab);
					tableLayout.addView(tv2);
					cptrow++;
				}
			}
			// An empty result, whether from no DESC elements or only placeholder texts, shows an
			// error dialog whose OK closes the screen.
			if (cptrow == 0) {
				alertDialogNoContent = new AlertDialog.Builder(this).create();
				alertDialogNoContent
						.setTitle(this.getString(R.string.title_error));
				alertDialogNoContent
						.setMessage(this.getString(R.string.error_parse));
				alertDialogNoContent.setIcon(R.drawable.alert_dialog_icon);

				// Bouton "OK"
				alertDialogNoContent.setButton(this.getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						});
				alertDialogNoContent.show();
			}

		} catch (Throwable t) {
			Toast toast = Toast.makeText(this, "Request failed: "
					+ t.toString(), 4000);
			toast.show();
		}
	}

	/**
	 * Shows the share chooser with mail, Facebook and Twitter rows, and each row dismisses the
	 * dialog before it acts. Mail starts the Mail screen with positionSigne and button 3. Facebook
	 * publishes only when fbConnected was true in onCreate. Twitter goes through onClickTweet.
	 */
	public void launchCustomAlertDialog(Context mContext) {
		final Dialog dialog = new Dialog(mContext);
		dialog.setContentView(R.layout.custom_dialog_share);
		dialog.setTitle(R.string.share_options);

		TextView text_mail = (TextView) dialog.findViewById(R.id.share_text_mail);
		text_mail.setText("Mail");
		ImageView image_mail = (ImageView) dialog.findViewById(R.id.share_img_mail);
		image_mail.setImageResource(R.drawable.mail);

		TextView text_facebook = (TextView) dialog.findViewById(R.id.share_text_facebook);
		text_facebook.setText("Facebook");
		ImageView image_facebook = (ImageView) dialog.findViewById(R.id.share_img_facebook);
		image_facebook.setImageResource(R.drawable.facebook);
		
		TextView text_twitter = (TextView) dialog.findViewById(R.id.share_text_twitter);
		text_twitter.setText("Twitter");
		ImageView image_twitter = (ImageView) dialog.findViewById(R.id.share_img_twitter);
		image_twitter.setImageResource(R.drawable.twit);
		
		LinearLayout linear_mail = (LinearLayout) dialog.findViewById(R.id.layout_root_mail);
	    linear_mail.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		dialog.dismiss();
	    		Intent intent = new Intent(WeeklyHoroscope.this, Mail.class);
	    		intent.putExtra("positionSigne",positionSigne);
	    		intent.putExtra("button", 3);
	    		startActivity(intent);
	    	}
	    });
	    LinearLayout linear_facebook = (LinearLayout) dialog.findViewById(R.id.layout_root_facebook);
	    linear_facebook.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		dialog.dismiss();
	    		if(fbConnected){
					publishFeed();
				}else{
					Toast.makeText(WeeklyHoroscope.this, getString(R.string.problem_facebook), Toast.LENGTH_SHORT).show();
				}
	    	}
	    });
	    LinearLayout linear_twitter = (LinearLayout) dialog.findViewById(R.id.layout_root_twitter);
	    linear_twitter.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		dialog.dismiss();
	    		onClickTweet();
	    	}
	    });
	    // Any dismissal, by a row or by the back key, rebuilds the mail grid, so the button loses
	    // the tint it got when it opened this dialog.
	    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

	        @Override
	        public void onDismiss(DialogInterface dialog) {
	        	GridView emailGrid = (GridView) findViewById(R.id.email);
	            emailGrid.setAdapter(new ButtonMailAdapter(context));
	        }
	    });
		dialog.show();
	}
	
	/**
	 * Appends one named link entry, ending in a comma, to the accumulated properties text. With
	 * two parts the second is both text and href; with three or more the second is the text, the
	 * third the href and the rest are ignored; with fewer than two, p comes back unchanged. For
	 * {"Site","Read","link"} it appends "Site":{"text":"Read","href":"link"},.
	 */
	private String genProperties(String[] t, String p) {
    	String properties = p;
    	if (t.length == 2) {
    		properties = p + "\"" + t[0] + "\":{\"text\":\"" + t[1] + "\"," +
            "\"href\":\"" + t[1] + "\"},";
    	}else if (t.length > 2) { 
        	properties = p + "\"" + t[0] + "\":{\"text\":\"" + t[1] + "\"," +
            "\"href\":\"" + t[2] + "\"},";  
    	}
        return properties;
	}
	
	/**
	 * Asks for confirmation first. On OK it builds a stream.publish request with an empty message
	 * and a JSON attachment describing the reading, and hands it, together with the shared
	 * Facebook object, to ReadingShare.publish. Cancel does nothing.
	 */
	private void publishFeed() {
    	alertDialogFacebook = new AlertDialog.Builder(context).create();
    	alertDialogFacebook.setTitle("Facebook");
    	alertDialogFacebook.setMessage(getString(R.string.confirm_facebook));
    	alertDialogFacebook.setIcon(R.drawable.alert_dialog_icon);
    	alertDialogFacebook.setButton(getString(R.string.alert_dialog_ok), new DialogInterface.OnClickListener() {   		
	   			public void onClick(DialogInterface dialog, int which) {
	   				Bundle parameters = new Bundle();
	   		        parameters.putString("method", "stream.publish");
	   		        String msg = "";
	   		        parameters.putString("message", msg);
	   		        
	   		        String[] fb_acl = {"",""};
	   		        try {
						fb_acl = fb_acl_xml.split("\\}");
					}catch (Exception e) { }
					if (fb_acl[0].equals("") || fb_acl[1].equals("")) {
						if (Locale.getDefault().toString().substring(0, 2).equalsIgnoreCase("fr")) {
							fb_acl[0] = "Plus de prévisions";
							fb_acl[1] = "http://chat.vendor-astro.example/?id=405";
						}else {
							fb_acl[0] = "More predictions";
							fb_acl[1] = "http://www.stars-en.example/";
						}
					}
					// FB_ANL is cut at each { into entries and each entry at } into its parts, so
					// "A}B{C}D}E" yields [A,B] and [C,D,E]. A null value, as for non-French users,
					// throws inside the try and leaves the list empty. A leading { produces an
					// empty first entry, which genProperties skips because it has fewer than two
					// parts.
					ArrayList<String[]> fb_anl = new ArrayList<String[]>();
					try {
						String[] fb_anl_first = fb_anl_xml.split("\\{");
						for (int i = 0; i < fb_anl_first.length; i++) {     
							String[] tmp = fb_anl_first[i].split("\\}");
							fb_anl.add(tmp);
						}
					}catch (Exception e) { }
					// The block starts as 15 characters. After the loop, its last character is
					// replaced by a closing brace; that character is a trailing comma, or the
					// opening brace when nothing was added. With no entries the result is again 15
					// characters, under 20, so the block is dropped; any real entry makes it
					// longer.
					String properties = ",\"properties\":{";   
					for (int j=0; j < fb_anl.size(); j++) {
						properties = genProperties(fb_anl.get(j),properties);
					}
					properties = properties.substring(0, properties.length() - 1);
					properties += "}";
					if (properties.length() < 20) {
						properties = "";
					}
					
				   	// Each branch builds the same attachment shape in the language chosen in
				   	// onCreate: the app name and store link, a caption with the sign name and
				   	// date, the description, an image whose file name is positionSigne, and the
				   	// optional properties block. Only the description goes through
				   	// JSONObject.quote, which escapes quotes and line breaks in the reading text.
				   	String attachments;
				   	if (loc.equalsIgnoreCase("fr")){
				   		attachments = "{\"name\":\"Application Horoscope pour Android\",\"href\":\"https://market.android.com/details?id=fr.belvoto.horoscope\",\"caption\":\"{*actor*} vient de consulter ses prévisions astro " + getString(signe) + " du " + date + " :\"," +
			            "\"description\":" + JSONObject.quote(monthOverviewTitle + " : " + monthOverviewText) + "," +
			            "\"media\":[{\"type\":\"image\",\"src\":\"http://gw.vendor-astro.example/ws_pub/img/329504506/" + positionSigne + ".png\",\"href\":\"http://www.stars-fr.example/\"}]"+
			            properties+"}";
				   	}else if (loc.equalsIgnoreCase("de")) {
				   		attachments = "{\"name\":\"Horoskop Apps für Android\",\"href\":\"https://market.android.com/details?id=fr.belvoto.horoscope\",\"caption\":\"{*actor*} hat gerade gelesen sein Horoskop des " + getString(signe) + " " + date + " :\"," +
			            "\"description\":" + JSONObject.quote(monthOverviewTitle + " : " + monthOverviewText) + "," +
			            "\"media\":[{\"type\":\"image\",\"src\":\"http://gw.vendor-astro.example/ws_pub/img/329504506/" + positionSigne + ".png\",\"href\":\"http://www.stars-fr.example/\"}]"+
			            properties+"}";
				   	}else if (loc.equalsIgnoreCase("es")) {
				   		attachments = "{\"name\":\"Aplicación Horóscopo para Android\",\"href\":\"https://market.android.com/details?id=fr.belvoto.horoscope\",\"caption\":\"{*actor*} acaba de leer su horóscopo " + getString(signe) + " del " + date + " :\","+
			            "\"description\":" + JSONObject.quote(monthOverviewTitle + " : " + monthOverviewText) + ","+
			            "\"media\":[{\"type\":\"image\",\"src\":\"http://gw.vendor-astro.example/ws_pub/img/329504506/" + positionSigne + ".png\",\"href\":\"http://www.stars-fr.example/\"}]"+
			            properties+"}";
				   	}else if (loc.equalsIgnoreCase("zh")) {
				   		attachments = "{\"name\":\"星情运势 for Android\",\"href\":\"https://market.android.com/details?id=fr.belvoto.horoscope\",\"caption\":\"{*actor*} 刚阅读了他/她的 " + date + "的" + getString(signe) + "运势 :\"," +
			            "\"description\":" + JSONObject.quote(monthOverviewTitle + " : " + monthOverviewText) + "," +
			            "\"media\":[{\"type\":\"image\",\"src\":\"http://gw.vendor-astro.example/ws_pub/img/329504506/" + positionSigne + ".png\",\"href\":\"http://www.stars-fr.example/\"}]"+
			            properties+"}";
				   	}else {
				   	    attachments = "{\"name\":\"Application Horoscope for Android\",\"href\":\"https://market.android.com/details?id=fr.belvoto.horoscope\",\"caption\":\"{*actor*} has just read his/her " +  getString(signe) + " horoscope for " + date + " :\"," +
				            "\"description\":" + JSONObject.quote(monthOverviewTitle + " : " + monthOverviewText) + "," +
				            "\"media\":[{\"type\":\"image\",\"src\":\"http://gw.vendor-astro.example/ws_pub/img/329504506/" + positionSigne + ".png\",\"href\":\"http://www.stars-en.example/\"}]"+
				            properties+"}";
				    }
		        
		        parameters.putString("attachment", attachments);
		        ReadingShare.publish(mFacebook, parameters);
	   	   		}
    	});
    	alertDialogFacebook.setButton2(getText(R.string.alert_dialog_cancel), new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {

    	        }

    	});
    	alertDialogFacebook.show();
	}

	/**
	 * Single-cell adapter whose image shares to Facebook on click or long click when fbConnected
	 * is true, and shows a toast otherwise. The tint applied during the press is cleared right
	 * after either branch.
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
            // A recycled view already carries its listeners, so only a null convertView is
            // inflated and wired.
            if (convertView == null) {
              LayoutInflater li = getLayoutInflater();
              v = li.inflate(R.layout.btnfacebookpage, null);
              final ImageView facebookIcon = (ImageView) v
                      .findViewById(R.id.buttFacebookPage);
              facebookIcon.setImageResource(R.drawable.fb);
            
              facebookIcon.setOnClickListener(new View.OnClickListener() {
                  public void onClick(View v) {
                  	facebookIcon.setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                  	
                  	if(fbConnected){
                  		publishFeed();
      					facebookIcon.setColorFilter(null);
      				}else{
      					facebookIcon.setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
      					Toast.makeText(WeeklyHoroscope.this, getString(R.string.problem_facebook), Toast.LENGTH_SHORT).show();
      					facebookIcon.setColorFilter(null);
      				}
                  }
              });

              facebookIcon.setOnLongClickListener(new View.OnLongClickListener() {

                  public boolean onLongClick(View v) {
                  	facebookIcon.setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                  	if(fbConnected){
                  		facebookIcon.setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
      					publishFeed();
      					facebookIcon.setColorFilter(null);
      				}else{
      					facebookIcon.setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
      					Toast.makeText(WeeklyHoroscope.this, getString(R.string.problem_facebook), Toast.LENGTH_SHORT).show();
      					facebookIcon.setColorFilter(null);
      				}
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
	 * Single-cell adapter whose image starts the Twitter share on click or long click and then
	 * tints itself darker. The tint stays until the view is inflated again.
	 */
	public class ButtonTwitterAdapter extends BaseAdapter {
	    private Context mContext;

    	public ButtonTwitterAdapter(Context c) {
    		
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
              LayoutInflater li = getLayoutInflater();
              v = li.inflate(R.layout.btntwitterpage, null);
              final ImageView twitterIcon = (ImageView) v
                      .findViewById(R.id.buttTwitterPage);
              twitterIcon.setImageResource(R.drawable.twit);
            
              twitterIcon.setOnClickListener(new View.OnClickListener() {
                  public void onClick(View v) {
                  	onClickTweet();
                  	twitterIcon.setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                  }
              });

              twitterIcon.setOnLongClickListener(new View.OnLongClickListener() {

                  public boolean onLongClick(View v) {
                  	onClickTweet();
                  	twitterIcon.setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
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
	 * Reads the tweet text off the UI thread, then asks for confirmation of it. twitter_text
	 * starts empty and stays empty if the XML lacks CONTENT or TWTMSG, so the dialog then shows no
	 * message.
	 */
	private class PostStatusTask extends AsyncTask<String, Void, String> {
		String twitter_xml = "";
		String twitter_text = "";
    	protected String doInBackground(String... msg) {
    		try
    	    {
    			DocumentBuilder builderPub = DocumentBuilderFactory.newInstance()
				.newDocumentBuilder();
			
    			// Récupération du XML
    			Document docPub = builderPub.parse(new InputSource(
    					new StringReader(responseBody)));
    			NodeList timesPub = docPub.getElementsByTagName("CONTENT");
    		    Element currentForePub = (Element) timesPub.item(0);
    		    twitter_xml = currentForePub.getElementsByTagName("TWTMSG").item(0).getFirstChild().getNodeValue();
    		    // Every [_SIGN_] marker is replaced by the sign's name. replaceAll treats the
    		    // first argument as a regular expression, which is why the brackets are escaped.
    		    twitter_text = twitter_xml.replaceAll("\\[_SIGN_\\]", getString(signe));
    	    } catch (Exception e) {
    	    }		
    		return "";
    	}

    	@Override
    	protected void onPostExecute(String result) {
    		super.onPostExecute(result);
    		try{
    		alertDialogTwitter = new AlertDialog.Builder(context).create();
    		alertDialogTwitter.setTitle(R.string.publication_twitter);
    		alertDialogTwitter.setMessage(twitter_text);
    		alertDialogTwitter.setIcon(R.drawable.alert_dialog_icon);
    		alertDialogTwitter.setButton(getText(R.string.alert_dialog_ok), new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int which) {
    				ReadingShare.tweet(WeeklyHoroscope.this, twitter_text);
    			}
    		});
    		alertDialogTwitter.setButton2(getText(R.string.alert_dialog_cancel), new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int which) {

    	        }

    	});
    		alertDialogTwitter.show();
    		}catch(Exception e){}
    	}
    }

	/**
	 * Single-cell adapter for the mail button: pressing or long-pressing the image darkens it and
	 * opens the share dialog with the stored context. The dialog's dismiss listener and onResume
	 * replace this adapter, which removes the tint.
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
	        View v;
	        // Only a fresh view is inflated and given its image, label and listeners; a recycled
	        // view is returned as it is.
	        if (convertView == null) {
	          LayoutInflater li = getLayoutInflater();
	          v = li.inflate(R.layout.btntext, null);
	          final ImageView img = (ImageView) v
	                  .findViewById(R.id.butt_text_img);
	          final TextView img_text = (TextView) v
	                  .findViewById(R.id.butt_text);
	          img_text.setTextColor(Color.WHITE);
	          img_text.setTypeface(Typeface.DEFAULT_BOLD);
	          img.setImageResource(R.drawable.mail_button);
	          img_text.setText(getString(R.string.send_mail));
	          // The size is given in scaled pixels, so it follows the user's font size setting.
	          img_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
	          img.setOnClickListener(new View.OnClickListener() {
	              public void onClick(View v) {
	              	img.setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
	      			launchCustomAlertDialog(mContext);
	              }
	          });

	          img.setOnLongClickListener(new View.OnLongClickListener() {

	              public boolean onLongClick(View v) {
	              	img.setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);    			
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
	 * Only onReceiveAd and onPresentScreen react, by hiding the loading label; INVISIBLE keeps its
	 * space in the layout. The other callbacks, including a failed request, leave the label
	 * showing.
	 */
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
		loading_admob.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onReceiveAd(Ad arg0) {
		loading_admob.setVisibility(View.INVISIBLE);
	}
}
