/*
 * Shows a horoscope reading dated the next day for one zodiac sign, with an ad banner, a
 * configurable promo button and sharing by mail, Facebook and Twitter. onCreate reads the sign and
 * an already fetched XML reply from the intent extras, then parses that reply twice: its CONTENT
 * element drives the promo button and share texts, and its DATA element fills the table of
 * category rows. The "clicked" extra is read in onCreate and consumed in onStart to open the tweet
 * prompt once, while onSaveInstanceState stores a flag so a recreated screen skips it. onResume
 * rebuilds the two-button grid and requests a banner, and PostStatusTask and publishFeed reuse the
 * same reply and fields to build the posts.
 */
package fr.belvoto.horoscope;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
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
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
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
import java.util.Calendar;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import fr.belvoto.horoscope.libchat.InsideBrowser;
import org.json.JSONObject;

/**
 * Implements AdListener so the banner callbacks can hide the loading text once an ad arrives.
 */
public class Day2Horoscope extends Activity implements AdListener {
	private int imageSigneLittle;
	/**
	 * Index of the sign from 0 to 11: it selects the entry in mButtonDayTodayIds, names the shared
	 * image file and is passed on to CheckConnection and Mail.
	 */
	private int positionSigne;
	/**
	 * String resource id of the sign name, used both with setText(int) and getString.
	 */
	private int signe;
	/**
	 * Passed back unchanged to CheckConnection when the user asks for today's reading; the header
	 * shows date2 instead.
	 */
	private String date;
	private String date2;
	private ImageView daily2SignImg;
	private TextView daily2Sign;
	private TextView daily2SignDate;
	private TableLayout tableLayout;
	private LinearLayout pubLayout;
	private ScrollView scrollView;
	private Button pubButton;
	private LinearLayout admob_wait;
	private TextView loading_admob;
	private String locale_issue;
	/**
	 * Indexed directly by Calendar.MONTH, which is zero-based, so index 0 gives R.string.january.
	 */
	private Integer[] monthsTab= { R.string.january, R.string.february,
			R.string.march, R.string.april, R.string.may, R.string.june,
			R.string.july, R.string.august, R.string.september,
			R.string.october, R.string.november, R.string.december };
	private ImageView iButton;
	private AlertDialog alertDialog;
	private AlertDialog alertDialogTwitter;
	private AlertDialog alertDialogNoContent;
	private AlertDialog alertDialogFacebook;
	/**
	 * Filled only for the "fr" locale and only when the promo button is shown; otherwise they stay
	 * null, and publishFeed swallows the resulting exceptions and falls back to defaults or no
	 * properties.
	 */
	private String fb_acl_xml = null;
	private String fb_anl_xml = null;
	/**
	 * Title and text of the first non-empty category, reused as the description of the Facebook
	 * post.
	 */
	private String daily2LoveTitle;
	private String daily2LoveText;
	/**
	 * Lets the anonymous listeners and inner classes reach the activity without writing
	 * Day2Horoscope.this.
	 */
	private Context context = this;

