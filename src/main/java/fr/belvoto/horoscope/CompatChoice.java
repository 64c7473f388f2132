/*
 * Lets the user pick two zodiac signs on a pair of wheels and shows, beside each wheel, the picked
 * sign's icon, name and date text. onCreate sizes the two columns and the fonts from the screen
 * metrics in AppInfo, gives each wheel a SignWheelAdapter and a starting item, then adds listeners
 * that pass each wheel's value, reduced modulo 12, to updateSign with a side flag. Both wheels
 * share the scrolling flag, which holds back label updates while set; whichever listener clears it
 * refreshes its own panel once. onStart fills the validate grid, and the options menu offers a
 * contact request or calls toggle() on the slide holder.
 */
package fr.belvoto.horoscope;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.agimind.widget.SlideHolder;

import fr.belvoto.common.AppInfo;
import fr.belvoto.common.DensityUtils;
import kankan.wheel.widget.WheelView;

public class CompatChoice extends MySherlockActivity {
	
	/** The chooser on screen, which CompatResults closes when it closes. */
	static WeakReference<CompatChoice> uniqueInstance = new WeakReference<CompatChoice>(null);

	WheelView leftWheel;
	WheelView rightWheel;
	/**
	 * Shared by both wheels: either wheel's scroll listener onScrollingStarted sets it and its
	 * onScrollingFinished clears it, and while it is true the change listeners skip updateSign,
	 * so activity on one wheel also holds back label updates on the other.
	 */
	boolean scrolling = false;
	private LinearLayout leftLayout;
	private LinearLayout rightLayout;
	private TextView youText;
	private TextView partnerText;
	private ImageView leftSignImage; //dynamic_sign_left
	private TextView leftSignText; //sign_text_left
	private TextView leftSignDate; //sign_date_left
	private ImageView rightSignImage; //dynamic_sign_right
	private TextView rightSignText; //sign_text_right
	private TextView rightSignDate; //sign_date_right

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreateLayout(savedInstanceState, "compatchoice", false, true);
		uniqueInstance = new WeakReference<CompatChoice>(this);

		// isLargeScreen is inherited from MySherlockActivity; it becomes true from a screen height
		// of 960 upward, the same cutoff that picks the largest headline font below.
		if (AppInfo.getInstance(this, this).screenHeight>=960) {
			isLargeScreen = true;
		} else {
			isLargeScreen = false;
		}

		// Center the wheels depending of the screen size
		leftLayout = (LinearLayout) findViewById(R.id.left_layout);
		rightLayout = (LinearLayout) findViewById(R.id.right_layout);
		ViewGroup.LayoutParams lp;
		lp = leftLayout.getLayoutParams();
		// Each column gets half the screen width less 11 density-scaled units; for example, width
		// 720 and density 2.0 give 360 - 22 = 338 px, and the int cast drops any fraction.
		lp.width = (int) (AppInfo.getInstance(this, this).screenWidth/2.0 - 11*AppInfo.getInstance(this, this).density);
		ViewGroup.LayoutParams rightLp = rightLayout.getLayoutParams();
		rightLp.width = (int) (AppInfo.getInstance(this, this).screenWidth/2.0 - 11*AppInfo.getInstance(this, this).density);
		leftLayout.setLayoutParams(lp);
		rightLayout.setLayoutParams(rightLp);

