/*
 * Receives push intents on the IntentService worker thread, filters them, and turns each push that
 * qualifies into one system notification posted under NOTIFICATION_ID, so each push replaces the
 * previous one. onHandleIntent accepts only GCM message intents whose collapse_key is a letter
 * followed by digits. With an activity in front it only posts a feedback request; otherwise it
 * calls sendNotification. sendNotification loads the per-push fields (action_push,
 * action_button_list, sound, vibration and light preferences, the image JSON) and picks a style,
 * downloading images synchronously with Glide when needed. It then either posts the notification
 * itself or hands off to one of the send* builders, which read those same fields and so must run
 * after it.
 */
package fr.belvoto.horoscope;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import fr.belvoto.toolbox.DeviceInfo;
import fr.belvoto.toolbox.Utils;
import fr.belvoto.usermanagement.UserManagement;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * IntentService handles one intent at a time on a single worker thread. The instance fields below
 * therefore act as scratch state for the push being processed, and the next push overwrites them.
 */
public class GCMIntentService extends IntentService{

	/**
	 * Joined with a dot in front of every broadcast action sent to LaunchReceiver, so an
	 * action_push of "OPEN" becomes "<prefix>.OPEN". It is also the authority of the
	 * android.resource sound URIs built for the "sound" key.
	 */
	private final String PACKAGE_NAME = "fr.belvoto.horoscope";
	
	/*** Variables pour le système de PUSH ***/
	private final static String PATH_LARGEICON = "logon";
	/**
	 * Status-bar icon given to every notification built in this class, whatever the push carries.
	 * Pushes can only change the large icon and the picture.
	 */
	private final static int PATH_SMALLICON = R.drawable.icon_pn;
	/**
	 * Every notify call in this class passes this id. A new push therefore replaces the
	 * notification left by the previous one instead of adding a second entry.
	 */
	public static final int NOTIFICATION_ID = 1;
	/**
	 * Fetched from the system just before notify in each posting path, so it stays null until the
	 * first notification is built.
	 */
	private NotificationManager mNotificationManager;
	/**
	 * Passed to the IntentService constructor, where it only names the worker thread.
	 */
	public final static String GCM_ID = "YOUR_GCM_SENDER_ID";

	// Variables récupérées des préférences du téléphone de l'utilisateur
	private SharedPreferences pushPrefs;
	/**
	 * Read from default SharedPreferences ("ringPref", default true) at each push. When it is
	 * false no sound is attached, whatever the ringer mode or the push's "sound" value.
	 */
	private boolean ring;
	/**
	 * User ringtone URI string from "ringtonePref". The sentinel "DEFAULT_SOUND", or any value
	 * shorter than 3 characters, selects the system default sound instead of parsing it as a URI.
	 */
	private String ringtone;
	/**
	 * From "vibratePref" (default true). Vibration also needs the push to carry "vibrate" equal to
	 * "true", ignoring case, and it is never applied in silent ringer mode.
	 */
	private boolean vibrate;
	/**
	 * From "ledPref" (default true). Lights also need the push's "led" value to be "true",
	 * ignoring case, and they are allowed in every ringer mode.
	 */
	private boolean led;

	// Variables notifications LARGE
	private boolean multiline = false;
	/**
	 * True when the push's "image" JSON has a "url" of two or more characters, whether that url is
	 * remote or names a bundled drawable. lazyload_bigPicture in sendNotification tells the two
	 * cases apart.
	 */
	private boolean alert_bigPicture;
	/**
	 * Parsed "image" object of the current push; the builders read its "url", "width" and
	 * "height". It is assigned only when a bundle carries an "image" key.
	 */
	private JSONObject jsonObjectBigPicture = null;
	private JSONObject jsonObjectSilent = null;
	/**
	 * Buttons parsed from the push's "btn" JSON array, in array order. The list is cleared at the
	 * start of sendNotification and read by every builder to add actions or to wire the custom
	 * layout's button views.
	 */
	private ArrayList<ActionButton> action_button_list = new ArrayList<ActionButton>();
	/**
	 * Suffix of the action on the body-tap broadcast. It is "OPEN" when the push gives none, and
	 * "OPEN_CHAT_LAUNCH_ACTION" when sendNotification is asked to open the chat.
	 */
	private String action_push;
	/**
	 * Wraps this service only for name-to-id lookups with getIdentifier, for drawables and view
	 * ids in this package.
	 */
	private ContextWrapper cw = new ContextWrapper(this);

	/**
	 * True means sendNotification posts mBuilder itself at its end. A branch sets it false just
	 * before delegating to a builder that posts its own notification, so one push never posts
	 * twice.
	 */
	private boolean notif_launch_simple = true;

