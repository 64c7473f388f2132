/*
 * Shows the four profile results (sign, decan, element, Chinese sign) that AppManager already
 * holds, each as a tappable tile, under a greeting that uses the first name stored in the default
 * preferences. onCreate copies the names, detail texts and indexes from the AppManager singleton
 * into fields, then picks one of two modes from the intent extras. In error mode every tile leads
 * back to MyProfileLight. Otherwise each tile shows its name and an image chosen by index, and
 * opens ContentProfileLight when its detail text is long enough. The options menu and the home
 * button offer profile editing, contact and the slide panel.
 */
package fr.belvoto.horoscope;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.agimind.widget.SlideHolder;

import fr.belvoto.common.AppInfo;
import fr.belvoto.common.DensityUtils;

/**
 * The four image arrays are indexed by the matching index field, so they fix the valid ranges:
 * signImages 0..11, decanImages 0..2, elementImages 0..3 and chineseImages 0..11.
 */
public class ResultsContentLight extends MySherlockActivity {

	private TextView introText;
	private RelativeLayout signLayout;
	private RelativeLayout decanLayout;
	private RelativeLayout elementLayout;
	private RelativeLayout chineseLayout;
	private TextView signText;
	private TextView decanText;
	private TextView elementText;
	private TextView chineseText;
	private ImageView signImage;
	private ImageView decanImage;
	private ImageView elementImage;
	private ImageView chineseImage;
	private ImageView signConsult;
	private ImageView decanConsult;
	private ImageView elementConsult;
	private ImageView chineseConsult;
	private String firstName;
	/**
	 * Both error strings are overwritten from the intent extras in onCreate before they are read.
	 */
	private String errorContent = "";
	private String errorDate = "";
	private boolean chooseSignEmpty;

	private Context mContext = this;

	/**
	 * Package-private fields read by the click listeners when a tap happens, not when the listener
	 * is made; -1 in an index field means no image is set.
	 */
	String signName = "";
	int signIndex = -1;
	String signDetail = "";
	String decanName = "";
	int decanIndex = -1;
	String decanDetail = "";
	String elementName = "";
	int elementIndex = -1;
	String elementDetail = "";
	String chineseName = "";
	int chineseIndex = -1;
	String chineseDetail = "";

	private Integer[] signImages = {R.drawable.belier,
			R.drawable.totor,
			R.drawable.gege,
			R.drawable.cancer,
			R.drawable.lion,
			R.drawable.vierge,
			R.drawable.balance,
			R.drawable.scorpion,
			R.drawable.sagi,
			R.drawable.cap,
			R.drawable.verseau,
			R.drawable.poissons
	};
	private Integer[] chineseImages = {R.drawable.chin0,
			R.drawable.chin1,
			R.drawable.chin2,
			R.drawable.chin3,
			R.drawable.chin4,
			R.drawable.chin5,
			R.drawable.chin6,
			R.drawable.chin7,
			R.drawable.chin8,
			R.drawable.chin9,
			R.drawable.chin10,
			R.drawable.chin11
	};
	private Integer[] elementImages = {R.drawable.element1,
			R.drawable.element2,
			R.drawable.element3,
			R.drawable.element4

	};
	private Integer[] decanImages = {R.drawable.decan1,
			R.drawable.decan2,
			R.drawable.decan3
	};	


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Sets up the layout through the parent's onCreateLayout with the layout name and two
		// flags, instead of calling onCreate and setContentView directly.
		super.onCreateLayout(savedInstanceState,"profile_results_light", false, true);

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		// Defaults to an empty string when no first name is saved, and the capitalisation step
		// below is built to cope with that.
		firstName = preferences.getString("profile_firstname","");

		// Get signs data
		signName = AppManager.getInstance().getSignName();
		// All four categories must be loaded before the views are bound, because both modes and
		// every listener use these fields.
		signDetail =AppManager.getInstance().getSignDetail();
		signIndex = AppManager.getInstance().getSignIndex();

		// Get decan data
		decanName =AppManager.getInstance().getDecanName();
		decanDetail = AppManager.getInstance().getDecanDetail();
		decanIndex = AppManager.getInstance().getDecanIndex();

		// Get element data
		elementName =AppManager.getInstance().getElementName();
		elementDetail = AppManager.getInstance().getElementDetail();
		elementIndex = AppManager.getInstance().getElementIndex();

		// Get chinese data
		chineseName =AppManager.getInstance().getChineseName();
		chineseDetail = AppManager.getInstance().getChineseDetail();
		chineseIndex = AppManager.getInstance().getChineseIndex();

