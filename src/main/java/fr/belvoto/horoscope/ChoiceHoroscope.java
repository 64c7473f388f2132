/*
 * Shows the home screen for one zodiac sign: today's date, the sign's picture, name and date
 * range, and grids of links to its readings. onCreate works out the sign index from three sources
 * in turn, then either shows an error dialog that closes the screen or fills every view from
 * parallel resource arrays indexed by that sign. The language field is set only on the success
 * path, and onResume depends on it staying null after a failure. Taps open reading screens or a
 * web view, each logged through analyticsTracker, and menu items lead to sign choice or contact.
 */
package fr.belvoto.horoscope;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.agimind.widget.SlideHolder;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import fr.belvoto.common.AppInfo;
import fr.belvoto.common.DensityUtils;

public class ChoiceHoroscope extends MySherlockActivity {

	Activity activity = this;
	Context context = this;

	String language;

	private int year, month, dayOfMonth, signDateRes, signNameRes, signImageRes;
	int dayButtonRes, signIndex;
	ImageView signImage;
	private TextView dateDisplay, signDateView, signNameView;
	private Menu menu = null;
	private Timer animateTimer = null;

	/**
	 * This array and signNames, signDates and dayButtons are parallel: all four list the twelve
	 * signs in the same order, so one signIndex from 0 to 11 picks matching entries in each.
	 */
	private Integer[] signImages = { R.drawable.belier2, R.drawable.totor2, R.drawable.gege2, R.drawable.cancer2,
			R.drawable.lion2, R.drawable.vierge2, R.drawable.balance2, R.drawable.scorpion2,
			R.drawable.sagi2, R.drawable.cap2, R.drawable.verseau2, R.drawable.poissons2 };

	private Integer[] signNames = { R.string.aries, R.string.taurus, R.string.gemini, R.string.cancer,
			R.string.leo, R.string.virgo, R.string.libra, R.string.scorpio, R.string.sagittarius,
			R.string.capricorn, R.string.aquarius, R.string.pisces };

	private Integer[] signDates = { R.string.aries_date, R.string.taurus_date, R.string.gemini_date, R.string.cancer_date,
			R.string.leo_date, R.string.virgo_date, R.string.libra_date, R.string.scorpio_date, R.string.sagittarius_date,
			R.string.capricorn_date, R.string.aquarius_date, R.string.pisces_date };

	private Integer[] dayButtons = { R.drawable.boutonjour0, R.drawable.boutonjour1, R.drawable.boutonjour2, R.drawable.boutonjour3,
			R.drawable.boutonjour4, R.drawable.boutonjour5, R.drawable.boutonjour6, R.drawable.boutonjour7, R.drawable.boutonjour8,
			R.drawable.boutonjour9, R.drawable.boutonjour10, R.drawable.boutonjour11 };

	/**
	 * Indexed by Calendar.MONTH, which is zero-based, so January is entry 0.
	 */
	private Integer[] monthNames = { R.string.january, R.string.february, R.string.march, R.string.april, R.string.may, R.string.june,
			R.string.july, R.string.august, R.string.september, R.string.october, R.string.november, R.string.december };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreateLayout(savedInstanceState,"choice_horoscope", false, true);

		System.gc();

		Bundle extras = getIntent().getExtras();

		signImage = (ImageView) findViewById(R.id.chooseImageSigne);
		dateDisplay = (TextView) findViewById(R.id.chooseDateDisplay);
		signDateView = (TextView) findViewById(R.id.chooseDateSigne);
		signNameView = (TextView) findViewById(R.id.chooseSigne);

		// Sign index: stored profile first, then preferences, then intent extra
		try {
			// Each source is tried in turn, and a source is read only while the index is still
			// outside 0..11, so the first valid value wins. Any exception counts as "no value"
			// (-1).
			signIndex = PreferencesManager.getInstance().getSignIndex();
		} catch (Throwable e1) {
			signIndex = -1;
		}

		if(signIndex < 0 || signIndex > 11 || signIndex == -1){
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			try {
				signIndex = sharedPreferences.getInt("secure_sign", -1);
			} catch (Throwable e) {
				signIndex = -1;
			}
		}

		if(signIndex < 0 || signIndex > 11 || signIndex == -1){
			try{
				// With no extras at all, extras is null, and the resulting exception is caught as
				// -1. A Bundle that lacks the key returns 0, which counts as a valid first sign
				// rather than as missing.
				signIndex = extras.getInt("position_sign_secure");
			}catch(Throwable err){
				signIndex = -1;
			}
		}