	/**
	 * Constructeur vide
	 */
	public GCMIntentService(){
		super(GCM_ID);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The channel every push notification is built on ("78987"); without it nothing shows on Android 8+
		if (Build.VERSION.SDK_INT >= 26) {
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
					new android.app.NotificationChannel("78987", getString(R.string.nomapp), NotificationManager.IMPORTANCE_DEFAULT));
		}
	}

	/**
	 * Runs on the worker thread, where blocking work such as the synchronous Glide waits in
	 * sendNotification is allowed. Any Throwable from the notification path is caught and logged,
	 * so processing still reaches the wake lock release at the end.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();

		// GCM classifies the intent here. Only plain messages continue; other types, such as send
		// errors or deleted-message notices, fall through to the wake lock release with nothing
		// shown.
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
		String messageType = gcm.getMessageType(intent);

		// Vérification que le bundle des données de la notification ne soit pas vide
		if (!extras.isEmpty()){
			// Vérifier que la notification vienne bien de Google
			if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
				// A failing lookup of the current activity counts as no visible activity. That
				// routes the push to the notification path rather than the in-app feedback path.
				Activity mActivity = null;
				try{
					mActivity = PreferencesManager.getInstance().getCurrentActivity();
				}catch(Exception e){
					mActivity = null;
				}
				// On vérifie que le bundle apporté par le push ai bien un minimum d'infos
				if(extras.containsKey("collapse_key") && extras.getString("collapse_key").length() > 1){

					// Dumps every key and value of the push to the log before any further
					// filtering, which helps when checking why a push was dropped.
					Log.w("PUSH","Incoming PUSH via BELVOTO !!");
					for (String key : extras.keySet()) {
						Object value = extras.get(key);
						Log.d("PUSH",key + " = \"" + value + "\"");
					}

					// SI LE BUNDLE DU PUSH EST UNE COMMANDE SILENCIEUSE
					try{
						// The whole collapse_key must be one ASCII letter followed by at least one
						// digit. For example "a123" passes, while "abc", "a" or "a12b" are dropped
						// with nothing shown or sent.
						Pattern pat = Pattern.compile("[a-zA-Z][0-9]+");
						if(pat.matcher(extras.getString("collapse_key")).matches()){
							// APPLI OUVERTE
							if(mActivity != null){
								Log.w("PUSH", "InApp");
									// With the app in front no notification is built; the server
									// only receives an "inapp" feedback carrying this push's
									// collapse_key.
									warnReceivedPushToServer(extras.getString("collapse_key"));
							// APPLI NON OUVERTE
							}else{
								Log.w("PUSH", "Outside App");
								// La notification n'est affichée que si le sous-bundle d'ordre d'action est présent
								if(extras.containsKey("action_push")){
									Log.w("PUSH", "Notification Display");

									// No notification is posted while DataStorage reports the chat
									// screen as active, even though the push was accepted.
									if(!DataStorage.getInstance().isInLibChat()){
										// false keeps the push's own action_push rather than
										// forcing the chat-opening action on the body tap.
										sendNotification(extras, false);
									}
								}
							}
						}
					} catch(Throwable t){ Log.e("PUSH", "Notification KO", t); }
				}
			}
		}

		// Libère le WakeLock acquis dans la réception de l'Intent
        GCMBroadcastReceiver.completeWakefulIntent(intent);
	}

	/**
	 * Shows the push as an AlertDialog on the given activity's UI thread. The title comes from
	 * "title" (app name fallback) and the body is "popup" parsed as HTML. With message_received,
	 * OK opens the chat through MyApplication.retrieveChat and a Cancel button is added; otherwise
	 * OK sends the in-app feedback. If building or showing the dialog throws, a system
	 * notification is tried instead.
	 */
	private void showDialog(final Activity activity, final Bundle infoNotif, final boolean message_received){
		activity.runOnUiThread(new Runnable() { public void run() {
			try{
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(
						verifString(
								infoNotif.getString("title")
								, "title")
				);
				// An empty placeholder message. The real HTML text is written into the dialog's
				// message view after show(), once that view can be found.
				builder.setMessage("");
				if(message_received){
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							MyApplication.retrieveChat();
						}
					});
					builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
				}else{
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Feedback is sent only when the user confirms with OK, not when the
							// dialog first appears.
							warnReceivedPushToServer(infoNotif.getString("collapse_key"));
						}
					});
				}
				AlertDialog dialog = builder.create();
				dialog.show();

				// Looked up after show() because the dialog's content views exist only once it is
				// shown. The text is then centred at 17.5sp, with a 5dp bottom padding from
				// Utils.dpToPx.
				TextView messageText = (TextView)dialog.findViewById(android.R.id.message);
				messageText.setGravity(Gravity.CENTER);
				messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.5f);
				messageText.setText(Html.fromHtml(
						infoNotif.getString("popup")
				));
				messageText.setPadding(0,0,0,Utils.dpToPx(getApplicationContext(), 5));
				// The title view id is resolved by name from the platform package. It can be
				// absent, so the null check leaves the dialog usable with the default title
				// alignment.
				int titleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
				TextView titleText = (TextView) dialog.findViewById(titleId);
				if (titleText != null) {
					titleText.setGravity(Gravity.CENTER);
				}
			}catch(Throwable t){
				// On a une erreur d'affichage de l'AlertDialog du PUSH, on va essayer d'afficher une notification
				// Vérification de la présence du sous-bundle d'ordre pour les actions à effectuer
				try{
					// Fallback after a dialog failure, under the same rule as the background path:
					// a notification only when the push has "action_push" and the chat screen is
					// not active.
					if(infoNotif.containsKey("action_push")){
						// ENVOI DE LA NOTIFICATION DU PUSH
						Log.w("PUSH", "Notification Display");

						if(!DataStorage.getInstance().isInLibChat()){
							// message_received is passed on, so a chat push still gets the
							// chat-opening action on its body tap.
							sendNotification(infoNotif, message_received);
						}
					}
				}catch(Throwable t2){
					// On n'arrive pas à afficher correctement la notification du PUSH
					return;
				}
			}
		}});
	}

	/**
	 * Builds and posts the notification for one push. It resets and fills the per-push fields,
	 * then classifies the push by three inputs: long text, a picture in "image", and whether the
	 * icon or the picture must be downloaded. Local-only pushes are styled on mBuilder and posted
	 * by the final block. Remote images are fetched synchronously; when one arrives, a dedicated
	 * builder posts instead. An InterruptedException from a Glide wait leaves this method.
	 */
	private void sendNotification(final Bundle bundle, boolean openChatLaunch) throws ExecutionException, InterruptedException {
		// Reset before any branch, so a previous push's delegation flag or buttons cannot carry
		// into this one.
		notif_launch_simple = true;
		action_button_list.clear();

		// Readable dump of the bundle for the log, for example "Bundle{ title => Hi; }Bundle".
		String bundleText = "Bundle{";
		for (String key : bundle.keySet()) {
			bundleText+= " "+key+" => "+bundle.get(key)+";";
		}
		bundleText+= " }Bundle";
		Log.w("Horoscope-GCMIntentService", bundleText);


		// Any "unlock_device" value other than "false" (ignoring case) turns the screen on, and
		// verifString maps an empty value to "false". The lock is acquired with a 15000 ms
		// timeout, so it releases itself 15 seconds later without an explicit release call.
		if(bundle.containsKey("unlock_device")){
			if(!verifString(
					bundle.getString("unlock_device")
					, "unlock_device").equalsIgnoreCase("false")){
				PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
				PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
						PowerManager.FULL_WAKE_LOCK |PowerManager.ACQUIRE_CAUSES_WAKEUP,
						"TAG");
				wakeLock.acquire(15000);
	        }
		}

		if(bundle.containsKey("action_push")){
			Log.i("NOTIF ACTION_PUSH", bundle.getString("action_push"));
			// verifString maps a null or empty value to "OPEN", the same default used when the key
			// is absent.
			action_push = verifString(
					bundle.getString("action_push")
					, "action_push");
		}else{
			action_push = "OPEN";
		}
		// The chat request overrides whatever action the push specified.
		if(openChatLaunch){
			// Ordre d'ouverture de la messagerie
			action_push = "OPEN_CHAT_LAUNCH_ACTION";
		}

		// Each array element must have "name"; "icon" and "action" fall back to "" when missing.
		// For example [{"name":"Read","action":"READ"},{"name":"Later"}] gives two buttons, the
		// second with an empty action. A malformed array, or an element without "name", ends
		// parsing in the catch below and keeps only the buttons added before it.
		if(bundle.containsKey("btn")){
			String json_btn = bundle.getString("btn");
			JSONArray jsonArray;
			JSONObject childJSONObject;
				try {
					jsonArray = new JSONArray(json_btn);
					for (int i=0; i<jsonArray.length();i++){
						childJSONObject =  jsonArray.getJSONObject(i);
						String btn_name = childJSONObject.getString("name");

						String btn_icon = "";
						try{
							btn_icon = childJSONObject.getString("icon");
						}catch (Exception e){
							e.printStackTrace();
						}
						String btn_action = "";
						try{
							btn_action = childJSONObject.getString("action");
						}catch (Exception e){
							e.printStackTrace();
						}

						// Order matters here: the builders give the first three entries their own
						// broadcast actions, while any later entry reuses the body-tap intent.
						action_button_list.add(new ActionButton(
								getApplicationContext(),
								btn_name,
								btn_icon,
								btn_action
						));
					}
					Log.w("NOTIF", action_button_list.toString());
				} catch (Throwable t) {
					Log.w("NOTIF KO", t.getMessage());
				}
		}

		// Récupération des préférences de l'utilisateur
		pushPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Preferences are reread at every push, so a settings change applies to the next
		// notification. The defaults allow sound, vibration and lights.
		ring = pushPrefs.getBoolean("ringPref", true);
		ringtone = pushPrefs.getString("ringtonePref", "DEFAULT_SOUND");
		vibrate = pushPrefs.getBoolean("vibratePref", true);
		led = pushPrefs.getBoolean("ledPref", true);

		// DESIGN DE LA NOTIFICATION
		// Détection si le texte de la notification doit s'étendre sur plusieurs lignes
		if(bundle.containsKey("message")){
			// Length is measured on the raw string before HTML parsing, tags included. A
			// 34-character message stays single-line, while one of 35 characters or more gets an
			// expanded style.
			multiline = verifString(
					bundle.getString("message")
					, "message").length() >= 35;
		}else{
			multiline = false;
		}

		// Builder for the case where this method posts itself, tied to the channel created in
		// onCreate. The delegating builders create their own builders.
		final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "78987");

		/*** CREATION NOTIFICATION ***/
		boolean lazyload_largeIcon = false;
		// lazyload_largeIcon means "icon_app" is a web address to download, and
		// lazyload_bigPicture means the image url is one. Both start false and stay false on any
		// parsing failure.
		boolean lazyload_bigPicture = false;
		/*** CHARGEMENT ICONE NOTIFICATION Material ***/
		// On vérifie si l'icône est une adresse réseau
		try{
			// A missing "icon_app" makes getString return null; the call then throws, and the
			// empty catch treats that as not remote. A bundled drawable name such as "logon" has
			// no protocol, so new URL fails and imgURI stays null.
			if(bundle.getString("icon_app").length() > 2){
				java.net.URI imgURI = null;
				try {
					URL url = new URL(bundle.getString("icon_app"));
					// Rebuilding through the multi-argument URI constructor quotes characters that
					// are illegal in a URI, such as spaces. toASCIIString then gives a form that
					// Utils.isWebAddress can test.
					imgURI = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
				} catch (Exception e){
					Log.i("TAROT URL IMG","BUG = "+e.getMessage());
				}
				if(imgURI != null){
					lazyload_largeIcon = Utils.isWebAddress(imgURI.toASCIIString());
				}
			}
		}catch(Exception e1){

		}

		// ImageURL
		try{
			// DETECTION DU BUNDLE DE l'IMAGE
			if(bundle.containsKey("image")){
				// Outcome of this block: no "image", a url under 2 characters, or any JSON error
				// means no picture. A url recognised as a web address means a remote picture, with
				// both flags true. Any other url is taken as a bundled drawable name, which sets
				// only alert_bigPicture.
				jsonObjectBigPicture = new JSONObject(
						bundle.getString("image")
				);
				if(jsonObjectBigPicture.getString("url").length() >= 2){
					java.net.URI imgURI = null;
					try {
						URL url = new URL(jsonObjectBigPicture.getString("url"));
						imgURI = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
					} catch (Exception e){
						Log.i("TAROT URL IMG","BUG = "+e.getMessage());
					}
					if(imgURI != null){
						// For example an http address gives a remote picture to download, while a
						// bare name such as a drawable name fails URL parsing and takes the local
						// branch.
						if(Utils.isWebAddress(imgURI.toASCIIString())){
							Log.i("TAROT IS WEB ADDRESS","YES !");
							alert_bigPicture = true;
							lazyload_bigPicture = true;
						}else{
							Log.i("TAROT IS WEB ADDRESS","NO !");
							alert_bigPicture = true;
							lazyload_bigPicture = false;
						}
					}else{
						Log.i("TAROT IS WEB ADDRESS","NO !");
						alert_bigPicture = true;
						lazyload_bigPicture = false;
					}
				}else{
					alert_bigPicture = false;
					lazyload_bigPicture = false;
				}
			}else{
				alert_bigPicture = false;
				lazyload_bigPicture = false;
			}
		}catch(Exception e1){
			alert_bigPicture = false;
			lazyload_bigPicture = false;
		}

		// On vérifie que le nom de l'icône interne est correct
		if( !lazyload_largeIcon
			&& !lazyload_bigPicture
		){
			// The large icon is taken from a bundled drawable only when nothing is to be
			// downloaded. verifString replaces a null, short or unknown "icon_app" with "logon",
			// so the lookup receives a drawable name.
			mBuilder.setLargeIcon(BitmapFactory.decodeResource(
					GCMIntentService.this.getResources(),
					cw.getResources().getIdentifier(
							verifString(
									bundle.getString("icon_app"),
									"icon_app")
							, "drawable",
							getPackageName())
			));
		}

		/*** ICI ON VA DÉTECTER LE TYPE DE NOTIFICATION ANDROID ***/
		// NOTIFICATION SIMPLE
		if(	!multiline && !alert_bigPicture // Notification SIMPLE = texte simple sans bigPicture

			&& !lazyload_largeIcon && !lazyload_bigPicture // Notification classique
		){
			// NOTHING TO DO
		}

		// NOTIFICATION MULTILINE
		else if(multiline && !alert_bigPicture
				&& !lazyload_largeIcon && !lazyload_bigPicture
		){
			// Long text, no picture, nothing to download: expanded text with the title. Posting is
			// left to the final block.
			Log.w("NOTIF","NOT bigPicture & multiline");
			mBuilder.setStyle(new NotificationCompat.BigTextStyle()
					.bigText(
							Html.fromHtml(
									verifString(
											bundle.getString("message"),
											"message"))
					)
					.setBigContentTitle(
							verifString(
									bundle.getString("title"),
									"title")
					)
			);
		}

		// NOTIFICATION LA GRANDE IMAGE
		else if(!multiline && alert_bigPicture
				&& !lazyload_largeIcon && !lazyload_bigPicture
		){
			// Short text with a bundled picture. The style is applied only when the url names an
			// existing drawable; otherwise the notification is posted without a style.
			Log.w("NOTIF","bigPicture & NOT multiline");
			try{
				if(cw.getResources().getIdentifier(jsonObjectBigPicture.getString("url"), "drawable", getPackageName()) != 0){
					mBuilder.setStyle(new NotificationCompat.BigPictureStyle()
							.bigPicture(
									BitmapFactory.decodeResource(GCMIntentService.this.getResources(),
											cw.getResources().getIdentifier(jsonObjectBigPicture.getString("url"), "drawable", getPackageName()))
							)
							.setBigContentTitle(
									verifString(
											bundle.getString("title"),
											"title")
							)
							.setSummaryText(Html.fromHtml(
									verifString(
											bundle.getString("message"),
											"message")
							))
					);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// NOTIFICATION MULTILINE LA GRANDE IMAGE
		else if(multiline && alert_bigPicture
				&& !lazyload_largeIcon && !lazyload_bigPicture
		){
			Log.w("NOTIF","bigPicture & multiline");
			// Long text with a bundled picture. A found drawable hands off to the custom
			// RemoteViews layout, while a missing drawable or a JSON error falls back to expanded
			// text.
			try{
				int idImageUrl = cw.getResources().getIdentifier(jsonObjectBigPicture.getString("url"), "drawable",getPackageName());
				if(idImageUrl != 0){
					// Cleared before delegating, so the final block does not post a second
					// notification over the custom one.
					notif_launch_simple = false;

					// Sauvegarde de l'id de notification reçu en cas d'ouverture de la notification + SAUVEGARDE NOTIF PERSISTENT
					SharedPreferences.Editor editor = pushPrefs.edit();
					// Saved here because sendCustomNotification writes no preferences itself,
					// unlike the other delegating builders.
					editor.putString("nNotif", bundle.getString("collapse_key"));
					if(bundle.containsKey("persistent")){
						editor.putString("persistent" ,bundle.getString("persistent"));
					}
					// SAUVEGARDE TAGS DE TRACKING
					if(bundle.containsKey("tracker")){
						try{
							JSONObject jTracker = new JSONObject(bundle.getString("tracker"));
							// Tracking tags are stored only when all three keys exist. A "tracker"
							// value that is not valid JSON is ignored by the empty catch.
							if(jTracker.has("category") && jTracker.has("action") && jTracker.has("wording")){
								editor.putString("PN_category", jTracker.optString("category"));
								editor.putString("PN_action", jTracker.optString("action"));
								editor.putString("PN_wording", jTracker.optString("wording"));
							}
						}catch(Throwable t){

						}
					}
					// commit writes synchronously, so the stored values are in place before the
					// tappable notification appears.
					editor.commit();

					/*** CUSTOM NOTIF // BIG PICTURE EN LOCAL ***/
					sendCustomNotification(bundle);
				}else{
					// Drawable not found: expanded text instead, posted by the final block because
					// the delegation flag is still true.
					mBuilder.setStyle(new NotificationCompat.BigTextStyle()
							.bigText(
									Html.fromHtml(
											verifString(
													bundle.getString("message"),
													"message"))
							)
							.setBigContentTitle(
									verifString(
											bundle.getString("title"),
											"title")
							)
					);
				}
			} catch (JSONException e) {
				mBuilder.setStyle(new NotificationCompat.BigTextStyle()
						.bigText(
								Html.fromHtml(
										verifString(
												bundle.getString("message"),
												"message"))
						)
						.setBigContentTitle(
								verifString(
										bundle.getString("title"),
										"title")
						)
				);
			}

		}

		// NOTIFICATION AVEC LAZYLOAD LARGEICON + LAZYLOAD BIGPICTURE
		else if(lazyload_largeIcon && lazyload_bigPicture) {
			// Both images are remote. Width and height come from the image JSON as strings; a
			// missing or non-numeric value sets both to 0 before they go through Utils.pxToDp to
			// size the download.
			int heightBigPictureDP = 0;
			int widthBigPictureDP = 0;
			try{
				widthBigPictureDP = Integer.parseInt(jsonObjectBigPicture.getString("width"));
				heightBigPictureDP = Integer.parseInt(jsonObjectBigPicture.getString("height"));
			}catch(Exception e){
				widthBigPictureDP = 0;
				heightBigPictureDP = 0;
			}
			try{
				// submit starts the download, and get blocks this worker thread until the file is
				// ready. A failed load throws, and the catch below leaves notif_launch_simple
				// true, so the final block posts a plain notification.
				FutureTarget<File> bigPUrI = Glide.with(getApplicationContext())
						.asFile()
						.load(jsonObjectBigPicture.getString("url"))
						.submit(
								(int) Utils.pxToDp(widthBigPictureDP)
								, (int) Utils.pxToDp(heightBigPictureDP));
				File bigPictureUri = bigPUrI.get();
				if(bigPictureUri != null) {
					Log.i("Horoscope-GCMIntentService", "onResourceReady()");
					// The cached file is decoded into a bitmap that is handed directly to the
					// builder chosen below.
					final Bitmap bigPictureResource = BitmapFactory.decodeFile(bigPictureUri.getAbsolutePath());
					// Chargement de l'image LARGE ICON
					FutureTarget<File> largeIUrI = Glide.with(getApplicationContext())
							.asFile()
							.load(bundle.getString("icon_app"))
							.submit(getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_width),
									getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_height));
					// The large icon is requested at the platform's notification large-icon size.
					File largeIconUri = largeIUrI.get();
					if(largeIconUri != null) {
						notif_launch_simple = false;
						Log.i("Horoscope-GCMIntentService", "onResourceReady()");
						final Bitmap largeIconResource = BitmapFactory.decodeFile(largeIconUri.getAbsolutePath());
						// Both images arrived. Long text uses the custom layout with both bitmaps;
						// short text uses the standard big-picture style with the downloaded large
						// icon.
						if (multiline) {
							sendCustomFullNotification(bundle, largeIconResource, bigPictureResource);
						}
						else {
							sendBigPictureFullNotification(bundle, largeIconResource, bigPictureResource);
						}
					}else{
						// Image LARGE ICON Impossible à charger
						notif_launch_simple = false;
						Log.i("Horoscope-GCMIntentService", "onLoadFailed()");
						// The picture arrived but the icon did not. The builders used here take
						// the large icon from the bundled drawable instead.
						if (multiline) {
							// BIG PICTURE EN LAZYLOAD + LARGEICON EN LOCAL :::: MULTILINE
							sendCustomBigPictureNotification(bundle, bigPictureResource);
						}else{
							// BIG PICTURE EN LAZYLOAD + LARGEICON EN LOCAL :::: SINGLINE
							sendBigPictureNoLargeIconNotification(bundle, bigPictureResource);
						}
					}
				}else{
					// Image BIG PICTURE Impossible à charger
					Log.i("Horoscope-GCMIntentService", "onLoadFailed()");

					// >>> On va charger la largeIcon
					// Chargement de l'image LARGE ICON
					FutureTarget<File> largeIUrI = Glide.with(getApplicationContext())
							.asFile()
							.load(bundle.getString("icon_app"))
							.submit(getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_width),
									getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_height));
					// Picture missing. If the icon arrives, an expanded-text notification with
					// that icon is posted; otherwise the text style is set on mBuilder and the
					// final block posts it.
					File largeIconUri = largeIUrI.get();
					if(largeIconUri != null) {
						notif_launch_simple = false;
						Log.i("Horoscope-GCMIntentService", "onResourceReady()");
						final Bitmap largeIconResource = BitmapFactory.decodeFile(largeIconUri.getAbsolutePath());
							// LARGEICON EN LAZYLOAD
							sendBigTextLargeIconNotification(bundle, largeIconResource);
					}else{
						mBuilder.setStyle(new NotificationCompat.BigTextStyle()
								.bigText(Html.fromHtml(
										verifString(
												bundle.getString("message")
												, "message")
								))
										.setBigContentTitle(
												verifString(
														bundle.getString("title")
														, "title")
										)
						);
						Log.i("Horoscope-GCMIntentService", "onLoadFailed()");
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		// NOTIFICATION AVEC LAZYLOAD BIGPICTURE
		else if(lazyload_bigPicture) {
			// Remote picture with a local icon. The large icon was not set earlier because a
			// download was pending, so the delegated builders supply it from the "icon_app"
			// drawable name.
			int heightBigPictureDP = 0;
			int widthBigPictureDP = 0;
			try{
				widthBigPictureDP = Integer.parseInt(jsonObjectBigPicture.getString("width"));
				heightBigPictureDP = Integer.parseInt(jsonObjectBigPicture.getString("height"));
			}catch(Exception e){
				widthBigPictureDP = 0;
				heightBigPictureDP = 0;
			}
			try{
				// Chargement de l'image BIG PICTURE
				FutureTarget<File> bigPUrI = Glide.with(getApplicationContext())
						.asFile()
						.load(jsonObjectBigPicture.getString("url"))
						.submit(
								(int) Utils.pxToDp(widthBigPictureDP)
								, (int) Utils.pxToDp(heightBigPictureDP)
						);
				File bigPictureUri = bigPUrI.get();
				if(bigPictureUri != null) {
					// Same flag rule as above: it is cleared only when a delegated builder is
					// about to post.
					notif_launch_simple = false;
					Log.i("Horoscope-GCMIntentService", "onResourceReady()");
					final Bitmap bitmap = BitmapFactory.decodeFile(bigPictureUri.getAbsolutePath());
					if (multiline) {
						// BIG PICTURE EN LAZYLOAD + LARGEICON EN LOCAL :::: MULTILINE
						sendCustomBigPictureNotification(bundle, bitmap);
					} else {
						// BIG PICTURE EN LAZYLOAD + LARGEICON EN LOCAL :::: SINGLINE
						sendBigPictureNoLargeIconNotification(bundle, bitmap);
					}
				}else{
					// Picture unavailable: the notification falls back to expanded text posted by
					// the final block, and mBuilder has no large icon set.
					mBuilder.setStyle(new NotificationCompat.BigTextStyle()
							.bigText(Html.fromHtml(
									verifString(
											bundle.getString("message")
											, "message")
							))
									.setBigContentTitle(
											verifString(
													bundle.getString("title")
													, "title")
									)
					);
					Log.i("Horoscope-GCMIntentService", "onLoadFailed()");
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		/****************************************************************************************/
		// NOTIFICATION AVEC LAZYLOAD largeIcon ET image dans json NON VIDE MAIS LAZYLOAD KO
		else if(lazyload_largeIcon && alert_bigPicture){
			// Chargement de l'image LARGE ICON
			FutureTarget<File> futureTargetFile = Glide.with(getApplicationContext())
					.asFile()
					.load(bundle.getString("icon_app"))
					.submit(getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_width), getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_height));
			// Remote icon with a bundled picture. Only ExecutionException is caught on this wait;
			// an InterruptedException leaves sendNotification and is logged by onHandleIntent.
			File bitmap = null;
			try{
				bitmap = futureTargetFile.get();
			}catch(ExecutionException e){
				Log.i("Horoscope-GCMIntentService", "onLoadFailed()");
			}
			if(bitmap != null) {
				notif_launch_simple = false;
				Log.i("Horoscope-GCMIntentService", "onResourceReady()");
				final Bitmap bitmap_large = BitmapFactory.decodeFile(bitmap.getAbsolutePath());
				// Icon arrived. Long text goes to the custom layout with the icon bitmap; short
				// text goes to the big-picture style, whose picture is the bundled drawable.
				if (multiline) {
					// LARGEICON EN LAZYLOAD + image JSON KO EN LOCAL :::: MULTILINE
					sendCustomLargeIconNotification(bundle, bitmap_large);
				} else {
					// LARGEICON EN LAZYLOAD + image JSON KO EN LOCAL :::: SINGLINE
					sendBigPictureLargeIconNotification(bundle, bitmap_large);
				}
			}else{
                // Image LARGE ICON Impossible à charger
				Log.i("Horoscope-GCMIntentService", "onLoadFailed()");
				// No icon: the bundled picture is styled onto mBuilder and posted by the final
				// block.
				try {
					mBuilder.setStyle(new NotificationCompat.BigPictureStyle()
							.bigPicture(
									BitmapFactory.decodeResource(GCMIntentService.this.getResources(),
											cw.getResources().getIdentifier(jsonObjectBigPicture.getString("url"), "drawable", getPackageName()))
							)
							.setBigContentTitle(
									verifString(
											bundle.getString("title"),
											"title")
							)
							.setSummaryText(Html.fromHtml(
									verifString(
											bundle.getString("message"),
											"message")
							))
					);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

        // NOTIFICATION AVEC LAZYLOAD largeIcon
        else if(lazyload_largeIcon){
			// Remote icon and no picture. A downloaded icon goes into an expanded-text
			// notification; without one, the same text style is posted by the final block.
			Log.i("Horoscope-GCMIntentService", "lazyload_largeIcon");

            // Chargement de l'image LARGE ICON
			FutureTarget<File> futureTargetFile = Glide.with(getApplicationContext())
					.asFile()
					.load(bundle.getString("icon_app"))
					.submit(getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_width), getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_height));
			File bitmap = null;
			try{
				bitmap = futureTargetFile.get();
			}catch(ExecutionException e){
				Log.i("Horoscope-GCMIntentService", "onLoadFailed()");
			}
            if(bitmap != null) {
				notif_launch_simple = false;
				Log.i("Horoscope-GCMIntentService", "onResourceReady()");
                sendBigTextLargeIconNotification(bundle, BitmapFactory.decodeFile(bitmap.getAbsolutePath()));
            }else{
				mBuilder.setStyle(new NotificationCompat.BigTextStyle()
						.bigText(Html.fromHtml(
								verifString(
										bundle.getString("message")
										, "message")
						))
								.setBigContentTitle(
										verifString(
												bundle.getString("title")
												, "title")
								)
				);
				Log.i("Horoscope-GCMIntentService", "onLoadFailed()");
            }
		}

		/*****************************************/
		/*****************************************/

		if (notif_launch_simple) {
			// Reached only when no branch delegated. This block and completeNotification apply the
			// same header, preferences, intents, buttons and ringer rules.
			mBuilder.setWhen(System.currentTimeMillis());
			// verifString supplies "0" when "priority" is absent. Any non-integer value throws
			// here, propagates to onHandleIntent's catch, and no notification is shown.
			mBuilder.setPriority(Integer.parseInt(
					verifString(
							bundle.getString("priority")
							, "priority")
					)
			);
			mBuilder.setSmallIcon(PATH_SMALLICON);
			// The accent colour is set only on API 21 and later.
			if (Build.VERSION.SDK_INT >= 21) {
				mBuilder.setColor(Color.parseColor("#5e96c9"));
			}
			verifString(bundle.getString("icon_app"), "icon_app").equalsIgnoreCase(PATH_LARGEICON);
			mBuilder.setTicker(
					verifString(
							bundle.getString("ticker"), "ticker")
			);
			try{
				// verifString returns the app name when the title is missing or shorter than 2
				// characters. For example "A" becomes the app name, while "Hi" is kept.
				mBuilder.setContentTitle(
						verifString(
								bundle.getString("title")
								, "title")
				);
			}catch(Exception e){
				mBuilder.setContentTitle(getString(R.string.nomapp));
			}
			// The message is rendered from HTML; a missing message becomes an empty string.
			mBuilder.setContentText(
					Html.fromHtml(
							verifString(
									bundle.getString("message")
									, "message")
					)
			);
			mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

			// Sauvegarde de l'id de notification reçu en cas d'ouverture de la notification + SAUVEGARDE NOTIF PERSISTENT
			SharedPreferences.Editor editor = pushPrefs.edit();
			// The collapse_key of the push being posted is stored under "nNotif", overwriting the
			// previous value. "persistent" is written only when the push has it; otherwise the
			// earlier stored value stays.
			editor.putString("nNotif", bundle.getString("collapse_key"));
			if(bundle.containsKey("persistent")){
				editor.putString("persistent" ,bundle.getString("persistent"));
			}
			// SAUVEGARDE TAGS DE TRACKING
			if(bundle.containsKey("tracker")){
				// On vérifie si on remplit les champs du tracker
				String tracker = bundle.getString("tracker");
				try{
					JSONObject jTracker = new JSONObject(tracker);
					if(jTracker.has("category")
							&& jTracker.has("action")
							&& jTracker.has("wording")
							){
						editor.putString("PN_category", jTracker.optString("category"));
						editor.putString("PN_action", jTracker.optString("action"));
						editor.putString("PN_wording", jTracker.optString("wording"));
					}
				}catch(Throwable t){

				}
			}
			// Written before notify, so the stored id matches the notification about to appear.
			editor.commit();
			// Envoi de la notification avec action d'ouverture de l'appli et affichage du message reçu par Google
			Intent launchOpenApp = new Intent(GCMIntentService.this, fr.belvoto.horoscope.LaunchReceiver.class);
			// The body tap is a broadcast to LaunchReceiver. Its action is the prefix plus
			// action_push, for example "<prefix>.OPEN" or "<prefix>.OPEN_CHAT_LAUNCH_ACTION".
			launchOpenApp.setAction(PACKAGE_NAME+"."+action_push);
			if (Build.VERSION.SDK_INT < 19) {
				launchOpenApp.setFlags(0);
			}else{
				launchOpenApp.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			}
			// Request code 0 with FLAG_UPDATE_CURRENT reuses a matching pending intent from an
			// earlier push and updates its extras. FLAG_IMMUTABLE stops the receiving side from
			// altering it.
			PendingIntent contentIntent = PendingIntent.getBroadcast(
					getApplicationContext(),
					0,
					launchOpenApp,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
			);
			mBuilder.setContentIntent(contentIntent);
			        /*** BUTTONS SECTION ***/
			if(action_button_list.size() > 0){
				// Buttons 1 to 3 each broadcast their own action. Intents that differ by action
				// give distinct pending intents even though all share request code 12345. A fourth
				// or later button reuses the body-tap intent, so four buttons give three custom
				// actions and one that acts like tapping the notification.
				for(int i=0; i<action_button_list.size(); i++){
					String title = action_button_list.get(i).getTitle();
					int icon = action_button_list.get(i).getIcon();
					String action = action_button_list.get(i).getAction();
					if(i == 0){
						Intent i1 = new Intent(GCMIntentService.this, fr.belvoto.horoscope.LaunchReceiver.class);
						i1.setAction(PACKAGE_NAME+"."+action);
						if (Build.VERSION.SDK_INT < 19) {
							i1.setFlags(0);
						}else{
							i1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						}
						PendingIntent pendingIntent = PendingIntent.getBroadcast(GCMIntentService.this, 12345, i1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
						mBuilder.addAction(icon, title, pendingIntent);
					}
					else if(i == 1){
						Intent i2 = new Intent(GCMIntentService.this, fr.belvoto.horoscope.LaunchReceiver.class);
						i2.setAction(PACKAGE_NAME+"."+action);
						if (Build.VERSION.SDK_INT < 19) {
							i2.setFlags(0);
						}else{
							i2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						}
						PendingIntent pendingIntent2 = PendingIntent.getBroadcast(GCMIntentService.this, 12345, i2, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
						mBuilder.addAction(icon, title, pendingIntent2);
					}
					else if(i == 2){
						Intent i3 = new Intent(GCMIntentService.this, fr.belvoto.horoscope.LaunchReceiver.class);
						i3.setAction(PACKAGE_NAME+"."+action);
						if (Build.VERSION.SDK_INT < 19) {
							i3.setFlags(0);
						}else{
							i3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						}
						PendingIntent pendingIntent3 = PendingIntent.getBroadcast(GCMIntentService.this, 12345, i3, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
						mBuilder.addAction(icon, title, pendingIntent3);
					}
					else{
						// Buttons beyond the third open the same action as the notification body.
						mBuilder.addAction(icon, title, contentIntent);
					}
				}
			}
					/*** FIN BUTTON SECTION ***/

			Notification notification = mBuilder.build();

					/*** PARAMETRE DE TONALITE TELEPHONE ***/
			AudioManager am = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
			// The system ringer mode decides what the notification may do. Silent allows only
			// lights, vibrate allows vibration and lights, and normal also adds sound. Each effect
			// also needs its user preference, and vibration and lights also need a "true" value in
			// the push.
			switch (am.getRingerMode()) {
				case AudioManager.RINGER_MODE_SILENT:
					Log.w("NOTIF","RINGER_MODE_SILENT");
					// led
					if (led && bundle.containsKey("led") && bundle.getString("led").equalsIgnoreCase("true")) {
						notification.flags = Notification.FLAG_SHOW_LIGHTS;
						notification.defaults |= Notification.DEFAULT_LIGHTS;
					}
					break;
				case AudioManager.RINGER_MODE_VIBRATE:
					Log.w("NOTIF","RINGER_MODE_VIBRATE");
					// vibration
					if (vibrate && bundle.containsKey("vibrate") && bundle.getString("vibrate").equalsIgnoreCase("true")) {
						notification.defaults |= Notification.DEFAULT_VIBRATE;
					}
					// led
					if (led && bundle.containsKey("led") && bundle.getString("led").equalsIgnoreCase("true")) {
						notification.flags = Notification.FLAG_SHOW_LIGHTS;
						notification.defaults |= Notification.DEFAULT_LIGHTS;
					}
					break;
				case AudioManager.RINGER_MODE_NORMAL:
					// Sonnerie
					if (ring) {
						// A "sound" naming a raw resource in the package plays that file.
						// Otherwise the value "false" means no sound, and any other value plays
						// the user's ringtone or the system default. For example "sound":"chime"
						// with no raw chime and ringtonePref at DEFAULT_SOUND adds DEFAULT_SOUND.
						if (bundle.containsKey("sound")) {
							try{
								// Looking up "raw/<name>" with a null type lets getIdentifier take
								// the resource type from the name itself.
								int idSound = getResources().getIdentifier(
										"raw/" + bundle.getString("sound"),
										null,
										getApplicationContext().getPackageName());
								if(idSound != 0){
									notification.sound = Uri.parse("android.resource://"+PACKAGE_NAME+"/raw/"+bundle.getString("sound"));
								}else{
									if(!bundle.getString("sound").equalsIgnoreCase("false")){
										if(!ringtone.equalsIgnoreCase("DEFAULT_SOUND") && ringtone.length() >= 3){
											notification.sound = Uri.parse(ringtone);
										}
										else{
											notification.defaults |= Notification.DEFAULT_SOUND;
										}
									}
								}
							}catch(Throwable tr){
								Log.w("NOTIF","SON FAIL CATCH");
								if(!bundle.getString("sound").equalsIgnoreCase("false")){
									if(!ringtone.equalsIgnoreCase("DEFAULT_SOUND") && ringtone.length() >= 3){
										notification.sound = Uri.parse(ringtone);
									}
									else{
										notification.defaults |= Notification.DEFAULT_SOUND;
									}
								}
							}
						}
						else if (!ringtone.equalsIgnoreCase("DEFAULT_SOUND") && ringtone.length() >= 3) {
							// No "sound" key: the user's ringtone when one is set, otherwise the
							// system default.
							notification.sound = Uri.parse(ringtone);
						}
						else {
							notification.defaults |= Notification.DEFAULT_SOUND;
						}
					}

					// vibration
					if (vibrate && bundle.containsKey("vibrate") && bundle.getString("vibrate").equalsIgnoreCase("true")) {
						notification.defaults |= Notification.DEFAULT_VIBRATE;
					}
					// led
					if (led && bundle.containsKey("led") && bundle.getString("led").equalsIgnoreCase("true")) {
						notification.flags = Notification.FLAG_SHOW_LIGHTS;
						notification.defaults |= Notification.DEFAULT_LIGHTS;
					}
					break;
				// Any other ringer mode value is handled like normal mode, except that the raw
				// resource URI is used without checking that the resource exists.
				default:
					// Sonnerie
					if (ring) {
						if (bundle.containsKey("sound")) {
							try{
								notification.sound = Uri.parse("android.resource://"+PACKAGE_NAME+"/raw/"+bundle.getString("sound"));
							}catch (Exception e){
								if(!ringtone.equalsIgnoreCase("DEFAULT_SOUND") && ringtone.length() >= 3){
									notification.sound = Uri.parse(ringtone);
								}
								else{
									notification.defaults |= Notification.DEFAULT_SOUND;
								}
							}
						}
						else if (!ringtone.equalsIgnoreCase("DEFAULT_SOUND") && ringtone.length() >= 3) {
							notification.sound = Uri.parse(ringtone);
						}
						else {
							notification.defaults |= Notification.DEFAULT_SOUND;
						}
					}

					// vibration
					if (vibrate && bundle.containsKey("vibrate") && bundle.getString("vibrate").equalsIgnoreCase("true")) {
						notification.defaults |= Notification.DEFAULT_VIBRATE;
					}
					// led
					if (led && bundle.containsKey("led") && bundle.getString("led").equalsIgnoreCase("true")) {
						notification.flags = Notification.FLAG_SHOW_LIGHTS;
						notification.defaults |= Notification.DEFAULT_LIGHTS;
					}
					break;
			}

			// Replaces any notification currently shown under the same id.
			mNotificationManager.notify(NOTIFICATION_ID, notification);
		}
	}

	/**
	 * Returns a display-safe value for a push field, chosen by nature, which is compared ignoring
	 * case. Title and ticker fall back to the app name below 2 characters, and message falls back
	 * to "". Priority becomes "0" only when null, so "" passes through. unlock_device falls back
	 * to "false" and action_push to "OPEN" when null or empty. icon_app becomes "logon" when null,
	 * shorter than 2 characters, or not a drawable of this package. Any other nature yields "".
	 */
	private String verifString(String msg, String nature){
		if(nature.equalsIgnoreCase("ticker") || nature.equalsIgnoreCase("title")){
			if(msg == null){
				return
						getString(R.string.nomapp);
			}
			else if(msg.length() < 2){
				return
						getString(R.string.nomapp);
			}
			else{
				return msg;
			}
		}else if(nature.equalsIgnoreCase("message")){
			if(msg == null){
				return "";
			}
			else if(msg.length() < 1 || msg.equalsIgnoreCase("")){
				return "";
			}
			else{
				return msg;
			}
		}else if(nature.equalsIgnoreCase("priority")){
			if(msg == null){
				return "0";
			}else{
				return msg;
			}
		}else if(nature.equalsIgnoreCase("unlock_device")){
			if(msg == null){
				return "false";
			}
			else if(msg.length() < 1 || msg.equalsIgnoreCase("")){
				return "false";
			}
			else{
				return msg;
			}
		}else if(nature.equalsIgnoreCase("action_push")){
			if(msg == null){
				return "OPEN";
			}
			else if(msg.length() < 1 || msg.equalsIgnoreCase("")){
				return "OPEN";
			}
			else{
				return msg;
			}
		}else if(nature.equalsIgnoreCase("icon_app")){
			if(msg == null){
				return "logon";
			}
			else if(msg.length() < 2){
				return "logon";
			}else{
				// Only names that resolve to a drawable id in this package are kept. Callers can
				// therefore pass the result straight to getIdentifier and BitmapFactory.
				int check = getResources().getIdentifier(msg, "drawable", getApplicationContext().getPackageName());
				if(check != 0){
					return msg;
				}else{
					return "logon";
				}
			}
		}else{
			return "";
		}
	}

	private void warnReceivedPushToServer(String notifID) {
		String baseUrl = "";
		// Utils.getUrlConstructor builds the endpoint from device info and a host read from the
		// "push.host" system property. Any failure leaves the URL empty, and then nothing is sent.
		try{
			baseUrl = Utils.getUrlConstructor(
					DataStorage.getInstance().getDeviceInfo(),
					System.getProperty("push.host", "http://push.backend.example") + "/public-api/push-notif/feedback/action?",
					"json", false, "", "");
		}catch (Throwable t){
			baseUrl = "";
		}

		if (baseUrl.length() > 1) {
			try {
				// The form body carries the app id, device identifiers, language, this push's
				// collapse_key, DeviceInfo.pushid as device_token, the fixed name "open" and
				// action "inapp", and a token from Utils.generateJWT. The request runs
				// asynchronously and both callbacks ignore the result, so this method returns at
				// once and reports nothing.
				AndroidNetworking.post(baseUrl)
						.addBodyParameter("sku", UserManagement.getInstance().getDeviceInfo().appId)
						.addBodyParameter("uid", DataStorage.getInstance().getDeviceInfo().hwuid)
						.addBodyParameter("oudid", DataStorage.getInstance().getDeviceInfo().oudid)
						.addBodyParameter("output", "json")
						.addBodyParameter("lang", DataStorage.getInstance().getDeviceInfo().lang)
						.addBodyParameter("collapse_key", notifID)
						.addBodyParameter("device_token", DeviceInfo.pushid)
						.addBodyParameter("name", "open")
						.addBodyParameter("action", "inapp")
						.addBodyParameter("token", Utils.generateJWT(DataStorage.getInstance().getDeviceInfo()))
						.setContentType("application/x-www-form-urlencoded")
						.setPriority(Priority.HIGH)
						.build()
						.getAsString(new StringRequestListener() {
									@Override
									public void onResponse(String response) {
									}

									@Override
									public void onError(ANError anError) {
									}
								}
						);
			}
			catch (Exception ex){
			}
		}
	}

	/**
	 * Expanded-text notification with a downloaded large icon. completeNotification finishes and
	 * posts it.
	 */
	private void sendBigTextLargeIconNotification(final Bundle bundle, Bitmap bitmap) {

		Log.i("Horoscope-GCMIntentService", "sendBigTextLargeIconNotification");
		final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "78987");
		mBuilder.setLargeIcon(bitmap);
		mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(
				Html.fromHtml(
						verifString(
								bundle.getString("message")
								, "message")

				)
		)
				.setBigContentTitle(
						verifString(
								bundle.getString("title")
								, "title")
				)
		);

		completeNotification(bundle, mBuilder);
	}

	/**
	 * Downloaded large icon with a big picture decoded from the bundled drawable named by the
	 * image url. A JSON error leaves the notification without a style, but it is still posted.
	 */
	private void sendBigPictureLargeIconNotification(final Bundle bundle, Bitmap bitmap) {

		Log.i("Horoscope-GCMIntentService", "sendBigPictureLargeIconNotification");
		final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "78987");
		mBuilder.setLargeIcon(bitmap);

		try {
			mBuilder.setStyle(new NotificationCompat.BigPictureStyle()
					.bigPicture(
							BitmapFactory.decodeResource(GCMIntentService.this.getResources(),
									cw.getResources().getIdentifier(
											jsonObjectBigPicture.getString("url")
											, "drawable", getPackageName()
									))
					)
					.setBigContentTitle(
							verifString(
									bundle.getString("title")
									, "title")
					)
					.setSummaryText(Html.fromHtml(
							verifString(
									bundle.getString("message")
									, "message")
					))
			);
		}catch(Exception en){
			en.printStackTrace();
		}

		completeNotification(bundle, mBuilder);
	}

	/**
	 * Downloaded big picture, with the large icon taken from the bundled drawable named by
	 * "icon_app", or "logon" as the fallback.
	 */
	private void sendBigPictureNoLargeIconNotification(Bundle bundle, Bitmap bitmap) {
		Log.i("Horoscope-GCMIntentService", "sendBigPictureNoLargeIconNotification()");
		final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "78987");

		mBuilder.setLargeIcon(BitmapFactory.decodeResource(
				GCMIntentService.this.getResources(),
				cw.getResources().getIdentifier(
						verifString(
								bundle.getString("icon_app")
								, "icon_app")
						, "drawable",
						getPackageName())));

		mBuilder.setStyle(new NotificationCompat.BigPictureStyle()
				.bigPicture(bitmap)
				.setBigContentTitle(
						verifString(
								bundle.getString("title")
								, "title")
				)
				.setSummaryText(Html.fromHtml(
						verifString(
								bundle.getString("message")
								, "message")
				))
		);
		completeNotification(bundle, mBuilder);
	}

	/**
	 * Shared tail for the style-only builders. It sets the time, priority, icons, ticker, title
	 * and text, stores the nNotif, persistent and tracking preferences, attaches the body and
	 * button intents, applies the ringer rules, and posts under NOTIFICATION_ID. It relies on
	 * pushPrefs, action_push, action_button_list and the preference flags, so it must run only
	 * after sendNotification has filled them for the same push.
	 */
	private void completeNotification(Bundle bundle, NotificationCompat.Builder mBuilder) {
		mBuilder.setWhen(System.currentTimeMillis());
		// Same parsing as in sendNotification: a non-integer "priority" throws before anything is
		// posted.
		mBuilder.setPriority(Integer.parseInt(
				verifString(
						bundle.getString("priority")
						, "priority")
				)
		);
		mBuilder.setSmallIcon(PATH_SMALLICON);
		if (Build.VERSION.SDK_INT >= 21) {
			mBuilder.setColor(Color.parseColor("#5e96c9"));
		}
		verifString(bundle.getString("icon_app"), "icon_app").equalsIgnoreCase(PATH_LARGEICON);
		mBuilder.setTicker(
				verifString(
						bundle.getString("ticker"), "ticker")
		);
		try{
			mBuilder.setContentTitle(
					verifString(
							bundle.getString("title")
							, "title")
			);
		}catch(Exception e){
			mBuilder.setContentTitle(getString(R.string.nomapp));
		}
		mBuilder.setContentText(
				Html.fromHtml(
						verifString(
								bundle.getString("message")
								, "message")
				)
		);
		mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

		// Sauvegarde de l'id de notification reçu en cas d'ouverture de la notification + SAUVEGARDE NOTIF PERSISTENT
		SharedPreferences.Editor editor = pushPrefs.edit();
		// Stored for the push about to be posted, under the same keys and rules as in
		// sendNotification.
		editor.putString("nNotif", bundle.getString("collapse_key"));
		if(bundle.containsKey("persistent")){
			editor.putString("persistent" ,bundle.getString("persistent"));
		}
		// SAUVEGARDE TAGS DE TRACKING
		if(bundle.containsKey("tracker")){
			// On vérifie si on remplit les champs du tracker
			String tracker = bundle.getString("tracker");
			try{
				JSONObject jTracker = new JSONObject(tracker);
				if(jTracker.has("category")
						&& jTracker.has("action")
						&& jTracker.has("wording")
						){
					editor.putString("PN_category", jTracker.optString("category"));
					editor.putString("PN_action", jTracker.optString("action"));
					editor.putString("PN_wording", jTracker.optString("wording"));
				}
			}catch(Throwable t){

			}
		}
		editor.commit();
		// Envoi de la notification avec action d'ouverture de l'appli et affichage du message reçu par Google
		Intent launchOpenApp = new Intent(GCMIntentService.this, fr.belvoto.horoscope.LaunchReceiver.class);
		// Same body-tap action as in sendNotification: the prefix plus action_push.
		launchOpenApp.setAction(PACKAGE_NAME+"."+action_push);
		if (Build.VERSION.SDK_INT < 19) {
			launchOpenApp.setFlags(0);
		}else{
			launchOpenApp.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		PendingIntent contentIntent = PendingIntent.getBroadcast(
				getApplicationContext(),
				0,
				launchOpenApp,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
		);
		mBuilder.setContentIntent(contentIntent);
		        /*** BUTTONS SECTION ***/
		if(action_button_list.size() > 0){
			// Same button rule as in sendNotification: the first three buttons get their own
			// actions, and later ones reuse the body intent.
			for(int i=0; i<action_button_list.size(); i++){
				String title = action_button_list.get(i).getTitle();
				int icon = action_button_list.get(i).getIcon();
				String action = action_button_list.get(i).getAction();
				if(i == 0){
					Intent i1 = new Intent(GCMIntentService.this, fr.belvoto.horoscope.LaunchReceiver.class);
					i1.setAction(PACKAGE_NAME+"."+action);
					if (Build.VERSION.SDK_INT < 19) {
						i1.setFlags(0);
					}else{
						i1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					}
					PendingIntent pendingIntent = PendingIntent.getBroadcast(GCMIntentService.this, 12345, i1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					mBuilder.addAction(icon, title, pendingIntent);
				}
				else if(i == 1){
					Intent i2 = new Intent(GCMIntentService.this, fr.belvoto.horoscope.LaunchReceiver.class);
					i2.setAction(PACKAGE_NAME+"."+action);
					if (Build.VERSION.SDK_INT < 19) {
						i2.setFlags(0);
					}else{
						i2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					}
					PendingIntent pendingIntent2 = PendingIntent.getBroadcast(GCMIntentService.this, 12345, i2, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					mBuilder.addAction(icon, title, pendingIntent2);
				}
				else if(i == 2){
					Intent i3 = new Intent(GCMIntentService.this, fr.belvoto.horoscope.LaunchReceiver.class);
					i3.setAction(PACKAGE_NAME+"."+action);
					if (Build.VERSION.SDK_INT < 19) {
						i3.setFlags(0);
					}else{
						i3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					}
					PendingIntent pendingIntent3 = PendingIntent.getBroadcast(GCMIntentService.this, 12345, i3, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					mBuilder.addAction(icon, title, pendingIntent3);
				}
				else{
					mBuilder.addAction(icon, title, contentIntent);
				}
			}
		}
					/*** FIN BUTTON SECTION ***/

		Notification notification = mBuilder.build();

					/*** PARAMETRE DE TONALITE TELEPHONE ***/
		AudioManager am = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		// Ringer-mode sound, vibration and light rules are identical to those in sendNotification.
		switch (am.getRingerMode()) {
			case AudioManager.RINGER_MODE_SILENT:
				Log.w("NOTIF","RINGER_MODE_SILENT");
				// led
				if (led && bundle.containsKey("led") && bundle.getString("led").equalsIgnoreCase("true")) {
					notification.flags = Notification.FLAG_SHOW_LIGHTS;
					notification.defaults |= Notification.DEFAULT_LIGHTS;
				}
				break;
			case AudioManager.RINGER_MODE_VIBRATE:
				Log.w("NOTIF","RINGER_MODE_VIBRATE");
				// vibration
				if (vibrate && bundle.containsKey("vibrate") && bundle.getString("vibrate").equalsIgnoreCase("true")) {
					notification.defaults |= Notification.DEFAULT_VIBRATE;
				}
				// led
				if (led && bundle.containsKey("led") && bundle.getString("led").equalsIgnoreCase("true")) {
					notification.flags = Notification.FLAG_SHOW_LIGHTS;
					notification.defaults |= Notification.DEFAULT_LIGHTS;
				}
				break;
			case AudioManager.RINGER_MODE_NORMAL:
				// Sonnerie
				if (ring) {
					if (bundle.containsKey("sound")) {
						try{
							int idSound = getResources().getIdentifier(
									"raw/" + bundle.getString("sound"),
									null,
									getApplicationContext().getPackageName());
							if(idSound != 0){
								notification.sound = Uri.parse("android.resource://"+PACKAGE_NAME+"/raw/"+bundle.getString("sound"));
							}else{
								if(!bundle.getString("sound").equalsIgnoreCase("false")){
									if(!ringtone.equalsIgnoreCase("DEFAULT_SOUND") && ringtone.length() >= 3){
										notification.sound = Uri.parse(ringtone);
									}
									else{
										notification.defaults |= Notification.DEFAULT_SOUND;
									}
								}
							}
						}catch(Throwable tr){
							Log.w("NOTIF","SON FAIL CATCH");
							if(!bundle.getString("sound").equalsIgnoreCase("false")){
								if(!ringtone.equalsIgnoreCase("DEFAULT_SOUND") && ringtone.length() >= 3){
									notification.sound = Uri.parse(ringtone);
								}
								else{
									notification.defaults |= Notification.DEFAULT_SOUND;
								}
							}
						}
					}
					else if (!ringtone.equalsIgnoreCase("DEFAULT_SOUND") && ringtone.length() >= 3) {
						notification.sound = Uri.parse(ringtone);
					}
					else {
						notification.defaults |= Notification.DEFAULT_SOUND;
					}
				}

				// vibration
				if (vibrate && bundle.containsKey("vibrate") && bundle.getString("vibrate").equalsIgnoreCase("true")) {
					notification.defaults |= Notification.DEFAULT_VIBRATE;
				}
				// led
				if (led && bundle.containsKey("led") && bundle.getString("led").equalsIgnoreCase("true")) {
					notification.flags = Notification.FLAG_SHOW_LIGHTS;
					notification.defaults |= Notification.DEFAULT_LIGHTS;
				}
				break;
			default:
				// Sonnerie
				if (ring) {
					if (bundle.containsKey("sound")) {
						try{
							notification.sound = Uri.parse("android.resource://"+PACKAGE_NAME+"/raw/"+bundle.getString("sound"));
						}catch (Exception e){
							if(!ringtone.equalsIgnoreCase("DEFAULT_SOUND") && ringtone.length() >= 3){
								notification.sound = Uri.parse(ringtone);
							}
							else{
								notification.defaults |= Notification.DEFAULT_SOUND;
							}
						}
					}
					else if (!ringtone.equalsIgnoreCase("DEFAULT_SOUND") && ringtone.length() >= 3) {
						notification.sound = Uri.parse(ringtone);
					}
					else {
						notification.defaults |= Notification.DEFAULT_SOUND;
					}
				}

				// vibration
				if (vibrate && bundle.containsKey("vibrate") && bundle.getString("vibrate").equalsIgnoreCase("true")) {
					notification.defaults |= Notification.DEFAULT_VIBRATE;
				}
				// led
				if (led && bundle.containsKey("led") && bundle.getString("led").equalsIgnoreCase("true")) {
					notification.flags = Notification.FLAG_SHOW_LIGHTS;
					notification.defaults |= Notification.DEFAULT_LIGHTS;
				}
				break;
		}

		// Replaces whatever is shown under NOTIFICATION_ID.
		mNotificationManager.notify(NOTIFICATION_ID, notification);
	}

	/**
	 * Standard big-picture notification with both images downloaded. smallIcon carries the big
	 * picture; the status-bar icon stays PATH_SMALLICON.
	 */
	private void sendBigPictureFullNotification(final Bundle bundle, Bitmap largeIcon, Bitmap smallIcon) {
		Log.i("Horoscope-GCMIntentService", "sendBigPictureFullNotification()");
		final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "78987");
		mBuilder.setLargeIcon(largeIcon);
		mBuilder.setStyle(new NotificationCompat.BigPictureStyle()
				.bigPicture(smallIcon)
				.setBigContentTitle(
						verifString(
								bundle.getString("title")
								, "title")
				)
				.setSummaryText(
						Html.fromHtml(
						verifString(
								bundle.getString("message")
								, "message")
				))
		);

		completeNotification(bundle, mBuilder);
	}

	/*** CUSTOM NOTIFICATION FUNCTION ***/
	private void sendCustomNotification(Bundle bundle){
		// Custom expanded layout for long text with a bundled picture. Unlike the other builders
		// it writes no preferences, because sendNotification saves them before calling, and it
		// sets no when time. The layout shows its own formatted time instead.
		Log.i("Horoscope-GCMIntentService", "sendCustomNotification()");
		/*** CUSTOM NOTIFICATION ***/
		final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "78987");
		// A non-integer "priority" throws here, as in the other builders.
		mBuilder.setPriority(Integer.parseInt(
				verifString(
						bundle.getString("priority")
						, "priority")
				)
		);
		mBuilder.setSmallIcon(PATH_SMALLICON);
		if (Build.VERSION.SDK_INT >= 21) {
			mBuilder.setColor(Color.parseColor("#5e96c9"));
		}
		verifString(bundle.getString("icon_app"), "icon_app").equalsIgnoreCase(PATH_LARGEICON);
		mBuilder.setTicker(
				verifString(
						bundle.getString("ticker"), "ticker")
		);
		try{
			mBuilder.setContentTitle(
					verifString(
							bundle.getString("title")
							, "title")
			);
		}catch(Exception e){
			mBuilder.setContentTitle(getString(R.string.nomapp));
		}
		mBuilder.setLargeIcon(BitmapFactory.decodeResource(
				GCMIntentService.this.getResources(),
				cw.getResources().getIdentifier(
						verifString(
								bundle.getString("icon_app")
								, "icon_app")
						, "drawable",
						getPackageName())));
		verifString(bundle.getString("icon_app"), "icon_app").equalsIgnoreCase(PATH_LARGEICON);
		mBuilder.setContentText(
				Html.fromHtml(
						verifString(
								bundle.getString("message")
								, "message")
				)
		);

		// Envoi de la notification avec action d'ouverture de l'appli et affichage du message reçu par Google
		Intent launchOpenApp = new Intent(GCMIntentService.this, fr.belvoto.horoscope.LaunchReceiver.class);
		launchOpenApp.setAction(PACKAGE_NAME+"."+action_push);
		if (Build.VERSION.SDK_INT < 19) {
			launchOpenApp.setFlags(0);
		}else{
			launchOpenApp.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		PendingIntent contentIntent = PendingIntent.getBroadcast(
				getApplicationContext(),
				0,
				launchOpenApp,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
		);
		mBuilder.setContentIntent(contentIntent);

		// ACTION BUTTONS
		RemoteViews contentView;
		// The layout is picked by button count: 0 gives custom_notif, 1 gives
		// custom_notif_1button, 2 gives custom_notif_2buttons, and 3 or more give
		// custom_notif_3buttons.
		if(action_button_list.size() == 0){
			contentView = new RemoteViews(getPackageName(), R.layout.custom_notif);
		}else{
			if(action_button_list.size() == 1){
				contentView = new RemoteViews(getPackageName(), R.layout.custom_notif_1button);
			}
			else if(action_button_list.size() == 2){
				contentView = new RemoteViews(getPackageName(), R.layout.custom_notif_2buttons);
			}else{
				contentView = new RemoteViews(getPackageName(), R.layout.custom_notif_3buttons);
			}
		}

		if(action_button_list.size() > 0){
			// The first three buttons are wired to the layout views named "button1" to "button3".
			// A fourth or later button is instead added as a standard action on the body-tap
			// intent.
			for(int i=0; i<action_button_list.size(); i++){
				String title = action_button_list.get(i).getTitle();
				int icon = action_button_list.get(i).getIcon();
				String action = action_button_list.get(i).getAction();
				if(i == 0){
					Intent i1 = new Intent(GCMIntentService.this, fr.belvoto.horoscope.LaunchReceiver.class);
					i1.setAction(PACKAGE_NAME+"."+action);
					PendingIntent pendingIntent = PendingIntent.getBroadcast(GCMIntentService.this, 12345, i1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					contentView.setOnClickPendingIntent(
							cw.getResources().getIdentifier(
									"button"+(i+1)
									, "id", getPackageName()
							), pendingIntent
					);
				}
				else if(i == 1){
					Intent i2 = new Intent(GCMIntentService.this, fr.belvoto.horoscope.LaunchReceiver.class);
					i2.setAction(PACKAGE_NAME+"."+action);
					PendingIntent pendingIntent = PendingIntent.getBroadcast(GCMIntentService.this, 12345, i2, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					contentView.setOnClickPendingIntent(
							cw.getResources().getIdentifier(
									"button"+(i+1)
									, "id", getPackageName()
							), pendingIntent
					);
				}
				else if(i == 2){
					Intent i3 = new Intent(GCMIntentService.this, fr.belvoto.horoscope.LaunchReceiver.class);
					i3.setAction(PACKAGE_NAME+"."+action);
					PendingIntent pendingIntent = PendingIntent.getBroadcast(GCMIntentService.this, 12345, i3, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					contentView.setOnClickPendingIntent(
							cw.getResources().getIdentifier(
									"button"+(i+1)
									, "id", getPackageName()
							), pendingIntent
					);
				}
				else{
					mBuilder.addAction(icon, title, contentIntent);
				}
				// The label goes to the view named "button" plus the 1-based index, so index 0
				// writes to button1.
				contentView.setTextViewText(cw.getResources().getIdentifier("button"+(i+1), "id", getPackageName()), title);
			}
		}
		// The icon view uses the same drawable name as the large icon, with verifString's "logon"
		// fallback.
		contentView.setImageViewResource(R.id.custom_notif_icon, cw.getResources().getIdentifier(verifString(bundle.getString("icon_app"), "icon_app"), "drawable", getPackageName()));
		contentView.setTextViewText(R.id.custom_notif_title, verifString(bundle.getString("title"), "title"));
		contentView.setTextViewTextSize(R.id.custom_notif_title, TypedValue.COMPLEX_UNIT_SP, 19f);
		contentView.setTextViewText(R.id.custom_notif_bigtext, Html.fromHtml(verifString(bundle.getString("message"), "message")));
		contentView.setTextViewTextSize(R.id.custom_notif_bigtext, TypedValue.COMPLEX_UNIT_SP, 15.5f);
		try {
			// The picture is decoded from the bundled drawable named by the image url, which is
			// the case that leads to this builder.
			contentView.setImageViewBitmap(R.id.custom_notif_bigpicture,
					BitmapFactory.decodeResource(GCMIntentService.this.getResources(),
							cw.getResources().getIdentifier(jsonObjectBigPicture.getString("url"), "drawable", getPackageName())));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Short weekday and 24-hour time in the default locale, for example "Mon, 14:05".
		contentView.setTextViewText(R.id.custom_notif_time, new SimpleDateFormat("EEE, HH:mm").format(System.currentTimeMillis()));
		Notification notification = mBuilder.build();
		// Assigned after build, so the custom view becomes the expanded layout while the collapsed
		// view stays the standard one built above.
		notification.bigContentView = contentView;

		/*** PARAMETRE DE TONALITE TELEPHONE ***/
		AudioManager am = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		switch (am.getRingerMode()) {
			case AudioManager.RINGER_MODE_SILENT:
				Log.w("NOTIF","RINGER_MODE_SILENT");
				// led
				if (led && bundle.containsKey("led") && bundle.getString("led").equalsIgnoreCase("true")) {
					notification.flags = Notification.FLAG_SHOW_LIGHTS;
					notification.defaults |= Notification.DEFAULT_LIGHTS;
				}
				break;
			case AudioManager.RINGER_MODE_VIBRATE:
				Log.w("NOTIF","RINGER_MODE_VIBRATE");
				// vibration
				if (vibrate && bundle.containsKey("vibrate") && bundle.getString("vibrate").equalsIgnoreCase("true")) {
					notification.defaults |= Notification.DEFAULT_VIBRATE;
				}
				// led
				if (led && bundle.containsKey("led") && bundle.getString("led").equalsIgnoreCase("true")) {
					notification.flags = Notification.FLAG_SHOW_LIGHTS;
					notification.defaults |= Notification.DEFAULT_LIGHTS;
				}
				break;
			case AudioManager.RINGER_MODE_NORMAL:
				// Sonnerie
				if (ring) {
					if (bundle.containsKey("sound")) {
						try{
							int idSound = getResources().getIdentifier(
									"raw/" + bundle.getString("sound"),
									null,
									getApplicationContext().getPackageName());
							// Here a "sound" without a matching raw resource always falls back to
							// the user's ringtone or the system default, whatever its value.
							if(idSound != 0){
								notification.sound = Uri.parse("android.resource://"+PACKAGE_NAME+"/raw/"+bundle.getString("sound"));
							}else{
								Log.w("NOTIF","SON FAIL TRY");
								if(!ringtone.equalsIgnoreCase("DEFAULT_SOUND") && ringtone.length() >= 3){
									notification.sound = Uri.parse(ringtone);
								}
								else{
									notification.defaults |= Notification.DEFAULT_SOUND;
								}
							}
						}catch(Throwable tr){
							Log.w("NOTIF","SON FAIL CATCH");
							if(!ringtone.equalsIgnoreCase("DEFAULT_SOUND") && ringtone.length() >= 3){
								notification.sound = Uri.parse(ringtone);
							}
							else{
								notification.defaults |= Notification.DEFAULT_SOUND;
							}
						}
					}
					else if (!ringtone.equalsIgnoreCase("DEFAULT_SOUND") && ringtone.length() >= 3) {
						notification.sound = Uri.parse(ringtone);
					}
					else {
						notification.defaults |= Notification.DEFAULT_SOUND;
					}
				}

				// vibration
				if (vibrate && bundle.containsKey("vibrate") && bundle.getString("vibrate").equalsIgnoreCase("true")) {
					notification.defaults |= Notification.DEFAULT_VIBRATE;
				}
				// led
				if (led && bundle.containsKey("led") && bundle.getString("led").equalsIgnoreCase("true")) {
					notification.flags = Notification.FLAG_SHOW_LIGHTS;
					notification.defaults |= Notification.DEFAULT_LIGHTS;
				}
				break;
			default:
				// Sonnerie
				if (ring) {
					if (bundle.containsKey("sound")) {
						try{
							notification.sound = Uri.parse("android.resource://"+PACKAGE_NAME+"/raw/"+bundle.getString("sound"));
						}catch (Exception e){
							if(!ringtone.equalsIgnoreCase("DEFAULT_SOUND") && ringtone.length() >= 3){
								notification.sound = Uri.parse(ringtone);
							}
							else{
								notification.defaults |= Notification.DEFAULT_SOUND;
							}
						}
					}
					else if (!ringtone.equalsIgnoreCase("DEFAULT_SOUND") && ringtone.length() >= 3) {
						notification.sound = Uri.parse(ringtone);
					}
					else {
						notification.defaults |= Notification.DEFAULT_SOUND;
					}
				}

				// vibration
				if (vibrate && bundle.containsKey("vibrate") && bundle.getString("vibrate").equalsIgnoreCase("true")) {
					notification.defaults |= Notification.DEFAULT_VIBRATE;
				}
				// led
				if (led && bundle.containsKey("led") && bundle.getString("led").equalsIgnoreCase("true")) {
					notification.flags = Notification.FLAG_SHOW_LIGHTS;
					notification.defaults |= Notification.DEFAULT_LIGHTS;
				}
				break;
		}

		// Fetched here because this builder does not fetch the manager earlier.
		mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(NOTIFICATION_ID, notification);
	}

	/**
	 * Custom expanded layout for long text when only the big picture was downloaded. Preferences
	 * are saved here, every button is added as a standard action, and the first three are also
	 * wired into the layout. The icon view shows the bundled drawable named by "icon_app".
	 */
	private void sendCustomBigPictureNotification(Bundle bundle, Bitmap bitmap){
		/*** CUSTOM NOTIFICATION ***/
		final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "78987");
		mBuilder.setWhen(System.currentTimeMillis());
		mBuilder.setPriority(Integer.parseInt(
				verifString(
						bundle.getString("priority")
						, "priority")
				)
		);
		mBuilder.setSmallIcon(PATH_SMALLICON);
		if (Build.VERSION.SDK_INT >= 21) {
			mBuilder.setColor(Color.parseColor("#5e96c9"));
		}
		verifString(bundle.getString("icon_app"), "icon_app").equalsIgnoreCase(PATH_LARGEICON);
		mBuilder.setTicker(
				verifString(
						bundle.getString("ticker"), "ticker")
		);
		try{
			mBuilder.setContentTitle(
					verifString(
							bundle.getString("title")
							, "title")
			);
		}catch(Exception e){
			mBuilder.setContentTitle(getString(R.string.nomapp));
		}
		mBuilder.setContentText(
				Html.fromHtml(
						verifString(
								bundle.getString("message")
								, "message")
				)
		);
		mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

		// Sauvegarde de l'id de notification reçu en cas d'ouverture de la notification + SAUVEGARDE NOTIF PERSISTENT
		SharedPreferences.Editor editor = pushPrefs.edit();
		editor.putString("nNotif", bundle.getString("collapse_key"));
		if(bundle.containsKey("persistent")){
			editor.putString("persistent" ,bundle.getString("persistent"));
		}
		// SAUVEGARDE TAGS DE TRACKING
		if(bundle.containsKey("tracker")){
			// On vérifie si on remplit les champs du tracker
			String tracker = bundle.getString("tracker");
			try{
				JSONObject jTracker = new JSONObject(tracker);
				if(jTracker.has("category")
						&& jTracker.has("action")
						&& jTracker.has("wording")
						){
					editor.putString("PN_category", jTracker.optString("category"));
					editor.putString("PN_action", jTracker.optString("action"));
					editor.putString("PN_wording", jTracker.optString("wording"));
				}
			}catch(Throwable t){

			}
		}
		editor.commit();

		// Envoi de la notification avec action d'ouverture de l'appli et affichage du message reçu par Google
		Intent launchOpenApp = new Intent(GCMIntentService.this, fr.belvoto.horoscope.LaunchReceiver.class);
		launchOpenApp.setAction(PACKAGE_NAME+"."+action_push);
		if (Build.VERSION.SDK_INT < 19) {
			launchOpenApp.setFlags(0);
		}else{
			launchOpenApp.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		PendingIntent contentIntent = PendingIntent.getBroadcast(
				getApplicationContext(),
				0,
				launchOpenApp,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
		);
		mBuilder.setContentIntent(contentIntent);

		/*** BUTTONS SECTION ***/
		if(action_button_list.size() > 0){
			// Every button becomes a standard action with its own broadcast. The layout loop below
			// repeats the first three as clickable views.
			for(int i=0; i<action_button_list.size(); i++){
				String title = action_button_list.get(i).getTitle();
				int icon = action_button_list.get(i).getIcon();
				String action = action_button_list.get(i).getAction();
				Intent iAction = new Intent(GCMIntentService.this, fr.belvoto.horoscope.LaunchReceiver.class);
				iAction.setAction(PACKAGE_NAME+"."+action);
				mBuilder.addAction(icon, title, PendingIntent.getBroadcast(GCMIntentService.this, 12345, iAction, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
			}
		}
					/*** FIN BUTTON SECTION ***/
		RemoteViews contentView;
		// Same layout choice by button count as in sendCustomNotification.
		if(action_button_list.size() == 0){
			contentView = new RemoteViews(getPackageName(), R.layout.custom_notif);
		}else{
			if(action_button_list.size() == 1){
				contentView = new RemoteViews(getPackageName(), R.layout.custom_notif_1button);
			}
			else if(action_button_list.size() == 2){
				contentView = new RemoteViews(getPackageName(), R.layout.custom_notif_2buttons);
			}else{
				contentView = new RemoteViews(getPackageName(), R.layout.custom_notif_3buttons);
			}
		}

		if(action_button_list.size() > 0){
			for(int i=0; i<action_button_list.size(); i++){
				String title = action_button_list.get(i).getTitle();
				int icon = action_button_list.get(i).getIcon();
				String action = action_button_list.get(i).getAction();
				if(i == 0){
					Intent i1 = new Intent(GCMIntentService.this, fr.belvoto.horoscope.LaunchReceiver.class);
					i1.setAction(PACKAGE_NAME+"."+action);
					PendingIntent pendingIntent = PendingIntent.getBroadcast(GCMIntentService.this, 12345, i1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					contentView.setOnClickPendingIntent(
							cw.getResources().getIdentifier(
									"button"+(i+1)
									, "id", getPackageName()
							), pendingIntent
					);
				}
				else if(i == 1){
					Intent i2 = new Intent(GCMIntentService.this, fr.belvoto.horoscope.LaunchReceiver.class);
					i2.setAction(PACKAGE_NAME+"."+action);
					PendingIntent pendingIntent = PendingIntent.getBroadcast(GCMIntentService.this, 12345, i2, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					contentView.setOnClickPendingIntent(
							cw.getResources().getIdentifier(
									"button"+(i+1)
									, "id", getPackageName()
							), pendingIntent
					);
				}
				else if(i == 2){
					Intent i3 = new Intent(GCMIntentService.this, fr.belvoto.horoscope.LaunchReceiver.class);
					i3.setAction(PACKAGE_NAME+"."+action);
					PendingIntent pendingIntent = PendingIntent.getBroadcast(GCMIntentService.this, 12345, i3, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					contentView.setOnClickPendingIntent(
							cw.getResources().getIdentifier(
									"button"+(i+1)
									, "id", getPackageName()
							), pendingIntent
					);
				}
				else{
					// Bouton déjà ajouté dans la section BUTTONS
				}
				contentView.setTextViewText(cw.getResources().getIdentifier("button"+(i+1), "id", getPackageName()), title);
			}
		}
		Notification notification = mBuilder.build();
		// The notification is built first, but contentView is attached as its expanded view only
		// after all its texts and images are set.
		contentView.setImageViewResource(R.id.custom_notif_icon, cw.getResources().getIdentifier(verifString(bundle.getString("icon_app"), "icon_app"), "drawable", getPackageName()));
		contentView.setTextViewText(R.id.custom_notif_title, verifString(bundle.getString("title"), "title"));
		contentView.setTextViewTextSize(R.id.custom_notif_title, TypedValue.COMPLEX_UNIT_SP, 19f);
		// The downloaded picture goes straight into the layout's picture view.
		contentView.setImageViewBitmap(R.id.custom_notif_bigpicture, bitmap);
		contentView.setTextViewText(R.id.custom_notif_bigtext, Html.fromHtml(verifString(bundle.getString("message"), "message")));
		contentView.setTextViewTextSize(R.id.custom_notif_bigtext, TypedValue.COMPLEX_UNIT_SP, 15.5f);
		// NOTIFICATION CUSTOM
		mBuilder.setContent(contentView);

		contentView.setTextViewText(R.id.custom_notif_time, new SimpleDateFormat("EEE, HH:mm").format(System.currentTimeMillis()));
		notification.bigContentView = contentView;

		/*** PARAMETRE DE TONALITE TELEPHONE ***/
		AudioManager am = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		// Same ringer rules as in sendNotification, including the "false" value silencing a
		// missing raw sound.
		switch (am.getRingerMode()) {
			case AudioManager.RINGER_MODE_SILENT:
				Log.w("NOTIF","RINGER_MODE_SILENT");
				// led
				if (led && bundle.containsKey("led") && bundle.getString("led").equalsIgnoreCase("true")) {
					notification.flags = Notification.FLAG_SHOW_LIGHTS;
					notification.defaults |= Notification.DEFAULT_LIGHTS;
				}
				break;
			case AudioManager.RINGER_MODE_VIBRATE:
				Log.w("NOTIF","RINGER_MODE_VIBRATE");
				// vibration
				if (vibrate && bundle.containsKey("vibrate") && bundle.getString("vibrate").equalsIgnoreCase("true")) {
					notification.defaults |= Notification.DEFAULT_VIBRATE;
				}
				// led
				if (led && bundle.containsKey("led") && bundle.getString("led").equalsIgnoreCase("true")) {
					notification.flags = Notification.FLAG_SHOW_LIGHTS;
					notification.defaults |= Notification.DEFAULT_LIGHTS;
				}
				break;
			case AudioManager.RINGER_MODE_NORMAL:
				// Sonnerie
				if (ring) {
					if (bundle.containsKey("sound")) {
						try{
							int idSound = getResources().getIdentifier(
									"raw/" + bundle.getString("sound"),
									null,
									getApplicationContext().getPackageName());
							if(idSound != 0){
								notification.sound = Uri.parse("android.resource://"+PACKAGE_NAME+"/raw/"+bundle.getString("sound"));
							}else{
								if(!bundle.getString("sound").equalsIgnoreCase("false")){
									if(!ringtone.equalsIgnoreCase("DEFAULT_SOUND") && ringtone.length() >= 3){
										notification.sound = Uri.parse(ringtone);
									}
									else{
										notification.defaults |= Notification.DEFAULT_SOUND;
									}
								}
							}
						}catch(Throwable tr){
							Log.w("NOTIF","SON FAIL CATCH");
							if(!bundle.getString("sound").equalsIgnoreCase("false")){
								if(!ringtone.equalsIgnoreCase("DEFAULT_SOUND") && ringtone.length() >= 3){
									notification.sound = Uri.parse(ringtone);
								}
								else{
									notification.defaults |= Notification.DEFAULT_SOUND;
								}
							}
						}
					}
					else if (!ringtone.equalsIgnoreCase("DEFAULT_SOUND") && ringtone.length() >= 3) {
						notification.sound = Uri.parse(ringtone);
					}
					else {
						notification.defaults |= Notification.DEFAULT_SOUND;
					}
				}

				// vibration
				if (vibrate && bundle.containsKey("vibrate") && bundle.getString("vibrate").equalsIgnoreCase("true")) {
					notification.defaults |= Notification.DEFAULT_VIBRATE;
				}
				// led
				if (led && bundle.containsKey("led") && bundle.getString("led").equalsIgnoreCase("true")) {
					notification.flags = Notification.FLAG_SHOW_LIGHTS;
					notification.defaults |= Notification.DEFAULT_LIGHTS;
				}
				break;
			default:
				// Sonnerie
				if (ring) {
					if (bundle.containsKey("sound")) {
						try{
							notification.sound = Uri.parse("android.resource://"+PACKAGE_NAME+"/raw/"+bundle.getString("sound"));
						}catch (Exception e){
							if(!ringtone.equalsIgnoreCase("DEFAULT_SOUND") && ringtone.length() >= 3){
								notification.sound = Uri.parse(ringtone);
							}
							else{
								notification.defaults |= Notification.DEFAULT_SOUND;
							}
						}
					}
					else if (!ringtone.equalsIgnoreCase("DEFAULT_SOUND") && ringtone.length() >= 3) {
						notification.sound = Uri.parse(ringtone);
					}
					else {
						notification.defaults |= Notification.DEFAULT_SOUND;
					}
				}

				// vibration
				if (vibrate && bundle.containsKey("vibrate") && bundle.getString("vibrate").equalsIgnoreCase("true")) {
					notification.defaults |= Notification.DEFAULT_VIBRATE;
				}
				// led
				if (led && bundle.containsKey("led") && bundle.getString("led").equalsIgnoreCase("true")) {
					notification.flags = Notification.FLAG_SHOW_LIGHTS;
					notification.defaults |= Notification.DEFAULT_LIGHTS;
				}
				break;
		}

		mNotificationManager.notify(NOTIFICATION_ID, notification);
	}

    /**
     * Custom expanded layout for long text with a downloaded large icon and a bundled picture.
     * Preferences are written first; the icon bitmap serves as both the builder's large icon and
     * the layout's icon view.
     */
    private void sendCustomLargeIconNotification(Bundle bundle, Bitmap bitmap){
        /*** CUSTOM NOTIFICATION ***/
		mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

		// Sauvegarde de l'id de notification reçu en cas d'ouverture de la notification + SAUVEGARDE NOTIF PERSISTENT
		SharedPreferences.Editor editor = pushPrefs.edit();
		editor.putString("nNotif", bundle.getString("collapse_key"));
		if(bundle.containsKey("persistent")){
			editor.putString("persistent" ,bundle.getString("persistent"));
		}
		// SAUVEGARDE TAGS DE TRACKING
		if(bundle.containsKey("tracker")){
			// On vérifie si on remplit les champs du tracker
			String tracker = bundle.getString("tracker");
			try{
				JSONObject jTracker = new JSONObject(tracker);
				if(jTracker.has("category")
						&& jTracker.has("action")
						&& jTracker.has("wording")
						){
					editor.putString("PN_category", jTracker.optString("category"));
					editor.putString("PN_action", jTracker.optString("action"));
					editor.putString("PN_wording", jTracker.optString("wording"));
				}
			}catch(Throwable t){

			}
		}
		editor.commit();

		// The builder is created only after the preferences are committed, so the stored id is in
		// place before anything is posted.
		final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "78987");
		mBuilder.setPriority(Integer.parseInt(
				verifString(
						bundle.getString("priority")
						, "priority")
				)
		);
		mBuilder.setSmallIcon(PATH_SMALLICON);
		if (Build.VERSION.SDK_INT >= 21) {
			mBuilder.setColor(Color.parseColor("#5e96c9"));
		}
		verifString(bundle.getString("icon_app"), "icon_app").equalsIgnoreCase(PATH_LARGEICON);
		mBuilder.setTicker(
				verifString(
						bundle.getString("ticker"), "ticker")
		);
		try{
			mBuilder.setContentTitle(
					verifString(
							bundle.getString("title")
							, "title")
			);
		}catch(Exception e){
			mBuilder.setContentTitle(getString(R.string.nomapp));
		}
		mBuilder.setLargeIcon(bitmap);

		mBuilder.setContentText(
				Html.fromHtml(
						verifString(
								bundle.getString("message")
								, "message")
				)
		);
		// Envoi de la notification avec action d'ouverture de l'appli et affichage du message reçu par Google
		Intent launchOpenApp = new Intent(GCMIntentService.this, fr.belvoto.horoscope.LaunchReceiver.class);
		launchOpenApp.setAction(PACKAGE_NAME+"."+action_push);
		if (Build.VERSION.SDK_INT < 19) {
			launchOpenApp.setFlags(0);
		}else{
			launchOpenApp.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		PendingIntent contentIntent = PendingIntent.getBroadcast(
				getApplicationContext(),
				0,
				launchOpenApp,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
		);
		mBuilder.setContentIntent(contentIntent);

		// ACTION BUTTONS
		/*** BUTTONS SECTION ***/
		if(action_button_list.size() > 0){
			for(int i=0; i<action_button_list.size(); i++){
				String title = action_button_list.get(i).getTitle();
				int icon = action_button_list.get(i).getIcon();
				String action = action_button_list.get(i).getAction();
				Intent iAction = new Intent(GCMIntentService.this, fr.belvoto.horoscope.LaunchReceiver.class);
				iAction.setAction(PACKAGE_NAME+"."+action);
				// All buttons become standard actions; the layout loop below also wires the first
				// three into the custom views.
				mBuilder.addAction(icon, title, PendingIntent.getBroadcast(GCMIntentService.this, 12345, iAction, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
			}
		}
					/*** FIN BUTTON SECTION ***/
		Notification notification = mBuilder.build();

		RemoteViews contentView;
		// Same layout choice by button count as in the other custom builders.
		if(action_button_list.size() == 0){
			contentView = new RemoteViews(getPackageName(), R.layout.custom_notif);
		}else{
			if(action_button_list.size() == 1){
				contentView = new RemoteViews(getPackageName(), R.layout.custom_notif_1button);
			}
			else if(action_button_list.size() == 2){
				contentView = new RemoteViews(getPackageName(), R.layout.custom_notif_2buttons);
			}else{
				contentView = new RemoteViews(getPackageName(), R.layout.custom_notif_3buttons);
			}
		}

		if(action_button_list.size() > 0){
			for(int i=0; i<action_button_list.size(); i++){
				String title = action_button_list.get(i).getTitle();
				int icon = action_button_list.get(i).getIcon();
				String action = action_button_list.get(i).getAction();
				if(i == 0){
					Intent i1 = new Intent(GCMIntentService.this, fr.belvoto.horoscope.LaunchReceiver.class);
					i1.setAction(PACKAGE_NAME+"."+action);
					PendingIntent pendingIntent = PendingIntent.getBroadcast(GCMIntentService.this, 12345, i1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					contentView.setOnClickPendingIntent(
							cw.getResources().getIdentifier(
									"button"+(i+1)
									, "id", getPackageName()
							), pendingIntent
					);
				}
				else if(i == 1){
					Intent i2 = new Intent(GCMIntentService.this, fr.belvoto.horoscope.LaunchReceiver.class);
					i2.setAction(PACKAGE_NAME+"."+action);
					PendingIntent pendingIntent = PendingIntent.getBroadcast(GCMIntentService.this, 12345, i2, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					contentView.setOnClickPendingIntent(
							cw.getResources().getIdentifier(
									"button"+(i+1)
									, "id", getPackageName()
							), pendingIntent
					);
				}
				else if(i == 2){
					Intent i3 = new Intent(GCMIntentService.this, fr.belvoto.horoscope.LaunchReceiver.class);
					i3.setAction(PACKAGE_NAME+"."+action);
					PendingIntent pendingIntent = PendingIntent.getBroadcast(GCMIntentService.this, 12345, i3, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					contentView.setOnClickPendingIntent(
							cw.getResources().getIdentifier(
									"button"+(i+1)
									, "id", getPackageName()
							), pendingIntent
					);
				}
				else{
					// Bouton déjà ajouté dans la section BUTTONS
				}
				contentView.setTextViewText(cw.getResources().getIdentifier("button"+(i+1), "id", getPackageName()), title);
			}
		}

		// The downloaded icon takes the place of the drawable lookup used by the other custom
		// layouts.
		contentView.setImageViewBitmap(R.id.custom_notif_icon, bitmap);
		contentView.setTextViewText(R.id.custom_notif_title, verifString(bundle.getString("title"), "title"));
		contentView.setTextViewTextSize(R.id.custom_notif_title, TypedValue.COMPLEX_UNIT_SP, 19f);
		try {
			// The picture is still the bundled drawable named by the image url; a JSON error
			// leaves that view unset.
			contentView.setImageViewBitmap(R.id.custom_notif_bigpicture,
					BitmapFactory.decodeResource(GCMIntentService.this.getResources(),
							cw.getResources().getIdentifier(jsonObjectBigPicture.getString("url"), "drawable", getPackageName())));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mBuilder.setContent(contentView);

		contentView.setTextViewText(R.id.custom_notif_bigtext, Html.fromHtml(verifString(bundle.getString("message"), "message")));
		contentView.setTextViewTextSize(R.id.custom_notif_bigtext, TypedValue.COMPLEX_UNIT_SP, 15.5f);
		// Same weekday and time format as in the other custom layouts.
		contentView.setTextViewText(R.id.custom_notif_time, new SimpleDateFormat("EEE, HH:mm").format(System.currentTimeMillis()));
		notification.bigContentView = contentView;

		/*** PARAMETRE DE TONALITE TELEPHONE ***/
		AudioManager am = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		switch (am.getRingerMode()) {
			case AudioManager.RINGER_MODE_SILENT:
				Log.w("NOTIF","RINGER_MODE_SILENT");
				// led
				if (led && bundle.containsKey("led") && bundle.getString("led").equalsIgnoreCase("true")) {
					notification.flags = Notification.FLAG_SHOW_LIGHTS;
					notification.defaults |= Notification.DEFAULT_LIGHTS;
				}
				break;
			case AudioManager.RINGER_MODE_VIBRATE:
				Log.w("NOTIF","RINGER_MODE_VIBRATE");
				// vibration
				if (vibrate && bundle.containsKey("vibrate") && bundle.getString("vibrate").equalsIgnoreCase("true")) {
					notification.defaults |= Notification.DEFAULT_VIBRATE;
				}
				// led
				if (led && bundle.containsKey("led") && bundle.getString("led").equalsIgnoreCase("true")) {
					notification.flags = Notification.FLAG_SHOW_LIGHTS;
					notification.defaults |= Notification.DEFAULT_LIGHTS;
				}
				break;
			case AudioManager.RINGER_MODE_NORMAL:
				// Sonnerie
				if (ring) {
					if (bundle.containsKey("sound")) {
						try{
							int idSound = getResources().getIdentifier(
									"raw/" + bundle.getString("sound"),
									null,
									getApplicationContext().getPackageName());
							if(idSound != 0){
								notification.sound = Uri.parse("android.resource://"+PACKAGE_NAME+"/raw/"+bundle.getString("sound"));
							}else{
								if(!bundle.getString("sound").equalsIgnoreCase("false")){
									if(!ringtone.equalsIgnoreCase("DEFAULT_SOUND") && ringtone.length() >= 3){
										notification.sound = Uri.parse(ringtone);
									}
									else{
										notification.defaults |= Notification.DEFAULT_SOUND;
									}
								}
							}
						}catch(Throwable tr){
							Log.w("NOTIF","SON FAIL CATCH");
							if(!bundle.getString("sound").equalsIgnoreCase("false")){
								if(!ringtone.equalsIgnoreCase("DEFAULT_SOUND") && ringtone.length() >= 3){
									notification.sound = Uri.parse(ringtone);
								}
								else{
									notification.defaults |= Notification.DEFAULT_SOUND;
								}
							}
						}
					}
					else if (!ringtone.equalsIgnoreCase("DEFAULT_SOUND") && ringtone.length() >= 3) {
						notification.sound = Uri.parse(ringtone);
					}
					else {
						notification.defaults |= Notification.DEFAULT_SOUND;
					}
				}

				// vibration
				if (vibrate && bundle.containsKey("vibrate") && bundle.getString("vibrate").equalsIgnoreCase("true")) {
					notification.defaults |= Notification.DEFAULT_VIBRATE;
				}
				// led
				if (led && bundle.containsKey("led") && bundle.getString("led").equalsIgnoreCase("true")) {
					notification.flags = Notification.FLAG_SHOW_LIGHTS;
					notification.defaults |= Notification.DEFAULT_LIGHTS;
				}
				break;
			default:
				// Sonnerie
				if (ring) {
					if (bundle.containsKey("sound")) {
						try{
							notification.sound = Uri.parse("android.resource://"+PACKAGE_NAME+"/raw/"+bundle.getString("sound"));
						}catch (Exception e){
							if(!ringtone.equalsIgnoreCase("DEFAULT_SOUND") && ringtone.length() >= 3){
								notification.sound = Uri.parse(ringtone);
							}
							else{
								notification.defaults |= Notification.DEFAULT_SOUND;
							}
						}
					}
					else if (!ringtone.equalsIgnoreCase("DEFAULT_SOUND") && ringtone.length() >= 3) {
						notification.sound = Uri.parse(ringtone);
					}
					else {
						notification.defaults |= Notification.DEFAULT_SOUND;
					}
				}

				// vibration
				if (vibrate && bundle.containsKey("vibrate") && bundle.getString("vibrate").equalsIgnoreCase("true")) {
					notification.defaults |= Notification.DEFAULT_VIBRATE;
				}
				// led
				if (led && bundle.containsKey("led") && bundle.getString("led").equalsIgnoreCase("true")) {
					notification.flags = Notification.FLAG_SHOW_LIGHTS;
					notification.defaults |= Notification.DEFAULT_LIGHTS;
				}
				break;
		}

		mNotificationManager.notify(NOTIFICATION_ID, notification);
    }

	/**
	 * Custom expanded layout for long text with both images downloaded. largeIcon goes to the
	 * builder and the layout's icon view, and smallIcon, the big picture, goes to the picture
	 * view. Preferences, buttons and ringer handling follow sendCustomLargeIconNotification.
	 */
	private void sendCustomFullNotification(Bundle bundle, Bitmap largeIcon, Bitmap smallIcon){
		/*** CUSTOM NOTIFICATION ***/
		mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

		// Sauvegarde de l'id de notification reçu en cas d'ouverture de la notification + SAUVEGARDE NOTIF PERSISTENT
		SharedPreferences.Editor editor = pushPrefs.edit();
		editor.putString("nNotif", bundle.getString("collapse_key"));
		if(bundle.containsKey("persistent")){
			editor.putString("persistent" ,bundle.getString("persistent"));
		}
		// SAUVEGARDE TAGS DE TRACKING
		if(bundle.containsKey("tracker")){
			// On vérifie si on remplit les champs du tracker
			String tracker = bundle.getString("tracker");
			try{
				JSONObject jTracker = new JSONObject(tracker);
				if(jTracker.has("category")
						&& jTracker.has("action")
						&& jTracker.has("wording")
						){
					editor.putString("PN_category", jTracker.optString("category"));
					editor.putString("PN_action", jTracker.optString("action"));
					editor.putString("PN_wording", jTracker.optString("wording"));
				}
			}catch(Throwable t){

			}
		}
		editor.commit();

		final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "78987");
		mBuilder.setPriority(Integer.parseInt(
				verifString(
						bundle.getString("priority")
						, "priority")
				)
		);
		mBuilder.setSmallIcon(PATH_SMALLICON);
		if (Build.VERSION.SDK_INT >= 21) {
			mBuilder.setColor(Color.parseColor("#5e96c9"));
		}
		verifString(bundle.getString("icon_app"), "icon_app").equalsIgnoreCase(PATH_LARGEICON);
		mBuilder.setTicker(
				verifString(
						bundle.getString("ticker"), "ticker")
		);
		try{
			mBuilder.setContentTitle(
					verifString(
							bundle.getString("title")
							, "title")
			);
		}catch(Exception e){
			mBuilder.setContentTitle(getString(R.string.nomapp));
		}
		// The downloaded icon is also the collapsed notification's large icon.
		mBuilder.setLargeIcon(largeIcon);
		mBuilder.setContentText(
				Html.fromHtml(
						verifString(
								bundle.getString("message")
								, "message")
				)
		);

		// Envoi de la notification avec action d'ouverture de l'appli et affichage du message reçu par Google
		Intent launchOpenApp = new Intent(GCMIntentService.this, fr.belvoto.horoscope.LaunchReceiver.class);
		launchOpenApp.setAction(PACKAGE_NAME+"."+action_push);
		if (Build.VERSION.SDK_INT < 19) {
			launchOpenApp.setFlags(0);
		}else{
			launchOpenApp.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		PendingIntent contentIntent = PendingIntent.getBroadcast(
				getApplicationContext(),
				0,
				launchOpenApp,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
		);
		mBuilder.setContentIntent(contentIntent);

		/*** BUTTONS SECTION ***/
		if(action_button_list.size() > 0){
			for(int i=0; i<action_button_list.size(); i++){
				String title = action_button_list.get(i).getTitle();
				int icon = action_button_list.get(i).getIcon();
				String action = action_button_list.get(i).getAction();
				Intent iAction = new Intent(GCMIntentService.this, fr.belvoto.horoscope.LaunchReceiver.class);
				iAction.setAction(PACKAGE_NAME+"."+action);
				mBuilder.addAction(icon, title, PendingIntent.getBroadcast(GCMIntentService.this, 12345, iAction, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
			}
		}
					/*** FIN BUTTON SECTION ***/
		Notification notification = mBuilder.build();

		RemoteViews contentView;
		if(action_button_list.size() == 0){
			contentView = new RemoteViews(getPackageName(), R.layout.custom_notif);
		}else{
			if(action_button_list.size() == 1){
				contentView = new RemoteViews(getPackageName(), R.layout.custom_notif_1button);
			}
			else if(action_button_list.size() == 2){
				contentView = new RemoteViews(getPackageName(), R.layout.custom_notif_2buttons);
			}else{
				contentView = new RemoteViews(getPackageName(), R.layout.custom_notif_3buttons);
			}
		}

		if(action_button_list.size() > 0){
			for(int i=0; i<action_button_list.size(); i++){
				String title = action_button_list.get(i).getTitle();
				int icon = action_button_list.get(i).getIcon();
				String action = action_button_list.get(i).getAction();
				if(i == 0){
					Intent i1 = new Intent(GCMIntentService.this, fr.belvoto.horoscope.LaunchReceiver.class);
					i1.setAction(PACKAGE_NAME+"."+action);
					PendingIntent pendingIntent = PendingIntent.getBroadcast(GCMIntentService.this, 12345, i1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					contentView.setOnClickPendingIntent(
							cw.getResources().getIdentifier(
									"button"+(i+1)
									, "id", getPackageName()
							), pendingIntent
					);
				}
				else if(i == 1){
					Intent i2 = new Intent(GCMIntentService.this, fr.belvoto.horoscope.LaunchReceiver.class);
					i2.setAction(PACKAGE_NAME+"."+action);
					PendingIntent pendingIntent = PendingIntent.getBroadcast(GCMIntentService.this, 12345, i2, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					contentView.setOnClickPendingIntent(
							cw.getResources().getIdentifier(
									"button"+(i+1)
									, "id", getPackageName()
							), pendingIntent
					);
				}
				else if(i == 2){
					Intent i3 = new Intent(GCMIntentService.this, fr.belvoto.horoscope.LaunchReceiver.class);
					i3.setAction(PACKAGE_NAME+"."+action);
					PendingIntent pendingIntent = PendingIntent.getBroadcast(GCMIntentService.this, 12345, i3, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					contentView.setOnClickPendingIntent(
							cw.getResources().getIdentifier(
									"button"+(i+1)
									, "id", getPackageName()
							), pendingIntent
					);
				}
				else{
					// Bouton déjà ajouté dans la section BUTTONS
				}
				contentView.setTextViewText(cw.getResources().getIdentifier("button"+(i+1), "id", getPackageName()), title);
			}
		}
		contentView.setImageViewBitmap(R.id.custom_notif_icon, largeIcon);
		contentView.setTextViewText(R.id.custom_notif_title, verifString(bundle.getString("title"), "title"));
		contentView.setTextViewTextSize(R.id.custom_notif_title, TypedValue.COMPLEX_UNIT_SP, 19f);
		// smallIcon holds the downloaded big picture, despite its name.
		contentView.setImageViewBitmap(R.id.custom_notif_bigpicture, smallIcon);

		contentView.setTextViewText(R.id.custom_notif_bigtext, Html.fromHtml(verifString(bundle.getString("message"), "message")));
		contentView.setTextViewTextSize(R.id.custom_notif_bigtext, TypedValue.COMPLEX_UNIT_SP, 15.5f);
		mBuilder.setContent(contentView);
		contentView.setTextViewText(R.id.custom_notif_time, new SimpleDateFormat("EEE, HH:mm").format(System.currentTimeMillis()));
		notification.bigContentView = contentView;

		/*** PARAMETRE DE TONALITE TELEPHONE ***/
		AudioManager am = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		switch (am.getRingerMode()) {
			case AudioManager.RINGER_MODE_SILENT:
				Log.w("NOTIF","RINGER_MODE_SILENT");
				// led
				if (led && bundle.containsKey("led") && bundle.getString("led").equalsIgnoreCase("true")) {
					notification.flags = Notification.FLAG_SHOW_LIGHTS;
					notification.defaults |= Notification.DEFAULT_LIGHTS;
				}
				break;
			case AudioManager.RINGER_MODE_VIBRATE:
				Log.w("NOTIF","RINGER_MODE_VIBRATE");
				// vibration
				if (vibrate && bundle.containsKey("vibrate") && bundle.getString("vibrate").equalsIgnoreCase("true")) {
					notification.defaults |= Notification.DEFAULT_VIBRATE;
				}
				// led
				if (led && bundle.containsKey("led") && bundle.getString("led").equalsIgnoreCase("true")) {
					notification.flags = Notification.FLAG_SHOW_LIGHTS;
					notification.defaults |= Notification.DEFAULT_LIGHTS;
				}
				break;
			case AudioManager.RINGER_MODE_NORMAL:
				// Sonnerie
				if (ring) {
					if (bundle.containsKey("sound")) {
						try{
							int idSound = getResources().getIdentifier(
									"raw/" + bundle.getString("sound"),
									null,
									getApplicationContext().getPackageName());
							if(idSound != 0){
								notification.sound = Uri.parse("android.resource://"+PACKAGE_NAME+"/raw/"+bundle.getString("sound"));
							}else{
								if(!bundle.getString("sound").equalsIgnoreCase("false")){
									if(!ringtone.equalsIgnoreCase("DEFAULT_SOUND") && ringtone.length() >= 3){
										notification.sound = Uri.parse(ringtone);
									}
									else{
										notification.defaults |= Notification.DEFAULT_SOUND;
									}
								}
							}
						}catch(Throwable tr){
							Log.w("NOTIF","SON FAIL CATCH");
							if(!bundle.getString("sound").equalsIgnoreCase("false")){
								if(!ringtone.equalsIgnoreCase("DEFAULT_SOUND") && ringtone.length() >= 3){
									notification.sound = Uri.parse(ringtone);
								}
								else{
									notification.defaults |= Notification.DEFAULT_SOUND;
								}
							}
						}
					}
					else if (!ringtone.equalsIgnoreCase("DEFAULT_SOUND") && ringtone.length() >= 3) {
						notification.sound = Uri.parse(ringtone);
					}
					else {
						notification.defaults |= Notification.DEFAULT_SOUND;
					}
				}

				// vibration
				if (vibrate && bundle.containsKey("vibrate") && bundle.getString("vibrate").equalsIgnoreCase("true")) {
					notification.defaults |= Notification.DEFAULT_VIBRATE;
				}
				// led
				if (led && bundle.containsKey("led") && bundle.getString("led").equalsIgnoreCase("true")) {
					notification.flags = Notification.FLAG_SHOW_LIGHTS;
					notification.defaults |= Notification.DEFAULT_LIGHTS;
				}
				break;
			default:
				// Sonnerie
				if (ring) {
					if (bundle.containsKey("sound")) {
						try{
							notification.sound = Uri.parse("android.resource://"+PACKAGE_NAME+"/raw/"+bundle.getString("sound"));
						}catch (Exception e){
							if(!ringtone.equalsIgnoreCase("DEFAULT_SOUND") && ringtone.length() >= 3){
								notification.sound = Uri.parse(ringtone);
							}
							else{
								notification.defaults |= Notification.DEFAULT_SOUND;
							}
						}
					}
					else if (!ringtone.equalsIgnoreCase("DEFAULT_SOUND") && ringtone.length() >= 3) {
						notification.sound = Uri.parse(ringtone);
					}
					else {
						notification.defaults |= Notification.DEFAULT_SOUND;
					}
				}

				// vibration
				if (vibrate && bundle.containsKey("vibrate") && bundle.getString("vibrate").equalsIgnoreCase("true")) {
					notification.defaults |= Notification.DEFAULT_VIBRATE;
				}
				// led
				if (led && bundle.containsKey("led") && bundle.getString("led").equalsIgnoreCase("true")) {
					notification.flags = Notification.FLAG_SHOW_LIGHTS;
					notification.defaults |= Notification.DEFAULT_LIGHTS;
				}
				break;
		}

		// Replaces the notification shown under the same id, like every other posting path.
		mNotificationManager.notify(NOTIFICATION_ID, notification);
	}

}