	private String responseBody;
	private Facebook mFacebook;
	private boolean fbConnected;
	private String loc;
	/**
	 * Set from the "clicked" extra in onCreate and consumed in onStart, so the tweet prompt opens
	 * once on arrival.
	 */
	private boolean clicked;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Makes a recreated activity ignore the "clicked" extra, so a rotation does not reopen the
		// tweet prompt.
		outState.putBoolean("newform", false);
	}

	public void onPause() {
		super.onPause();

	}

	public void onStart() {
		super.onStart();
		// Starts the analytics session; onStop closes it with onEndSession, so both calls stay
		// paired across the lifecycle.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		// Ask to the Garbage Collector to free up memory
		System.gc();
		// Reset before calling onClickTweet so that a later onStart, for example after returning
		// from another screen, does not prompt again.
		if (this.clicked) {
			this.clicked = false;
			onClickTweet();
		}
	}

	public void onClickTweet() {
		// The Twitter client comes from the application object; when it is absent a toast replaces
		// the prompt, otherwise PostStatusTask builds the message off the UI thread.
		if (((MyApplication) getApplication()).getTwitter() == null) {
			Toast.makeText(this, getString(R.string.problem_twitter),
					Toast.LENGTH_LONG).show();
		} else {
			new PostStatusTask().execute("");
		}
	}

	public void onStop() {
		super.onStop();

		// Stop the session in the context of the Flurry service
		FlurryAgent.onEndSession(this);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature has to be requested before setContentView, and setFeatureInt
		// only works after it, so these three calls must stay in this order.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.daily2);
		getWindow()
				.setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title);
		this.iButton = (ImageView) this.findViewById(R.id.iButtonBar);
		iButton.setVisibility(View.GONE);
		this.loading_admob=(TextView)findViewById(R.id.TextView01);
		loading_admob.setVisibility(View.VISIBLE);
		
		// Any failure, including a missing Facebook object, counts as not connected; the share
		// dialog reads fbConnected later to choose between posting and a toast.
		try {
			this.mFacebook = ((MyApplication) getApplication()).getFacebook();
			this.fbConnected = mFacebook.isSessionValid();
		} catch (Exception e) {
			this.fbConnected = false;
		}
		this.tableLayout = ((TableLayout) findViewById(R.id.TableLayout012));
		scrollView = (ScrollView) findViewById(R.id.ScrollView012);
		admob_wait = (LinearLayout) findViewById(R.id.admob_layout);
		
		// Keeps only the two-letter language code; anything other than fr, zh, es or de is treated
		// as "en", which selects the date format and the share texts.
		this.loc = Locale.getDefault().toString().substring(0, 2);
		if (!loc.equalsIgnoreCase("fr") && !loc.equalsIgnoreCase("zh")
				&& !loc.equalsIgnoreCase("es") && !loc.equalsIgnoreCase("de")) {
			loc = "en";
		}
		clicked = false;
		boolean newForm = true;
		// newForm stays true on a fresh start and becomes false only when a saved state carries
		// the flag written by onSaveInstanceState.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("newform")) {
				newForm = savedInstanceState.getBoolean("newform", true);
			}
		}
		if (newForm) {
			Bundle extras = getIntent().getExtras();
			try {
				// A missing extras bundle throws here and is caught, leaving clicked false.
				this.clicked = extras.getBoolean("clicked");
			} catch (Exception e) {
				this.clicked = false;
			}
		} else {
			this.clicked = false;
		}
		// Read again without a guard, so the sign, image and reply extras are required from this
		// point on.
		Bundle extras = getIntent().getExtras();
		this.signe = extras.getInt("signe");
		this.imageSigneLittle = extras.getInt("imageSigneLittle");
		this.positionSigne = extras.getInt("positionSigne");
		this.date = extras.getString("date");
		this.responseBody = extras.getString("responseBody");
		this.locale_issue = extras.getString("locale_issue");
		// When responseBody is missing, the activity hands off and returns before any view or
		// parsing code runs.
		if (this.responseBody == null) {
			// opened without its reading (ChoiceHoroscope): CheckConnection fetches it and reopens this screen
			startActivity(new Intent(this, CheckConnection.class).putExtras(extras).putExtra("button", 2));
			finish();
			return;
		}
		this.daily2SignImg = (ImageView) findViewById(R.id.daily2signimg);
		this.daily2Sign = (TextView) findViewById(R.id.daily2sign);
		this.daily2SignDate = (TextView) findViewById(R.id.daily2signdate);
		this.pubLayout = (LinearLayout) findViewById(R.id.LinearLayout05);

		// Adds one day to the current date, then formats it per locale: for day 5 of month index
		// 2, "en" gives "March 5, " plus the year, "zh" gives the year, "年 3月 5日" (the month plus
		// 1), and the other locales give "5 March" plus the year, using the translated month
		// string.
		Calendar ct = Calendar.getInstance();
		ct.add(Calendar.DATE, 1);
		if (loc.equalsIgnoreCase("en")) {
			this.date2 = getString(monthsTab[ct.get(Calendar.MONTH)]) + " "
					+ ct.get(Calendar.DATE) + ", " + ct.get(Calendar.YEAR);
		} else if (loc.equalsIgnoreCase("zh")) {
			this.date2 = ct.get(Calendar.YEAR) + "年 "
					+ (ct.get(Calendar.MONTH) + 1) + "月 "
					+ ct.get(Calendar.DATE) + "日";
		} else {
			this.date2 = ct.get(Calendar.DATE) + " "
					+ getString(monthsTab[ct.get(Calendar.MONTH)]) + " "
					+ ct.get(Calendar.YEAR);
		}
		pubButton = (Button) findViewById(R.id.Button01);
		daily2SignImg.setImageResource(imageSigneLittle);
		// signe is a resource id, so this resolves to the localized sign name.
		daily2Sign.setText((signe));
		daily2SignDate.setText(date2);
		// Headers of 12 characters or fewer get the larger sizes and those of 16 or more the
		// smaller ones; lengths 13 to 15 keep the sizes set in the layout.
		if (daily2SignDate.length() <= 12) {
			daily2Sign.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			daily2SignDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		} else if (daily2SignDate.length() >= 16) {
			daily2Sign.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			daily2SignDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.5f);
		}
		GridView g = (GridView) findViewById(R.id.myGrid7);
		// The grid has two cells: position 0 reopens today's reading and position 1 opens the
		// share dialog.
		g.setAdapter(new ButtonAdapter(this));

		// Bouton aujourd'hui + partage
		g.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Goes back through CheckConnection with button 0 and the same sign extras, then
				// finishes so this screen is not left on the back stack.
				if (arg2 == 0) {
					Intent intent = new Intent(Day2Horoscope.this,
							CheckConnection.class);
					FlurryAgent.onEvent("Clicks day");
					intent.putExtra("imageSigneLittle", imageSigneLittle);
					intent.putExtra("signe", signe);
					intent.putExtra("positionSigne", positionSigne);
					intent.putExtra("date", date);
					intent.putExtra("locale_issue", locale_issue);
					intent.putExtra("button", 0);
					startActivity(intent);
					finish();
				} else {
					launchCustomAlertDialog(context);
				}
			}
		});

		// Publicite
		try {
			// Promo section: reads the first CONTENT element of the reply; a missing element or
			// tag throws and is caught by the catch below, which shows a toast and leaves the rest
			// of the screen untouched.
			DocumentBuilderFactory factoryPub = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder builderPub = factoryPub.newDocumentBuilder();
			InputSource inputSourcePub = new InputSource(new StringReader(
					responseBody));
			Document docPub = builderPub.parse(inputSourcePub);
			NodeList timesPub = docPub.getElementsByTagName("CONTENT");
			Element currentForePub = (Element) (timesPub.item(0));
			((MyApplication) getApplication()).initDimensionsScreenWithCoeffs();
			getResources().getConfiguration();
			String buttonshow = currentForePub.getElementsByTagName("BTNSHOW")
					.item(0).getFirstChild().getNodeValue();
			// A BTNSHOW of "0" hides the whole promo bar, and none of the other promo tags or the
			// Facebook extras are read.
			if (buttonshow.equalsIgnoreCase("0")) {
				pubLayout.setVisibility(View.GONE);
			} else {
				// Scales the 39-unit bar height by the screen coefficient and pads the scroll view
				// so the bar does not cover the last rows. For example, a coefficient of 1.5 gives
				// 58, and the bottom padding is 58 - (5 + 1) = 52. At a coefficient of 1 or less
				// no padding is set.
				int valueWithCoeffY = (int) (39 * ((MyApplication) getApplication())
						.getCoeffY());
				if (valueWithCoeffY > 39) {

					scrollView
							.setPadding(0, 0, 0, valueWithCoeffY
									- ((valueWithCoeffY / 10 + 1)));
				}
				String buttondialog = currentForePub
						.getElementsByTagName("BTNLABEL").item(0)
						.getFirstChild().getNodeValue();
				pubButton.setText(buttondialog);

				// We just get fb_anl and fb_acl on french application
				if (loc.equalsIgnoreCase("fr")) {
					fb_anl_xml = currentForePub.getElementsByTagName("FB_ANL")
							.item(0).getFirstChild().getNodeValue();
					fb_acl_xml = currentForePub.getElementsByTagName("FB_ACL")
							.item(0).getFirstChild().getNodeValue();
				} else {
					fb_anl_xml = null;
					fb_acl_xml = null;
				}
				// end of fb_anl and fb_acl

				final String buttonlink = currentForePub
						.getElementsByTagName("BTNLINK").item(0)
						.getFirstChild().getNodeValue();
				String dialogshow = currentForePub
						.getElementsByTagName("DIALOGSHOW").item(0)
						.getFirstChild().getNodeValue();
				// The AD flag picks the target: "0" opens BTNLINK in an external viewer, and any
				// other value opens it in InsideBrowser.
				final String inside = currentForePub
						.getElementsByTagName("AD").item(0)
						.getFirstChild().getNodeValue();
		
				// When DIALOGSHOW is not "0" the button first shows a confirmation built from
				// DIALOGTITLE and DIALOGMSG; otherwise it opens the link directly.
				if (!dialogshow.equalsIgnoreCase("0")) {
					String dialogtitle = currentForePub
							.getElementsByTagName("DIALOGTITLE").item(0)
							.getFirstChild().getNodeValue();
					String dialogmsg = currentForePub
							.getElementsByTagName("DIALOGMSG").item(0)
							.getFirstChild().getNodeValue();

					alertDialog = new AlertDialog.Builder(Day2Horoscope.this)
							.create();
					alertDialog.setTitle(dialogtitle);
					alertDialog.setMessage(dialogmsg);
					alertDialog.setIcon(R.drawable.alert_dialog_icon);
					pubButton.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							// Both buttons are set on each click, replacing the previous
							// listeners, so repeated clicks reuse the same dialog object.
							alertDialog.setButton(
									"OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											if(inside.equalsIgnoreCase("0")){
												// The external path starts an ACTION_VIEW intent for
												// the link and then asks
												// ActivityManager.restartPackage for this package.
												Uri uri = Uri
														.parse(buttonlink);
												Intent i = new Intent(
														Intent.ACTION_VIEW, uri);
												startActivity(i);
												ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
												mActivityManager
														.restartPackage(context
																.getPackageName());
											}else{
												Intent intent = new Intent(Day2Horoscope.this,InsideBrowser.class);
												intent.putExtra("urlInside", buttonlink);
												startActivity(intent);
												
											}
										}
									});
							alertDialog
									.setButton2(
											getText(R.string.alert_dialog_cancel),
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
												}
											});

							alertDialog.show();

						}
					});
				} else {
					// Same link handling as the OK button above, run without a confirmation.
					pubButton.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							
							if(inside.equalsIgnoreCase("0")){
								Uri uri = Uri.parse(buttonlink);
								Intent i = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(i);
								ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
								mActivityManager.restartPackage(context
										.getPackageName());
							}else{
								Intent intent = new Intent(Day2Horoscope.this,InsideBrowser.class);
								intent.putExtra("urlInside", buttonlink);
								startActivity(intent);
								
							}
						}
					});
				}
			}
		} catch (Throwable t) {
			// Catches Throwable, so parse errors and null nodes from missing tags all end in this
			// toast.
			Toast.makeText(this, "Ad fail: " + t.toString(), 4000).show();
		}
		// end of Publicite

		// Horoscope content
		try {
			// Content section: parses the reply again and walks every DESC element under the first
			// DATA element, one table row per category.
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			InputSource inputSource = new InputSource(new StringReader(
					responseBody));
			Document doc = builder.parse(inputSource);
			NodeList times = doc.getElementsByTagName("DATA");
			Element currentFore = (Element) (times.item(0));
			this.daily2LoveTitle = "";
			this.daily2LoveText = "";
			int number_nodes = currentFore.getElementsByTagName("DESC")
					.getLength();
			int cptrow = 0;
			// Each category has its own block of 7 images in thumbStars
			for (int i = 0, z = 0; i < number_nodes; i++, z += 7) {
				// Each category becomes a row holding its title and star image, followed by a
				// separate text view with the reading.
				TableRow tab = new TableRow(this);
				tab.setId(100);

				tab.setPadding(15, 5, 15, 5);
				tab.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT));
				LinearLayout lay = new LinearLayout(this);
				lay.setId(500);

				TextView tv = new TextView(this);
				tv.setId(200);
				tv.setTextSize(17.5f);
				tv.setTypeface(Typeface.SANS_SERIF);
				tv.setTextColor(Color.BLACK);
				tv.setSingleLine(false);
				tv.setTypeface(Typeface.DEFAULT_BOLD);

				ImageView img = new ImageView(this);
				img.setId(700);

				TextView tv2 = new TextView(this);
				tv2.setId(401);
				tv2.setTextSize(16.5f);
				tv2.setTypeface(Typeface.SANS_SERIF);
				tv2.setPadding(15, 6, 15, 6);
				tv2.setTextColor(Color.BLACK);
				tv2.setSingleLine(false);

				// A DESC gives its title in its first attribute, its star count in its second
				// attribute and its reading as its text node.
				String text1 = currentFore.getElementsByTagName("DESC")
						.item(i).getAttributes().item(0).getNodeValue();
				String text2 = currentFore.getElementsByTagName("DESC")
						.item(i).getFirstChild().getNodeValue();
				String numberStars = currentFore.getElementsByTagName("DESC")
						.item(i).getAttributes().item(1).getNodeValue();

				// Keeps the first non-empty title and text for the Facebook description; later
				// categories do not overwrite them.
				if (daily2LoveTitle.equals("")) {
					daily2LoveTitle = text1;
				}
				if (daily2LoveText.equals("")) {
					daily2LoveText = text2;
				}

				tv.setText(text1);
				tv2.setText(text2);

				// Picks the image from block i of thumbStars plus the star count: the second
				// category (z = 7) with 3 stars gives index 10, amour3. z % 28 wraps the fifth
				// category back to the first block.
				Integer value = z % 28 + Integer.parseInt(numberStars);
				img.setImageResource(thumbStars[value]);
				// The left padding pushes the stars away from the title, scaled by the horizontal
				// screen coefficient.
				img.setPadding((int) (70 * ((MyApplication) getApplication())
						.getCoeffX()), 0, 0, 0);
				lay.addView(tv, 0);
				lay.addView(img, 1);
				tab.addView(lay);
				// Categories whose text is exactly "No content available." are skipped, and only
				// shown rows are counted.
				if (!text2.equalsIgnoreCase("No content available.")) {
					tableLayout.addView(tab);
					tableLayout.addView(tv2);
					cptrow++;
				}
			}
			// With no row shown, an error dialog appears and its OK button closes the screen.
			if (cptrow == 0) {
				this.alertDialogNoContent = new AlertDialog.Builder(
						Day2Horoscope.this).create();
				alertDialogNoContent.setTitle(getString(R.string.title_error));
				alertDialogNoContent.setMessage(getString(R.string.error_parse));
				alertDialogNoContent.setIcon(R.drawable.alert_dialog_icon);
				alertDialogNoContent.setButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						});
				alertDialogNoContent.show();
			}
		} catch (Throwable t) {
			// Any parse failure here, including a missing DATA or DESC attribute, ends in this
			// toast and leaves the table partly filled.
			Toast.makeText(this, "Request failed: " + t.toString(), 4000)
					.show();
		}

		// end of Horoscope content

	}

	public void onResume() {
		super.onResume();
		// A fresh adapter recreates the grid cells, which clears the darkening filter that a click
		// put on a button.
		GridView g = (GridView) findViewById(R.id.myGrid7);
		g.setAdapter(new ButtonAdapter(this));

		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		try {
			// Look up the AdView as a resource and load a request.
			AdView adView = (AdView) findViewById(R.id.admob);
			adView.setAdListener(this);
			AdRequest adRequest = new AdRequest();
			// Registers two devices as test devices, which then receive test ads.
			adRequest.addTestDevice("243618C0B122DE973E1E32F68F4823CD");
			adRequest.addTestDevice("CF950D73EE7D05BD640A5CF2A971D4F6");

			// The last known network position, when there is one, is attached to the ad request.
			Location locadmob = lm
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (locadmob != null) {
				adRequest.setLocation(locadmob);
			}
			// Gender comes from Facebook first, then from the app's own sign profile, then from a
			// random choice. "male" maps to MALE and any other non-empty value to FEMALE.
			if (!((MyApplication) getApplication()).getGenderFb().equalsIgnoreCase(
					"")) {
				if (((MyApplication) getApplication()).getGenderFb()
						.equalsIgnoreCase("male")) {

					adRequest.setGender(AdRequest.Gender.MALE);
				} else {
					adRequest.setGender(AdRequest.Gender.FEMALE);
				}
			} else if (!((MyApplication) getApplication()).getGenderMySign()
					.equalsIgnoreCase("")) {
				if (((MyApplication) getApplication()).getGenderMySign()
						.equalsIgnoreCase("male")) {

					adRequest.setGender(AdRequest.Gender.MALE);
				} else {
					adRequest.setGender(AdRequest.Gender.FEMALE);
				}
			} else {
				adRequest.setGender(((MyApplication) getApplication())
						.getGenderRandom());
			}
			// Birthday follows the same order as gender, but without a random fallback: when both
			// values are empty no birthday is set.
			if (!((MyApplication) getApplication()).getBirthdayFb()
					.equalsIgnoreCase("")) {
				adRequest
						.setBirthday(((MyApplication) getApplication()).getBirthdayFb());
			} else if (!((MyApplication) getApplication()).getBirthdayMySign()
					.equalsIgnoreCase("")) {
				adRequest.setBirthday(((MyApplication) getApplication())
						.getBirthdayMySign());
			}
			// Failures while building or loading the request are swallowed, so the banner may just
			// stay empty.
			adView.loadAd(adRequest);
		} catch (Exception e) {

		}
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
		// Both onPresentScreen and onReceiveAd hide the loading text; the other callbacks leave it
		// visible.
		loading_admob.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onReceiveAd(Ad arg0) {
		loading_admob.setVisibility(View.INVISIBLE);
	}

	/**
	 * Four blocks of 7 images, one per category in the order sent by DATA. Each block holds the
	 * zero-star image at its start followed by the 1 to 6 star images, so star counts from 0 to 6
	 * stay inside their block.
	 */
	private Integer[] thumbStars = { R.drawable.humeur0, R.drawable.humeur1,
			R.drawable.humeur2, R.drawable.humeur3, R.drawable.humeur4,
			R.drawable.humeur5, R.drawable.humeur6, R.drawable.humeur0,

			R.drawable.amour1, R.drawable.amour2, R.drawable.amour3,
			R.drawable.amour4, R.drawable.amour5, R.drawable.amour6,
			R.drawable.humeur0,

			R.drawable.travail1, R.drawable.travail2, R.drawable.travail3,
			R.drawable.travail4, R.drawable.travail5, R.drawable.travail6,
			R.drawable.humeur0,

			R.drawable.vitalite1, R.drawable.vitalite2, R.drawable.vitalite3,
			R.drawable.vitalite4, R.drawable.vitalite5, R.drawable.vitalite6 };

	/**
	 * One "today" button image per sign, indexed by positionSigne from 0 to 11.
	 */
	private Integer[] mButtonDayTodayIds = { R.drawable.bouton_small_0,
			R.drawable.bouton_small_1, R.drawable.bouton_small_2,
			R.drawable.bouton_small_3, R.drawable.bouton_small_4,
			R.drawable.bouton_small_5, R.drawable.bouton_small_6,
			R.drawable.bouton_small_7, R.drawable.bouton_small_8,
			R.drawable.bouton_small_9, R.drawable.bouton_small_10,
			R.drawable.bouton_small_11, };

	/**
	 * Two-cell adapter for the grid; its cells handle their own clicks as well as the grid's item
	 * listener.
	 */
	public class ButtonAdapter extends BaseAdapter {
		private Context mContext;

		public ButtonAdapter(Context c) {
			mContext = c;
		}

		@Override
		public int getCount() {
			// Fixed at two cells: today and share.
			return 2;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final View v;
			// Listeners and images are set only when a cell is inflated; a recycled view is
			// returned as it is.
			if (convertView == null) { // if it's not recycled, initialize some
										// attributes
				v = getLayoutInflater().inflate(R.layout.btntext, null);
				final ImageView img = (ImageView) v.findViewById(R.id.butt_text_img);
				TextView img_text = (TextView) v.findViewById(R.id.butt_text);
				img_text.setTextColor(Color.WHITE);
				img_text.setTypeface(Typeface.DEFAULT_BOLD);
				if (position == 0) {
					// The today button shows the image matching the current sign.
					img.setImageResource(mButtonDayTodayIds[positionSigne]);
					img_text.setText(getString(R.string.today));
					img_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
				} else {
					img.setImageResource(R.drawable.mail_button);
					img_text.setText(getString(R.string.send_mail));
					img_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				}
				// Same actions as the grid's item listener: position 0 goes back to today's
				// reading and position 1 opens the share dialog.
				img.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (position == 0) {
							Intent intent = new Intent(Day2Horoscope.this,
									CheckConnection.class);
							FlurryAgent.onEvent("Clicks day");
							intent.putExtra("imageSigneLittle", imageSigneLittle);
							intent.putExtra("signe", signe);
							intent.putExtra("positionSigne", positionSigne);
							intent.putExtra("date", date);
							intent.putExtra("locale_issue", locale_issue);
							intent.putExtra("button", 0);
							startActivity(intent);
							finish();
						} else {
							launchCustomAlertDialog(mContext);
						}
						// Darkens the button to show that it was pressed; only rebuilding the
						// adapter removes the filter.
						img.setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
					}
				});
				// A long press runs the same action and returns true, which consumes the event so
				// no regular click follows.
				img.setOnLongClickListener(new OnLongClickListener() {
					public boolean onLongClick(View v) {
						if (position == 0) {
							Intent intent = new Intent(Day2Horoscope.this,
									CheckConnection.class);
							FlurryAgent.onEvent("Clicks day");
							intent.putExtra("imageSigneLittle", imageSigneLittle);
							intent.putExtra("signe", signe);
							intent.putExtra("positionSigne", positionSigne);
							intent.putExtra("date", date);
							intent.putExtra("locale_issue", locale_issue);
							intent.putExtra("button", 0);
							startActivity(intent);
							finish();
						} else {
							launchCustomAlertDialog(mContext);
						}
						img.setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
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
	 * Single-cell adapter showing a tweet button whose click and long press both call onClickTweet
	 * and darken the button.
	 */
	public class ButtonTwitterAdapter extends BaseAdapter {
		private Context mContext;

		public ButtonTwitterAdapter(Context c) {
		}

		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v;
			if (convertView == null) { // if it's not recycled, initialize some
										// attributes
				v = getLayoutInflater().inflate(R.layout.btntwitterpage, null);
				final ImageView switcher2 = (ImageView) v.findViewById(R.id.buttTwitterPage);

				switcher2.setImageResource(R.drawable.twit);
				switcher2.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						onClickTweet();
						switcher2.setColorFilter(0x77000000,
								PorterDuff.Mode.SRC_ATOP);
					}
				});
				switcher2.setOnLongClickListener(new OnLongClickListener() {
					public boolean onLongClick(View v) {
						onClickTweet();
						switcher2.setColorFilter(0x77000000,
								PorterDuff.Mode.SRC_ATOP);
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
	 * Builds the share dialog with mail, Facebook and Twitter entries. Each entry dismisses the
	 * dialog before acting, and the dismiss listener then rebuilds the grid.
	 */
	public void launchCustomAlertDialog(Context mContext) {

		final Dialog dialog = new Dialog(mContext);
		dialog.setContentView(R.layout.custom_dialog_share);
		dialog.setTitle(R.string.share_options);

		TextView share_text_mail = (TextView) dialog
				.findViewById(R.id.share_text_mail);
		share_text_mail.setText("Mail");
		ImageView share_img_mail = (ImageView) dialog
				.findViewById(R.id.share_img_mail);
		share_img_mail.setImageResource(R.drawable.mail);

		TextView share_text_facebook = (TextView) dialog
				.findViewById(R.id.share_text_facebook);
		share_text_facebook.setText("Facebook");
		ImageView share_img_facebook = (ImageView) dialog
				.findViewById(R.id.share_img_facebook);
		share_img_facebook.setImageResource(R.drawable.facebook);

		TextView share_text_twitter = (TextView) dialog
				.findViewById(R.id.share_text_twitter);
		share_text_twitter.setText("Twitter");
		ImageView share_img_twitter = (ImageView) dialog
				.findViewById(R.id.share_img_twitter);
		share_img_twitter.setImageResource(R.drawable.twit);

		LinearLayout linear_mail = (LinearLayout) dialog
				.findViewById(R.id.layout_root_mail);
		linear_mail.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				// The mail screen receives only the sign index and button 2, not the reading text.
				Intent intent = new Intent(Day2Horoscope.this, Mail.class);
				intent.putExtra("positionSigne", positionSigne);
				intent.putExtra("button", 2);
				startActivity(intent);
			}
		});

		LinearLayout linear_facebook = (LinearLayout) dialog
				.findViewById(R.id.layout_root_facebook);
		linear_facebook.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				// fbConnected was computed once in onCreate, so a login made after that is not
				// seen here.
				if (fbConnected) {
					publishFeed();
				} else {
					Toast.makeText(Day2Horoscope.this,
							getString(R.string.problem_facebook),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		LinearLayout linear_twitter = (LinearLayout) dialog
				.findViewById(R.id.layout_root_twitter);
		linear_twitter.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				onClickTweet();
			}
		});

		// Rebuilding the adapter clears the darkened share button after any way of closing the
		// dialog.
		dialog.setOnDismissListener(new OnDismissListener() {
			public void onDismiss(DialogInterface d) {
				GridView g = (GridView) findViewById(R.id.myGrid7);
				g.setAdapter(new ButtonAdapter(context));
			}
		});

		dialog.show();
	}

	/**
	 * Appends one JSON property entry plus a trailing comma: ["Site","x"] gives "Site" with both
	 * text and href set to x, and ["Site","x","y"] gives text x and href y. Arrays shorter than 2
	 * leave the string unchanged.
	 */
	private String genProperties(String[] arg, String properties) {
		if (arg.length == 2) {
			properties += ("\"" + arg[0] + "\":{\"text\":\"" + arg[1]
					+ "\",\"href\":\"" + arg[1] + "\"},");
		} else if (arg.length > 2) {
			properties += ("\"" + arg[0] + "\":{\"text\":\"" + arg[1]
					+ "\",\"href\":\"" + arg[2] + "\"},");
		}
		return properties;
	}

	/**
	 * Asks for confirmation, then builds a stream.publish request whose attachment JSON depends on
	 * the locale.
	 */
	private void publishFeed() {
		alertDialogFacebook = new AlertDialog.Builder(context).create();
		alertDialogFacebook.setTitle("Facebook");
		alertDialogFacebook.setMessage(getString(R.string.confirm_facebook));
		alertDialogFacebook.setIcon(R.drawable.alert_dialog_icon);
		alertDialogFacebook.setButton(getString(R.string.alert_dialog_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Bundle parameters = new Bundle();
						parameters.putString("method", "stream.publish");
						String msg = "";
						parameters.putString("message", msg);

						// The defaults make both parts empty, so a null fb_acl_xml leads to the
						// locale fallback below.
						String fb_acl[] = { "", "" };
						try {
							fb_acl = fb_acl_xml.split("\\}");
						} catch (Exception e) {
						}
						if (fb_acl[0].equals("") || fb_acl[1].equals("")) {
							if (Locale.getDefault().toString().substring(0, 2)
									.equalsIgnoreCase("fr")) {
								fb_acl[0] = "Plus de pr\u00e9visions";
								fb_acl[1] = "http://chat.vendor.example/?id=405";
							} else {
								fb_acl[0] = "More predictions";
								fb_acl[1] = "http://www.astro-app.example/";
							}
						}

						// FB_ANL is split on "{" and then each piece on "}": "{A}b}c{D}e" gives
						// [""], [A,b,c] and [D,e]. The first array is skipped by genProperties,
						// the second becomes A with text b and href c, and the third becomes D
						// with text and href e. A null value leaves the list empty.
						ArrayList<String[]> fb_anl = new ArrayList<String[]>();
						try {
							String[] fb_anl_first = fb_anl_xml.split("\\{");
							for (int i = 0; i < fb_anl_first.length; i++) {
								String[] tmp = fb_anl_first[i].split("\\}");
								fb_anl.add(tmp);
							}
						} catch (Exception e) {

						}
						String properties = ",\"properties\":{";

						for (int j = 0; j < fb_anl.size(); j++) {
							properties = genProperties(fb_anl.get(j),
									properties);
						}

						// Drops the last character, which is the trailing comma when entries were
						// added, or the opening brace when none were, before the closing brace is
						// appended.
						properties = properties.substring(0,
								properties.length() - 1);
						properties += "}";
						// With no entries the string is ",\"properties\":}" of 15 characters, so
						// any result under 20 is dropped and the attachment carries no properties
						// key.
						if (properties.length() < 20) {
							properties = "";
						}

						// Locale chooses the caption language; the title and text go through
						// JSONObject.quote so quotes and line breaks in the reading are escaped,
						// while the sign name and date2 are inserted as they are.
						String attachments = "";
						if (loc.equalsIgnoreCase("fr")) {
							// The shared image is named after positionSigne, so each sign links to
							// its own picture.
							attachments = "{" + "\"name\":\""
									+ "Application Horoscope pour Android"
									+ "\",\"href\":\""
									+ "https://market.android.com/details?id=fr.belvoto.horoscope"
									+ "\",\"caption\":\"{*actor*} vient de consulter ses pr\u00e9visions astro "
									+ getString(signe) + " du " + date2 + " :"
									+ "\",\"description\":" + JSONObject.quote(daily2LoveTitle
									+ " : " + daily2LoveText)
									+ ",\"media\":[{\"type\":\"image\",\"src\":\""
									+ "http://img.vendor.example/ws_pub/img/329504506/"
									+ positionSigne + ".png"
									+ "\",\"href\":\"" + "http://www.astro-site.example/"
									+ "\"}]" + properties + "}";
						} else if (loc.equalsIgnoreCase("de")) {
							attachments = "{" + "\"name\":\""
									+ "Horoskop Apps für Android"
									+ "\",\"href\":\""
									+ "https://market.android.com/details?id=fr.belvoto.horoscope"
									+ "\",\"caption\":\"{*actor*} hat gerade gelesen sein Horoskop des "
									+ getString(signe) + " " + date2 + " :"
									+ "\",\"description\":" + JSONObject.quote(daily2LoveTitle
									+ " : " + daily2LoveText)
									+ ",\"media\":[{\"type\":\"image\",\"src\":\""
									+ "http://img.vendor.example/ws_pub/img/329504506/"
									+ positionSigne + ".png"
									+ "\",\"href\":\"" + "http://www.astro-site.example/"
									+ "\"}]" + properties + "}";
						} else if (loc.equalsIgnoreCase("es")) {
							attachments = "{" + "\"name\":\""
									+ "Aplicación Horóscopo para Android"
									+ "\",\"href\":\""
									+ "https://market.android.com/details?id=fr.belvoto.horoscope"
									+ "\",\"caption\":\"{*actor*} acaba de leer su horóscopo "
									+ getString(signe) + " del " + date2 + " :"
									+ "\",\"description\":" + JSONObject.quote(daily2LoveTitle
									+ " : " + daily2LoveText)
									+ ",\"media\":[{\"type\":\"image\",\"src\":\""
									+ "http://img.vendor.example/ws_pub/img/329504506/"
									+ positionSigne + ".png"
									+ "\",\"href\":\"" + "http://www.astro-site.example/"
									+ "\"}]" + properties + "}";
						} else if (loc.equalsIgnoreCase("zh")) {
							attachments = "{" + "\"name\":\""
									+ "星情运势 for Android"
									+ "\",\"href\":\""
									+ "https://market.android.com/details?id=fr.belvoto.horoscope"
									+ "\",\"caption\":\"{*actor*} 刚阅读了他/她的 "
									+ date2 + "的" + getString(signe) + "运势 :"
									+ "\",\"description\":" + JSONObject.quote(daily2LoveTitle
									+ " : " + daily2LoveText)
									+ ",\"media\":[{\"type\":\"image\",\"src\":\""
									+ "http://img.vendor.example/ws_pub/img/329504506/"
									+ positionSigne + ".png"
									+ "\",\"href\":\"" + "http://www.astro-site.example/"
									+ "\"}]" + properties + "}";
						} else {
							attachments = "{"
									+ "\"name\":\"Application Horoscope for Android\",\"href\":\"https://market.android.com/details?id=fr.belvoto.horoscope\",\"caption\":\"{*actor*} has just read his/her "
									+ getString(signe) + " horoscope for "
									+ date2 + " :" + "\",\"description\":"
									+ JSONObject.quote(daily2LoveTitle + " : " + daily2LoveText)
									+ ",\"media\":[{\"type\":\"image\",\"src\":\""
									+ "http://img.vendor.example/ws_pub/img/329504506/"
									+ positionSigne + ".png"
									+ "\",\"href\":\""
									+ "http://www.astro-app.example/"
									+ "\"}]"
									+ properties
									+ "}";
						}
						parameters.putString("attachment", attachments);
						// Sends the prepared parameters with the session object obtained in
						// onCreate.
						ReadingShare.publish(mFacebook, parameters);
					}
				});
		alertDialogFacebook.setButton2(getText(R.string.alert_dialog_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		alertDialogFacebook.show();
	}

	/**
	 * Reads the tweet text off the UI thread and then shows the confirmation on it; onClickTweet
	 * starts it only when a Twitter client exists.
	 */
	private class PostStatusTask extends AsyncTask<String, Void, String> {
		String twitter_xml = "";
		String twitter_text = "";

		/**
		 * Any failure leaves twitter_text empty, and the dialog still appears, with no message.
		 */
		protected String doInBackground(String... menu) {
			try {
				DocumentBuilderFactory factoryPub = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder builderPub = factoryPub.newDocumentBuilder();
				InputSource inputSourcePub = new InputSource(new StringReader(
						responseBody));
				Document docPub = builderPub.parse(inputSourcePub);
				NodeList timesPub = docPub.getElementsByTagName("CONTENT");
				Element currentForePub = (Element) (timesPub.item(0));
				this.twitter_xml = currentForePub.getElementsByTagName("TWTMSG")
						.item(0).getFirstChild().getNodeValue();
				// Replaces every "[_SIGN_]" marker in TWTMSG with the localized sign name.
				this.twitter_text = twitter_xml.replaceAll("\\[_SIGN_\\]",
						getString(signe));

			} catch (Exception e) {

			}
			return "";
		}

		/**
		 * Runs on the UI thread, so the dialog is created here; OK passes the final text to
		 * ReadingShare.tweet and Cancel does nothing.
		 */
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				alertDialogTwitter = new AlertDialog.Builder(context).create();
				alertDialogTwitter.setTitle(R.string.publication_twitter);
				alertDialogTwitter.setMessage(twitter_text);
				alertDialogTwitter.setIcon(R.drawable.alert_dialog_icon);

				alertDialogTwitter.setButton(
						getText(R.string.alert_dialog_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								ReadingShare.tweet(Day2Horoscope.this, twitter_text);
							}
						});
				alertDialogTwitter.setButton2(
						getText(R.string.alert_dialog_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				alertDialogTwitter.show();
			} catch (Exception e) {

			}
		}

	}

}
