/*
 * Shows one of two transit aspects from the shared transit data, chosen by the integer
 * "type_content" extra of the launching intent: 10 picks the first aspect and 11 the second.
 * onCreate binds the views and reads that aspect's fields from AppManager's transit data. It
 * builds the subtitle with buildTransitText, maps the icon name to a drawable through
 * getTransitIcon, and gives the grid a TransitAdapter told by the same boolean which aspect to
 * use. The key and menu handlers drive the slide holder, leave for the results or home screen, or
 * send a contact request.
 */
package fr.belvoto.horoscope;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.agimind.widget.SlideHolder;

import fr.belvoto.common.AppInfo;
import fr.belvoto.common.DensityUtils;

public class PremiumContentTransits extends MySherlockActivity {

	public TextView titleLeft;
	public TextView titleRight;

	public ImageView image;

	public TextView introTitle;
	public TextView introSubtitle;

	public TextView fullTextPositive;
	public TextView fullTextNegative;

	public GridView transitGrid;

	/**
	 * Value of the "type_content" extra; only 10 and 11 put content on the screen.
	 */
	public int contentType;

	/**
	 * Taken from AppManager in onCreate before anything reads it; buildTransitText and every view
	 * filled in onCreate depend on it.
	 */
	HoroscopeData transitContent;

	/**
	 * Maps an icon file name to a drawable id by dropping its last four characters and comparing
	 * the rest, ignoring case, with a fixed list of names. For example "Mars.png" becomes "Mars",
	 * which matches "mars" and gives R.drawable.mars_transit. A name that matches nothing returns
	 * 0. An id shorter than four characters makes substring throw.
	 */
	public static int getTransitIcon(String id) {

		int idIcone = 0;
		// on retire l'extension du fichier (4 caractères)
		String transitName = id.substring(0, id.length() - 4);


		String name = transitName;

		// Bodies, signs and points map to drawables ending in _transit, while the five aspect
		// names at the end map to drawables without that suffix.
		if (name.equalsIgnoreCase("as")) 
			idIcone = R.drawable.ascendant_transit;
		else if (name.equalsIgnoreCase("part-fortune")) 
			idIcone = R.drawable.partfortune_transit;
		else if (name.equalsIgnoreCase("balance")) 
			idIcone = R.drawable.balance_transit;
		else if (name.equalsIgnoreCase("belier")) 
			idIcone = R.drawable.belier_transit;
		else if (name.equalsIgnoreCase("cancer")) 
			idIcone = R.drawable.cancer_transit;
		else if (name.equalsIgnoreCase("capricorne")) 
			idIcone = R.drawable.capricorne_transit;
		else if (name.equalsIgnoreCase("chiron")) 
			idIcone = R.drawable.chiron_transit;					
		else if (name.equalsIgnoreCase("gemeaux")) 
			idIcone = R.drawable.gemeaux_transit;
		else if (name.equalsIgnoreCase("jupiter")) 
			idIcone = R.drawable.jupiter_transit;
		else if (name.equalsIgnoreCase("lilith")) 
			idIcone = R.drawable.lilith_transit;
		else if (name.equalsIgnoreCase("lion")) 
			idIcone = R.drawable.lion_transit;
		else if (name.equalsIgnoreCase("lune")) 
			idIcone = R.drawable.lune_transit;
		else if (name.equalsIgnoreCase("mars")) 
			idIcone = R.drawable.mars_transit;
		else if (name.equalsIgnoreCase("mercure")) 
			idIcone = R.drawable.mercure_transit;
		else if (name.equalsIgnoreCase("neptune")) 
			idIcone = R.drawable.neptune_transit;
		else if (name.equalsIgnoreCase("noeud-nord")) 
			idIcone = R.drawable.noeudnord_transit;
		else if (name.equalsIgnoreCase("noeud-sud")) 
			idIcone = R.drawable.noeudsud_transit;
		else if (name.equalsIgnoreCase("pluton")) 
			idIcone = R.drawable.pluton_transit;
		else if (name.equalsIgnoreCase("poissons")) 
			idIcone = R.drawable.poissons_transit;
		else if (name.equalsIgnoreCase("sagittaire")) 
			idIcone = R.drawable.sagittaire_transit;
		else if (name.equalsIgnoreCase("saturne")) 
			idIcone = R.drawable.saturne_transit;
		else if (name.equalsIgnoreCase("scorpion")) 
			idIcone = R.drawable.scorpion_transit;
		else if (name.equalsIgnoreCase("soleil")) 
			idIcone = R.drawable.soleil_transit;
		else if (name.equalsIgnoreCase("taureau")) 
			idIcone = R.drawable.taureau_transit;
		else if (name.equalsIgnoreCase("uranus")) 
			idIcone = R.drawable.uranus_transit;		
		else if (name.equalsIgnoreCase("venus")) 
			idIcone = R.drawable.venus_transit;
		else if (name.equalsIgnoreCase("verseau")) 
			idIcone = R.drawable.verseau_transit;
		else if (name.equalsIgnoreCase("vierge")) 
			idIcone = R.drawable.vierge_transit;
		else if (name.equalsIgnoreCase("carre")) 
			idIcone = R.drawable.carre;
		else if (name.equalsIgnoreCase("trigone")) 
			idIcone = R.drawable.trigone;
		else if (name.equalsIgnoreCase("conjonction")) 
			idIcone = R.drawable.conjonction;
		else if (name.equalsIgnoreCase("sextile")) 
			idIcone = R.drawable.sextile;
		else if (name.equalsIgnoreCase("opposition")) 
			idIcone = R.drawable.opposition;

		return idIcone;
	}

