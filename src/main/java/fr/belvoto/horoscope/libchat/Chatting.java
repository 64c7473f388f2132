/*
 * Shows one chat room with the clairvoyant picked by SessionManager's selected index. Users can read
 * messages through ChatAdapter, send text through SendMessageTask, call a phone number, or open
 * promotion and settings screens. Every room's history is kept in one serialized map, keyed by
 * room id, in a private file. onCreate loads this room's list into messages, or adds a welcome
 * message, and onStop writes it back or drops the room. On each resume the activity binds to the
 * Polling service with two handlers and asks the server to mark this room's pending messages. The
 * SessionManager singleton holds state shared with other screens.
 */
package fr.belvoto.horoscope.libchat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff.Mode;
import android.net.Uri;
import android.os.Build;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLongClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import fr.belvoto.common.AppInfo;
import fr.belvoto.common.DensityUtils;
import fr.belvoto.toolbox.DeviceInfo;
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

public class Chatting extends Activity {
	/**
	 * Used as the first word of the contact e-mail subject.
	 */
	private String appName = "iVoyance";
	
	/**
	 * Used only to look up layout and view ids by name with getIdentifier.
	 */
	ContextWrapper contextWrapper;
	/**
	 * Both aliases of this let anonymous listeners reach the activity, since inside them this
	 * means the listener.
	 */
	Activity activity = this;
	Context context = this;

	/**
	 * Hidden until the input passes 80 characters.
	 */
	TextView charCounter;

	InputMethodManager inputMethodManager;

	private boolean lengthWatcherAdded = false;

	// Vue
	ListView messageList;
	EditText messageInput;
	LinearLayout layoutConnected;
	LinearLayout layoutNotConnected;
	ImageView backButton, creditsButton, connectionIndicator;
	TextViewRobotoLight creditsLeft;
	private TextViewRobotoRegular titleView;

	ProgressDialog progressDialogA, progressDialogB;
	
	// Message
	ArrayList<ChatMessage> messages;

	/**
	 * Entry of SessionManager's clairvoyant list at selectedIndex; its fields are copied into
	 * roomName, roomId and the rest in onCreate.
	 */
	StoreItem room;
	
	Map<String, Object> extraMapA, extraMapB;
	
	String roomName, roomSubtitle, roomInfoP, roomInfoQ;
	/**
	 * Its string form is the key in historyByRoom and is matched against each pending message's
	 * clairvoyant id.
	 */
	int roomId;
	
	// Adapter
	ChatAdapter messageAdapter;
	
	// Options d'affichage optimises
	DisplayImageOptions imageOptions;

	private int selectedIndex;

	// Historique et les conversations
	private HashMap<String, ArrayList<ChatMessage>> historyByRoom = new HashMap<String, ArrayList<ChatMessage>>();
	/**
	 * Only matters when exactly one message exists: onStop then saves the room if this is true and
	 * removes it from the file otherwise.
	 */
	boolean historyPending = false;
    /**
     * One private file holds the map for all rooms, so every save rewrites every room's entry.
     */
    private String historyFileName = "bubbles_history_unique";

	RelativeLayout sendButton;

	/**
	 * Built once in onCreate and stamped on the welcome message.
	 */
	private String dateText = "";

	/**
	 * Indexed by Calendar.DAY_OF_WEEK, so valid entries run from 1 (Sunday) to 7 and index 0 is
	 * empty.
	 */
	String[] weekdayNames;

	
	/**
	 * Constructeur par défaut
	 */
	public Chatting() {
		
	}

    RelativeLayout callButton;
    
    //Polling
	public ServiceConnection pollingConnection = null;
	AlertDialog forceLogoutDialog = null;
	boolean saveOnStop = false;
	
	/**
	 * Indexed by Calendar.MONTH, which runs from 0 for January to 11.
	 */
	int[] monthNameIds = { R.string.january, R.string.february, R.string.march,
			R.string.april, R.string.may, R.string.june, R.string.july,
			R.string.august, R.string.september, R.string.october,
			R.string.november, R.string.december };
	
