/*
 * Shows one profile topic in detail from the launching intent's extras: content type, right-hand
 * title and icon index, with the body text fetched from the AppManager singleton. It follows
 * ContentProfile but has no ascendant case, so type 2 means element and type 3 falls through to
 * chinese, and back leads to ResultsContentLight. onCreate reads the extras once and sets the
 * title, icon and text. On back, close() is called on the slide holder when its isOpened() is true; otherwise
 * ResultsContentLight opens and this screen finishes. The menu key and home button call toggle().
 */
package fr.belvoto.horoscope;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.agimind.widget.SlideHolder;

import fr.belvoto.common.AppInfo;
import fr.belvoto.common.DensityUtils;

public class ContentProfileLight extends MySherlockActivity {
	
	private TextView leftTitle;
    private TextView rightTitle;
    private ImageView image;
    private int imageIndex;
    private int contentType;
    private TextView fullText;
    /**
     * Icon tables indexed by id_img_content; lengths 12, 12, 4 and 3 bound the index valid for
     * each content type.
     */
    private Integer[] signIcons = {
			R.drawable.belier,	R.drawable.totor,
			R.drawable.gege,	R.drawable.cancer,
			R.drawable.lion,	R.drawable.vierge,
			R.drawable.balance,	R.drawable.scorpion,
			R.drawable.sagi,	R.drawable.cap,
			R.drawable.verseau,	R.drawable.poissons};
    private Integer[] chineseIcons = {
			R.drawable.chin0,	R.drawable.chin1,
			R.drawable.chin2,	R.drawable.chin3,
			R.drawable.chin4,	R.drawable.chin5,
			R.drawable.chin6,	R.drawable.chin7,
			R.drawable.chin8,	R.drawable.chin9,
			R.drawable.chin10,	R.drawable.chin11
			};
    private Integer[] elementIcons = {
			R.drawable.element1, R.drawable.element2,
			R.drawable.element3, R.drawable.element4
			};
    private Integer[] decanIcons = {
			R.drawable.decan1,	R.drawable.decan2,
			R.drawable.decan3};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreateLayout(savedInstanceState, "content_profile", false, true);
		
		leftTitle = (TextView) findViewById(R.id.title_left_content_profile);
        rightTitle = (TextView) findViewById(R.id.title_right_content_profile);
        image = (ImageView) findViewById(R.id.img_content_profile);
        fullText= (TextView) findViewById(R.id.full_text_content_profile);
        
        // Get parameters
		Bundle gotBasket = getIntent().getExtras();
		// Extras and title_content must be non-null; a missing bundle or title ends in a
		// NullPointerException on these lines.
		contentType = gotBasket.getInt("type_content"); // Get the type (sign, chinese, elements or decan)
		rightTitle.setText(gotBasket.getString("title_content")); // Get title (Gemini, Wood, ...)
		// Over 10 characters the title shrinks by 3 px (unit 0 is pixels, as is getTextSize()), so
		// 45 px becomes 42 px.
		if (gotBasket.getString("title_content").length() > 10) {
			rightTitle.setTextSize(0, rightTitle.getTextSize()-3);
		}
		imageIndex = gotBasket.getInt("id_img_content"); // Get the index to get the good icon
        String fulltext_temp;
		// Codes here are 0 sign (index 0..11), 2 element (0..3), 1 decan (0..2), and anything else
		// chinese (0..11). A type 3 that ContentProfile reads as element lands on chinese here.
		if (contentType == 0) {
			leftTitle.setText(R.string.sign);
	        image.setImageResource(signIcons[imageIndex]);
	        fulltext_temp = AppManager.getInstance().getSignText();
	        fullText.setText(fulltext_temp);
		} else {
			if (contentType == 2) { // element
				leftTitle.setText(R.string.element);
	            image.setImageResource(elementIcons[imageIndex]);
	            fulltext_temp = AppManager.getInstance().getElementText();
	            fullText.setText(fulltext_temp);
			} else {
				if (contentType == 1) { // decan
					leftTitle.setText(R.string.decan);
		            image.setImageResource(decanIcons[imageIndex]);
		            fulltext_temp = AppManager.getInstance().getDecanText();
		            fullText.setText(fulltext_temp);
				} else { // chinese element
					leftTitle.setText(R.string.chinese);
		            image.setImageResource(chineseIcons[imageIndex]);
		            fulltext_temp = AppManager.getInstance().getChineseText();
		            fullText.setText(fulltext_temp);
				}
			}
		}

		// Normal font size
		fullText.setTextSize(16.5f);
		
		// Same font
		fullText.setTypeface(Typeface.SANS_SERIF);

		// Same color
		fullText.setTextColor(android.graphics.Color.BLACK);
		
		// Multiple line
		fullText.setSingleLine(false);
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
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_MENU)) {
			final SlideHolder slideHolder = (SlideHolder) findViewById(R.id.slideHolder);
			// The menu key calls toggle() on the slide holder found by id.
			slideHolder.toggle();
		} else if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			// Only the first back event (repeat count 0) is handled, so a held key starts
			// ResultsContentLight just once.
			final SlideHolder slideHolder = (SlideHolder) findViewById(R.id.slideHolder);
			// If isOpened() is true, close() is called and this screen stays. Otherwise ResultsContentLight
			// starts with an empty error_content and error_date "false", and this activity
			// finishes.
			if(slideHolder.isOpened())
				slideHolder.close();
			else {
                final Intent goterror = new Intent(ContentProfileLight.this, ResultsContentLight.class);
		        goterror.putExtra("error_content", "");
		        goterror.putExtra("error_date", "false");
                startActivity(goterror);
                ContentProfileLight.this.finish();
        	}
		} else if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}


	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		SubMenu actionItem = menu.addSubMenu("Action Item");
		
		// Id 2 is the id that case 2 in onOptionsItemSelected matches.
		actionItem.add(0, 2, 0, R.string.contact_menu).setIcon(R.drawable.contact);
		
		MenuItem subMenu1Item = actionItem.getItem();
		subMenu1Item.setIcon(R.drawable.menu);
		subMenu1Item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case 2:
			// canContact() picks between the contact request and an alert whose OK button only
			// dismisses it.
			if(AppManager.getInstance().canContact()) {
				DensityUtils.openContact(ContentProfileLight.this, AppInfo.getInstance(ContentProfileLight.this, ContentProfileLight.this), "Horoscope",getString(R.string.contact_begin), getString(R.string.contact_request_number));
			}else{
				AlertDialog alertDialog = new AlertDialog.Builder(ContentProfileLight.this).create();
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
			SlideHolder slideHolder = (SlideHolder) findViewById(R.id.slideHolder);
			slideHolder.toggle();
			break;
		}
		
		// True is returned for any item, matched or not.
		return true;
	}
}