		introText = (TextView) findViewById(R.id.intro_profile_results);
		signLayout = (RelativeLayout) findViewById(R.id.dynamic_sign_results_layout);
		signText = (TextView) findViewById(R.id.dynamic_sign_results_value_text);
		signImage = (ImageView) findViewById(R.id.dynamic_sign_results);
		signConsult = (ImageView) findViewById(R.id.dynamic_sign_results_consult);
		decanLayout = (RelativeLayout) findViewById(R.id.dynamic_decan_results_layout);
		decanText = (TextView) findViewById(R.id.dynamic_decan_results_value_text);
		decanImage = (ImageView) findViewById(R.id.dynamic_decan_results);
		decanConsult = (ImageView) findViewById(R.id.dynamic_decan_results_consult);
		elementLayout = (RelativeLayout) findViewById(R.id.dynamic_element_results_layout);
		elementText = (TextView) findViewById(R.id.dynamic_element_results_value_text);
		elementImage = (ImageView) findViewById(R.id.dynamic_element_results);
		elementConsult = (ImageView) findViewById(R.id.dynamic_element_results_consult);
		chineseLayout = (RelativeLayout) findViewById(R.id.dynamic_chinese_results_layout);
		chineseText = (TextView) findViewById(R.id.dynamic_chinese_results_value_text);
		chineseImage = (ImageView) findViewById(R.id.dynamic_chinese_results);
		chineseConsult = (ImageView) findViewById(R.id.dynamic_chinese_results_consult);

		// The caller is expected to pass error_content and error_date as strings;
		// choose_sign_empty is false when it is not passed.
		Bundle extras = getIntent().getExtras();
		errorContent = extras.getString("error_content");
		errorDate = extras.getString("error_date");
		chooseSignEmpty = extras.getBoolean("choose_sign_empty",false);


		// Error mode is chosen when errorContent has at least 2 characters, when chooseSignEmpty
		// is set, or when errorDate is "true" in any case. Example: errorContent "",
		// chooseSignEmpty false, errorDate "false" gives the results branch.
		if (errorContent.length()>=2 || chooseSignEmpty ||errorDate.equalsIgnoreCase("true")) {
			introText.setText(R.string.emptyprofile);
			// Value texts are cleared so no stale names show beside the empty-profile message;
			// images and consult icons are left as the layout defines them.
			signText.setText("");
			decanText.setText("");
			elementText.setText("");
			chineseText.setText("");
			// All four tiles do the same thing in error mode: close this screen and open
			// MyProfileLight with city_search false so the user can fill in the profile.
			signLayout.setOnClickListener(new OnClickListener() { 
				@Override
				public void onClick(View v) {
					Intent nextScreen = new Intent(ResultsContentLight.this, MyProfileLight.class);
					nextScreen.putExtra("city_search", false);
					finish();
					startActivity(nextScreen);
				}
			});
			decanLayout.setOnClickListener(new OnClickListener() { 
				@Override
				public void onClick(View v) {
					Intent nextScreen = new Intent(ResultsContentLight.this, MyProfileLight.class);
					nextScreen.putExtra("city_search", false);
					finish();
					startActivity(nextScreen);
				}
			});
			elementLayout.setOnClickListener(new OnClickListener() { 
				@Override
				public void onClick(View v) {
					Intent nextScreen = new Intent(ResultsContentLight.this, MyProfileLight.class);
					nextScreen.putExtra("city_search", false);
					finish();
					startActivity(nextScreen);
				}
			});
			chineseLayout.setOnClickListener(new OnClickListener() { 
				@Override
				public void onClick(View v) {
					Intent nextScreen = new Intent(ResultsContentLight.this, MyProfileLight.class);
					nextScreen.putExtra("city_search", false);
					finish();
					startActivity(nextScreen);
				}
			});
		}
		else {

			try {
				// Capitalises the first letter only, e.g. "abc" becomes "Abc". An empty name makes
				// substring throw, and the empty catch then leaves firstName as "" so the greeting
				// is still built.
				String upper = firstName.substring(0,1).toUpperCase();
				firstName = upper + firstName.substring(1);
			} catch(Exception e) {
			}		

			// The results_profile string is a format pattern that gets the first name as its
			// argument.
			introText.setText(String.format(getString(R.string.results_profile), firstName));

			signText.setText(signName);
			// Names longer than 8 characters are drawn 3 pixels smaller than the view's current
			// size, which getTextSize returns in pixels. Example: a 9-character name at 30 px
			// becomes 27 px; an 8-character name keeps its size.
			if (signName.length()>8)
				signText.setTextSize(TypedValue.COMPLEX_UNIT_PX, signText.getTextSize() - 3);
			decanText.setText(decanName);
			if (decanName.length()>8)
				decanText.setTextSize(TypedValue.COMPLEX_UNIT_PX, decanText.getTextSize() - 3);
			elementText.setText(elementName);
			if (elementName.length()>8)
				elementText.setTextSize(TypedValue.COMPLEX_UNIT_PX, elementText.getTextSize() - 3);
			chineseText.setText(chineseName);
			if (chineseName.length()>8)
				chineseText.setTextSize(TypedValue.COMPLEX_UNIT_PX, chineseText.getTextSize() - 3);
			// Only set when AppManager gave a real index, so a -1 keeps the layout's default
			// image.
			if (signIndex>=0)
				signImage.setImageResource(signImages[signIndex]);

			// The detail is read again from AppManager here, not from signDetail. A tile becomes
			// clickable only when its detail has more than 3 characters; otherwise its consult
			// icon is hidden with INVISIBLE, which keeps its space in the layout.
			if (AppManager.getInstance().getSignDetail().length()>3) {

				signLayout.setOnClickListener(new OnClickListener() { 

					@Override
					public void onClick(View v) {

						// type_content tells ContentProfileLight which category it shows: 0 sign,
						// 1 decan, 2 element, 3 Chinese. id_img_content carries the same index
						// used for the tile image.
						Intent nextScreen = new Intent(ResultsContentLight.this, ContentProfileLight.class);
						nextScreen.putExtra("title_content",signName);
						nextScreen.putExtra("type_content",0);
						nextScreen.putExtra("id_img_content",signIndex);
						startActivity(nextScreen);
					}
				});
			}
			else signConsult.setVisibility(View.INVISIBLE);
			// Same pattern as the sign tile, with type_content 1 and the three-entry decanImages
			// array.
			if (decanIndex>=0)
				decanImage.setImageResource(decanImages[decanIndex]);
			if (AppManager.getInstance().getDecanDetail().length()>3) {
				decanLayout.setOnClickListener(new OnClickListener() { 

					@Override
					public void onClick(View v) {

						Intent nextScreen = new Intent(ResultsContentLight.this, ContentProfileLight.class);
						nextScreen.putExtra("title_content",decanName);
						nextScreen.putExtra("type_content",1);
						nextScreen.putExtra("id_img_content",decanIndex);
						startActivity(nextScreen);
					}
				});
			}
			else decanConsult.setVisibility(View.INVISIBLE);
			// Same pattern with type_content 2 and the four-entry elementImages array.
			if (elementIndex>=0)
				elementImage.setImageResource(elementImages[elementIndex]);
			if (AppManager.getInstance().getElementDetail().length()>3) {
				elementLayout.setOnClickListener(new OnClickListener() { 

					@Override
					public void onClick(View v) {

						Intent nextScreen = new Intent(ResultsContentLight.this, ContentProfileLight.class);
						nextScreen.putExtra("title_content",elementName);
						nextScreen.putExtra("type_content",2);
						nextScreen.putExtra("id_img_content",elementIndex);
						startActivity(nextScreen);
					}
				});
			}
			else elementConsult.setVisibility(View.INVISIBLE);
			// Same pattern with type_content 3 and the twelve-entry chineseImages array.
			if (chineseIndex>=0)
				chineseImage.setImageResource(chineseImages[chineseIndex]);
			if (AppManager.getInstance().getChineseDetail().length()>3) {
				chineseLayout.setOnClickListener(new OnClickListener() { 

					@Override
					public void onClick(View v) {

						Intent nextScreen = new Intent(ResultsContentLight.this, ContentProfileLight.class);
						nextScreen.putExtra("title_content",chineseName);
						nextScreen.putExtra("type_content",3);
						nextScreen.putExtra("id_img_content",chineseIndex);
						startActivity(nextScreen);
					}
				});
			}
			else chineseConsult.setVisibility(View.INVISIBLE);
		}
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