    /**
     * Builds the screen in order: views, room data, date text, input and buttons, then history and
     * adapter. loadHistory needs the room fields and dateText first, because the welcome message
     * copies them.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		contextWrapper = new ContextWrapper(this);
		// The layout is resolved by name at run time, like every view below.
		setContentView(contextWrapper.getResources().getIdentifier("voyance_chatting", "layout", getPackageName()));


		// Initializes Analytics tracker and sets which app event will be
		// recorded.
		MyApplication application = (MyApplication) getApplication();
		// The tracker is only fetched here; reporting happens in onStart and onStop.
		application.getTracker(TrackerName.APP_TRACKER);

		// Jours de la semaine
		DateFormatSymbols dfs = new DateFormatSymbols(new Locale(SessionManager.getInstance().getSettings().language));
		// Weekday names follow the session's language setting, not the device locale.
		weekdayNames = dfs.getWeekdays();
		
		// Garde l'ecran allume
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		System.gc();
		
		layoutConnected = (LinearLayout) findViewById(contextWrapper.getResources().getIdentifier("layout_connected", "id", getPackageName()));
		layoutNotConnected = (LinearLayout) findViewById(contextWrapper.getResources().getIdentifier("layout_not_connected", "id", getPackageName()));

		// Titres
		backButton = (ImageView) findViewById(contextWrapper.getResources().getIdentifier("back_actionbar", "id", getPackageName()));
		// Clears any tint left on the drawable, so the button starts unpressed.
		backButton.getDrawable().clearColorFilter();
		backButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Darkens the icon as press feedback before leaving. unbindService throws if
				// nothing is bound, hence the catch.
				backButton.getDrawable().setColorFilter(Color.argb(128, 0, 0, 0),
						Mode.SRC_ATOP);
				try {
					unbindService(pollingConnection);
				} catch (Exception e) {
					   e.printStackTrace();
					}
				finish();
			}
		});
		
		creditsButton = (ImageView) findViewById(contextWrapper.getResources().getIdentifier("credits_button", "id", getPackageName()));
		creditsButton.getDrawable().clearColorFilter();
		creditsButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// For unregistered users, or when no promotion is on offer, the click does
				// nothing.
				if (SessionManager.getInstance().isRegistered() && SessionManager.getInstance().isPromotionAvailable()) {
					Intent intent = new Intent(activity, PromotionActivity.class);
					intent.putExtra("isAppStart", false);
					startActivity(intent);
				}
			}
		});
		
		creditsLeft = (TextViewRobotoLight) findViewById(contextWrapper.getResources().getIdentifier("credits_left", "id", getPackageName()));
		connectionIndicator = (ImageView) findViewById(contextWrapper.getResources().getIdentifier("connection_indicator", "id", getPackageName()));
		titleView = (TextViewRobotoRegular) findViewById(contextWrapper.getResources().getIdentifier("title", "id", getPackageName()));

		// ListView des messages
		messageList = (ListView) findViewById(contextWrapper.getResources().getIdentifier("chatting_list_chatting", "id", getPackageName()));

		// Room
		selectedIndex = SessionManager.getInstance().getSelectedIndex();
		room = SessionManager.getInstance().getClairvoyants().get(selectedIndex);
		
		roomName = room.getName();
		roomId = Integer.parseInt(room.getId());
		roomSubtitle = room.getSubtitle();
		roomInfoP = room.getDetails();
		roomInfoQ = room.getExtraInfo();
		titleView.setText(roomName);

		// Recuperation de la date
		Calendar cal = Calendar.getInstance();
		String month = getString(monthNameIds[cal.get(Calendar.MONTH)]);

		String minutes = String.valueOf(cal.get(Calendar.MINUTE));
		// Zero-pads the minutes only: 9 h 5 min gives "9:05", and the hour is never padded.
		if (cal.get(Calendar.MINUTE) < 10) {
			minutes = "0" + minutes;
		}

		// For example a Monday, the 3rd, at 14:05 gives the weekday name, then "3", then the March
		// string, then ", 14:05".
		dateText = weekdayNames[cal.get(Calendar.DAY_OF_WEEK)] + " "
				+ cal.get(Calendar.DAY_OF_MONTH) + " " + month + ", "
				+ cal.get(Calendar.HOUR_OF_DAY) + ":" + minutes;

		// Champ de saisie
		messageInput = (EditText) findViewById(contextWrapper.getResources().getIdentifier("chatting_userText", "id", getPackageName()));
		messageInput.setFocusable(true);

		charCounter = (TextView) findViewById(contextWrapper.getResources().getIdentifier("nb_char", "id", getPackageName()));
		
		// Bouton d'envoi de message
		sendButton = (RelativeLayout) findViewById(contextWrapper.getResources().getIdentifier("chatting_layout_button_send", "id", getPackageName()));
		sendButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// Unregistered users get a dialog whose Yes button opens Settings. Registered
				// users with empty or whitespace-only input get nothing.
				if (SessionManager.getInstance().isRegistered()) {

					if (messageInput.getText().toString().trim().length() > 0) {
						sendMessage();
					}

				} else {
					new AlertDialog.Builder(activity).setMessage(getString(R.string.help_firststartmsg))
					.setTitle(R.string.app_name).setCancelable(true)
					.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							Intent intent = new Intent(context, Settings.class);
							startActivity(intent);
						}
					})
					.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					}).create().show();
				}
			}
		});

		callButton = (RelativeLayout) findViewById(contextWrapper.getResources().getIdentifier("chatting_button_tel", "id", getPackageName()));
		boolean isUriCorrect = true;
        Uri uri = null;
		try {
			uri = Uri.parse("tel://" + Uri.encode(SessionManager.getInstance().getPhoneNumber().substring(6)));
		} catch (Exception e) {
			isUriCorrect = false;
		}
		
		if(isUriCorrect && uri.toString().length() > 3) {
			// One intent serves the click, the long click and the dialog button; each adds
			// FLAG_ACTIVITY_CLEAR_TOP before starting it.
			final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			callButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					try {
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					} catch (Exception e) {
					   e.printStackTrace();
					}
				}
			});
			
			// The long click asks for confirmation only when both the alert title and the message
			// from the session are longer than two characters; otherwise it dials at once.
			// Returning true keeps the plain click from firing as well.
			callButton.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View arg0) {
					// The tint is cleared only by the dialog's cancel button.
					callButton.getBackground().setColorFilter(Color.argb(96, 0, 0, 0), Mode.SRC_ATOP);
					if(SessionManager.getInstance().getCallAlertTitle().length() > 2 && SessionManager.getInstance().getCallAlertMessage().length() > 2) {
						AlertDialog.Builder builder = new AlertDialog.Builder(Chatting.this);
						builder.setMessage(SessionManager.getInstance().getCallAlertMessage().replaceAll("\\[\\[CLAIRVOYANT_PRICE\\]\\]", room.getPrice()));
						builder.setTitle(SessionManager.getInstance().getCallAlertTitle())
							   .setCancelable(false)
		                .setPositiveButton(getString(R.string.fichevoyant_gophone), new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int id) {
		                    	try {
		            				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		            				startActivity(intent);
		            			} catch (Exception e) {
		            			   e.printStackTrace();
		            			}
		                    }
		                })
		                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int id) {
		                         dialog.cancel();
		                         callButton.getBackground().clearColorFilter();
		                    }
		                });
						AlertDialog alert = builder.create();
						alert.show();
					} else {
						try {
	        				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        				startActivity(intent);
	        			} catch (Exception e) {
	        			   e.printStackTrace();
	        			}
					}
					return true;
				}
			});
		} else {
			// Without a usable number the button is greyed out and stops taking clicks and focus.
			callButton.getBackground().setColorFilter(Color.argb(144, 0, 0, 0), Mode.SRC_ATOP);
			callButton.setEnabled(false);
			callButton.setClickable(false);
			callButton.setFocusable(false);
			callButton.setFocusableInTouchMode(false);
		}
		
		// Enregistrement des messages
		messages = new ArrayList<ChatMessage>();

		// Restauration de l'historique depuis le fichier
		try {
			// Errors are swallowed here, so a failure inside loadHistory (for example a
			// non-numeric credit count) leaves the list without a welcome message.
			this.loadHistory(historyFileName);
		} catch (Exception e) {}
		
		// UIL : on charge la photo si besoin
		imageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.undefined_thumb_rond).showImageOnFail(R.drawable.undefined_thumb_rond)
				.cacheOnDisk(true).cacheInMemory(true).displayer(new RoundedBitmapDisplayer(DensityUtils.scaleSize((int)(45.0 * AppInfo.getInstance(this, this).density))))
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();

		// Adapter
		messageAdapter = new ChatAdapter(Chatting.this, activity, context, messages);
		// The adapter shares the same list instance that saveHistory stores under this room's key.
		messageList.setAdapter(messageAdapter);

	}
	
	/**
	 * Reports the start to Analytics, then attaches the keyboard focus listener and the length
	 * watcher to the input field.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		
	    // Google Analytics
	    com.google.android.gms.analytics.GoogleAnalytics.getInstance(this).reportActivityStart(this);

	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	    inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    
	    messageInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                	// Focus shows the soft keyboard and losing focus hides it.
                	inputMethodManager.showSoftInput(messageInput, 0);
                } else {
                	inputMethodManager.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
                }
            }
        });
	    
		if (!lengthWatcherAdded) {
		lengthWatcherAdded = true;
		messageInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// For example, 120 characters shows "120/250".
				if (s.length() > 80) {
					charCounter.setVisibility(View.VISIBLE);
					charCounter.setText(s.length() + "/250");
				} else {
					charCounter.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				// Over 250 characters a dialog appears. Only its OK button cuts the text to the
				// first 250 characters and puts the cursor at the end.
				if (s.length() > 250) {
					final AlertDialog dialog = new AlertDialog.Builder(Chatting.this).create();
					dialog.setIcon(android.R.drawable.ic_dialog_info);
					dialog.setTitle("Information");
					dialog.setMessage(getString(R.string.chatting_chatmax));
					dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialogSimple, int which) {
							dialog.cancel();
							messageInput.setText(messageInput.getText().subSequence(0, 250));
							messageInput.setSelection(messageInput.getText().length());
						}
					});
					dialog.show();
				}		
			}
		});
		}
	}

	/**
	 * Shows the connection state held by SessionManager, binds the Polling service, then marks this
	 * room's pending messages on the server.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		// Pour le push
		PreferencesManager.getInstance().setChatInForeground(true);
		
		// Status 1 means connected and shows the credits. Status 0 shows the connection error. Any
		// other value shows the "connecting" text and icon.
		if (SessionManager.getInstance().getConnectionStatus() == 1) {
			layoutNotConnected.setVisibility(View.GONE);
			layoutConnected.setVisibility(View.VISIBLE);
			creditsLeft.setText(SessionManager.getInstance().getCreditsText(this));
			connectionIndicator.setImageResource(R.drawable.online);
		} else if(SessionManager.getInstance().getConnectionStatus() == 0) {
			layoutNotConnected.setVisibility(View.VISIBLE);
			layoutConnected.setVisibility(View.GONE);
			creditsLeft.setText(getString(R.string.polling_error_connection));
			connectionIndicator.setImageResource(R.drawable.offline);
		} else {
			layoutNotConnected.setVisibility(View.VISIBLE);
			layoutConnected.setVisibility(View.GONE);
			creditsLeft.setText(getString(R.string.polling_init));
			connectionIndicator.setImageResource(R.drawable.connecting);
		}
		
		// Both handlers go into the new ServiceConnection. Each resume makes a new connection and
		// replaces the reference that the unbind calls use.
		ChattingStatusCallback statusCallback = new ChattingStatusCallback(this);
		Intent pollingIntent = new Intent(getApplicationContext(), Polling.class);
		ChattingMessageCheckCallback messageCheckCallback = new ChattingMessageCheckCallback(this);
		
		// Bind Service
		ServiceConnection previousConnection = pollingConnection;
		pollingConnection = new ChattingPollingConnection(this, statusCallback, messageCheckCallback);
		// BIND_AUTO_CREATE creates the Polling service if it is not already running.
		bindService(pollingIntent, pollingConnection, Context.BIND_AUTO_CREATE);
		// The connection from an earlier resume is released once the new one is bound.
		if (previousConnection != null) {
			try {
				unbindService(previousConnection);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// On lance le rafraichissement
		checkNewMessages();
	}
			
	/**
	 * Back unbinds the service, returns to Chat with CLEAR_TOP and finishes. Returning true stops
	 * the default back handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				unbindService(pollingConnection);
			} catch (Exception e) {
				   e.printStackTrace();
				}
			Intent intent = new Intent(Chatting.this, Chat.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Saves or drops this room's history according to the message count, reports the stop to
	 * Analytics and clears the keep-screen-on flag set in onCreate and onStart. Save errors are swallowed so
	 * the stop always completes.
	 */
	@Override
	protected void onStop() {
		// More than one message is always saved. Exactly one is saved only if historyPending is
		// true. Zero, or one without a pending flag, removes the room's entry from the file.
		if (messages.size() > 1) {
			// Historique
			try {
				this.saveHistory();
			} catch (Exception e) {}
		} else if (messages.size() == 1) {
			if (historyPending) {
				try {
					this.saveHistory();
				} catch (Exception e) {}
			} else {
				try {
					this.removeRoomAndSave(historyFileName);
				} catch (Exception e) {}
			}
		} else {
			try {
				this.removeRoomAndSave(historyFileName);
			} catch (Exception e) {}	
		}
		
	    // Google Analytics
	    com.google.android.gms.analytics.GoogleAnalytics.getInstance(this).reportActivityStop(this);
	    
	    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// Pour le push
		PreferencesManager.getInstance().setChatInForeground(false);
	}
	
