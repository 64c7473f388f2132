/*
 * Lets the user enter a first name, a gender and a birth date, sends the date to a web service,
 * and shows the zodiac sign, element, decan and Chinese sign it returns as a grid of images. On
 * creation the activity restores the last saved profile from the default shared preferences and
 * copies its long texts into the MyApplication object. Validating runs ValidateTask, which builds
 * the query from the displayed date string and parses the XML reply into the activity's fields. On
 * success it rewrites the preferences and refreshes the grid. The date format written by
 * updateDisplayDate and the one read by doInBackground both depend on loc, so the two must change
 * together. A second button opens ChoiceHoroscope for the stored sign, and each grid cell opens
 * ContentProfile with its long text; an AdMob banner is requested on every resume, and Flurry
 * sessions span onStart to onStop.
 */
package fr.belvoto.horoscope;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdRequest.ErrorCode;
import com.google.ads.AdView;

import java.io.IOException;
import java.io.StringReader;
import java.util.Calendar;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import fr.belvoto.telenet.helpers.EnvironmentHelper;

/**
 * The activity is its own AdListener, so the banner's callbacks at the end of the class can hide
 * the loading label.
 */
public class My_Sign2 extends Activity implements AdListener {
	/**
	 * Aliases of this, handed to ValidateTask and the adapters, which need both a Context and an
	 * Activity.
	 */
	private Context context = this;
	private Activity activity = this;
	private RelativeLayout layout_gender_male, layout_gender_female,
			layout_birthday;
	private TextView gender_text, gender_txt_male, gender_txt_female,
			birthday_title, intro_profile;
	private ImageView img_male, img_female, img_unknown;
	private RelativeLayout regroupGridViewProfile;

	private EditText firstname_edittext;
	private TextView firstname_text, birthday;

	/**
	 * loc is a two-letter language code, always one of fr, zh, es, de or en after onCreate; the
	 * two text fields are snapshots taken when the user validates, and they are what gets saved.
	 */
	private String firstname_edittext_text, birthday_text, loc;
	/**
	 * The gender listeners keep at most one of these true; both false means no gender is chosen,
	 * which verification reports as an error.
	 */
	private boolean male, female;

	private LinearLayout layout_edittext;

	String zodiaque_text = "", decan_text = "", element_text = "",
			chinois_text = "", ascendant_text = "";
	/**
	 * An id of -1 marks a result as unknown. The ids are 1-based: the image and text arrays at the
	 * end of the class are read at index id - 1.
	 */
	int zodiaque_id = -1, decan_id = -1, element_id = -1, chinois_id = -1,
			ascendant_id = -1;
	/**
	 * Long descriptions shown by ContentProfile; if any one fails to parse in ValidateTask, all
	 * five are blanked together.
	 */
	String zodiaque_full_text = "", decan_full_text = "", element_full_text = "",
			chinois_full_text = "", ascendant_full_text = "";

	static final int DATE_DIALOG_ID = 0;

