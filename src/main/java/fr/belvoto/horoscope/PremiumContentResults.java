/*
 * Displays the premium results for one profile, read from the premium data held by AppManager.
 * onCreate fills five astro rows (sign, decan, ascendant, element, Chinese) with a name and an
 * image picked by index. A row is made clickable only when its content text is longer than three
 * characters, and a click opens PremiumContentMyProfile with a numeric type code. onCreate then
 * fills two transit blocks, each with a title, a placement line from formatPlacement, positive and
 * negative texts, and a grid fed by TransitAdapter. The menu key, the back key and the action bar
 * items drive a side panel, navigation to other screens and a contact request.
 */
package fr.belvoto.horoscope;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.agimind.widget.SlideHolder;

import fr.belvoto.common.AppInfo;
import fr.belvoto.common.DensityUtils;

public class PremiumContentResults extends MySherlockActivity {

	/**
	 * Premium data for the current profile, taken from AppManager in onCreate. Everything on this
	 * screen is read from it, so it must be set before formatPlacement runs.
	 */
	HoroscopeData premiumData;

	private TextView premiumTitleText;

	// Astro
	private TextView astroTitleText;
	private RelativeLayout signResultsLayout;
	private ImageView signResultsImage;
	private TextView signResultsValueText;
	private ImageView signConsultImage;
	private RelativeLayout decanResultsLayout;
	private ImageView decanResultsImage;
	private TextView decanResultsValueText;
	private ImageView decanConsultImage;
	private RelativeLayout ascendantResultsLayout;
	private ImageView ascendantResultsImage;
	private TextView ascendantResultsValueText;
	private ImageView ascendantConsultImage;

	private RelativeLayout elementResultsLayout;
	private ImageView elementResultsImage;
	private TextView elementResultsValueText;
	private ImageView elementConsultImage;
	private RelativeLayout chineseResultsLayout;
	private ImageView chineseResultsImage;

	private TextView chineseResultsValueText;
	private ImageView chineseConsultImage;
	/**
	 * Names and indexes copied from premiumData in onCreate. The click listeners read these fields
	 * when tapped, not when they are created. An index of -1 means no image is set for that row.
	 */
	String signName = "";
	int signIndex = -1;
	String pendingTextA = "";
	String decanName = "";
	int decanIndex = -1;
	String pendingTextB = "";
	String elementName = "";
	int elementIndex = -1;
	String pendingTextC = "";
	String chineseName = "";
	int chineseIndex = -1;
	String pendingTextD = "";
	String ascendantName = "";
	int ascendantIndex = -1;
	String pendingTextE = "";

	/**
	 * Twelve images indexed by signIndex and also by ascendantIndex, so both indexes must lie in 0
	 * to 11. A value of 12 or more throws ArrayIndexOutOfBoundsException.
	 */
	private Integer[] signImages = { R.drawable.belier, R.drawable.totor,
			R.drawable.gege, R.drawable.cancer, R.drawable.lion,
			R.drawable.vierge, R.drawable.balance, R.drawable.scorpion,
			R.drawable.sagi, R.drawable.cap, R.drawable.verseau,
			R.drawable.poissons };

	/**
	 * Indexed by chineseIndex, which must lie in 0 to 11.
	 */
	private Integer[] chineseImages = { R.drawable.chin0, R.drawable.chin1,
			R.drawable.chin2, R.drawable.chin3, R.drawable.chin4,
			R.drawable.chin5, R.drawable.chin6, R.drawable.chin7,
			R.drawable.chin8, R.drawable.chin9, R.drawable.chin10,
			R.drawable.chin11 };

	/**
	 * Indexed by elementIndex, valid range 0 to 3.
	 */
	private Integer[] elementImages = { R.drawable.element1, R.drawable.element2,
			R.drawable.element3, R.drawable.element4, };

	/**
	 * Indexed by decanIndex, valid range 0 to 2.
	 */
	private Integer[] decanImages = { R.drawable.decan1, R.drawable.decan2,
			R.drawable.decan3, };