	@Override
	protected void onDestroy() {
		// Caught because the connection may already have been unbound by back or by a dialog
		// handler.
		try {
			unbindService(pollingConnection);
		} catch (Exception e) {
		   e.printStackTrace();
		}
		super.onDestroy();
	}
	
	/** The chat session was lost: open the chat again from its entry. */
	final void reconnect() {
		startActivity(new Intent(this, EntryPoint.class));
		finish();
	}

	//  Methode pour marquer sur le serveur les messages
	public final void checkNewMessages() {
		// From Ice Cream Sandwich on, network connectivity is also required. Older versions check
		// only that pending messages exist.
		if (VERSION.SDK_INT >= VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (DeviceInfo.haveInternetConnection(getApplication())
					&& SessionManager.getInstance().getPendingMessages().size() > 0) {
				String logTag = appName;
				String logMessage = "Valeur de id = " + roomId;
				boolean flag = false;
				int position = -1;

				// Keeps the last matching index. For example, pending ids "12", "7", "12" with
				// roomId 12 give position 2.
				for (int i = 0; i < SessionManager.getInstance().getPendingMessages().size(); i++) {
					if (((PendingMessage) SessionManager.getInstance().getPendingMessages().get(i)).getClairvoyantId().equalsIgnoreCase(String.valueOf(roomId))) {
						position = i;
						flag = true;
					}
				}

				// With a match, the session is flagged as marked, the new-message popup preference
				// is turned off, and MarkMessagesTask gets the found position.
				if (flag) {
					SessionManager.getInstance().setMessagesMarked(true);

					SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
					SharedPreferences.Editor editor = sharedPref.edit();
					editor.putBoolean("popup_new_message", false);
					// commit writes synchronously, so the preference is stored before the task
					// starts.
					editor.commit();

					MarkMessagesTask markMessage = new MarkMessagesTask(Chatting.this, context, position);
					markMessage.execute();
				}
			}

		} else {

			// Same steps as above, without the network check.
			if (SessionManager.getInstance().getPendingMessages().size() > 0) {
				String logTag = appName;
				String logMessage = "Valeur de id = " + roomId;
				boolean flag = false;
				int position = -1;

				for (int i = 0; i < SessionManager.getInstance().getPendingMessages().size(); i++) {
					if (((PendingMessage) SessionManager.getInstance().getPendingMessages().get(i)).getClairvoyantId().equalsIgnoreCase(String.valueOf(roomId))) {
						position = i;
						flag = true;
					}
				}

				if (flag) {
					SessionManager.getInstance().setMessagesMarked(true);

					SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
					SharedPreferences.Editor editor = sharedPref.edit();
					editor.putBoolean("popup_new_message", false);
					editor.commit();
					
					MarkMessagesTask markMessage = new MarkMessagesTask(Chatting.this, context, position);
					markMessage.execute();
				}
			}
		}
	}
	