	/**
	 * mMonth is 0-based, as Calendar and DatePicker use it, so January is 0 and display code adds
	 * 1.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;

	@Override
	public void onCreate(Bundle icicle) {

		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.mysign2);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.custom_title);

		java.lang.System.gc();

		// These keys are the ones written by ValidateTask.onPostExecute; the defaults "" and -1
		// are what a user who never validated sees.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		firstname_edittext_text = prefs.getString("firstname", "");
		male = prefs.getBoolean("male", false);
		female = prefs.getBoolean("female", false);
		birthday_text = prefs.getString("birth_date", "");
		zodiaque_text = prefs.getString("zodiaque_text", "");
		zodiaque_full_text = prefs.getString("zodiaque_full_text", "");
		zodiaque_id = prefs.getInt("zodiaque_id", -1);
		decan_text = prefs.getString("decan_text", "");
		decan_id = prefs.getInt("decan_id", -1);
		decan_full_text = prefs.getString("decan_full_text", "");
		element_text = prefs.getString("element_text", "");
		element_id = prefs.getInt("element_id", -1);
		element_full_text = prefs.getString("element_full_text", "");
		chinois_text = prefs.getString("chinois_text", "");
		chinois_id = prefs.getInt("chinois_id", -1);
		chinois_full_text = prefs.getString("chinois_full_text", "");
		ascendant_text = prefs.getString("ascendant_text", "");
		ascendant_id = prefs.getInt("ascendant_id", -1);
		ascendant_full_text = prefs.getString("ascendant_full_text", "");

		((MyApplication) getApplication())
				.setZodiaque_full_text(zodiaque_full_text);
		((MyApplication) getApplication())
				.setElement_full_text(element_full_text);
		((MyApplication) getApplication()).setDecan_full_text(decan_full_text);
		((MyApplication) getApplication())
				.setChinese_full_text(chinois_full_text);

		ImageView iButton = (ImageView) findViewById(R.id.iButtonBar);
		iButton.setVisibility(View.GONE);
		// Takes the first two characters of the locale string, for example "fr_FR" gives "fr"; any
		// language outside the four listed, such as "it", falls back to "en".
		loc = Locale.getDefault().toString().substring(0, 2);

		if (!loc.equalsIgnoreCase("fr") && !loc.equalsIgnoreCase("zh") && !loc.equalsIgnoreCase("es")&& !loc.equalsIgnoreCase("de"))
			loc = "en";

		// A failure finding or showing the loading label only prints a stack trace and does not
		// stop the screen from being built.
		try {
			loading_admob = (TextView) findViewById(R.id.textViewLoading);

			loading_admob.setVisibility(View.VISIBLE);

		} catch (Exception e) {
			e.printStackTrace();
		}

		intro_profile = (TextView) findViewById(R.id.intro_profile);
		intro_profile.setText(R.string.introprofile);
		intro_profile.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				(float) (12.5));

		firstname_text = (TextView) findViewById(R.id.firstname_text);
		firstname_text.setText(getString(R.string.firstname));
		firstname_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (14.7));

		layout_edittext = (LinearLayout) findViewById(R.id.profile_settings);
		// Moving focus to the container keeps the first-name field from starting out focused.
		layout_edittext.requestFocus();

		img_unknown = (ImageView) findViewById(R.id.img_unknown);

		regroupGridViewProfile = (RelativeLayout) findViewById(R.id.regroupGridViewProfile);

		firstname_edittext = (EditText) findViewById(R.id.firstname);
		firstname_edittext.setText(firstname_edittext_text);

		layout_gender_male = (RelativeLayout) findViewById(R.id.layout_gender_male);

		layout_gender_female = (RelativeLayout) findViewById(R.id.layout_gender_female);

		gender_text = (TextView) findViewById(R.id.gender_text);
		gender_text.setText(R.string.sex);

		gender_txt_male = (TextView) findViewById(R.id.gender_txt_male);
		gender_txt_male.setText(R.string.male);

		gender_txt_female = (TextView) findViewById(R.id.gender_txt_female);
		gender_txt_female.setText(R.string.female);

		img_male = (ImageView) findViewById(R.id.gender_img_male);

		// The star images mirror the saved gender: yellow for the chosen one, grey otherwise.
		if (male) {
			img_male.setImageResource(R.drawable.yellowstar);
		} else {
			img_male.setImageResource(R.drawable.greystar);
		}

		img_female = (ImageView) findViewById(R.id.gender_img_female);
		if (female) {
			img_female.setImageResource(R.drawable.yellowstar);
		} else {
			img_female.setImageResource(R.drawable.greystar);
		}

		// Two one-button grids share the ButtonValidate adapter; the flag true makes the validate
		// button, false the button that opens the horoscope screen.
		GridView g = (GridView) findViewById(R.id.validate);
		g.setAdapter(new ButtonValidate(this, this, true));

		GridView g2 = (GridView) findViewById(R.id.horoscope);
		g2.setAdapter(new ButtonValidate(this, this, false));

		GridView content = (GridView) findViewById(R.id.myGridProfile);

		// The result grid replaces the placeholder image only when all five saved ids are known;
		// otherwise the placeholder stays.
		if (zodiaque_id != -1 && decan_id != -1 && element_id != -1
				&& chinois_id != -1 && ascendant_id != -1) {
			img_unknown.setVisibility(View.GONE);
			regroupGridViewProfile.setVisibility(View.VISIBLE);

			content.setAdapter(new ButtonProfile(this, zodiaque_id, decan_id,
					element_id, chinois_id, ascendant_id));

		}

		birthday_title = (TextView) findViewById(R.id.birthday_text);
		birthday_title.setText(R.string.birth_date);
		birthday_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (14.5));

		layout_birthday = (RelativeLayout) findViewById(R.id.layout_birthday);

		// Choosing a new date makes the shown profile stale, so the grid is hidden before the
		// picker opens.
		layout_birthday.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				img_unknown.setVisibility(View.VISIBLE);
				regroupGridViewProfile.setVisibility(View.GONE);
				showDialog(DATE_DIALOG_ID);

			}
		});

		// The picker fields start at today's date; they are overwritten only when the user picks a
		// date.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		birthday = (TextView) findViewById(R.id.birthday_value);

		// A saved date string is shown unchanged; without one, today's date is formatted for the
		// current loc.
		if (!birthday_text.equalsIgnoreCase(""))
			birthday.setText(birthday_text);
		else
			updateDisplayDate();


	}

	/**
	 * The Flurry session opened here is closed in onStop. The gender listeners are set again on
	 * every start, each replacing the previous one.
	 */
	protected void onStart() {
		super.onStart();

		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");

		layout_gender_male.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Tapping the gender already chosen does nothing; switching clears the other
				// gender and hides the profile, which no longer matches the form until it is
				// validated again.
				if (!male) {
					img_unknown.setVisibility(View.VISIBLE);
					regroupGridViewProfile.setVisibility(View.GONE);
					male = true;
					img_male.setImageResource(R.drawable.yellowstar);
					female = false;
					img_female.setImageResource(R.drawable.greystar);
				}
			}
		});

		layout_gender_female.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (!female) {
					img_unknown.setVisibility(View.VISIBLE);
					regroupGridViewProfile.setVisibility(View.GONE);
					female = true;
					img_female.setImageResource(R.drawable.yellowstar);
					male = false;
					img_male.setImageResource(R.drawable.greystar);
				}
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume moves focus back from the first-name field to the container.
		firstname_edittext.clearFocus();
		layout_edittext.requestFocus();
		// Geolocalisation
		LocationManager lm_admob = (LocationManager) getSystemService(LOCATION_SERVICE);
		try {
			// Admob
			AdView adView = (AdView) findViewById(R.id.admob);
			adView.setAdListener(this);

			AdRequest adRequest = new AdRequest();

			adRequest.addTestDevice("243618C0B122DE973E1E32F68F4823CD");
			adRequest.addTestDevice("CF950D73EE7D05BD640A5CF2A971D4F6");

			// The last network-provider fix may be null, in which case the request carries no
			// location.
			Location locadmob = lm_admob
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

			if (locadmob != null) {
				adRequest.setLocation(locadmob);
			}

			// Gender for the ad comes from the first non-empty source: the Fb gender, then the
			// gender saved by this screen, then MyApplication's random choice; any value other
			// than "male" counts as female.
			if (!((MyApplication) getApplication()).getGenderFb()
					.equalsIgnoreCase("")) {
				if (((MyApplication) getApplication()).getGenderFb()
						.equalsIgnoreCase("male"))
					adRequest.setGender(AdRequest.Gender.MALE);
				else
					adRequest.setGender(AdRequest.Gender.FEMALE);
			} else if (!((MyApplication) getApplication()).getGenderMySign()
					.equalsIgnoreCase("")) {
				if (((MyApplication) getApplication()).getGenderMySign()
						.equalsIgnoreCase("male"))
					adRequest.setGender(AdRequest.Gender.MALE);
				else
					adRequest.setGender(AdRequest.Gender.FEMALE);
			} else {
				adRequest
						.setGender(((MyApplication) getApplication())
								.getGenderRandom());
			}
			
			// The birthday follows the same order, but when both sources are empty no birthday is
			// set at all.
			if (!((MyApplication) getApplication()).getBirthdayFb()
					.equalsIgnoreCase(""))
				adRequest.setBirthday(((MyApplication) getApplication())
						.getBirthdayFb());
			else if (!((MyApplication) getApplication()).getBirthdayMySign()
					.equalsIgnoreCase(""))
				adRequest.setBirthday(((MyApplication) getApplication())
						.getBirthdayMySign());

			// Any exception while preparing the request lands in the empty catch below, so the
			// banner is simply not loaded and nothing is reported.
			adView.loadAd(adRequest);
		} catch (Exception e) {
		}

	}

	@Override
	public void onStop() {
		super.onStop();

		FlurryAgent.onEndSession(this);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean back = false;

		// Back closes this screen and brings up My_iHoroscope with CLEAR_TOP, removing the
		// activities above it; returning true consumes the key, while other keys get the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			finish();
			Intent intent = new Intent(this, My_iHoroscope.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			back = true;

		} else {
			back = super.onKeyDown(keyCode, event);
		}
		return back;
	}

	/**
	 * Collects one line per failed check and returns an empty string when all pass; callers treat
	 * a result shorter than 2 characters as valid.
	 */
	public String verification() {
		String erreur = "";

		if (!male && !female)
			erreur += "Civilité non sélectionnée\n";

		// The name is trimmed first, so a name of only spaces counts as not filled in.
		if (firstname_edittext_text.trim().equalsIgnoreCase(""))
			erreur += "Prénom non rempli\n";
		if (!verificationName(firstname_edittext_text.trim()))
			erreur += "Prénom non valide\n";
		if (birthday_text.equalsIgnoreCase(""))
			erreur += "Date de naissance non remplie\n";
		// Strips the trailing newline of the last message; for example, a missing gender alone
		// gives "Civilité non sélectionnée" with no newline.
		if (erreur.length() > 2)
			erreur = erreur.substring(0, erreur.length() - 1);
		else
			erreur = "";

		return erreur;
	}

	public boolean verificationName(String name) {
		boolean ok = true;

		return ok;
	}

	/**
	 * Called when the user confirms the picker; it stores the chosen day and reformats the label,
	 * which is the string validation later reads back.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplayDate();
		}
	};

	/**
	 * Month-first for en, day-first otherwise. For example, 5 March 2001 (mMonth 2) shows as
	 * "03/05/2001" in en and "05/03/2001" in the other languages; both have the year in the last
	 * four characters.
	 */
	private void updateDisplayDate() {
		if (loc.equalsIgnoreCase("en"))
			birthday.setText(new StringBuilder().append(pad(mMonth + 1))
					.append("/").append(pad(mDay)).append("/").append(mYear));
		else
			birthday.setText(new StringBuilder().append(pad(mDay)).append("/")
					.append(pad(mMonth + 1)).append("/").append(mYear));
	}

	/**
	 * Left-pads to two digits: 7 gives "07", 12 gives "12".
	 */
	private static String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	/**
	 * The Activity calls this the first time a dialog id is shown and keeps the result; unknown
	 * ids give null.
	 */
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
		}
		return null;
	}

	/**
	 * Runs before every showing of the kept dialog, so the picker reopens on the last chosen date
	 * rather than the one it was created with.
	 */
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		}
	}

	/**
	 * Sends the birth date to the web service off the UI thread, parses the reply into the
	 * activity's fields, and saves the profile on the UI thread when the reply parses.
	 */
	private class ValidateTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Created with the activity as its context when the task is constructed; it stays on
		 * screen until onCancelled or onPostExecute dismisses it.
		 */
		private ProgressDialog dialog = new ProgressDialog(My_Sign2.this);
		private final HttpClient client = new DefaultHttpClient();
		private String responseBody;
		private String error_horo = "";
		private String error_content = "";
		private Context context;
		private Activity activity;

		public ValidateTask(Context context, Activity activity) {
			this.context = context;
			this.activity = activity;
		}

		public void onPreExecute() {

			this.dialog.setMessage(getString(R.string.connecting));
			this.dialog.setOnKeyListener(new Dialog.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// swallow the back key so the dialog cannot be dismissed
					return keyCode == KeyEvent.KEYCODE_BACK;
				}
			});

			this.dialog.show();

		}

		@Override
		public Void doInBackground(final Void... args) {

			// The base URL comes from EnvironmentHelper, and the date parts, language and city id
			// are appended below.
			String url = EnvironmentHelper.getInstance().getApiUrl() + "ws_pub/ihoroscope.php?horoperso=1&os=android&smartphone=1&short=1&";

			// Reads the day and month back from the displayed string by position, so it relies on
			// the two-digit format of updateDisplayDate: "03/05/2001" in en gives day_birth=05 and
			// month_birth=03.
			if (loc.equalsIgnoreCase("en"))
				url += "day_birth=" + birthday_text.substring(3, 5)
						+ "&month_birth=" + birthday_text.substring(0, 2);
			else
				url += "day_birth=" + birthday_text.substring(0, 2)
						+ "&month_birth=" + birthday_text.substring(3, 5);

			// The year is always the last four characters, whichever order the day and month are
			// in.
			url += "&year_birth="
					+ birthday_text.subSequence(birthday_text.length() - 4,
							birthday_text.length());

			// The same two-letter loc code also picks the language of the returned texts.
			url += "&lang=" + loc;
			
			url += "&city_birth_id=" + 1;

			try {
				HttpGet request = new HttpGet(url);
				ResponseHandler<String> responseHandler = new BasicResponseHandler();

				responseBody = client.execute(request, responseHandler);
				// the body is read as ISO-8859-1; re-decode it as UTF-8
				responseBody = new String(
						responseBody.getBytes("ISO-8859-1"), "UTF-8");

			} catch (ClientProtocolException e) {
				error_horo = e.getMessage();
				// cancel(true) marks the task so that onCancelled runs instead of onPostExecute;
				// doInBackground still continues, and the parse below then fails on the missing
				// body and is caught there.
				cancel(true);
			} catch (IOException e) {
				error_horo = e.getMessage();
				cancel(true);
			} catch (Exception e) {
				error_horo = e.getMessage();
				cancel(true);
			}

			// Each of the five elements gives its text from its first child and its id from its
			// first attribute. A missing element or a non-numeric id throws, the error is appended
			// to error_horo and the save is skipped; fields already assigned before the failure
			// keep their new values in memory.
			try {
				DocumentBuilderFactory factoryPub = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder builderPub = factoryPub.newDocumentBuilder();

				InputSource inputSourcePub = new InputSource();
				inputSourcePub.setCharacterStream(new StringReader(
						responseBody));
				Document documentPub = builderPub.parse(inputSourcePub);

				Element currentForePub = (Element) documentPub
						.getElementsByTagName("horoscope_perso").item(0);

				zodiaque_text = currentForePub.getElementsByTagName("zodiac")
						.item(0).getFirstChild().getNodeValue();
				zodiaque_id = Integer.parseInt(currentForePub
						.getElementsByTagName("zodiac").item(0).getAttributes()
						.item(0).getNodeValue());
				decan_text = currentForePub.getElementsByTagName("decan")
						.item(0).getFirstChild().getNodeValue();
				decan_id = Integer.parseInt(currentForePub
						.getElementsByTagName("decan").item(0).getAttributes()
						.item(0).getNodeValue());
				element_text = currentForePub.getElementsByTagName("element")
						.item(0).getFirstChild().getNodeValue();
				element_id = Integer.parseInt(currentForePub
						.getElementsByTagName("element").item(0)
						.getAttributes().item(0).getNodeValue());
				chinois_text = currentForePub.getElementsByTagName("chinese")
						.item(0).getFirstChild().getNodeValue();
				chinois_id = Integer.parseInt(currentForePub
						.getElementsByTagName("chinese").item(0)
						.getAttributes().item(0).getNodeValue());
				ascendant_text = currentForePub
						.getElementsByTagName("ascendant").item(0)
						.getFirstChild().getNodeValue();
				ascendant_id = Integer.parseInt(currentForePub
						.getElementsByTagName("ascendant").item(0)
						.getAttributes().item(0).getNodeValue());
			} catch (final Throwable t) {
				error_horo += t.toString();
			}

			// Parses the same body again for the long texts. A failure here blanks all five texts
			// and is recorded only in error_content, so the profile is still saved with empty
			// texts.
			try {
				DocumentBuilderFactory factoryPub = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder builderPub = factoryPub.newDocumentBuilder();

				InputSource inputSourcePub = new InputSource();
				inputSourcePub.setCharacterStream(new StringReader(
						responseBody));
				Document documentPub = builderPub.parse(inputSourcePub);

				Element currentForePub = (Element) documentPub
						.getElementsByTagName("extra_info").item(0);

				zodiaque_full_text = currentForePub
						.getElementsByTagName("zodiac_txt").item(0)
						.getFirstChild().getNodeValue();
				decan_full_text = currentForePub
						.getElementsByTagName("decan_txt").item(0)
						.getFirstChild().getNodeValue();
				element_full_text = currentForePub
						.getElementsByTagName("element_txt").item(0)
						.getFirstChild().getNodeValue();
				chinois_full_text = currentForePub
						.getElementsByTagName("chinese_txt").item(0)
						.getFirstChild().getNodeValue();
				ascendant_full_text = currentForePub
						.getElementsByTagName("ascendant_txt").item(0)
						.getFirstChild().getNodeValue();

			} catch (final Throwable t) {
				zodiaque_full_text = "";
				decan_full_text = "";
				element_full_text = "";
				chinois_full_text = "";
				ascendant_full_text = "";
				error_content += t.toString();
			}

			return null;
		}

		/**
		 * Reached after a network failure; shows the error and closes the progress dialog, and
		 * nothing is saved.
		 */
		@Override
		protected void onCancelled() {
			Toast toast = Toast.makeText(context, "Fail : " + error_horo,
					Toast.LENGTH_LONG);
			toast.show();
			dialog.dismiss();
		}

		/**
		 * An error message longer than 3 characters counts as failure; only error_horo is checked,
		 * never error_content.
		 */
		public void onPostExecute(final Void unused) {
			// Affichage resultat
			if (error_horo.length() > 3) {
				Toast toast = Toast.makeText(context, "Fail : " + error_horo,
						Toast.LENGTH_LONG);
				toast.show();

			} else {

				img_unknown.setVisibility(View.GONE);
				regroupGridViewProfile.setVisibility(View.VISIBLE);

				Editor prefs = PreferenceManager.getDefaultSharedPreferences(
						context).edit();

				// The whole default preference file is wiped and committed first, so any keys not
				// rewritten below are lost.
				prefs.clear().commit();

				prefs.putString("firstname", firstname_edittext_text);
				prefs.putBoolean("male", male);
				prefs.putBoolean("female", female);
				prefs.putString("birth_date", birthday_text);
				prefs.putString("zodiaque_text", zodiaque_text);
				prefs.putInt("zodiaque_id", zodiaque_id);
				prefs.putString("decan_text", decan_text);
				prefs.putInt("decan_id", decan_id);
				prefs.putString("element_text", element_text);
				prefs.putInt("element_id", element_id);
				prefs.putString("chinois_text", chinois_text);
				prefs.putInt("chinois_id", chinois_id);
				prefs.putString("ascendant_text", ascendant_text);
				prefs.putInt("ascendant_id", ascendant_id);
				prefs.putString("zodiaque_full_text", zodiaque_full_text);
				prefs.putString("decan_full_text", decan_full_text);
				prefs.putString("element_full_text", element_full_text);
				prefs.putString("chinois_full_text", chinois_full_text);
				prefs.putString("ascendant_full_text", ascendant_full_text);
				// Values written here are read back by onCreate the next time the screen opens.
				prefs.commit();

				((MyApplication) getApplication())
						.setZodiaque_full_text(zodiaque_full_text);
				((MyApplication) getApplication())
						.setElement_full_text(element_full_text);
				((MyApplication) getApplication())
						.setDecan_full_text(decan_full_text);
				((MyApplication) getApplication())
						.setChinese_full_text(chinois_full_text);
				((MyApplication) getApplication())
						.setAscendant_full_text(ascendant_full_text);

				// Rebuilds the grid from the new ids; the adapter reads all of them at
				// construction.
				GridView content = (GridView) findViewById(R.id.myGridProfile);

				content.setAdapter(new ButtonProfile(context, zodiaque_id,
						decan_id, element_id, chinois_id, ascendant_id));
			}
			// The progress dialog is closed on both the failure and the success path.
			dialog.dismiss();
		}
	}

	/**
	 * A grid adapter with one cell; the validate flag decides whether that cell validates the form
	 * or opens the horoscope for the stored sign.
	 */
	public class ButtonValidate extends BaseAdapter {
		private Context mContext;
		private Activity mActivity;
		private boolean validate;

		public ButtonValidate(Context c, Activity a, boolean v) {
			mContext = c;
			mActivity = a;
			validate = v;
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

		/**
		 * The cell and its listeners are built only when no view is recycled; a reused view keeps
		 * the listeners it was built with.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = getLayoutInflater();
				v = vi.inflate(R.layout.btntextnoadjust, null);
				final ImageView mysign_img = (ImageView) v
						.findViewById(R.id.butt_text_img);
				final TextView mysign_text = (TextView) v
						.findViewById(R.id.butt_text);

				// Starts untinted; a tap darkens the image as press feedback.
				mysign_img.setColorFilter(null);
				mysign_text.setTextColor(Color.WHITE);
				mysign_text.setTypeface(Typeface.DEFAULT_BOLD);

				mysign_text.setTextSize(TypedValue.COMPLEX_UNIT_SP,
						(float) (13.5));

				if (validate) {
					mysign_text.setText(R.string.validate);
				} else {
					mysign_text.setText(R.string.app_name);
				}

				mysign_img.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Darkens the image with a translucent black overlay; the tint is cleared
						// again only on the paths that stay on this screen without starting work.
						mysign_img.setColorFilter(0x88000000,
								PorterDuff.Mode.SRC_ATOP);

						if (validate) {
							// Copies the current form into the fields that verification checks and
							// ValidateTask sends.
							firstname_edittext_text = firstname_edittext
									.getText().toString().trim();
							birthday_text = birthday.getText().toString();
							String error = verification();
							// An error shorter than 2 characters is the empty result of a
							// successful check.
							if (error.length() < 2) {
								if (male)
									((MyApplication) mActivity.getApplication())
											.setGenderMySign("male", mContext);
								else if (female) {
									((MyApplication) mActivity.getApplication())
											.setGenderMySign("female", mContext);
								}
								// The boolean tells MyApplication whether the date string is
								// month-first, which matches the en format of updateDisplayDate.
								if (loc.equalsIgnoreCase("en"))
									((MyApplication) mActivity.getApplication())
											.setBirthdayMySign(
													birthday_text, true, mContext);
								else
									((MyApplication) mActivity.getApplication())
									.setBirthdayMySign(
											birthday_text, false, mContext);
								// The new task uses the activity's fields, so the values just read
								// are the ones sent to the service.
								new ValidateTask(context, activity).execute();
							} else {
								Toast toast = Toast.makeText(context, error,
										Toast.LENGTH_SHORT);
								toast.show();
								mysign_img.setColorFilter(null);
							}
						} else {
							// An id of at least 1 is required because the arrays are read at id -
							// 1; for example, id 1 reads the first entry of each array.
							if (zodiaque_id < 1) {
								mysign_img.setColorFilter(null);
								return;
							}
							Intent intent = new Intent(My_Sign2.this,
									ChoiceHoroscope.class);

							intent.putExtra("imageSigneLittle",
									images_zodiaque[zodiaque_id - 1]);
							intent.putExtra("imageSigne",
									mThumb2Ids[zodiaque_id - 1]);
							intent.putExtra("signe", textThumb[zodiaque_id - 1]);
							intent.putExtra("date",
									textDateThumb[zodiaque_id - 1]);
							intent.putExtra("positionSigne", zodiaque_id - 1);
							intent.putExtra("position_sign_secure", zodiaque_id - 1);
							// The day and month extras both receive the same drawable from
							// mButtonDayMonthIds.
							intent.putExtra("buttonJour",
									mButtonDayMonthIds[zodiaque_id - 1]);
							intent.putExtra("buttonMois",
									mButtonDayMonthIds[zodiaque_id - 1]);
							// The chosen screen is started and this one finished, so back from
							// ChoiceHoroscope does not return here.
							startActivity(intent);

							finish();
						}
					}
				});

				// The long press repeats the click action; returning true consumes the event, so
				// no click follows it.
				mysign_img.setOnLongClickListener(new View.OnLongClickListener() {

					public boolean onLongClick(View v) {
						mysign_img.setColorFilter(0x88000000,
								PorterDuff.Mode.SRC_ATOP);

						if (validate) {
							firstname_edittext_text = firstname_edittext
									.getText().toString().trim();
							birthday_text = birthday.getText().toString();
							String error = verification();
							if (error.length() < 2) {
								if (male)
									((MyApplication) mActivity.getApplication())
											.setGenderMySign("male", mContext);
								else if (female) {
									((MyApplication) mActivity.getApplication())
											.setGenderMySign("female", mContext);
								}
								if (loc.equalsIgnoreCase("en"))
									((MyApplication) mActivity.getApplication())
											.setBirthdayMySign(
													birthday_text, true, mContext);
								else
									((MyApplication) mActivity.getApplication())
									.setBirthdayMySign(
											birthday_text, false, mContext);
								new ValidateTask(context, activity).execute();
							} else {
								Toast toast = Toast.makeText(context, error,
										Toast.LENGTH_SHORT);
								toast.show();
								mysign_img.setColorFilter(null);
							}
						} else {
							if (zodiaque_id < 1) {
								mysign_img.setColorFilter(null);
								return true;
							}
							Intent intent = new Intent(My_Sign2.this,
									ChoiceHoroscope.class);

							intent.putExtra("imageSigneLittle",
									images_zodiaque[zodiaque_id - 1]);
							intent.putExtra("imageSigne",
									mThumb2Ids[zodiaque_id - 1]);
							intent.putExtra("signe", textThumb[zodiaque_id - 1]);
							intent.putExtra("date",
									textDateThumb[zodiaque_id - 1]);
							intent.putExtra("positionSigne", zodiaque_id - 1);
							intent.putExtra("position_sign_secure", zodiaque_id - 1);
							intent.putExtra("buttonJour",
									mButtonDayMonthIds[zodiaque_id - 1]);
							intent.putExtra("buttonMois",
									mButtonDayMonthIds[zodiaque_id - 1]);

							startActivity(intent);

							finish();
						}
						return true;
					}
				});

			}
			return v;

		}

	}

	/**
	 * A four-cell grid adapter showing the saved results as images; each cell opens ContentProfile
	 * with its matching long text.
	 */
	public class ButtonProfile extends BaseAdapter {
		private Context mContext;
		private int zodiaque, decan, element, chinois, ascendant;

		public ButtonProfile(Context c, int zodiaque, int decan, int element,
				int chinois, int ascendant) {
			mContext = c;
			this.zodiaque = zodiaque;
			this.decan = decan;
			this.element = element;
			this.chinois = chinois;
			this.ascendant = 1;
		}

		/**
		 * Cells are in this order: 0 zodiac, 1 element, 2 decan, 3 Chinese sign; the ascendant has
		 * no cell.
		 */
		public int getCount() {
			return 4;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = getLayoutInflater();
				v = vi.inflate(R.layout.btntextprofile, null);
				final ImageView mysign_img = (ImageView) v
						.findViewById(R.id.butt_text_img_profile);

				mysign_img.setColorFilter(null);

				// Each image is taken from its array at id - 1, and a cell whose id is -1 keeps
				// the layout's default image.
				if (position == 0) {
					if (zodiaque > -1) {
						mysign_img.setImageResource(images_zodiaque[zodiaque - 1]);

					}
				} else if (position == 1) {
					if (element > -1) {
						mysign_img.setImageResource(images_element[element - 1]);
					}
				} else if (position == 2) {
					if (decan > -1) {
						mysign_img.setImageResource(images_decan[decan - 1]);
					}
				} else {
					if (chinois > -1) {
						mysign_img.setImageResource(images_chinois[chinois - 1]);
					}
				}

				// A tap opens ContentProfile only when the long text stored in MyApplication is
				// longer than 5 characters; otherwise nothing happens.
				mysign_img.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent i = new Intent(My_Sign2.this,
								ContentProfile.class);
						if (position == 0) {
							if (((MyApplication) getApplication())
									.getZodiaque_full_text().length() > 5) {

								FlurryAgent.onEvent("Zodiac Profile");

								i.putExtra("title_content", zodiaque_text);
								// type_content is the cell position, and id_img_content is the
								// 1-based id, not an array index.
								i.putExtra("type_content", 0);
								i.putExtra("id_img_content", zodiaque);
								i.putExtra(
										"text_content",
										((MyApplication) getApplication())
												.getZodiaque_full_text());

								// Finishing before starting the next screen removes this one from
								// the back stack.
								finish();
								startActivity(i);

							}
						} else if (position == 1) {
							if (((MyApplication) getApplication())
									.getElement_full_text().length() > 5) {

								FlurryAgent.onEvent("Element Profile");

								i.putExtra("title_content", element_text);
								i.putExtra("type_content", 1);
								i.putExtra("id_img_content", element);
								i.putExtra(
										"text_content",
										((MyApplication) getApplication())
												.getElement_full_text());

								finish();
								startActivity(i);

							}
						} else if (position == 2) {
							if (((MyApplication) getApplication())
									.getDecan_full_text().length() > 5) {

								FlurryAgent.onEvent("Decan Profile");

								i.putExtra("title_content", decan_text);
								i.putExtra("type_content", 2);
								i.putExtra("id_img_content", decan);
								i.putExtra(
										"text_content",
										((MyApplication) getApplication())
												.getDecan_full_text());

								finish();
								startActivity(i);

							}
						} else {
							if (((MyApplication) getApplication())
									.getChinese_full_text().length() > 5) {

								FlurryAgent.onEvent("Chinese Profile");

								i.putExtra("title_content", chinois_text);
								i.putExtra("type_content", 3);
								i.putExtra("id_img_content", chinois);
								i.putExtra(
										"text_content",
										((MyApplication) getApplication())
												.getChinese_full_text());

								finish();
								startActivity(i);

							}
						}

					}
				});

				// The long press mirrors the tap, but it takes the long text from the activity's
				// own fields instead of MyApplication, and it sends no Flurry event.
				mysign_img
						.setOnLongClickListener(new View.OnLongClickListener() {

							public boolean onLongClick(View v) {

								Intent i = new Intent(My_Sign2.this,
										ContentProfile.class);
								if (position == 0) {
									if (((MyApplication) getApplication())
											.getZodiaque_full_text().length() > 5) {
										i.putExtra("title_content",
												zodiaque_text);
										i.putExtra("type_content", 0);
										i.putExtra("id_img_content", zodiaque);
										i.putExtra("text_content",
												zodiaque_full_text);

										finish();
										startActivity(i);

									}
								} else if (position == 1) {
									if (((MyApplication) getApplication())
											.getElement_full_text().length() > 5) {
										i.putExtra("title_content",
												element_text);
										i.putExtra("type_content", 1);
										i.putExtra("id_img_content", element);
										i.putExtra("text_content",
												element_full_text);

										finish();
										startActivity(i);

									}
								} else if (position == 2) {
									if (((MyApplication) getApplication())
											.getDecan_full_text().length() > 5) {
										i.putExtra("title_content", decan_text);
										i.putExtra("type_content", 2);
										i.putExtra("id_img_content", decan);
										i.putExtra("text_content",
												decan_full_text);

										finish();
										startActivity(i);

									}
								} else {
									if (((MyApplication) getApplication())
											.getChinese_full_text().length() > 5) {
										i.putExtra("title_content",
												chinois_text);
										i.putExtra("type_content", 3);
										i.putExtra("id_img_content", chinois);
										i.putExtra("text_content",
												chinois_full_text);

										finish();
										startActivity(i);

									}
								}

								return true;
							}
						});

			}
			return v;

		}

	}

	/**
	 * Label shown while the banner loads; it is hidden once an ad arrives or its screen is
	 * presented.
	 */
	public TextView loading_admob;

	/**
	 * Indexed by zodiac id - 1, so this array and the next four keep the same twelve-entry order.
	 */
	private Integer[] images_zodiaque = { R.drawable.belier, R.drawable.totor,
			R.drawable.gege, R.drawable.cancer, R.drawable.lion,
			R.drawable.vierge, R.drawable.balance, R.drawable.scorpion,
			R.drawable.sagi, R.drawable.cap, R.drawable.verseau,
			R.drawable.poissons };

	private Integer[] mThumb2Ids = { R.drawable.belier2, R.drawable.totor2,
			R.drawable.gege2, R.drawable.cancer2, R.drawable.lion2,
			R.drawable.vierge2, R.drawable.balance2, R.drawable.scorpion2,
			R.drawable.sagi2, R.drawable.cap2, R.drawable.verseau2,
			R.drawable.poissons2 };

	private Integer[] textThumb = {
			R.string.aries,
			R.string.taurus,
			R.string.gemini,
			R.string.cancer,
			R.string.leo,
			R.string.virgo,
			R.string.libra,
			R.string.scorpio,
			R.string.sagittarius,
			R.string.capricorn,
			R.string.aquarius,
			R.string.pisces, };

	private Integer[] textDateThumb = { R.string.aries_date, R.string.taurus_date,
			R.string.gemini_date, R.string.cancer_date, R.string.leo_date,
			R.string.virgo_date, R.string.libra_date, R.string.scorpio_date,
			R.string.sagittarius_date, R.string.capricorn_date,
			R.string.aquarius_date, R.string.pisces_date };

	private Integer[] mButtonDayMonthIds = { R.drawable.boutonjour0,
			R.drawable.boutonjour1, R.drawable.boutonjour2,
			R.drawable.boutonjour3, R.drawable.boutonjour4,
			R.drawable.boutonjour5, R.drawable.boutonjour6,
			R.drawable.boutonjour7, R.drawable.boutonjour8,
			R.drawable.boutonjour9, R.drawable.boutonjour10,
			R.drawable.boutonjour11 };

	/**
	 * Indexed by Chinese-sign id - 1, with twelve entries.
	 */
	private Integer[] images_chinois = { R.drawable.chin0, R.drawable.chin1,
			R.drawable.chin2, R.drawable.chin3, R.drawable.chin4,
			R.drawable.chin5, R.drawable.chin6, R.drawable.chin7,
			R.drawable.chin8, R.drawable.chin9, R.drawable.chin10,
			R.drawable.chin11 };
	/**
	 * Indexed by element id - 1, with four entries; the decan array below has three.
	 */
	private Integer[] images_element = { R.drawable.element1, R.drawable.element2,
			R.drawable.element3, R.drawable.element4 };
	private Integer[] images_decan = { R.drawable.decan1, R.drawable.decan2,
			R.drawable.decan3 };

	/**
	 * The dismiss, failure and leave callbacks do nothing, so after a failed ad the loading label
	 * stays visible.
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
		// Either callback may come first; both only hide the loading label.
		loading_admob.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onReceiveAd(Ad arg0) {
		loading_admob.setVisibility(View.INVISIBLE);
	}

}