	// Transits
	public TextView transitTitle;
	public TextView transitSubtitle;
	/**
	 * Positive and negative texts of the first transit block. onCreate styles all four of these
	 * profile text views the same way after setting their text.
	 */
	public TextView profilePositiveText;
	public TextView profileNegativeText;
	public GridView transitGrid;

	/**
	 * Views of the second transit block, filled from the getSecond getters and by
	 * formatPlacement(false).
	 */
	public TextView transitTitle2;
	public TextView transitSubtitle2;
	public TextView profilePositiveText2;
	public TextView profileNegativeText2;
	public GridView transitGrid2;

	/**
	 * Builds the placement line for a transit block: true reads the first set of transit getters,
	 * false the getSecond set. The parts are joined as planet, " en ", house, space, equality,
	 * space, sign, " en ", decan. For parts P, H, E, S, D the result is "P en H E S en D". A null
	 * part appears as the text "null", because string concatenation converts it.
	 */
	private String formatPlacement(boolean currentAstro) {
		String planet = null;
		String house = null;
		String equality = null;
		String sign = null;
		String decan = null;

		if (currentAstro) {
			planet = premiumData.getFirstPlanet();
			house = premiumData.getFirstPlanetSign();
			equality = premiumData.getFirstAspect();
			sign = premiumData.getFirstTargetPlanet();
			decan = premiumData.getFirstTargetSign();
		} else {
			planet = premiumData.getSecondPlanet();
			house = premiumData.getSecondPlanetSign();
			equality = premiumData.getSecondAspect();
			sign = premiumData.getSecondTargetPlanet();
			decan = premiumData.getSecondTargetSign();
		}

		String chaine_placement_now = planet + " en " + house + " " + equality
				+ " " + sign + " en " + decan;
		return chaine_placement_now;

	}