    /**
     * Reads the whole room map from the file. On success historyByRoom is replaced, so later saves
     * keep the other rooms. A missing file, such as on first run, raises an IOException: it is
     * printed and the map stays empty, which leads to the welcome message.
     */
    @SuppressWarnings("unchecked")
	private void loadHistory(String file) {
    	HashMap<String, ArrayList<ChatMessage>> roomsMessages = new HashMap<String, ArrayList<ChatMessage>>();         	
    	
        try {
            FileInputStream fis = openFileInput(file);
            ObjectInputStream ois;
            try {
                   ois = new ObjectInputStream(fis);
            } catch (IOException e) {
                   fis.close();
                   throw e;
            }
            try {
                   roomsMessages = (HashMap<String, ArrayList<ChatMessage>>) ois.readObject();
                   
                   this.historyByRoom = roomsMessages;
            } finally {
                   // The object stream is closed first, and the file stream is closed even if that
                   // close fails.
                   try { ois.close(); } finally { fis.close(); }
            }
        } catch (IOException e) {
        	e.printStackTrace();
        } catch (ClassNotFoundException e) {
        	e.printStackTrace();
        }
        
        // Copies this room's saved messages in order. Otherwise it adds one welcome message, whose
        // text depends on the session's credits: a parsed value above 0 picks the "enough" text
        // and 0 or below the "not enough" text. A non-numeric value throws out of this method.
        if (roomsMessages.get(String.valueOf(roomId)) != null && roomsMessages.get(String.valueOf(roomId)).size() > 0 ) {
        	for (int i = 0; i < roomsMessages.get(String.valueOf(roomId)).size(); i++) {
        		messages.add(roomsMessages.get(String.valueOf(roomId)).get(i));
        	}	
        } else {
        	// Pas de message; on ajoute le message de bienvenue
    		if (Integer.parseInt(SessionManager.getInstance().getCredits()) > 0) {
    			ChatMessage chatMessage = new ChatMessage(
    					getString(R.string.chatting_first_message_enough),
    					String.valueOf(roomId), roomName, roomSubtitle,
    					roomInfoP, roomInfoQ, true, false,
    					true, dateText);
    			messages.add(chatMessage);
    		} else {
    			ChatMessage chatMessage = new ChatMessage(
    					getString(R.string.chatting_first_message_not_enough),
    					String.valueOf(roomId), roomName, roomSubtitle,
    					roomInfoP, roomInfoQ, true, false,
    					true, dateText);
    			messages.add(chatMessage);
    		}
        }
    }
    
