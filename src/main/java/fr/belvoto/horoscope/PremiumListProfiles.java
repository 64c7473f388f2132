/*
 * Keeps a list of premium profiles, saved with Java serialization in a private file. It shows them
 * as at least four rows, padding with empty ProfileData placeholders. Tapping a placeholder opens
 * PremiumNewProfile to create a profile, and tapping a filled row opens it through
 * ProfileOpenTask. A long press opens a dialog to consult, edit or delete that profile. The
 * profiles list and selectedIndex are shared between the list callbacks and the dialog handlers.
 * onCreate builds the widgets and one-time dialogs, while onResume reloads the list each time the
 * screen returns.
 */
package fr.belvoto.horoscope;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.agimind.widget.SlideHolder;

import fr.belvoto.common.AppInfo;
import fr.belvoto.common.DensityUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class PremiumListProfiles extends MySherlockActivity implements OnItemClickListener, OnItemLongClickListener {

	// DATA
	ArrayList<ProfileData> profiles;
	/**
	 * onResume reads this file name and saveProfiles writes it, both in the app's private storage,
	 * so the two must stay the same.
	 */
	private String fileName = "horoscope_premium_profiles";
	Context context = this;
	/**
	 * onItemLongClick sets this before recommend opens its dialog. All three dialog handlers read
	 * it when tapped, so it must still be the index of the long-pressed row.
	 */
	int selectedIndex;
	AppInfo account;

	Integer[] profileImages = {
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
			R.drawable.poissons,
	};

	// WIDGETS
	ProfileAdapter adapter;
	ListView profileList;

	private ImageView infoButton;
	private ImageView plusButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreateLayout(savedInstanceState, "premium_list_profiles", false, false);

		account = AppInfo.getInstance(PremiumListProfiles.this, PremiumListProfiles.this);
		
		// An identifier of "0" shows a blocking error dialog whose OK button finishes the
		// activity. The rest of onCreate still runs, so the screen is built behind the dialog.
		if(account.userId.equalsIgnoreCase("0") == true)
		{
			AlertDialog alertDialog;

			alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setTitle(getString(R.string.premium));
			alertDialog.setMessage("Nous n'avons pas réussi à vous identifier. Veuillez vérifier vos réglages et relancez l'application");
			alertDialog.setIcon(R.drawable.alert_dialog_icon);
			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

					PremiumListProfiles.this.finish();
				}
			});
			// Swallows the back key, so the dialog can only be closed through OK, which also
			// closes the activity.
			alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if(keyCode == KeyEvent.KEYCODE_BACK)
						return true;
					else
						return false;
				}        }); 
				alertDialog.show();
		}
		
		boolean fromOtf = false;

		Bundle extras = getIntent().getExtras();
		// If there are no extras, getBoolean on null throws a NullPointerException. It is caught
		// here, and fromOtf stays false.
		try
		{
			fromOtf = extras.getBoolean("otf", false);
		} catch (Exception e) {
		}

		if(fromOtf == true)
		{
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			// A missing preference counts as a first run. The flag becomes false only when OK is
			// pressed, so closing the dialog another way, such as with back, lets it show again on
			// the next entry with the otf extra.
			boolean firstRun  = prefs.getBoolean("otf", true);

			if(firstRun == true)
			{
				AlertDialog alertDialog;

				alertDialog = new AlertDialog.Builder(this).create();
				alertDialog.setTitle(new StringBuilder(String.valueOf(getString(R.string.premium))).append(" - Période d'essai").toString());
				alertDialog.setMessage("Vous bénéficiez dès à présent d’un accès gratuit à votre espace Premium pour une durée de 24h ! Une fois votre période d'essai expirée, vous pourrez vous abonner à l'espace Premium en validant votre souscription payante.");
				alertDialog.setIcon(R.drawable.alert_dialog_icon);
				alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit(); 
						edit.putBoolean("otf", false);
						edit.commit();

					}
				});
				alertDialog.show();
			}
		}

		// Starts empty and is filled in onResume, which always runs after onCreate.
		profiles = new ArrayList<ProfileData>();
		profileList = (ListView)findViewById(R.id.list_profiles_premium);

		infoButton = (ImageView) findViewById(R.id.premium_i_img);
		infoButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PremiumListProfiles.this, PremiumEntrance.class);
				// Sends the same already_active extra as menu item 1.
				intent.putExtra("already_active", true);
				startActivity(intent);
			}
		});
		plusButton = (ImageView) findViewById(R.id.premium_plus_img);
		plusButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PremiumListProfiles.this, PremiumNewProfile.class);
				// Sends the same extras as tapping a placeholder row.
				intent.putExtra("city_search", false);
				intent.putExtra("new_profile_premium", true);
				startActivity(intent);	
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {

		// The list is loaded here, not in onCreate, so it is reread from the file each time the
		// screen comes back, for example after PremiumNewProfile saved a change.
		profiles.clear();

		// Ouvrir la liste des profils
		try
		{
			// Starts empty, so a missing file, a read error or an unknown class leaves an empty
			// list. Those exceptions are only logged.
			ArrayList<ProfileData> profilesInit = new ArrayList<ProfileData>();
			try
			{
				FileInputStream fis = openFileInput(fileName);
				ObjectInputStream is;
				try {
					is = new ObjectInputStream(fis);
				} catch (IOException e) {
					fis.close();
					throw e;
				}
				try {
					// Unchecked cast: the file is expected to hold the ArrayList written by
					// saveProfiles.
					profilesInit = (ArrayList<ProfileData>) is.readObject();
				} finally {
					try {
						// The nested finally still closes fis if closing the object stream throws.
						is.close();
					} finally {
						fis.close();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			profiles = profilesInit;

			// AppManager gets the loaded list before the placeholders below are added to this same
			// list object.
			AppManager.getInstance().setPremiumProfiles(profiles);
		} catch (Exception e) {
		}

		// Pads to at least four rows. For example, one loaded profile gets three placeholders, and
		// four or more get none. The empty branch adds four, the same as the loop would from size
		// 0.
		if(profiles.isEmpty() == true)
		{

			ProfileData defaultProfile = new ProfileData();
			ProfileData defaultProfile2 = new ProfileData();
			ProfileData defaultProfile3 = new ProfileData();
			ProfileData defaultProfile4 = new ProfileData();

			profiles.add(defaultProfile);
			profiles.add(defaultProfile2);
			profiles.add(defaultProfile3);
			profiles.add(defaultProfile4);
		}
		else
		{
			if(profiles.size() < 4)
			{
				for (int i = profiles.size(); i < 4; i ++)
				{
					ProfileData profile = new ProfileData();
					profiles.add(profile);
				}
			}
		}

		adapter = new ProfileAdapter(this,this,R.layout.premium_profile_row, profiles);

		profileList.setAdapter(adapter);

		profileList.setOnItemClickListener(this);
		profileList.setOnItemLongClickListener(this);
		profileList.setClickable(true);
		profileList.setEnabled(true);
		profileList.setFocusable(true);
		profileList.setFocusableInTouchMode(true);
		profileList.setVerticalScrollBarEnabled(true);

		// The superclass onResume runs last, after the adapter and listeners are in place.
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Clears any profile callback held by AppManager each time this screen starts.
		AppManager.getInstance().setProfileCallback((ProfileCallback) null);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	// METHODS
	public final void saveProfiles(Context context) {
		try {
			FileOutputStream f = new ContextWrapper(context).openFileOutput(fileName, Context.MODE_PRIVATE);
			ObjectOutputStream os = new ObjectOutputStream(f);
			try {
				os.writeObject(profiles);
				os.flush();
			} finally {
				try {
					os.close();
				} finally {
					f.close();
				}
			}
		} catch(IOException e) {
			e.printStackTrace();
		}
	}

	// CLICKS
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
		// Saved before recommend so the dialog handlers know the row. A placeholder row opens no
		// dialog.
		selectedIndex = position;

		if(profiles.get(position).isEmpty() == false)
			recommend(this);

		// The options dialog consumes the long click, so no click opens the profile as well.
		return !profiles.get(position).isEmpty();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

		ProfileData profile = profiles.get(position);

		// A placeholder row opens PremiumNewProfile to create a profile. A filled row is opened
		// through ProfileOpenTask.
		if(profile.isEmpty() == true)
		{
			Intent intent = new Intent(PremiumListProfiles.this, PremiumNewProfile.class);
			intent.putExtra("city_search", false);
			intent.putExtra("new_profile_premium", true);
			startActivity(intent);
		}
		else
		{
			ProfileOpenTask task = new ProfileOpenTask(this, this, profile);
			task.execute();
		}
	}

	@Override
	public final void recommend(final Context context) {
		final Dialog dialog = new Dialog(context); 
		dialog.setContentView(R.layout.custom_dialog_premium_longclick);
		dialog.setTitle("Options du Profil Premium"); 

		TextView textviewConsult = (TextView) dialog.findViewById(R.id.consult_text_premium);
		textviewConsult.setText("Consulter");
		TextView textviewEdit = (TextView) dialog.findViewById(R.id.edit_text_premium);
		textviewEdit.setText("Modifier");
		TextView textviewDelete = (TextView) dialog.findViewById(R.id.delete_text_premium);
		textviewDelete.setText("Supprimer");

		LinearLayout layoutCons = (LinearLayout) dialog.findViewById(R.id.layout_root_premium_consult);
		LinearLayout layoutEdit = (LinearLayout) dialog.findViewById(R.id.layout_root_premium_edit);
		LinearLayout layoutDelete = (LinearLayout) dialog.findViewById(R.id.layout_root_premium_delete);

		layoutCons.setOnClickListener(new OnClickListener() { 
			public void onClick(View v) {
				// Lancer le chargement et ouvrir le profil
				ProfileData profile = profiles.get(selectedIndex);

				ProfileOpenTask task = new ProfileOpenTask(PremiumListProfiles.this, context, profile);
				task.execute();

				dialog.dismiss(); 
			}
		});

		layoutEdit.setOnClickListener(new OnClickListener() { 
			public void onClick(View v) {
				// Ouvrir le premium new profile
				Intent intent = new Intent(PremiumListProfiles.this, PremiumNewProfile.class);
				intent.putExtra("city_search", false);
				// new_profile_premium false together with index_profile_premium asks
				// PremiumNewProfile to edit the entry at selectedIndex.
				intent.putExtra("new_profile_premium", false);
				intent.putExtra("index_profile_premium", selectedIndex);
				startActivity(intent);
				
				dialog.dismiss(); 
			}
		});

		layoutDelete.setOnClickListener(new OnClickListener() {
			public void onClick(View v) { 

				// Effacer le profil
				profiles.remove(selectedIndex);
				for (int i = profiles.size() - 1; i >= 0; i --)
				{
					if(profiles.get(i).isEmpty() == true)
						profiles.remove(i);
				}
				saveProfiles(context);

				if(profiles.size() < 4)
				{
					for (int i = profiles.size(); i < 4; i ++)
					{
						ProfileData profile = new ProfileData();
						profiles.add(profile);
					}
				}

				// A new adapter over the changed list is set, so the list view shows the removal
				// and padding.
				adapter = new ProfileAdapter(PremiumListProfiles.this, context, R.layout.premium_profile_row, profiles);
				profileList.setAdapter(adapter); 

				dialog.dismiss();
			}        }); 

		dialog.show(); 
	}

	// Menu 
	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu)
	{
		SubMenu subMenu1 = menu.addSubMenu("Action Item");
		// Ids 1 to 3 given here are the ones onOptionsItemSelected switches on.
		subMenu1.add(0, 1, 0, "Information").setIcon(R.drawable.icone_info);
		subMenu1.add(0, 2, 0, R.string.app_name).setIcon(R.drawable.horo_blue);
		subMenu1.add(0, 3, 0, R.string.contact_menu).setIcon(R.drawable.contact);

		MenuItem subMenu1Item = subMenu1.getItem();
		subMenu1Item.setIcon(R.drawable.menu);
		subMenu1Item.setShowAsAction(com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_ALWAYS | com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle item selection
		switch (item.getItemId())
		{
		case android.R.id.home:
			((SlideHolder) findViewById(R.id.slideHolder)).toggle();
			break;

		case 1:
			// Unlike case 2, this does not finish, so back returns to this list.
			Intent intent = new Intent(getBaseContext(), PremiumEntrance.class);
			intent.putExtra("already_active", true);
			startActivity(intent);
			break;

		case 2:
			Intent intent2 = new Intent(getBaseContext(), My_iHoroscope.class);
			startActivity(intent2);
			finish();
			break;

		case 3:
			// When no contact is available, a dialog that OK only dismisses is shown instead of
			// the request.
			if(AppManager.getInstance().isContactAvailable())
			{
				DensityUtils.openContact(PremiumListProfiles.this, account, "Horoscope", getString(R.string.contact_begin), getString(R.string.contact_request_number));
			}
			else
			{
				AlertDialog alertDialog;
				alertDialog = new AlertDialog.Builder(PremiumListProfiles.this).create();
				alertDialog.setTitle(getString(R.string.contact_menu));
				alertDialog.setMessage(getString(R.string.contact_over));
				alertDialog.setIcon(R.drawable.alert_dialog_icon);
				alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				alertDialog.show();
			}
			break;
		}
		return true;
	}
}