	/**
	 * Builds the whole screen in one pass: it looks up the views, copies names and indexes from
	 * premiumData, then wires the rows and the transit blocks. The layout named here must contain
	 * every id looked up below, because findViewById returns null for an absent id.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreateLayout(savedInstanceState, "premium_content_result",
				false, false);

		// AppManager must already hold the premium data when this screen starts, since every step
		// below reads from it.
		premiumData = AppManager.getInstance().getPremiumData();

		premiumTitleText = (TextView) findViewById(R.id.intro_premium_results);
		// The resource string is used as a format pattern, and the profile name is substituted
		// into it.
		String premiumTitleTldt = String.format(
				getString(R.string.premium_title_results_content),
				premiumData.getProfileName());
		premiumTitleText.setText(premiumTitleTldt);

		astroTitleText = (TextView) findViewById(R.id.intro_astro_premium_results);
		astroTitleText.setText(R.string.premium_title_astro_results_content);

		signResultsLayout = (RelativeLayout) findViewById(R.id.dynamic_sign_results_layout);
		signResultsValueText = (TextView) findViewById(R.id.dynamic_sign_results_value_text);
		signResultsImage = (ImageView) findViewById(R.id.dynamic_sign_results);
		signConsultImage = (ImageView) findViewById(R.id.dynamic_sign_consult);
		decanResultsLayout = (RelativeLayout) findViewById(R.id.dynamic_decan_results_layout);
		decanResultsValueText = (TextView) findViewById(R.id.dynamic_decan_results_value_text);
		decanResultsImage = (ImageView) findViewById(R.id.dynamic_decan_results);
		decanConsultImage = (ImageView) findViewById(R.id.dynamic_decan_consult);
		ascendantResultsLayout = (RelativeLayout) findViewById(R.id.dynamic_ascendant_results_layout);
		ascendantResultsValueText = (TextView) findViewById(R.id.dynamic_ascendant_results_value_text);
		ascendantResultsImage = (ImageView) findViewById(R.id.dynamic_ascendant_results);
		ascendantConsultImage = (ImageView) findViewById(R.id.dynamic_ascendant_consult);

		elementResultsLayout = (RelativeLayout) findViewById(R.id.dynamic_element_results_layout);
		elementResultsValueText = (TextView) findViewById(R.id.dynamic_element_results_value_text);
		elementResultsImage = (ImageView) findViewById(R.id.dynamic_element_results);
		elementConsultImage = (ImageView) findViewById(R.id.dynamic_element_consult);

		chineseResultsLayout = (RelativeLayout) findViewById(R.id.dynamic_chinese_results_layout);
		chineseResultsValueText = (TextView) findViewById(R.id.dynamic_chinese_results_value_text);
		chineseResultsImage = (ImageView) findViewById(R.id.dynamic_chinese_results);
		chineseConsultImage = (ImageView) findViewById(R.id.dynamic_chinese_consult);

		// The indexes pick the image for each row. The names become the row labels and also the
		// title passed to PremiumContentMyProfile.
		this.signIndex = premiumData.getSignIndex();
		this.decanIndex = premiumData.getDecanIndex();
		this.ascendantIndex = premiumData.getAscendantIndex();
		this.elementIndex = premiumData.getElementIndex();
		this.chineseIndex = premiumData.getChineseIndex();

		this.signName = premiumData.getSignName();
		this.decanName = premiumData.getDecanName();
		this.ascendantName = premiumData.getAscendantName();
		this.elementName = premiumData.getElementName();
		this.chineseName = premiumData.getChineseName();

		// Each label is set in its own try block. A failure on one row only prints a stack trace,
		// and the remaining rows are still filled.
		try {
			signResultsValueText.setText(signName);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			decanResultsValueText.setText(decanName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			ascendantResultsValueText.setText(ascendantName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			elementResultsValueText.setText(elementName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			chineseResultsValueText.setText(chineseName);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A negative index leaves the image from the layout unchanged. For example, signIndex 3
		// selects the fourth entry of signImages.
		if (signIndex >= 0)
			signResultsImage.setImageResource(signImages[signIndex]);

		// A row becomes clickable only when its content text has more than three characters.
		// Otherwise it gets no listener, and its consult image is made INVISIBLE, which hides it
		// but keeps its space so the row keeps its shape. Content of exactly three characters,
		// such as "abc", is treated the same as empty.
		if (premiumData.getSignContent().length() > 3) {
			signResultsLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PremiumContentResults.this,
							PremiumContentMyProfile.class);
					intent.putExtra("title_content", signName);
					// Type codes sent with the intent: 0 sign, 1 decan, 2 ascendant, 3 element, 4
					// Chinese. All five rows use the same extra keys and differ only in this code,
					// the name and the index.
					intent.putExtra("type_content", 0);
					intent.putExtra("id_img_content", signIndex);
					startActivity(intent);
				}
			});

		} else
			signConsultImage.setVisibility(View.INVISIBLE);

		if (decanIndex >= 0)
			decanResultsImage.setImageResource(decanImages[decanIndex]);

		if (premiumData.getDecanContent().length() > 3) {

			decanResultsLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PremiumContentResults.this,
							PremiumContentMyProfile.class);
					intent.putExtra("title_content", decanName);
					intent.putExtra("type_content", 1);
					intent.putExtra("id_img_content", decanIndex);
					startActivity(intent);
				}
			});

		} else
			decanConsultImage.setVisibility(View.INVISIBLE);

		// Ascendant images come from signImages, so ascendantIndex uses the same 0 to 11 positions
		// as signIndex.
		if (ascendantIndex >= 0)
			ascendantResultsImage.setImageResource(signImages[ascendantIndex]);

		if (premiumData.getAscendantContent().length() > 3) {

			ascendantResultsLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PremiumContentResults.this,
							PremiumContentMyProfile.class);
					intent.putExtra("title_content", ascendantName);
					intent.putExtra("type_content", 2);
					intent.putExtra("id_img_content", ascendantIndex);
					startActivity(intent);
				}
			});

		} else
			ascendantConsultImage.setVisibility(View.INVISIBLE);

		if (elementIndex >= 0)
			elementResultsImage.setImageResource(elementImages[elementIndex]);

		if (premiumData.getElementContent().length() > 3) {

			elementResultsLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PremiumContentResults.this,
							PremiumContentMyProfile.class);
					intent.putExtra("title_content", elementName);
					intent.putExtra("type_content", 3);
					intent.putExtra("id_img_content", elementIndex);
					startActivity(intent);
				}
			});

		} else
			elementConsultImage.setVisibility(View.INVISIBLE);

		if (chineseIndex >= 0)
			chineseResultsImage.setImageResource(chineseImages[chineseIndex]);

		if (premiumData.getChineseContent().length() > 3) {

			chineseResultsLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PremiumContentResults.this,
							PremiumContentMyProfile.class);
					intent.putExtra("title_content", chineseName);
					intent.putExtra("type_content", 4);
					intent.putExtra("id_img_content", chineseIndex);
					startActivity(intent);
				}
			});

		} else
			chineseConsultImage.setVisibility(View.INVISIBLE);

		// ********** Fin astro *********************

		// Transits

		premiumData = AppManager.getInstance().getPremiumData();

		profilePositiveText = (TextView) findViewById(R.id.full_text_content_profile_positive);
		profileNegativeText = (TextView) findViewById(R.id.full_text_content_profile_negative);
		transitTitle = (TextView) findViewById(R.id.intro_premium_transit_title);
		transitSubtitle = (TextView) findViewById(R.id.intro_premium_transit_subtitle);
		transitGrid = (GridView) findViewById(R.id.gridViewTransit);
		transitTitle = (TextView) findViewById(R.id.intro_premium_transit_title);
		transitSubtitle = (TextView) findViewById(R.id.intro_premium_transit_subtitle);
		transitGrid = (GridView) findViewById(R.id.gridViewTransit);

		profilePositiveText2 = (TextView) findViewById(R.id.full_text_content_profile_positive2);
		profileNegativeText2 = (TextView) findViewById(R.id.full_text_content_profile_negative2);
		transitTitle2 = (TextView) findViewById(R.id.intro_premium_transit_title2);
		transitSubtitle2 = (TextView) findViewById(R.id.intro_premium_transit_subtitle2);
		transitGrid2 = (GridView) findViewById(R.id.gridViewTransit2);
		// Both transit blocks are filled in the same order: title, placement line, positive and
		// negative texts, then the grid adapter. The flag true selects the first transit set and
		// false the second, for both formatPlacement and TransitAdapter.
		String temp = premiumData.getFirstTitle();

		transitTitle.setText(temp);

		transitSubtitle.setText(formatPlacement(true));

		profilePositiveText.setText(premiumData.getFirstPositiveText());
		profileNegativeText.setText(premiumData.getFirstNegativeText());

		transitGrid.setAdapter(new TransitAdapter(PremiumContentResults.this,
				true));
		temp = premiumData.getSecondTitle();

		transitTitle2.setText(temp);

		transitSubtitle2.setText(formatPlacement(false));

		profilePositiveText2.setText(premiumData.getSecondPositiveText());
		profileNegativeText2.setText(premiumData.getSecondNegativeText());

		transitGrid2.setAdapter(new TransitAdapter(PremiumContentResults.this,
				false));
		// The style of the four profile texts is set in code: 16.5 scaled pixels, sans serif,
		// black, and wrapping over several lines. These calls override whatever the layout sets
		// for those properties.
		profilePositiveText.setTextSize(16.5f);
		profilePositiveText.setTypeface(Typeface.SANS_SERIF);
		profilePositiveText.setTextColor(Color.BLACK);
		profilePositiveText.setSingleLine(false);

		profileNegativeText.setTextSize(16.5f);
		profileNegativeText.setTypeface(Typeface.SANS_SERIF);
		profileNegativeText.setTextColor(Color.BLACK);
		profileNegativeText.setSingleLine(false);

		profilePositiveText2.setTextSize(16.5f);
		profilePositiveText2.setTypeface(Typeface.SANS_SERIF);
		profilePositiveText2.setTextColor(Color.BLACK);
		profilePositiveText2.setSingleLine(false);

		profileNegativeText2.setTextSize(16.5f);
		profileNegativeText2.setTypeface(Typeface.SANS_SERIF);
		profileNegativeText2.setTextColor(Color.BLACK);
		profileNegativeText2.setSingleLine(false);

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Handles the menu and back keys for the side panel. Back acts only on its first key event,
	 * when getRepeatCount is 0, so holding the key does not repeat the action. Menu and back are
	 * reported as handled, so the default back behaviour never runs; other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_MENU) {
			SlideHolder mSlideHolder = (SlideHolder) findViewById(R.id.slideHolder);
			/* open or close the slideHolder */
			mSlideHolder.toggle();

		} else if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			/* close the slideHolder if open, else go back to the profiles list */
			SlideHolder mSlideHolder = (SlideHolder) findViewById(R.id.slideHolder);
			// When this check is false, back opens PremiumListProfiles, and finish removes this
			// screen so pressing back there does not return here.
			if (mSlideHolder.isOpened()) {
				mSlideHolder.close();
			} else {
				Intent intent = new Intent(this, PremiumListProfiles.class);
				startActivity(intent);
				finish();
			}

		} else if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * Maps a transit name to its drawable id, and being static it needs no instance. The last four
	 * characters are cut off first, so the argument must be at least four characters long. For
	 * instance, "mars" followed by any four characters becomes "mars" and returns
	 * R.drawable.mars_transit. Matching ignores case, so "Lune" and "LUNE" both match, and an
	 * unmatched name returns 0, which is not a valid resource id.
	 */
	public static int getTransitDrawable(String planetTransit) {
		planetTransit = planetTransit.substring(0, planetTransit.length() - 4);

		if (planetTransit.equalsIgnoreCase("as")) {
			return R.drawable.ascendant_transit;

		} else if (planetTransit.equalsIgnoreCase("part-fortune")) {
			return R.drawable.partfortune_transit;

		} else if (planetTransit.equalsIgnoreCase("balance")) {
			return R.drawable.balance_transit;

		} else if (planetTransit.equalsIgnoreCase("belier")) {
			return R.drawable.belier_transit;

		} else if (planetTransit.equalsIgnoreCase("cancer")) {
			return R.drawable.cancer_transit;

		} else if (planetTransit.equalsIgnoreCase("capricorne")) {
			return R.drawable.capricorne_transit;

		} else if (planetTransit.equalsIgnoreCase("chiron")) {

			return R.drawable.chiron_transit;

		} else if (planetTransit.equalsIgnoreCase("gemeaux")) {
			return R.drawable.gemeaux_transit;

		} else if (planetTransit.equalsIgnoreCase("jupiter")) {
			return R.drawable.jupiter_transit;

		} else if (planetTransit.equalsIgnoreCase("lilith")) {

			return R.drawable.lilith_transit;

		} else if (planetTransit.equalsIgnoreCase("lion")) {

			return R.drawable.lion_transit;

		} else if (planetTransit.equalsIgnoreCase("lune")) {
			return R.drawable.lune_transit;

		} else if (planetTransit.equalsIgnoreCase("mars")) {
			return R.drawable.mars_transit;

		} else if (planetTransit.equalsIgnoreCase("mercure")) {
			return R.drawable.mercure_transit;

		} else if (planetTransit.equalsIgnoreCase("neptune")) {
			return R.drawable.neptune_transit;

		} else if (planetTransit.equalsIgnoreCase("noeud-nord")) {
			return R.drawable.noeudnord_transit;

		} else if (planetTransit.equalsIgnoreCase("noeud-sud")) {
			return R.drawable.noeudsud_transit;

		} else if (planetTransit.equalsIgnoreCase("pluton")) {
			return R.drawable.pluton_transit;

		} else if (planetTransit.equalsIgnoreCase("poissons")) {
			return R.drawable.poissons_transit;

		} else if (planetTransit.equalsIgnoreCase("sagittaire")) {
			return R.drawable.sagittaire_transit;

		} else if (planetTransit.equalsIgnoreCase("saturne")) {
			return R.drawable.saturne_transit;

		} else if (planetTransit.equalsIgnoreCase("scorpion")) {
			return R.drawable.scorpion_transit;

		} else if (planetTransit.equalsIgnoreCase("soleil")) {
			return R.drawable.soleil_transit;

		} else if (planetTransit.equalsIgnoreCase("taureau")) {
			return R.drawable.taureau_transit;

		} else if (planetTransit.equalsIgnoreCase("uranus")) {
			return R.drawable.uranus_transit;

		} else if (planetTransit.equalsIgnoreCase("venus")) {
			return R.drawable.venus_transit;

		} else if (planetTransit.equalsIgnoreCase("verseau")) {
			return R.drawable.verseau_transit;

		} else if (planetTransit.equalsIgnoreCase("vierge")) {
			return R.drawable.vierge_transit;

		} else if (planetTransit.equalsIgnoreCase("carre")) {
			return R.drawable.carre;

		} else if (planetTransit.equalsIgnoreCase("trigone")) {
			return R.drawable.trigone;

		} else if (planetTransit.equalsIgnoreCase("conjonction")) {
			return R.drawable.conjonction;

		} else if (planetTransit.equalsIgnoreCase("sextile")) {
			return R.drawable.sextile;

		} else if (planetTransit.equalsIgnoreCase("opposition")) {
			return R.drawable.opposition;
		} else {
			return 0;
		}
	}

	// *************MENU************

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Puts all entries in one submenu shown on the action bar with the menu icon. The item ids
		// 1 and 2 given here are the cases handled in onOptionsItemSelected, so they must change
		// together.
		SubMenu subMenu1 = menu.addSubMenu("Action Item");

		subMenu1.add(0, 1, 0, R.string.app_name).setIcon(R.drawable.horo_blue);
		subMenu1.add(0, 2, 0, R.string.contact_menu).setIcon(
				R.drawable.contact);

		MenuItem subMenu1Item = subMenu1.getItem();
		subMenu1Item.setIcon(R.drawable.menu);
		// The two flags are combined with bitwise OR, so the submenu button always stays on the
		// action bar and may show its text.
		subMenu1Item.setShowAsAction(
				MenuItem.SHOW_AS_ACTION_WITH_TEXT
						| MenuItem.SHOW_AS_ACTION_ALWAYS);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The home button calls the same SlideHolder method as the menu key in onKeyDown.
		case android.R.id.home:
			SlideHolder mSlideHolder = (SlideHolder) findViewById(R.id.slideHolder);
			/* open or close the slideHolder */
			mSlideHolder.toggle();
			break;

		case 1:

			// Opens My_iHoroscope and finishes this screen, so back from there does not come back
			// to these results.
			Intent intent = new Intent(getBaseContext(), My_iHoroscope.class);
			startActivity(intent);
			finish();

			break;

		case 2:

			// Sends a contact request only when AppManager reports contact as available. Otherwise
			// it shows an alert with the contact_over message, whose OK button only dismisses it.
			if (AppManager.getInstance().isContactAvailable()) {

				DensityUtils.openContact(this, AppInfo
						.getInstance(this, this), "Horoscope",
						getString(R.string.contact_begin),
						getString(R.string.contact_request_number));

			} else {
				AlertDialog alertDialog = new AlertDialog.Builder(this)
						.create();
				alertDialog.setTitle(getString(R.string.contact_menu));
				alertDialog.setMessage(getString(R.string.contact_over));
				alertDialog.setIcon(R.drawable.alert_dialog_icon);
				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				alertDialog.show();
			}

			break;

		}

		// Every item, including ids not listed above, is reported as handled, so none is passed on
		// to the superclass.
		return true;
	}
}