		if (signIndex < 0 || signIndex > 11 || signIndex == -1) {

			// With no usable sign the views are hidden and the OK button finishes the activity, so
			// nothing below runs and language stays null.
			signImage.setVisibility(View.INVISIBLE);
			dateDisplay.setVisibility(View.INVISIBLE);
			signDateView.setVisibility(View.INVISIBLE);
			signNameView.setVisibility(View.INVISIBLE);

			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setTitle(getString(R.string.title_error));
			alertDialog.setMessage(getString(R.string.error_parse));
			alertDialog.setIcon(R.drawable.alert_dialog_icon);
			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
					return;
				}
			});
			alertDialog.show();

		} else {

			language = AppInfo.getInstance(this, this).language;

			signNameRes = signNames[signIndex];
			signDateRes = signDates[signIndex];
			signImageRes = signImages[signIndex];
			dayButtonRes = dayButtons[signIndex];

			final Calendar c = Calendar.getInstance();
			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH);
			dayOfMonth = c.get(Calendar.DAY_OF_MONTH);

			// Three date layouts: year/month/day with Chinese unit characters for zh and zht,
			// "Month day, year" only for English with the en_US locale, and "day Month year"
			// otherwise. The numeric form needs month + 1 because Calendar.MONTH starts at 0.
			if (language.equalsIgnoreCase("zh") || language.equalsIgnoreCase("zht")) {
				dateDisplay.setText(new StringBuilder().append(year).append("年 ").append(month + 1)
						.append("月 ").append(dayOfMonth).append("日"));
			} else if (AppInfo.getInstance(this, this).locale.equalsIgnoreCase("en_US") && language.equalsIgnoreCase("en")) {
				
				dateDisplay.setText(new StringBuilder().append(getString(monthNames[month]))
						.append(" ").append(dayOfMonth).append(", ").append(year));
				
			} else {
				dateDisplay.setText(new StringBuilder().append(dayOfMonth).append(" ")
						.append(getString(monthNames[month])).append(" ").append(year));
			}

			signImage.setImageResource(signImageRes);

			// Read once here. The click listener below captures this value, so the flag changes
			// behaviour only after the activity is created again.
			final boolean isCompletProfile = PreferenceManager.getDefaultSharedPreferences(context)
					.getBoolean("profile_full_profile", false);

			if (!isCompletProfile){
				// The fade-in replays every 1200 ms, starting after 400 ms, to draw the eye while
				// the profile is incomplete. TimerTask runs on a background thread, so the
				// animation is posted to the UI thread.
				final Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
				final TimerTask animateClockTask = new TimerTask() {
					@Override
					public final void run() {
						activity.runOnUiThread(new Runnable() {
							@Override
							public final void run() {
								signImage.startAnimation(fadeIn);
							}
						});
					}
				};
				animateTimer = new Timer();
				animateTimer.scheduleAtFixedRate(animateClockTask, 400, 1200);
			}

			signImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A complete profile saves the sign through SignSaveTask. Otherwise
					// ResultsContent is opened with flags marking that no sign content is
					// available and an empty error text.
					if (isCompletProfile) {
						// ZODIAC SIGN BUTTON
						new SignSaveTask(ChoiceHoroscope.this, context).execute();
					} else {
						Intent i = new Intent(ChoiceHoroscope.this, ResultsContent.class);
						i.putExtra("choose_sign_empty", true);
						i.putExtra("error_content", "");
						startActivity(i);
					}
				}
			});

			signNameView.setText(signNameRes);
			signDateView.setText(signDateRes);

			GridView gridview3 = (GridView) findViewById(R.id.myGrid3);
			gridview3.setAdapter(new SignGridAdapter3(this, this));

			gridview3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					int grid_size = 0;

					// grid_size gives how many grid cells the language supports: fr 6, en 4, any
					// other 2. Positions 0 and 1 always work, 2 and 3 need more than 2, and 4 and
					// 5 need exactly 6. For example, in English a tap on position 4 does nothing.
					if (language.equalsIgnoreCase("fr")) {
						grid_size = 6;
					} else if (language.equalsIgnoreCase("en")) {
						grid_size = 4;
					} else {
						grid_size = 2;
					}

					if (position == 0) {
						Intent i = new Intent(ChoiceHoroscope.this, My_iHoroscope.class).putExtra("position_sign_secure", signIndex);
						analyticsTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder()
								.setCategory("Lecture Horoscope").setAction("Clic Horoscope du Jour")
								.setLabel("Ouverture Horoscope du Jour").build());
						startActivity(i);
					} else if (position == 1) {
						Intent i = readingIntent(Day2Horoscope.class);
						analyticsTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder()
								.setCategory("Lecture Horoscope").setAction("Clic Horoscope de Demain")
								.setLabel("Ouverture Horoscope de Demain").build());
						startActivity(i);
					} else if (grid_size > 2) {
						if (position == 2) {
							Intent i = readingIntent(WeeklyHoroscope.class);
							analyticsTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder()
									.setCategory("Lecture Horoscope").setAction("Clic Horoscope de la Semaine")
									.setLabel("Ouverture Horoscope de la Semaine").build());
							startActivity(i);
						} else if (position == 3) {
							Intent i = new Intent(ChoiceHoroscope.this, My_iHoroscope.class).putExtra("position_sign_secure", signIndex)
									.putExtra("HomePageView", "month");
							analyticsTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder()
									.setCategory("Lecture Horoscope").setAction("Clic Horoscope du Mois")
									.setLabel("Ouverture Horoscope du Mois").build());
							startActivity(i);
						}

						if (grid_size == 6) {
							if (position == 4) {

								analyticsTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder()
										.setCategory("Lecture Horoscope").setAction("Clic Horoscope de l'Annee")
										.setLabel("Ouverture Horoscope de l'Annee").build());

								Intent webview = new Intent(ChoiceHoroscope.this, EtudesAstroWebView.class);
								
								// The sign is sent 1-based, so signIndex 0 becomes sign_id=1. The
								// base URL comes from PreferencesManager for the current language
								// and gets "&sign_id=" appended directly.
								String urlBuffer = new StringBuilder(String.valueOf(PreferencesManager.getInstance().getHoroscopeUrl(AppInfo.getInstance(ChoiceHoroscope.this, ChoiceHoroscope.this).language)))
										.append("&sign_id=").append(signIndex + 1).toString();
								
								webview.putExtra("urlInside", urlBuffer);
								webview.putExtra("productId", "fr.belvoto.horoscope.product.free.horo2016");
								webview.putExtra("from_astrolist", false);
								startActivity(webview);

							} else if (position == 5) {
								analyticsTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder()
										.setCategory("Lecture Horoscope").setAction("Clic Horoscope Personnalisé")
										.setLabel("Ouverture Horoscope Personnalisé").build());
								// Position 5 exists only in the six-cell French grid and hands off
								// to PersonalizedTask, which is not shown here.
								new PersonalizedTask(ChoiceHoroscope.this, context).execute();
							}
						}
					}
				}
			});

			GridView gridviewListing = (GridView) findViewById(R.id.myGrid4);
			// The listing grid is hidden for fr, ru and pt; onResume uses the same three languages
			// to decide whether to refresh it.
			if (language.equalsIgnoreCase("fr") || language.equalsIgnoreCase("ru") || language.equalsIgnoreCase("pt")) {
				gridviewListing.setVisibility(View.GONE);
			} else {

				gridviewListing.setAdapter(new ListingGridAdapter(this));
				gridviewListing.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

						Intent i;

						// The tapped position is ignored: in English every cell opens the yearly
						// web view built as in the main grid, and in any other language every cell
						// opens the monthly screen.
						if (language.equalsIgnoreCase("en")) {

							analyticsTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder()
									.setCategory("Lecture Horoscope").setAction("Clic Horoscope de l'Annee")
									.setLabel("Ouverture Horoscope de l'Annee").build());

							i = new Intent(ChoiceHoroscope.this, EtudesAstroWebView.class);

							String urlBuffer = new StringBuilder(String.valueOf(PreferencesManager.getInstance().getHoroscopeUrl(AppInfo.getInstance(ChoiceHoroscope.this, ChoiceHoroscope.this).language)))
									.append("&sign_id=").append(signIndex + 1).toString();
							
							i.putExtra("urlInside", urlBuffer);
							i.putExtra("productId", "fr.belvoto.horoscope.product.free.horo2016");
							i.putExtra("from_astrolist", false);
						} else {
							i = new Intent(ChoiceHoroscope.this, My_iHoroscope.class).putExtra("position_sign_secure", signIndex)
									.putExtra("HomePageView", "month");
							analyticsTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder()
									.setCategory("Lecture Horoscope").setAction("Clic Horoscope du Mois")
									.setLabel("Ouverture Horoscope du Mois").build());
						}
						startActivity(i);

					}
				});
			}
		}
	}

	/** The older reading screens are told the sign as ChooseSign told them (CheckConnection fetches the reading). */
	private Intent readingIntent(Class<?> screen) {
		Intent i = new Intent(ChoiceHoroscope.this, screen);
		i.putExtra("signe", signNameRes);
		i.putExtra("imageSigneLittle", signImageRes);
		i.putExtra("positionSigne", signIndex);
		i.putExtra("date", dateDisplay.getText().toString());
		i.putExtra("locale_issue", language);
		return i;
	}

	@Override
	public void onStart() {
		super.onStartLayout("choice_horoscope");
	}

	@Override
	public void onResume() {
		super.onResume();
		// From API 11 the menu is rebuilt by invalidateOptionsMenu. Before that, the Menu saved in
		// onCreateOptionsMenu is cleared and filled again, which only works once that method has
		// run at least once.
		if (Build.VERSION.SDK_INT >= 11) {
			invalidateOptionsMenu();
		} else {
			if (menu != null) {
				menu.clear();
				onCreateOptionsMenu(menu);
			}
		}

		// Fresh adapters are set on every resume so the grids reflect any change made on other
		// screens. The sign grid is reset even after the error path.
		GridView gridview3 = (GridView) findViewById(R.id.myGrid3);
		gridview3.setAdapter(new SignGridAdapter3(this, this));

		// language stays null when no valid sign was found
		if (language != null && !language.equalsIgnoreCase("fr") && !language.equalsIgnoreCase("ru") && !language.equalsIgnoreCase("pt")) {
			GridView gridviewListing = (GridView) findViewById(R.id.myGrid4);
			gridviewListing.setAdapter(new ListingGridAdapter(this));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Kept so that onResume can rebuild the menu on API levels below 11.
		this.menu = menu;

		SubMenu submenuChoose = menu.addSubMenu("Action Item");
		// Item ids 1 and 2 are the case labels in onOptionsItemSelected, so they must stay in step
		// with it.
		submenuChoose.add(0, 1, 0, R.string.sign).setIcon(R.drawable.icone_signe);
		submenuChoose.add(0, 2, 0, R.string.contact_menu).setIcon(R.drawable.contact);

		MenuItem subMenuItem = submenuChoose.getItem();
		subMenuItem.setIcon(R.drawable.menu);
		subMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			Intent i = new Intent(ChoiceHoroscope.this, MySign.class);
			startActivity(i);
			break;
		case 2:

			// When contact is enabled, a non-empty horoscope id loads the profile through
			// ProfileLoadTask. Without an id, the contact request is shown directly through
			// DensityUtils.
			if (PreferencesManager.getInstance().isContactAvailable()) {
				String horoscopeId = PreferencesManager.getInstance().getHoroscopeId(getApplicationContext());
				if (horoscopeId.length() > 0) {
					new ProfileLoadTask(this, this.getApplicationContext(), AppInfo.getInstance(this, this)).execute();
				} else {
					String appName = "Horoscope";
					DensityUtils.openContact(this, AppInfo.getInstance(this, this), appName,
							getString(R.string.contact_begin), getString(R.string.contact_request_number));
				}
			} else {
				AlertDialog alertDialog = new AlertDialog.Builder(this).create();
				alertDialog.setTitle(getString(R.string.contact_menu));
				alertDialog.setMessage(getString(R.string.contact_over));
				alertDialog.setIcon(R.drawable.alert_dialog_icon);
				alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						return;
					}
				});
				alertDialog.show();
			}
			break;
		// The home button is passed to the SlideHolder in the layout.
		case android.R.id.home:
			((SlideHolder) findViewById(R.id.slideHolder)).toggle();
			break;
		}
		// Returns true for every item, including unknown ids, so nothing reaches the superclass.
		return true;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		if (animateTimer != null) {
			animateTimer.cancel();
			animateTimer = null;
		}
		super.onDestroy();
	}
}