	/**
	 * Fills five parts from the getFirst... getters when first is true, else from the getSecond...
	 * ones, and joins them as planet, " en ", sign, space, aspect, space, target, " en ", target
	 * sign, e.g. "Mars en Lion trigone Soleil en Belier". A null part appears as the text "null",
	 * because StringBuilder.append writes that for null.
	 */
	private String buildTransitText(boolean first) {
		String transit, previous, aspect, terrestrial, location;
		if (first) {
			transit = transitContent.getFirstPlanet();
			previous = transitContent.getFirstPlanetSign();
			aspect = transitContent.getFirstAspect();
			terrestrial = transitContent.getFirstTargetPlanet();
			location = transitContent.getFirstTargetSign();
		} else {
			transit = transitContent.getSecondPlanet();
			previous = transitContent.getSecondPlanetSign();
			aspect = transitContent.getSecondAspect();
			terrestrial = transitContent.getSecondTargetPlanet();
			location = transitContent.getSecondTargetSign();			
		}
		String result = new StringBuilder().append(transit).append(" en ").append(previous) 
				.append(" ").append(aspect).append(" ").append(terrestrial).append(" en ").append(location).toString();
		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Every view looked up below belongs to the layout named here, so this call must come
		// first.
		super.onCreateLayout(savedInstanceState, "premium_content_transits", false, false);

		System.gc();

		titleLeft = (TextView)findViewById(R.id.title_left_content_profile);
		titleRight = (TextView)findViewById(R.id.title_right_content_profile);

		image = (ImageView)findViewById(R.id.img_content_profile);

		fullTextPositive = (TextView)findViewById(R.id.full_text_content_profile_positive);
		fullTextNegative = (TextView)findViewById(R.id.full_text_content_profile_negative);

		introTitle = (TextView)findViewById(R.id.intro_premium_transit_title);
		introSubtitle = (TextView)findViewById(R.id.intro_premium_transit_subtitle);

		transitGrid = (GridView)findViewById(R.id.gridViewTransit);

		// The intent must carry an extras bundle with a "title_content" string, because a missing
		// bundle or title throws below. A missing "type_content" reads as 0.
		Bundle passedBundle = getIntent().getExtras();

		contentType = passedBundle.getInt("type_content");

		titleRight.setText(passedBundle.getString("title_content").toUpperCase());

		transitContent = AppManager.getInstance().getPremiumData();

		// Both branches fill the same views, from the first or the second aspect. Any other type
		// leaves titles, texts, image and grid empty, though the styling below still runs.
		if (contentType == 10) {

			titleLeft.setText("ASPECT I");			
			introTitle.setText(transitContent.getFirstTitle());			
			introSubtitle.setText(buildTransitText(true));	

			image.setImageResource(getTransitIcon(transitContent.getFirstIcon()));

			fullTextPositive.setText(transitContent.getFirstPositiveText());
			fullTextNegative.setText(transitContent.getFirstNegativeText());				

			// true here selects the first aspect, matching the true passed to buildTransitText
			// above.
			transitGrid.setAdapter(new TransitAdapter(this, true));

		} else if (contentType == 11) {

			titleLeft.setText("ASPECT II");					
			introTitle.setText(transitContent.getSecondTitle());			
			introSubtitle.setText(buildTransitText(false));					

			image.setImageResource(getTransitIcon(transitContent.getSecondIcon()));

			fullTextPositive.setText(transitContent.getSecondPositiveText());
			fullTextNegative.setText(transitContent.getSecondNegativeText());
			
			transitGrid.setAdapter(new TransitAdapter(this, false));
		}

		// Applied after the branch, so both aspects get the same multi-line, sans-serif, black
		// text at 16.5 sp.
		fullTextPositive.setTextSize(16.5f);
		fullTextPositive.setTypeface(Typeface.SANS_SERIF);
		fullTextPositive.setTextColor(Color.BLACK);
		fullTextPositive.setSingleLine(false);

		fullTextNegative.setTextSize(16.5f);
		fullTextNegative.setTypeface(Typeface.SANS_SERIF);
		fullTextNegative.setTextColor(Color.BLACK);
		fullTextNegative.setSingleLine(false);

	}

