/*
 * Shows the user's astrological profile results: sun sign, decan, ascendant, element and Chinese
 * sign, each as a row with a label, an image and a consult icon. onCreate reads the first name
 * from the default shared preferences and a name, content and index for each of the five results
 * from the AppManager singleton. It then binds the views and picks a mode from the intent extras.
 * In error mode every row is blank and opens MyProfile. Otherwise rows show their values, and only
 * rows with more than three characters of content open ContentProfile. The options menu offers
 * profile editing and a contact request.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.agimind.widget.SlideHolder;

import fr.belvoto.common.AppInfo;
import fr.belvoto.common.DensityUtils;

public class ResultsContent extends MySherlockActivity{
	
	/**
	 * Held as a Context so the default shared preferences can be fetched from the activity itself.
	 */
	private Context context = this;
	
	/**
	 * Empty defaults are always overwritten from the intent extras in onCreate before they are
	 * read.
	 */
	private String errorContent = "";	
	private String errorDate = "";	
		
	/**
	 * Each result keeps a display name, an index into one of the image arrays below, and its
	 * content text; an index of -1 skips setting an image.
	 */
	String signName="";
	int signIndex=-1;
	String signContent="";
	
	String decanName="";
	int decanIndex=-1;
	String decanContent="";
	
	String elementName="";
	int elementIndex=-1;
	String elementContent="";

	String chineseName="";
	int chineseIndex=-1;
	String chineseContent="";

	String ascendantName="";
	int ascendantIndex=-1;
	String ascendantContent="";

	/**
	 * Read from the "choose_sign_empty" extra, defaulting to false; when true it forces error
	 * mode.
	 */
	private boolean chooseSignEmpty;

	private TextView introText;
	private String firstName;
	private RelativeLayout signLayout;
	private TextView signText;
	private ImageView signImage;
	private ImageView signConsultIcon;
	private RelativeLayout decanLayout;
	private TextView decanText;
	private ImageView decanImage;
	private ImageView decanConsultIcon;
	private RelativeLayout ascendantLayout;
	private TextView ascendantText;
	private ImageView ascendantImage;
	private ImageView ascendantConsultIcon;
	private RelativeLayout elementLayout;
	private TextView elementText;
	private ImageView elementImage;
	private ImageView elementConsultIcon;
	private RelativeLayout chineseLayout;
	private TextView chineseText;
	private ImageView chineseImage;
	private ImageView chineseConsultIcon;
	
	// zodiac sign images, also used for the ascendant
	private Integer[] signImages = { 
            R.drawable.belier, 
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

	/**
	 * Indexed by chineseIndex, so valid values are 0 to 11.
	 */
	private Integer[] chineseImages = { 
            R.drawable.chin0, 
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

	/**
	 * Indexed by elementIndex, so only 0 to 3 are valid; any other non-negative index would throw.
	 */
	private Integer[] elementImages = {
            R.drawable.element1, 
            R.drawable.element2,
            R.drawable.element3,
            R.drawable.element4

    };

    /**
     * Indexed by decanIndex, valid range 0 to 2.
     */
    private Integer[] decanImages = {
            R.drawable.decan1,
            R.drawable.decan2,
            R.drawable.decan3
    };

	@Override    
	public void onCreate(Bundle savedInstanceState) {

		// Runs before the findViewById lookups below, which rely on the views it sets up.
		super.onCreateLayout(savedInstanceState, "profile_results", false, true);
		
		//profil
		SharedPreferences profil = PreferenceManager.getDefaultSharedPreferences(context);
		// An empty default makes the capitalisation step below throw, which is caught and leaves
		// the name empty.
		firstName = profil.getString("profile_firstname", "");					
		
		// Values are copied once at creation; the consult checks further down call the AppManager
		// getters again instead of using these fields.
		signName = AppManager.getInstance().getSignName();
		signContent = AppManager.getInstance().getSignContent();
		signIndex = AppManager.getInstance().getSignIndex();

		decanName = AppManager.getInstance().getDecanName();
		decanContent = AppManager.getInstance().getDecanContent();
		decanIndex = AppManager.getInstance().getDecanIndex();

		ascendantName = AppManager.getInstance().getAscendantName();
		ascendantContent = AppManager.getInstance().getAscendantContent();
		ascendantIndex = AppManager.getInstance().getAscendantIndex();

		elementName = AppManager.getInstance().getElementName();
		elementContent = AppManager.getInstance().getElementContent();
		elementIndex = AppManager.getInstance().getElementIndex();

		chineseName = AppManager.getInstance().getChineseName();
		chineseContent = AppManager.getInstance().getChineseContent();
		chineseIndex = AppManager.getInstance().getChineseIndex();
		
		
		introText = (TextView) findViewById(R.id.intro_profile_results);
		signLayout = (RelativeLayout) findViewById(R.id.dynamic_sign_results_layout);
		signText = (TextView) findViewById(R.id.dynamic_sign_results_value_text);
		signImage = (ImageView) findViewById(R.id.dynamic_sign_results);
		signConsultIcon = (ImageView) findViewById(R.id.dynamic_sign_results_consult);

		decanLayout = (RelativeLayout) findViewById(R.id.dynamic_decan_results_layout);
		decanText = (TextView) findViewById(R.id.dynamic_decan_results_value_text);
		decanImage = (ImageView) findViewById(R.id.dynamic_decan_results);
		decanConsultIcon = (ImageView) findViewById(R.id.dynamic_decan_results_consult);

		ascendantLayout = (RelativeLayout) findViewById(R.id.dynamic_ascendant_results_layout);
		ascendantText = (TextView) findViewById(R.id.dynamic_ascendant_results_value_text);
		ascendantImage = (ImageView) findViewById(R.id.dynamic_ascendant_results);
		ascendantConsultIcon = (ImageView) findViewById(R.id.dynamic_ascendant_results_consult);

		elementLayout = (RelativeLayout) findViewById(R.id.dynamic_element_results_layout);
		elementText = (TextView) findViewById(R.id.dynamic_element_results_value_text);
		elementImage = (ImageView) findViewById(R.id.dynamic_element_results);
		elementConsultIcon = (ImageView) findViewById(R.id.dynamic_element_results_consult);

		chineseLayout = (RelativeLayout) findViewById(R.id.dynamic_chinese_results_layout);
		chineseText = (TextView) findViewById(R.id.dynamic_chinese_results_value_text);
		chineseImage = (ImageView) findViewById(R.id.dynamic_chinese_results);
		chineseConsultIcon = (ImageView) findViewById(R.id.dynamic_chinese_results_consult);



		// The starter must supply "error_content" and "error_date" as strings, because both are
		// dereferenced without a default.
		Bundle extras = getIntent().getExtras();
		errorContent = extras.getString("error_content");

		errorDate = extras.getString("error_date");
		chooseSignEmpty = extras.getBoolean("choose_sign_empty", false);			

		// no usable profile: every entry leads to the profile editor
		if(errorContent.length() >= 2 || chooseSignEmpty ||errorDate.equalsIgnoreCase("true")) {
			// Reached when errorContent has two or more characters, choose_sign_empty is true, or
			// errorDate equals "true" ignoring case; for example "", "false" and false all fall
			// through to the results branch.
			introText.setText(R.string.emptyprofile);
			signText.setText("");
			decanText.setText("");
			ascendantText.setText("");
			elementText.setText("");
			chineseText.setText("");
			
			// Each row finishes this activity before starting MyProfile with city_search false, so
			// Back does not return to the empty results screen.
			signLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intentNext = new Intent(ResultsContent.this, MyProfile.class);

					intentNext.putExtra("city_search", false);
					ResultsContent.this.finish();
					startActivity(intentNext);
				}
			});
			
			decanLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intentNext = new Intent(ResultsContent.this, MyProfile.class);

					intentNext.putExtra("city_search", false);
					ResultsContent.this.finish();
					startActivity(intentNext);
				}
			});
			
			ascendantLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intentNext = new Intent(ResultsContent.this, MyProfile.class);

					intentNext.putExtra("city_search", false);
					ResultsContent.this.finish();
					startActivity(intentNext);
				}
			});
			
			elementLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intentNext = new Intent(ResultsContent.this, MyProfile.class);

					intentNext.putExtra("city_search", false);
					ResultsContent.this.finish();
					startActivity(intentNext);
				}
			});
			
			chineseLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intentNext = new Intent(ResultsContent.this, MyProfile.class);

					intentNext.putExtra("city_search", false);
					ResultsContent.this.finish();
					startActivity(intentNext);
				}
			});
			

		} else {
			try {
				// Upper-cases the first letter only, e.g. "marie" becomes "Marie"; an empty name
				// makes substring throw, and the empty catch keeps it unchanged.
				String capitalFirstName = firstName.substring(0, 1).toUpperCase();
				firstName = capitalFirstName + firstName.substring(1);
			} catch (Exception e) {
			}
			
			// The capitalised first name fills the format argument of the results_profile string.
			introText.setText(String.format(getString(R.string.results_profile), firstName));
			signText.setText(signName);
			// Names longer than 8 characters shrink the current pixel size by 3, e.g. 30px becomes
			// 27px; this runs once per onCreate, so sizes do not keep shrinking.
			if (signName.length() > 8) signText.setTextSize(TypedValue.COMPLEX_UNIT_PX, signText.getTextSize() - 3);
			decanText.setText(decanName);
			if (decanName.length() > 8) decanText.setTextSize(TypedValue.COMPLEX_UNIT_PX, decanText.getTextSize() - 3);
			ascendantText.setText(ascendantName);
			if (ascendantName.length() > 8) ascendantText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ascendantText.getTextSize() - 3);
			elementText.setText(elementName);
			if (elementName.length() > 8) elementText.setTextSize(TypedValue.COMPLEX_UNIT_PX, elementText.getTextSize() - 3);
			chineseText.setText(chineseName);
			if (chineseName.length() > 8) chineseText.setTextSize(TypedValue.COMPLEX_UNIT_PX, chineseText.getTextSize() - 3);

			// A negative index keeps whatever image the layout already shows.
			if (signIndex >= 0) signImage.setImageResource(signImages[signIndex]);
			// Content of 3 characters or fewer hides the consult icon and attaches no listener, so
			// tapping the row does nothing.
			if (!(AppManager.getInstance().getSignContent().length() > 3)) {
				signConsultIcon.setVisibility(View.INVISIBLE);
			} else {
				signLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// ContentProfile receives the title, a type code (0 sign, 1 decan, 2
						// ascendant, 3 element, 4 Chinese) and the image index; unlike error mode,
						// this activity stays on the back stack.
						Intent intentNext = new Intent(ResultsContent.this, ContentProfile.class);

						intentNext.putExtra("title_content", signName);
						intentNext.putExtra("type_content", 0);
						intentNext.putExtra("id_img_content", signIndex);
						startActivity(intentNext);
						
					}
				});
			}
			
			if (decanIndex >= 0) decanImage.setImageResource(decanImages[decanIndex]);
			if (AppManager.getInstance().getDecanContent().length() <= 3) {
				decanConsultIcon.setVisibility(View.INVISIBLE);
			} else {
				decanLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intentNext = new Intent(ResultsContent.this, ContentProfile.class);
						intentNext.putExtra("title_content", decanName);
						intentNext.putExtra("type_content", 1);
						intentNext.putExtra("id_img_content", decanIndex);
						startActivity(intentNext);
						
					}
				});
			}
			
			// The ascendant is one of the twelve signs, so it reuses signImages with the same 0 to
			// 11 range.
			if (ascendantIndex >= 0) ascendantImage.setImageResource(signImages[ascendantIndex]);
			if (AppManager.getInstance().getAscendantContent().length() <= 3) {
				ascendantConsultIcon.setVisibility(View.INVISIBLE);
			} else {
				ascendantLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intentNext = new Intent(ResultsContent.this, ContentProfile.class);
						intentNext.putExtra("title_content", ascendantName);
						intentNext.putExtra("type_content", 2);
						intentNext.putExtra("id_img_content", ascendantIndex);
						startActivity(intentNext);
					}
				});
			}
			
			// Same pattern as the sign row, with type code 3 and the four-entry element array.
			if (elementIndex >= 0) elementImage.setImageResource(elementImages[elementIndex]);
			if (AppManager.getInstance().getElementContent().length() <= 3) {
				elementConsultIcon.setVisibility(View.INVISIBLE);
			} else {
				elementLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intentNext = new Intent(ResultsContent.this, ContentProfile.class);
						intentNext.putExtra("title_content", elementName);
						intentNext.putExtra("type_content", 3);
						intentNext.putExtra("id_img_content", elementIndex);
						startActivity(intentNext);
						
					}
				});
			}
			
			// Same pattern again, with type code 4 and the twelve Chinese images.
			if (chineseIndex >= 0) chineseImage.setImageResource(chineseImages[chineseIndex]);
			if (AppManager.getInstance().getChineseContent().length() <= 3) {
				chineseConsultIcon.setVisibility(View.INVISIBLE);
			} else {
				chineseLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intentNext = new Intent(ResultsContent.this, ContentProfile.class);
						intentNext.putExtra("title_content", chineseName);
						intentNext.putExtra("type_content", 4);
						intentNext.putExtra("id_img_content", chineseIndex);
						startActivity(intentNext);
						
					}
				});
			}
			
		}
	}
	
	/**
	 * These lifecycle overrides only delegate to the superclass.
	 */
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
	public boolean onCreateOptionsMenu(Menu menu) {
		// A single submenu holds both actions; item IDs 1 and 2 are the ones matched in
		// onOptionsItemSelected.
		com.actionbarsherlock.view.SubMenu subMenu1 = menu.addSubMenu("Action Item");
		subMenu1.add(0, 1, 0, R.string.edit_profile).setIcon(R.drawable.id_astro);
		subMenu1.add(0, 2, 0, R.string.contact_menu).setIcon(R.drawable.contact);

		com.actionbarsherlock.view.MenuItem subMenu1Item = subMenu1.getItem();
		subMenu1Item.setIcon(R.drawable.menu);
		// The submenu entry is always shown in the action bar, together with its text.
		subMenu1Item.setShowAsAction(com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_WITH_TEXT | com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case android.R.id.home:
			// The home button is handed to the SlideHolder found in the layout rather than
			// navigating up.
			SlideHolder slideHolder = (SlideHolder) findViewById(R.id.slideHolder);
			slideHolder.toggle();
			break;
		case 1:
			// Opens the profile editor with city_search false and then finishes, so this screen is
			// rebuilt from fresh data when reopened.
			Intent intentNext = new Intent(this, MyProfile.class);

			intentNext.putExtra("city_search", false);
			startActivity(intentNext);
			this.finish();

			break;

		case 2: {

			// Whether a contact request may be sent is decided by AppManager; otherwise a dialog
			// with a single OK button that only dismisses it is shown.
			if(AppManager.getInstance().isContactAllowed())
			{
				// Sends the request with this activity's app info, the label "Horoscope" and two
				// string resources.
				DensityUtils.openContact(this, AppInfo.getInstance(this, this), "Horoscope", getString(R.string.contact_begin), getString(R.string.contact_request_number));
			}
			else
			{
				AlertDialog alertDialog;

				alertDialog = new AlertDialog.Builder(this).create();
				alertDialog.setTitle(getString(R.string.contact_menu));
				alertDialog.setMessage(getString(R.string.contact_over));
				alertDialog.setIcon(R.drawable.alert_dialog_icon);
				alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				alertDialog.show();
			}

			break;
		}

		}
		// Returns true for every item, including unknown IDs, so the superclass handler is never
		// called from here.
		return true;
	}

}