	@Override  
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		// A single submenu whose item is always shown in the action bar with the menu icon. Its
		// children use item ids 1 (edit profile) and 2 (contact), which onOptionsItemSelected
		// switches on.
		SubMenu subMenu1 = menu.addSubMenu("Action Item");
		subMenu1.add(0, 1, 0, R.string.edit_profile).setIcon(R.drawable.id_astro);
		subMenu1.add(0, 2, 0, R.string.contact_menu).setIcon(R.drawable.contact);

		MenuItem subMenu1Item = subMenu1.getItem();
		subMenu1Item.setIcon(R.drawable.menu);
		subMenu1Item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return super.onCreateOptionsMenu(menu);
	}  
	@Override  
	public boolean onOptionsItemSelected(MenuItem item) {  
		// Returns true for every id, including ones not handled here, so no selection is passed on
		// to the parent.
		switch (item.getItemId()) {  
		case 1: 
			// Editing the profile replaces this screen: MyProfileLight opens with city_search
			// false and this activity finishes.
			Intent nextScreen = new Intent(this, MyProfileLight.class);
			nextScreen.putExtra("city_search", false);
			startActivity(nextScreen);
			finish();
			break;  
		case 2: 
			// Opens the contact flow only when AppManager reports contact as available; otherwise
			// an alert with the contact_over message and a single OK button that only dismisses it
			// is shown.
			if (AppManager.getInstance().isContactAvailable()) {
				DensityUtils.openContact(this, AppInfo.getInstance(this, this),"Horoscope", getString(R.string.contact_begin),
						getString(R.string.contact_request_number));
			}
			else {
				AlertDialog alertDialog = new AlertDialog.Builder(ResultsContentLight.this).create();
				alertDialog.setTitle(getString(R.string.contact_menu));
				alertDialog.setMessage(getString(R.string.contact_over));
				alertDialog.setIcon(R.drawable.alert_dialog_icon);
				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				alertDialog.show();
			}
			break;  
		case android.R.id.home:
			// The home button is handled by looking up the SlideHolder in the layout and calling
			// its toggle() method.
			SlideHolder mSlideHolder = (SlideHolder) findViewById(R.id.slideHolder);
			mSlideHolder.toggle();
			break;	
		}  
		return true;  
	}

}
