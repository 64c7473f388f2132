/*
 * Shows the chat screen for the clairvoyant selected in AppState while that clairvoyant is busy.
 * It fills the title, the busy text and the call-now text, replacing their placeholders, and wires
 * a call button that opens a tel: URI. It also lists the stored conversation. History is one map
 * from clairvoyant id string to message list, serialized into a single private file: onCreate
 * loads this clairvoyant's entry into messages, and onStop either rewrites the file or drops the
 * entry. Each onResume binds to the Polling service, whose callbacks switch between the connected
 * and not-connected layouts. Back, the back key and onDestroy each try to unbind.
 */
package fr.belvoto.horoscope.libchat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.google.android.gms.analytics.GoogleAnalytics;

import fr.belvoto.common.AppInfo;
import fr.belvoto.common.DensityUtils;
import fr.belvoto.common.LifecycleTracker;
import fr.belvoto.horoscope.TrackerName;
import fr.belvoto.horoscope.MyApplication;
import fr.belvoto.horoscope.PreferencesManager;
import fr.belvoto.horoscope.R;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Classe Activity gérant la page de conversation avec la voyante
 *
 */
public class ChattingBusy extends Activity {

	/**
	 * Both fields point at this activity and are handed to ChatAdapter and MarkMessagesTask.
	 */
	Activity activity = this;
	Context context = this;

	private TextViewRobotoRegular titleView;
	
	ListView chatList;
	ChatAdapter adapter;
	ArrayList<ChatMessage> messages;
	ImageView leftImage;

	/**
	 * Holds the lists of every clairvoyant read from the file, so that saving this clairvoyant's
	 * list keeps all the other entries when the whole map is rewritten.
	 */
	private HashMap<String, ArrayList<ChatMessage>> history = new HashMap<String, ArrayList<ChatMessage>>();
	/**
	 * Read only in onStop, where it decides whether a single message is saved or the entry is
	 * removed.
	 */
	boolean historyLoaded = false;
	/**
	 * One private file is shared by all clairvoyants; entries inside it are told apart by the id
	 * key.
	 */
	private String historyFileName = "bubbles_history_unique";
	
	Map<String, Object> extras;
	
	DisplayImageOptions thumbOptions, fallbackThumbOptions;
	
	/**
	 * Indexed by Calendar.MONTH, which runs from 0 for January to 11 for December.
	 */
	int[] monthNames = {R.string.january, R.string.february, R.string.march, R.string.april, R.string.may, R.string.june,
			R.string.july, R.string.august, R.string.september, R.string.october,
			R.string.november, R.string.december};
	
	LinearLayout connectedLayout;

	LinearLayout notConnectedLayout;

	ImageView backButton;

	ImageView creditsButton;
	
	ProgressDialog progressDialog;
	
	TextViewRobotoLight creditsLeft;

	ImageView connectionIndicator;
	
	ContextWrapper contextWrapper;

	StoreItem clairvoyant;

	/**
	 * Replaced on every onResume; public so that LogoutClickListener can unbind the same
	 * connection.
	 */
	public ServiceConnection serviceConnection = null;
	AlertDialog forceLogoutDialog = null;
	
	/**
	 * Snapshot of the selected entry taken in onCreate, used as the key and as sender data for
	 * greeting messages.
	 */
	private int clairvoyantIndex;

	String clairvoyantName;

	int clairvoyantId;

	String clairvoyantPhoto;
	
	String clairvoyantSpecialty;
	
	String clairvoyantLanguage;
	
	boolean notified = false;

	/**
	 * From DateFormatSymbols.getWeekdays(), whose index 0 is empty and whose indexes 1 to 7 match
	 * Calendar.DAY_OF_WEEK, starting with Sunday = 1.
	 */
	String[] weekdayNames;

	private String appName = "iVoyance";

	/**
	 * Built once in onCreate and stamped on the greeting message that loadHistory may add.
	 */
	private String  dateText = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		contextWrapper = new ContextWrapper(this);
		// The layout is looked up by name at runtime; getIdentifier returns 0 when no resource has
		// that name.
		setContentView(contextWrapper.getResources().getIdentifier("voyance_chatting_busy", "layout", getPackageName()));

		((MyApplication) getApplication()).getTracker(TrackerName.APP_TRACKER);