	@Override
	public void onStart() {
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
	public boolean onKeyDown(int keycode, KeyEvent e) {
		// Returns true for menu and back; every other key code is passed on to the superclass.
		switch(keycode) {
		case KeyEvent.KEYCODE_MENU:
			SlideHolder mSlideHolder = (SlideHolder)findViewById(R.id.slideHolder);

			mSlideHolder.toggle();

			break;
		case KeyEvent.KEYCODE_BACK:

			// Only the first back event counts; repeats from a held key are ignored.
			if (e.getRepeatCount() == 0) {

				SlideHolder mSlideHolder2 = (SlideHolder)findViewById(R.id.slideHolder);

				// When isOpened() is true the press goes to close() and the screen stays. Otherwise
				// PremiumContentResults opens and this screen finishes, so it does not stay on the
				// stack.
				if (mSlideHolder2.isOpened()) {

					mSlideHolder2.close();
				} else {

					Intent intent = new Intent(this, PremiumContentResults.class);
					startActivity(intent);
					finish();
				}

			}

			break;
		default:
			return super.onKeyDown(keycode, e);
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Ids 1 and 2 given to these items are the ones handled in onOptionsItemSelected.
		SubMenu actionMenu = menu.addSubMenu("Action Item");

		actionMenu.add(0, 1, 0, R.string.app_name).setIcon(R.drawable.horo_blue);	
		actionMenu.add(0, 2, 0, R.string.contact_menu).setIcon(R.drawable.contact);	

		MenuItem mi = actionMenu.getItem();

		mi.setIcon(R.drawable.menu);  // on applique l'icône
		mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT); // affichage dans la barre d'action

		return super.onCreateOptionsMenu(menu);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Id 1 opens My_iHoroscope and finishes this screen. Home calls toggle() as the menu key does.
		// Id 2 sends a contact request when AppManager allows it, or else shows a dialog closed by
		// its OK button. Every item returns true.
		switch (item.getItemId()) {
		case 1 :

			Intent intent = new Intent(getBaseContext(), My_iHoroscope.class);
			startActivity(intent);
			finish();	

			break;

		case android.R.id.home :

			SlideHolder mSlideHolder = (SlideHolder)findViewById(R.id.slideHolder);

			mSlideHolder.toggle();


			break;

		case 2: 

			if (AppManager.getInstance().isContactAvailable()) {

				AppInfo account = AppInfo.getInstance(this, this);
				DensityUtils.openContact(this, account, "Horoscope", getString(R.string.contact_begin), getString(R.string.contact_request_number));
			} else {
				final AlertDialog AlertDialog = new AlertDialog.Builder(this).create();

				AlertDialog.setTitle(getString(R.string.contact_menu));
				AlertDialog.setMessage(getString(R.string.contact_over));

				AlertDialog.setIcon(R.drawable.alert_dialog_icon);

				AlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
					}
				});

				AlertDialog.show();	
			}

			break;
		}

		return true;
	}

}