    /**
     * Stores the live messages list under this room's key, then rewrites the whole map.
     * MODE_PRIVATE replaces the earlier file contents.
     */
    private void saveHistory() {
    	this.historyByRoom.put(String.valueOf(roomId), messages);
    	
        try {
            FileOutputStream fos = openFileOutput(historyFileName, MODE_PRIVATE);

            ObjectOutputStream oos = new ObjectOutputStream(fos);
                try {
                    oos.writeObject(historyByRoom);
                    oos.flush();
                } finally {
                        // Closes the object stream before the file stream, even if flushing
                        // failed.
                        try { oos.close(); } finally { fos.close(); }
                }
        } catch			 (IOException e) {
        	e.printStackTrace();
        }
    }
    
    /**
     * Deletes this room's entry from the in-memory map and rewrites the file with the remaining
     * rooms.
     */
    private void removeRoomAndSave(String file) {
        try {
        	this.historyByRoom.remove(String.valueOf(roomId));
        	
            FileOutputStream fos = openFileOutput(file, MODE_PRIVATE);

            ObjectOutputStream oos = new ObjectOutputStream(fos);
                try {
                    oos.writeObject(historyByRoom);
                    oos.flush();
                } finally {
                        try { oos.close(); } finally { fos.close(); }
                }
        } catch (IOException e) {
        	e.printStackTrace();
        }
    }
    