		// Weekday names follow the configured chat language, while month names come from the app's
		// string resources.
		Locale currentLocale = new Locale(SessionManager.getInstance().getConfig().language);
		DateFormatSymbols dfs = new DateFormatSymbols(currentLocale);
		weekdayNames = dfs.getWeekdays();

		// Keeps the screen on while the chat is open; onStop clears the flag.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		System.gc();

		
		connectedLayout = (LinearLayout) findViewById(contextWrapper.getResources().getIdentifier("layout_connected", "id", getPackageName()));
		notConnectedLayout = (LinearLayout) findViewById(contextWrapper.getResources().getIdentifier("layout_not_connected", "id", getPackageName()));
		
		backButton = (ImageView) findViewById(contextWrapper.getResources().getIdentifier("back_actionbar", "id", getPackageName()));
		backButton.getDrawable().clearColorFilter();
		// The tint gives press feedback. unbindService throws when the connection is not bound, so
		// the exception is caught and finish still runs.
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backButton.getDrawable().setColorFilter(Color.argb(128, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
				try {
					unbindService(serviceConnection);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				finish();
			}
		});
		
		creditsButton = (ImageView) findViewById(contextWrapper.getResources().getIdentifier("credits_button", "id", getPackageName()));
		creditsButton.getDrawable().clearColorFilter();
		creditsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				creditsButton.getDrawable().setColorFilter(Color.argb(128, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);

				Intent offersAct = new Intent(ChattingBusy.this, Store.class);
				startActivity(offersAct);
			}
		});

		creditsLeft = (TextViewRobotoLight) findViewById(contextWrapper.getResources().getIdentifier("credits_left", "id", getPackageName()));

		connectionIndicator = (ImageView) findViewById(contextWrapper.getResources().getIdentifier("connection_indicator", "id", getPackageName()));

		titleView = (TextViewRobotoRegular) findViewById(contextWrapper.getResources().getIdentifier("title", "id", getPackageName()));

		chatList = (ListView)findViewById(contextWrapper.getResources().getIdentifier("chatting_list_chatting", "id", getPackageName()));

		//// Left picture
		leftImage = (ImageView) findViewById(contextWrapper.getResources().getIdentifier("left_img_busy", "id", getPackageName()));
		
		// Must be a valid index into the clairvoyant list, or get() throws and onCreate fails.
		clairvoyantIndex = SessionManager.getInstance().getSelectedClairvoyantIndex();

		clairvoyant = SessionManager.getInstance().getClairvoyants().get(clairvoyantIndex);
		clairvoyantName = clairvoyant.getName();
		clairvoyantId = Integer.parseInt(clairvoyant.getId());
		clairvoyantPhoto = clairvoyant.getPhoto();
		clairvoyantSpecialty = clairvoyant.getSpecialty();
		clairvoyantLanguage = clairvoyant.getLanguage();

		titleView.setText(clairvoyantName);
		
		TextViewRobotoRegular content = (TextViewRobotoRegular) findViewById(R.id.chatting_text_busy);
		// replaceAll takes a regex, so the square brackets of the placeholder are escaped.
		content.setText(SessionManager.getInstance().getBusyText().replaceAll("\\[\\[CLAIRVOYANT_NAME\\]\\]",clairvoyantName));
		
		TextViewRobotoLight callNow_txt = (TextViewRobotoLight) findViewById(R.id.chatting_call_now_text_busy);
		callNow_txt.setText(SessionManager.getInstance().getCallNowText().replaceAll("\\[\\[CLAIRVOYANT_PRICE\\]\\]",clairvoyant.getPrice()));
		
		final RelativeLayout layout_fiche_tel = (RelativeLayout) findViewById(R.id.layout_fiche_tel);
		final TextViewRobotoRegular chatting_button_tel = (TextViewRobotoRegular) findViewById(R.id.chatting_button_tel);
		chatting_button_tel.setText(SessionManager.getInstance().getPhoneButtonText());
		
		Uri uri = null;
		
		// Any exception while building the URI, such as a null number or one shorter than six
		// characters, marks the button unusable.
		boolean parseError = false;
		try{
			uri = Uri.parse("tel://"+Uri.encode(SessionManager.getInstance().getPhoneNumber().substring(6)));
		} catch (Exception e) {
			parseError = true;
		}
		
		if (parseError == false && uri.toString().length()>3) {
			final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			
			// A confirmation dialog is shown only when both the dialog title and the message are
			// longer than two characters; otherwise the call starts at once.
			layout_fiche_tel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					layout_fiche_tel.getBackground().setColorFilter(Color.argb(96, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
					
					if (SessionManager.getInstance().getCallDialogTitle().length()>2 && SessionManager.getInstance().getCallDialogMessage().length()>2) {
						// Build the dialog box
						AlertDialog.Builder builder = new AlertDialog.Builder(ChattingBusy.this);
						builder.setMessage(SessionManager.getInstance().getCallDialogMessage().replaceAll("\\[\\[CLAIRVOYANT_PRICE\\]\\]",clairvoyant.getPrice()))
						.setTitle(SessionManager.getInstance().getCallDialogTitle())
						.setCancelable(false)
						.setPositiveButton(getString(R.string.fichevoyant_gophone), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								try {
									// Adding the flag again on later clicks just sets the same bit
									// once more.
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									ChattingBusy.this.startActivity(intent);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						})
						.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								// Only cancelling removes the pressed tint; after the call is
								// started the tint stays on.
								layout_fiche_tel.getBackground().clearColorFilter();
							}
						});
						AlertDialog alert = builder.create();
						alert.show();
					} else {
						try {
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							ChattingBusy.this.startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
			
			// Same flow as a plain click; returning true consumes the long press so that no click
			// follows it.
			layout_fiche_tel.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) {

					layout_fiche_tel.getBackground().setColorFilter(Color.argb(96, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
					
					if (SessionManager.getInstance().getCallDialogTitle().length()>2 && SessionManager.getInstance().getCallDialogMessage().length()>2) {
						// Build the dialog box
						AlertDialog.Builder builder = new AlertDialog.Builder(ChattingBusy.this);
						builder.setMessage(SessionManager.getInstance().getCallDialogMessage().replaceAll("\\[\\[CLAIRVOYANT_PRICE\\]\\]",clairvoyant.getPrice()))
						.setTitle(SessionManager.getInstance().getCallDialogTitle())
						.setCancelable(false)
						.setPositiveButton(getString(R.string.fichevoyant_gophone), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								try {
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									ChattingBusy.this.startActivity(intent);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						})
						.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								layout_fiche_tel.getBackground().clearColorFilter();
							}
						});
						AlertDialog alert = builder.create();
						alert.show();
					} else {
						try {
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							ChattingBusy.this.startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					return true;
				}
			});
		} else {
			// Without a usable number, the button is dimmed more strongly than the press tint and
			// cannot be clicked or focused.
			layout_fiche_tel.getBackground().setColorFilter(Color.argb(144, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
			layout_fiche_tel.setEnabled(false);
			layout_fiche_tel.setClickable(false);
			layout_fiche_tel.setFocusable(false);
			layout_fiche_tel.setFocusableInTouchMode(false);
		}
		
		// Example: Tuesday, day 5 of March at 9:07 gives the weekday name, then "5", the March
		// string, ", 9:07". Minutes are zero-padded; hours are not.
		Calendar date = Calendar.getInstance();
		String month = getString(monthNames[date.get(Calendar.MONTH)]);
		String minutes = String.valueOf(date.get(Calendar.MINUTE));
		if (date.get(Calendar.MINUTE) < 10) {
			minutes = "0" + minutes;
		}
		dateText = weekdayNames[date.get(Calendar.DAY_OF_WEEK)] + " " + date.get(Calendar.DAY_OF_MONTH) 
				+ " " + month 
				+ ", " + date.get(Calendar.HOUR_OF_DAY) 
				+ ":" + minutes;
		
		// Must exist before loadHistory, which appends to it.
		messages = new ArrayList<ChatMessage>();
		
		// Failures are swallowed, such as parseInt on credits inside loadHistory, leaving messages
		// possibly empty.
		try {
			loadHistory(historyFileName);
		} catch (Exception e) {}

		// The corner radius is 45 multiplied by screen density, for example 90 at density 2.0,
		// truncated to int before it is passed to DensityUtils.scaleSize.
		thumbOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.undefined_thumb_rond)
			.showImageOnFail(R.drawable.undefined_thumb_rond)
			.cacheOnDisk(true)
			.cacheInMemory(true)
			.displayer(new RoundedBitmapDisplayer(
					DensityUtils.scaleSize(
							(int)(45.0 * AppInfo.getInstance(this, this).density))))
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.EXACTLY)
			.build();

		fallbackThumbOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.undefined_thumb)
			.showImageForEmptyUri(R.drawable.undefined_thumb)
			.showImageOnFail(R.drawable.undefined_thumb)
			.cacheOnDisk(true)
			.cacheInMemory(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.EXACTLY)
			.build();

		// The adapter shows this same list object, so the messages held in memory are what onStop
		// saves.
		adapter = new ChatAdapter(this, activity, context, messages);
        chatList.setAdapter(adapter);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Report the activity start to Analytics

		GoogleAnalytics.getInstance(this).reportActivityStart(this);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Set true here and false in onPause, so the flag follows whether the chat is in the
		// foreground.
		PreferencesManager.getInstance().setChatVisible(true);
		
		// State 1 means connected and state 0 a connection error; any other value is shown as
		// still connecting.
		if (SessionManager.getInstance().getConnectionState() == 1) {
			notConnectedLayout.setVisibility(View.GONE);
			connectedLayout.setVisibility(View.VISIBLE);
			
			creditsLeft.setText(SessionManager.getInstance().getCreditsText(this));

			connectionIndicator.setImageResource(R.drawable.online);
		}
		else 
		{
			if (SessionManager.getInstance().getConnectionState() == 0) {
				notConnectedLayout.setVisibility(View.VISIBLE);
				connectedLayout.setVisibility(View.GONE);
				
				creditsLeft.setText(getString(R.string.polling_error_connection));
			
				connectionIndicator.setImageResource(R.drawable.offline);
			} else {
				notConnectedLayout.setVisibility(View.VISIBLE);
				connectedLayout.setVisibility(View.GONE);

				creditsLeft.setText(getString(R.string.polling_init));

				connectionIndicator.setImageResource(R.drawable.connecting);
			}
		}
		
		// Posted through runOnUiThread so the view updates run on the UI thread whichever thread
		// calls run().
		final Runnable onConnected = new Runnable() {
			public void run() {
				runOnUiThread(new Runnable() {
					public void run() {
						notConnectedLayout.setVisibility(View.GONE);
						connectedLayout.setVisibility(View.VISIBLE);
						
						creditsLeft.setText(SessionManager.getInstance().getCreditsText(ChattingBusy.this));
						
						connectionIndicator.setImageResource(R.drawable.online);
				    }
				});
			}
		};
		
		final Runnable onDisconnected = new Runnable() {
			public void run() {
				runOnUiThread(new Runnable() {
					public void run() {
						notConnectedLayout.setVisibility(View.VISIBLE);
						connectedLayout.setVisibility(View.GONE);
						
						creditsLeft.setText(getString(R.string.polling_error_connection));
						
						connectionIndicator.setImageResource(R.drawable.offline);
				    }
				});
			}
		};
		
		Intent intent = new Intent(getApplicationContext(), Polling.class);
		ServiceConnection previousConnection = serviceConnection;
		// onServiceConnected shows the online state; onServiceDisconnected, called when the bound
		// service is lost, shows the offline state.
		serviceConnection = new ServiceConnection() {
			public void onServiceConnected(ComponentName className, IBinder service) {
				onConnected.run();
				((ServiceBinder) service).getService().addListener(new ChattingBusyStatusCallback(ChattingBusy.this));
			}

			public void onServiceDisconnected(ComponentName className) {
				onDisconnected.run();
			}
		};
		// BIND_AUTO_CREATE starts Polling if it is not already running.
		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		// The connection of an earlier resume is released once the new one is bound, so the
		// service keeps a binding throughout.
		if (previousConnection != null) {
			try {
				unbindService(previousConnection);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		dismissNewMessagePopup();
	}
	
	/** Leaves the polling: unbinds from it and stops it. */
	final void destroyPolling() {
		unbindService(serviceConnection);
		stopService(new Intent(getApplicationContext(), Polling.class));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Unbinds and finishes, then reopens Chat with CLEAR_TOP. Returning true stops the default
		// back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			try {
				unbindService(serviceConnection);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			finish();
			Intent i = new Intent(this, Chat.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	
	@Override
	protected void onStop() {
		// With two or more messages the history is saved. With exactly one, it is saved only if
		// historyLoaded is set; otherwise this clairvoyant's entry is removed. With none, the
		// entry is removed.
		if (messages.size() > 1) {
			// At least two messages: we save the history
			try {
				saveHistory();
			} catch (Exception e) {}
		} else {
			if (messages.size() == 1) {
				if (historyLoaded) {
					// We save history
					try {
						saveHistory();
					} catch (Exception e) {}
				} else {
					// We clear history: first message has been added but 
					// should not be saved
					try {
						clearHistory(historyFileName);
					} catch (Exception e) {}
				}
			} else {
				//We clear history
				try {
					clearHistory(historyFileName);
				} catch (Exception e) {}
			}
		}
		
		// Stop the analytics tracking
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
		
		// Undoes the keep-screen-on flag set in onCreate and onStart.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		PreferencesManager.getInstance().setChatVisible(false);
	}

	@Override
	protected void onDestroy() {
		// The connection may already be unbound by back or logout; that exception is caught so
		// super.onDestroy still runs.
		try {
			unbindService(serviceConnection);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		super.onDestroy();
	}
	
	/**
	 * Looks for a pending message from this clairvoyant. Ids are compared as strings, ignoring
	 * case, and the index of the last match wins. On API 14 and later this runs only while
	 * LifecycleTracker reports the app in the foreground.
	 */
	public final void dismissNewMessagePopup() {
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ) {
			
			if(LifecycleTracker.getInstance(this.getApplication()).isInForeground()) {
				if (SessionManager.getInstance().getPendingMessages().size() > 0) {
		
					int id = -1;
					
					boolean found = false;
					for (int i = 0; i< SessionManager.getInstance().getPendingMessages().size(); i++ ) {
						if (((PendingMessage) SessionManager.getInstance().getPendingMessages().get(i)).getClairvoyantId().equalsIgnoreCase(String.valueOf(clairvoyantId))) {
							id = i;
							found = true;
						}
					}
					if (found == true) {
						// Records the dismissal in AppState and in default preferences, then
						// passes the pending-message index to MarkMessagesTask.
						SessionManager.getInstance().setPopupDismissed(true);
						SharedPreferences.Editor popupSet = PreferenceManager.getDefaultSharedPreferences(context).edit();
						popupSet.putBoolean("popup_new_message", false);
						// commit writes synchronously, so the flag is stored before the task
						// starts.
						popupSet.commit();
						MarkMessagesTask mark = new MarkMessagesTask(this, context, id);
						mark.execute();
					}
		 		}
			}
		} else {
			if (SessionManager.getInstance().getPendingMessages().size() > 0) {
				
				int id = -1;
				
				boolean found = false;
				for (int i = 0; i< SessionManager.getInstance().getPendingMessages().size(); i++ ) {
					if (((PendingMessage) SessionManager.getInstance().getPendingMessages().get(i)).getClairvoyantId().equalsIgnoreCase(String.valueOf(clairvoyantId))) {
						id = i;
						found = true;
					}
				}
				if (found == true) {
					SessionManager.getInstance().setPopupDismissed(true);
					SharedPreferences.Editor popupSet = PreferenceManager.getDefaultSharedPreferences(context).edit();
					popupSet.putBoolean("popup_new_message", false);
					popupSet.commit();
					MarkMessagesTask mark = new MarkMessagesTask(this, context, id);
					mark.execute();
				}
	 		}
		}

	}

	@SuppressWarnings("unchecked")
	private void loadHistory(String filename) {
		
		// Starting from a new map means a failed read leaves an empty history rather than stale
		// data.
		history = new HashMap<String, ArrayList<ChatMessage>>();
		
		try {
			final FileInputStream fis = openFileInput(filename);
			final ObjectInputStream input;
			try {
				input = new ObjectInputStream(fis);
			} catch (IOException e) {
				fis.close();
				throw e;
			}
			try {
				history = (HashMap<String, ArrayList<ChatMessage>>) input.readObject();
			} finally {
				input.close();
			}
			} catch (IOException ex) {
				ex.printStackTrace();
			} catch (ClassNotFoundException cnfe){
				cnfe.printStackTrace();
			}
		
		// With no entry, or an empty list, one greeting is added, chosen by whether the credit
		// count is above zero. A non-numeric credit string makes parseInt throw out of this
		// method.
		if (history.get(String.valueOf(clairvoyantId)) == null || history.get(String.valueOf(clairvoyantId)).size() <= 0) {
			
			// No messages recorded for this clairvoyant
			// We display a greeting message
			if (Integer.parseInt(SessionManager.getInstance().getCredits()) > 0) {
				messages.add(new ChatMessage(getString(R.string.chatting_first_message_enough), String.valueOf(clairvoyantId), clairvoyantName, clairvoyantPhoto, clairvoyantSpecialty, clairvoyantLanguage, true, false, true, dateText));
			} else {
				messages.add(new ChatMessage(getString(R.string.chatting_first_message_not_enough), String.valueOf(clairvoyantId), clairvoyantName, clairvoyantPhoto, clairvoyantSpecialty, clairvoyantLanguage, true, false, true, dateText));
			}
		} else {
			
			// Clairvoyant history found
			for (int i = 0; i < history.get(String.valueOf(clairvoyantId)).size(); i++) {
				messages.add(history.get(String.valueOf(clairvoyantId)).get(i));
			}
		}

	}

	private void saveHistory() {
		
		// Puts the live list under this clairvoyant's key, then serializes the whole map over the
		// file.
		history.put(String.valueOf(clairvoyantId),  messages);
		
		try {
			FileOutputStream fos = null;
			ObjectOutputStream out = null;
			
			// MODE_PRIVATE truncates any existing file, so the file always holds the latest map.
			fos = openFileOutput(historyFileName, MODE_PRIVATE);
			out = new ObjectOutputStream(fos);
			try {
				out.writeObject(history);
				out.flush();
			} finally {
				try {
					out.close();
				} finally {
					fos.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	private void clearHistory(String filename) {
		
		try {

			// Removes only this clairvoyant's entry and rewrites the file with the others.
			history.remove(String.valueOf(clairvoyantId));
			
			FileOutputStream fos = null;
			ObjectOutputStream out = null;
			
			fos = openFileOutput(filename, MODE_PRIVATE);
			out = new ObjectOutputStream(fos);
			try {
				out.writeObject(history);	
				out.flush();
			} finally {
				try {
					out.close();
				} finally {
					fos.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
        
	}
	
	
	
	/**
	 * Item ids 1 to 3 are matched in onOptionsItemSelected.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.clear();
		menu.add(Menu.NONE, 1, Menu.NONE, "Contact").setIcon(R.drawable.contact);
		menu.add(Menu.NONE, 2, Menu.NONE, getString(R.string.help_cgv));
		menu.add(Menu.NONE, 3, Menu.NONE, getString(R.string.help_deonto));
		return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case 1:
				// When contact is disabled, the item does nothing. A yes answer opens an
				// ACTION_SEND email intent.
				if(SessionManager.getInstance().isContactEnabled()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage(getString(R.string.help_contact_alertmsg))
						.setTitle(R.string.app_name)
						.setCancelable(true)
						.setPositiveButton(getString(R.string.yes),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) { 
									Intent intent2 = new Intent(Intent.ACTION_SEND);  
									intent2.setType("plain/text");
									intent2.putExtra(Intent.EXTRA_EMAIL, new String[] {"support@example.com"});
									startActivity(intent2);
								}
							}
						)
						.setNegativeButton(getString(R.string.no),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							}
						);
					AlertDialog alert = builder.create();
					alert.show();
				}
				break;
			case 2:
				Intent intentcgv;
				intentcgv = new Intent(getApplicationContext(), InsideBrowser.class);
				// The conditions page is chosen by configured language: one page for French, an
				// English page for anything else.
				if (SessionManager.getInstance().getConfig().language.equalsIgnoreCase("fr")) {
					intentcgv.putExtra("urlInside", "http://mobile-gw.example/ws_pub/libchat_module_cgv_fr.php");
				} else {
					intentcgv.putExtra("urlInside", "http://mobile-gw.example/ws_pub/libchat/cgv.php?lang=en");
				}
				startActivity(intentcgv);
				break;
			case 3:
				Intent intentdeonto;
				intentdeonto = new Intent(getApplicationContext(), InsideBrowser.class);
				// The language code is passed straight through as the lang query parameter.
				intentdeonto.putExtra("urlInside", "http://mobile-gw.example/ws_pub/libchat/deonto.php?lang="+SessionManager.getInstance().getConfig().language);
				startActivity(intentdeonto);
				break;
		}
		// Reports the event as handled for every id, including unknown ones.
		return true;
	}

}