		// FONT
		youText = (TextView) findViewById(R.id.you);
		partnerText = (TextView) findViewById(R.id.partner);
		Typeface myFont = Typeface.createFromAsset(getAssets(), "mathildeBold.otf");
		youText.setTypeface(myFont);
		partnerText.setTypeface(myFont);
		// Font size
		if (AppInfo.getInstance(this, this).screenHeight>=960){
			// Three headline sizes by screen height: 960 and up gives 48sp, 800 to 959 gives 42sp,
			// and anything lower gives 38sp, so a height of 854 gets 42sp.
			youText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 48);
			partnerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 48);
		}else{
			if (AppInfo.getInstance(this, this).screenHeight>=800){
				youText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 42);
				partnerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 42);
			}else{
				youText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 38);
				partnerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 38);
			}
		}

		// Left Wheel
		leftWheel = (WheelView) findViewById(R.id.left);
		lp = leftWheel.getLayoutParams();
		// On screens under 800 high, the wheel's layout height shrinks by 40 px. This is the same
		// cutoff that selects the smallest headline font.
		if (AppInfo.getInstance(this, this).screenHeight<800) {
			lp.height = lp.height - 40;
		}
        leftWheel.setLayoutParams(lp);
        leftWheel.setVisibleItems(3);
        leftWheel.setViewAdapter(new SignWheelAdapter(this, this));

        // Right Wheel
        rightWheel = (WheelView) findViewById(R.id.right);
		lp = rightWheel.getLayoutParams();
		if (AppInfo.getInstance(this, this).screenHeight<800) {
			lp.height = lp.height - 40;
		}
        rightWheel.setLayoutParams(lp);
        rightWheel.setVisibleItems(3);
        rightWheel.setViewAdapter(new SignWheelAdapter(this, this));
   
        // Set the default value
        leftWheel.setCurrentItem(25*12);
        // 25*12 = 300 is a multiple of 12, so the left wheel lands on index 300 % 12 = 0 of
        // updateSign's tables (belier, aries). The right starts at 305, and 305 % 12 = 5 gives the
        // sixth entry (vierge, virgo).
        rightWheel.setCurrentItem(25*12+5);
        
        // Maj signs
        leftSignImage = (ImageView) findViewById(R.id.dynamic_sign_left);
        leftSignText = (TextView) findViewById(R.id.sign_text_left);
        leftSignDate = (TextView) findViewById(R.id.sign_date_left);
        rightSignImage = (ImageView) findViewById(R.id.dynamic_sign_right);
        rightSignText = (TextView) findViewById(R.id.sign_text_right);
        rightSignDate = (TextView) findViewById(R.id.sign_date_right);
        // Font size
		if (AppInfo.getInstance(this, this).screenHeight>=1150){
			// Label sizes follow three height bands: 1150 and up, 960 to 1149, and below 960. In
			// each band the date text stays 2.5 to 3sp smaller than the sign name.
			leftSignText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.5f);
            leftSignDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.5f);
            rightSignText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.5f);
            rightSignDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.5f);
		}else{
			if (AppInfo.getInstance(this, this).screenHeight>=960){
				leftSignText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
	            leftSignDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
	            rightSignText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
	            rightSignDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
			}else{
				leftSignText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                leftSignDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.5f);
                rightSignText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                rightSignDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.5f);
			}
		}
        // Both panels are filled from getCurrentItem() % 12 before any listener is attached, so
        // each shows a sign from the start.
        updateSign(leftWheel.getCurrentItem()%12, true);
        updateSign(rightWheel.getCurrentItem()%12, false);
        
        // Passes the received value, taken modulo 12, to updateSign for the left panel, but only
        // while neither wheel has set scrolling.
        leftWheel.addChangingListener(new kankan.wheel.widget.OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Do not update in case of scrolling
            	if (!scrolling) {
            		updateSign(newValue%12, true);
            	}
            }
        });
        
        // onScrollingStarted sets scrolling so that change-listener calls are skipped.
        // onScrollingFinished clears it and refreshes the left panel from getCurrentItem() % 12,
        // so the label still catches up once skipping stops.
        leftWheel.addScrollingListener(new kankan.wheel.widget.OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
                scrolling=true;
            }
            public void onScrollingFinished(WheelView wheel) {
            	scrolling=false;
            	updateSign(leftWheel.getCurrentItem()%12, true);
            }
        });

        // The same pair of listeners for the right wheel, writing to the right panel through
        // sign_side false.
        rightWheel.addChangingListener(new kankan.wheel.widget.OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Do not update in case of scrolling
            	if (!scrolling) {
            		updateSign(newValue%12, false);
            	}
            }
        });
        
        rightWheel.addScrollingListener(new kankan.wheel.widget.OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
                scrolling=true;
            }
            public void onScrollingFinished(WheelView wheel) {
            	scrolling=false;
            	updateSign(rightWheel.getCurrentItem()%12, false);
            }
        });
	}

	@Override
	public void onStart() {
		super.onStart();
        // A new SignGridAdapter4 is built on every onStart, not just once, so the grid is refilled
        // each time the activity becomes visible again.
        GridView gridview = (GridView) findViewById(R.id.validate);
		gridview.setAdapter(new SignGridAdapter4(this));
	}

	@Override
	protected void onResume() {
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
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Every entry hangs off one submenu, whose own item always shows the menu icon in the
		// action bar, with its text when there is room.
		SubMenu actionItem = menu.addSubMenu("Action Item");
		
		// Id 1 must match case 1 in onOptionsItemSelected.
		actionItem.add(0, 1, 0, R.string.contact_menu).setIcon(R.drawable.contact);
		
		MenuItem subMenu1Item = actionItem.getItem();
		subMenu1Item.setIcon(R.drawable.menu);
		subMenu1Item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			// canContact() chooses between sending the request and showing an alert with the
			// contact_over message, whose OK button only dismisses it.
			if(AppManager.getInstance().canContact()) {
				DensityUtils.openContact(CompatChoice.this, AppInfo.getInstance(CompatChoice.this, CompatChoice.this), "Horoscope",getString(R.string.contact_begin), getString(R.string.contact_request_number));
			}else{
				AlertDialog alertDialog = new AlertDialog.Builder(CompatChoice.this).create();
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
		
		// True is returned for every item, including ids not matched above.
		return true;
	}
	
	/**
	 * value must lie in 0..11. It indexes three parallel 12-entry tables (icon, name, date) kept
	 * in the same order, so 5 yields vierge, virgo and virgo_date2; any other value throws
	 * ArrayIndexOutOfBoundsException. sign_side true writes the left panel and false the right.
	 */
	final void updateSign(int value, boolean sign_side) {
		Integer[] mThumbIds_hole = {
    			R.drawable.belier,	R.drawable.totor,
    			R.drawable.gege,	R.drawable.cancer,
    			R.drawable.lion,	R.drawable.vierge,
    			R.drawable.balance,	R.drawable.scorpion,
    			R.drawable.sagi,	R.drawable.cap,
    			R.drawable.verseau,	R.drawable.poissons
	    };
    	Integer[] mThumbIds_hole_text = {
	        R.string.aries, R.string.taurus,
	        R.string.gemini, R.string.cancer,
	        R.string.leo, R.string.virgo,
	        R.string.libra, R.string.scorpio,
	        R.string.sagittarius,
	        R.string.capricorn, R.string.aquarius,
	        R.string.pisces
	    };
    	Integer[] mThumbIds_hole_date = {
    		R.string.aries_date2, R.string.taurus_date2,
    		R.string.gemini_date2, R.string.cancer_date2,
    		R.string.leo_date2, R.string.virgo_date2,
    		R.string.libra_date2, R.string.scorpio_date2,
    		R.string.sagittarius_date2, R.string.capricorn_date2,
    		R.string.aquarius_date2, R.string.pisces_date2
	    };
    	if (sign_side) {
    		leftSignImage.setImageResource(mThumbIds_hole[value]);
            leftSignText.setText(getString(mThumbIds_hole_text[value]));
            leftSignDate.setText(getString(mThumbIds_hole_date[value]));
    	} else {
    		rightSignImage.setImageResource(mThumbIds_hole[value]);
            rightSignText.setText(getString(mThumbIds_hole_text[value]));
            rightSignDate.setText(getString(mThumbIds_hole_date[value]));
    	}
    }
}
