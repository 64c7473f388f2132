/*
 * Static helpers for the chat app, grouped by concern: stream and clipboard text handling,
 * building a custom new-message notification, turning a message into a one-line preview, and
 * formatting timestamps and placeholders. Drafts and seen-offer flags live in the app's default
 * SharedPreferences, keyed directly by conversation id or offer id, so both share one key space.
 * sendNotification relies on getLastMessage for its body text, and updateDraftMessage picks
 * between saveDraftMessage and deleteDraftMessage by comparing the new text with the stored one.
 */
package fr.belvoto.telechat.tools;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.NotificationTarget;

import fr.belvoto.telechat.R;
import fr.belvoto.telechat.ResumeActivity;
import fr.belvoto.telechat.TeleChat;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTMessage;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTMessageFavorite;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTMessageNoMoreCredit;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTMessageOffer;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTMessageProduct;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTMessagePsychicUnavailable;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTMessageRating;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTMessageTarotRequest;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTMessageTarotResponse;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTMessageText;
import fr.belvoto.telechat.firestore.psychics.PsychicsManager;
import fr.belvoto.telechat.firestore.psychics.TCTPsychic;
import fr.belvoto.telechat.firestore.tarotHelper.TLMQTarrotManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
    /**
     * One day in milliseconds (24 × 60 × 60 × 1000), used by formatTime to step back from today's
     * midnight.
     */
    private static final int TIME_HOURS_24 = 86400000;

    /**
     * Reads the whole stream as UTF-8 in 4096-char chunks until read returns -1, so an empty
     * stream yields an empty string; the caller keeps ownership of the stream.
     */
    public static String streamToString(InputStream stream) throws IOException {
        int n = 0;
        char[] buffer = new char[1024 * 4];
        InputStreamReader reader = new InputStreamReader(stream, "UTF8");
        StringWriter writer = new StringWriter();
        while (-1 != (n = reader.read(buffer))) writer.write(buffer, 0, n);
        return writer.toString();
    }

    /**
     * Resolves the label from a string resource id, then delegates to the String overload.
     */
    public static void copyToClipboard(Context context, int label, String value) {
        Utils.copyToClipboard(context, context.getString(label), value);
    }

    /**
     * Places the value on the system clipboard as a single plain-text item, replacing whatever
     * primary clip was there.
     */
    public static void copyToClipboard(Context context, String label, String value) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(
                Context.CLIPBOARD_SERVICE);
        ClipData clip = new ClipData(label, new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN},
                new ClipData.Item(value));
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Keeps previews at most 50 characters: a 60-char text becomes its first 47 chars plus "..."
     * (50 total), and a text of exactly 50 is also cut to 47 + "...".
     */
    public static String getSummaryForMessage (String text) {
        if (text.length() < 50) {
            return text;
        } else {
            return text.substring(0, 47) + "...";
        }
    }

    /**
     * Posts the new-message notification with a fixed id, so each new message replaces the
     * previous one, then loads the psychic's avatar asynchronously into the same RemoteViews.
     */
    public static void sendNotification(TCTMessage message, Context context) {
        String text = getLastMessage(message);
        String psychicId = message.getPsychicId();
        // Tapping opens ResumeActivity on the message's conversation; the NOTIF flag lets it tell
        // a notification launch from a normal one.
        Intent intent = new Intent(context, ResumeActivity.class);
        intent.putExtra("CONVERSATION_ID", message.getConversationId());
        intent.putExtra("PSYCHIC_ID", psychicId);
        intent.putExtra("NOTIF", true);

        // The task stack adds ResumeActivity's declared parents, so Back leads into the app rather
        // than out; request code 0 with FLAG_UPDATE_CURRENT makes each new message overwrite the
        // extras of the existing pending intent.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntentWithParentStack(intent);
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        //here we create the widget for the notification
        RemoteViews widget = new RemoteViews(context.getPackageName(), R.layout.notification_new_message);
        // A custom RemoteViews content replaces the standard title/text layout, so title, text,
        // time, status and avatar are all set on this widget.
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context)
                .setContent(widget)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        //add text content in the notification
        widget.setTextViewText(R.id.content_text, text);
        // 24-hour clock, e.g. a message sent at 2:05 pm shows "14:05".
        Format formatter = new SimpleDateFormat("HH:mm");
        String time = formatter.format(message.getSentAt());
        widget.setTextViewText(R.id.timestamp, time);
        // The status icon is always the same drawable, whatever the psychic's state.
        int res = R.drawable.availability_ok;
        widget.setImageViewResource(R.id.status, res);

        //target for the avatar view of the notification
        NotificationTarget target = new NotificationTarget(
                context,
                R.id.avatar,
                widget,
                notification.getNotification(),
                1);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // May return null for an unknown psychic; the avatar URL and title below fall back to
        // empty in that case.
        TCTPsychic psychic = PsychicsManager.getInstance().getPsychic(psychicId);

        // show notification
        if (Build.VERSION.SDK_INT >= 26) {
            // On API 26+ a notification without a channel is not shown, so the channel is created
            // before notify; recreating an existing channel id does not duplicate it.
            String CHANNEL_ID = "my_channel_01";
            CharSequence name = "iVoyance Channel";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.BLUE);
            mChannel.enableVibration(true);
            mChannel.setShowBadge(true);
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            // Must match CHANNEL_ID above, or the notification targets a channel that was never
            // created.
            notification.setChannelId("my_channel_01");
            notificationManager.createNotificationChannel(mChannel);
        }
        // Id 1 is the same id passed to the NotificationTarget, so the avatar update re-posts this
        // notification instead of adding a second one.
        notificationManager.notify(1 /* ID of notification */, notification.build());

        // When no URL is available, the request falls back to the if_user drawable; the avatar is
        // circle-cropped and sized to 200dp converted to pixels.
        Glide
            .with(context)
            .asBitmap()
            .load((psychic != null && psychic.getReference() != null) ? psychic.getPictureUrl() : "")
            .apply(RequestOptions.circleCropTransform())
            .placeholder(R.drawable.if_user)
            .fallback(R.drawable.if_user)
            .error(R.drawable.if_user)
                .override((int)fr.belvoto.toolbox.Utils.dpToPx(200), (int)fr.belvoto.toolbox.Utils.dpToPx(200))
                .error(R.drawable.if_user)
            .into(new NotificationTarget(
                context,
                R.id.avatar,
                widget,
                notification.getNotification(),
                1));

        //add title content in the notification
        widget.setTextViewText(R.id.content_title,  (psychic != null && psychic.getReference() != null) ? psychic.getName() : "");
    }
    /**
     * Maps the message's MIME type to a content type, casts to the matching subclass and returns
     * its preview text, prefixing special types with a single code point and a space.
     */
    public static String getLastMessage (TCTMessage msg) {
        switch (TCTMessage.TypeContent.fromString(msg.getMIMEType())) {
            case TEXT:
                return ((TCTMessageText)msg).getText();
            case PSYCHIC_UNAVAILABLE:
                return ((TCTMessagePsychicUnavailable)msg).getText();
            case NO_MORE_CREDIT:
                return ((TCTMessageNoMoreCredit)msg).getText();
            case TAROT_PSYCHIC:
                return new String(Character.toChars(0x1F3B4)) + " " + ((TCTMessageTarotRequest)msg).getText();
            case TAROT_USER:
                // Tarot answers have no text of their own; the tarot manager builds it from the
                // picked card ids and the tarot id.
                return new String(Character.toChars(0x1F3B4)) + " " + TLMQTarrotManager.getInstance().formatStringForUser(((TCTMessageTarotResponse) msg).getPickedCardsIds(), ((TCTMessageTarotResponse) msg).getTarotId());
            case IMAGE:
                // Images have no text, so a localized header from the current activity's resources
                // is used.
                return (new String(Character.toChars(0x1F4F7))) + " " + TeleChat.getCurrentActivity().getCurrentActivity().getResources().getString(R.string.picture_header);
            case FAVORITE_PSYCHIC:
                return (new String(Character.toChars(0x1F497))) + " " + ((TCTMessageFavorite)msg).getText();
            case TLMQ_STORE_OFFER:
                return (new String(Character.toChars(0x1F381))) + " " + ((TCTMessageOffer)msg).getText();
            case TLMQ_STORE_PRODUCT:
                return (new String(Character.toChars(0x1F381))) + " " + ((TCTMessageProduct)msg).getText();
            case RATING_PSYCHIC:
                return (new String(Character.toChars(0x2B50))) + " " + ((TCTMessageRating)msg).getText();
            case UNKNOWN:
            default:
                // Unrecognised types show a localized string instead of failing.
                return TeleChat.getCurrentActivity().getCurrentActivity().getString(R.string.chat_unknown_message_type_please_update);
        }
    }
    /**
     * Stores the draft under the conversation id; apply() writes asynchronously, so the value is
     * visible to getDraftMessages at once but reaches disk later.
     */
    public static void saveDraftMessage (String convId, String message) {
        SharedPreferences mSharedPreference = PreferenceManager
                .getDefaultSharedPreferences(TeleChat.getInstance().getContext());
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putString(convId, message);
        editor.apply();
    }
    /**
     * Logs the stored draft before and after removal.
     */
    public static void deleteDraftMessage (String convId) {
        Log.i("DEBUG", "message save [" + convId + "] : " + getDraftMessages(convId));
        SharedPreferences mSharedPreference = PreferenceManager
                .getDefaultSharedPreferences(TeleChat.getInstance().getContext());
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.remove(convId);
        editor.apply();
        Log.i("DEBUG", "message delete [" + convId + "] : " + getDraftMessages(convId));
    }
    /**
     * Returns null when no draft is stored for this conversation.
     */
    public static String getDraftMessages (String convId) {
        SharedPreferences mSharedPreference = PreferenceManager
                .getDefaultSharedPreferences(TeleChat.getInstance().getContext());
        return mSharedPreference.getString(convId, null);
    }
    /**
     * Deletes the stored draft when it changed to empty, overwrites it when it changed to other
     * text, and saves a first draft only if non-empty; an unchanged draft (case-insensitively) or
     * an empty text with no prior draft leaves storage untouched.
     */
    public static void updateDraftMessage (String convId, String message) {
        String previousMessage = getDraftMessages(convId);
        if ((previousMessage != null && !previousMessage.equalsIgnoreCase(message) && message.equalsIgnoreCase("")))
            deleteDraftMessage(convId);
        else if ((previousMessage != null && !previousMessage.equalsIgnoreCase(message) && !message.equalsIgnoreCase("")))
            saveDraftMessage(convId, message);
        else if (previousMessage == null && message != null && !message.equalsIgnoreCase(""))
            saveDraftMessage(convId, message);
    }
    /**
     * Marks the offer as seen by storing true under its id; it is never reset to false here.
     */
    public static void saveOfferSeen (String offerId) {
        SharedPreferences mSharedPreference = PreferenceManager
                .getDefaultSharedPreferences(TeleChat.getInstance().getContext());
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putBoolean(offerId, true);
        editor.apply();
    }
    /**
     * Unknown offer ids read as not seen (false).
     */
    public static Boolean getOfferSeen (String offerId) {
        SharedPreferences mSharedPreference = PreferenceManager
                .getDefaultSharedPreferences(TeleChat.getInstance().getContext());
        return mSharedPreference.getBoolean(offerId, false);
    }
    /**
     * Picks a label by age relative to local midnight: today shows the time, yesterday "yesterday
     * + time", the previous days of the week "weekday + time", older dates the locale's date
     * format; null yields "".
     */
    public static String formatTime(Date msgTimestamp) {
        final DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(TeleChat.getInstance().getContext());
        final DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(TeleChat.getInstance().getContext());

        String pretty = "";

        // Initialize a calendar that we'll use to determine the beginning of yesterday, etc.
        Calendar tempDate = Calendar.getInstance();
        // Sets local midnight; todayTimestamp minus 86,400,000 ms is yesterday's midnight and
        // minus 604,800,000 ms is midnight seven days ago.
        tempDate.set(Calendar.HOUR_OF_DAY, 0);
        tempDate.set(Calendar.MINUTE, 0);
        tempDate.set(Calendar.SECOND, 0);

        // Today (since 00:00:00)
        long todayTimestamp = tempDate.getTimeInMillis();
        // Yesterday (since 00:00:00)
        long yesterdayTimestamp = todayTimestamp - TIME_HOURS_24;
        // Last seven days (since 00:00:00)
        long weekTimestamp = todayTimestamp - (TIME_HOURS_24 * 7);

        if (msgTimestamp == null) {
            return "";
        }

        // Comparisons are strict, so a timestamp exactly at a midnight boundary falls into the
        // older bucket.
        if (msgTimestamp.getTime() > todayTimestamp ) {
            pretty += timeFormat.format(msgTimestamp.getTime());

        } else if (msgTimestamp.getTime() > yesterdayTimestamp ) {
            pretty += TeleChat.getInstance().getContext().getString(R.string.xdk_ui_time_yesterday) + " " + timeFormat.format(msgTimestamp.getTime());

        } else if (msgTimestamp.getTime() > weekTimestamp ) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(msgTimestamp);
            String weekdays[] = TeleChat.getInstance().getContext().getResources().getStringArray(R.array.xdk_ui_time_days_of_week);
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so the array needs seven entries
            // starting with Sunday: Sunday reads index 0, Saturday index 6.
            pretty += weekdays[calendar.get(Calendar.DAY_OF_WEEK) - 1] + " " + timeFormat.format(msgTimestamp.getTime());

        } else {
            pretty += dateFormat.format(msgTimestamp);
        }

        return pretty;
    }

    /**
     * Replaces every match of regex inside `to` with `from`, e.g. ("\\{n\\}", "Hi {n}", "42")
     * gives "Hi 42"; appendReplacement treats $ and \ in `from` as group references and escapes.
     */
    public static String replacePlaceholder (String regex, String to, String from) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(to);
        StringBuffer sb = new StringBuffer();

        while (matcher.find()) {
            matcher.appendReplacement(sb, from);
        }
        matcher.appendTail(sb);
        // The result is also printed to standard output.
        System.out.println(sb.toString());
        return sb.toString();
    }
    /**
     * Mirrors an index within 0..numberMax-1, e.g. number 2 with numberMax 10 gives 7; results
     * below zero are clamped to 0, so number 12 with numberMax 10 gives 0.
     */
    public static int getInverseNumber (int number, int numberMax) {
        int inverse = numberMax - 1 - number;
        if (inverse < 0)
            return 0;
        return inverse;
    }
}