    // Envoi du message saisi, refuse au-dela de 250 caracteres
    void sendMessage() {
    	// Over 250 characters a dialog blocks the send. Otherwise the keyboard is hidden and
    	// SendMessageTask gets the raw, untrimmed text.
    	String text = messageInput.getText().toString();
    	if (messageInput.length() > 250) {
    		sendButton.getBackground().clearColorFilter();
    		final AlertDialog dialog = new AlertDialog.Builder(this).create();
    		dialog.setIcon(android.R.drawable.ic_dialog_info);
    		dialog.setTitle("Information");
    		dialog.setMessage(getString(R.string.chatting_chatmax));
    		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialogSimple, int which) {
    				dialog.cancel();
    			}
    		});
    		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
    			public boolean onKey(DialogInterface dialogSimple, int keyCode, KeyEvent event) {
    				// Consuming back means the dialog closes only through its OK button.
    				return keyCode == KeyEvent.KEYCODE_BACK;
    			}
    		});
    		dialog.show();
    	} else {
    		inputMethodManager.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
    		sendButton.getBackground().clearColorFilter();
    		new SendMessageTask(this, context, text).execute();
    	}
    }
    
	/**
	 * The item ids 1 to 3 are the cases in onOptionsItemSelected.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.clear();
		menu.add(0, 1, 0, "Contact").setIcon(R.drawable.contact); 
		menu.add(0, 2, 0, getString(R.string.help_cgv));
		menu.add(0, 3, 0, getString(R.string.help_deonto));
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Id 1 opens the contact dialog for registered users only. Id 2 opens the terms page,
		// French when the language is "fr" and English otherwise. Id 3 opens the ethics page with
		// the language as a parameter. Every item, including unknown ones, returns true.
		switch (item.getItemId()) {
		case 1:
			//Contact
			if (SessionManager.getInstance().isRegistered()) {
				new AlertDialog.Builder(this).setMessage(getString(R.string.help_contact_alertmsg))
				.setTitle(R.string.app_name).setCancelable(true)
				.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Intent sendIntent = new Intent(Intent.ACTION_SEND);
						// The subject holds appName, the phone number and the version, then " / "
						// and the Android release.
						String subject = appName + " " + SessionManager.getInstance().getPhoneNumber() + " " + SessionManager.getInstance().getVersion() + " / " + Build.VERSION.RELEASE;
						String additionalMessage = SessionManager.getInstance().getSettings().getApp() + " " + SessionManager.getInstance().getDeviceName() + " - SN: " + SessionManager.getInstance().getPhoneNumber();
						sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.help_contact)});
						sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
						sendIntent.putExtra(Intent.EXTRA_TEXT, additionalMessage);
						sendIntent.setType("text/plain");
						startActivity(sendIntent);
					}
				})
				.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {}
				}).create().show();
			}
			break;
		case 2:
			//Help
			Intent cgvIntent = new Intent(getApplicationContext(), InsideBrowser.class);
			if (SessionManager.getInstance().getSettings().language.equalsIgnoreCase("fr")) {
				cgvIntent.putExtra("urlInside", "http://mobile-gw.example/ws_pub/libchat_module_cgv_fr.php");
			} else {
				cgvIntent.putExtra("urlInside", "http://mobile-gw.example/ws_pub/libchat/cgv.php?lang=en");
			}
			startActivity(cgvIntent);
			break;
		case 3:
			//Help
			Intent deontoIntent = new Intent(getApplicationContext(), InsideBrowser.class);
			deontoIntent.putExtra("urlInside", "http://mobile-gw.example/ws_pub/libchat/deonto.php?lang=" + SessionManager.getInstance().getSettings().language);
			startActivity(deontoIntent);
			break;
		default:
			break;
		}
		return true;
	}
	
}
