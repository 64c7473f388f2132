/*
 * Drives the chat compose bar of a message list screen. It watches the text field to enable the
 * send button, and sends text or image messages to the conversation's psychic. Both send paths
 * first pass canSendMessage, then the network check, then psychicIsOnline, and return without a
 * callback if either of the last two fails. A text send locks the field and button until the
 * MessageListener answers. An image send creates the message first, then registers an ImageUpload
 * with ImageUploadManager under the new message id so the picture is uploaded later. Results go to
 * the MessageSendCallback and limit refusals go to the NoCreditCallback, so both must be set
 * before any send.
 */
package fr.belvoto.telechat.firestore.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;

import com.google.firebase.storage.StorageReference;

import fr.belvoto.telechat.R;
import fr.belvoto.telechat.TeleChat;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTMessageImage;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTMessageText;
import fr.belvoto.telechat.firestore.psychics.PsychicsManager;
import fr.belvoto.telechat.firestore.psychics.TCTPsychic;
import fr.belvoto.telechat.firestore.response.MessageListener;
import fr.belvoto.telechat.firestore.views.MessageListActivity;
import fr.belvoto.telechat.tools.DataStorage;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class MyComposeBar implements TextWatcher {

    /**
     * Told once per send attempt that passes every check: sendCorrectly on success, or
     * errorSendCorrectly with the listener's error text.
     */
    public interface MessageSendCallback
    {
        void sendCorrectly();
        void errorSendCorrectly(String error);
    }

    /**
     * Receives the reason canSendMessage refused a send; the Restriction value names which limit
     * was reached.
     */
    public interface NoCreditCallback
    {
        enum Restriction {NUMBER_MESSAGE_FOR_PSYCHIC, NUMBER_OF_OPENED_CONVERSATION, NUMBER_OF_PENDING_MESSAGE}
        void onNoCredit();
        void onMessageRestriction(Restriction restriction);
    }

    private MessageSendCallback messageSendCallback;

    private Boolean loadPicture = false;
    private EditText message;
    private ImageButton sendButton;
    private ImageButton sendImage;
    private MessageListActivity activity;
    private Uri filePath;
    private NoCreditCallback noCreditCallback;


    /**
     * Wires the three views from the activity's layout and registers this object as the text
     * watcher. It then sets the initial button state, which is disabled while the field is empty.
     */
    public MyComposeBar(MessageListActivity activity)
    {
        this.activity = activity;
        this.message = activity.findViewById(R.id.edittext_chatbox);
        this.sendButton = activity.findViewById(R.id.button_chatbox_send);
        this.sendImage = activity.findViewById(R.id.add_picture);
        this.message.addTextChangedListener(this);
        setSendEnabled();
    }

    public void setVisibilityOfSendImage(boolean visibility){
        sendImage.setVisibility(visibility?View.VISIBLE:View.GONE);
    }

    public EditText getMessageBar() {
        return message;
    }

    public ImageButton getSendButton() {
        return sendButton;
    }

    public ImageButton getSendImage(){ return sendImage; };

    public Boolean getLoadPicture() {
        return loadPicture;
    }

    public void setLoadPicture(Boolean loadPicture) {
        this.loadPicture = loadPicture;
    }

    /**
     * The button is enabled only when the field holds at least one character and the network
     * listener allows internet. Whitespace alone counts as text here, while sendMessageText drops
     * it; the colour filter mirrors the enabled state.
     */
    public void setSendEnabled()
    {
        boolean enabled = getMessageBar().getText().length() > 0 && activity.getNetworkListener().canUseInternet();

        if(enabled) {
            sendButton.setEnabled(true);
            this.sendButton.setColorFilter(activity.getResources().getColor(R.color.blue_bubble), android.graphics.PorterDuff.Mode.SRC_ATOP);
        }
        else
        {
            sendButton.setEnabled(false);
            this.sendButton.setColorFilter(activity.getResources().getColor(R.color.gray_btn_bg_color), android.graphics.PorterDuff.Mode.SRC_ATOP);
        }
    }

    public void setNoCreditCallback(NoCreditCallback callback)
    {
        noCreditCallback = callback;
    }

    public void setMessageSendCallback(MessageSendCallback callback)
    {
        messageSendCallback = callback;
    }

    /**
     * Reads the filePath field, so sendImageMessage sets it first; if the stream cannot be opened,
     * the exception is only printed.
     */
    private Bitmap getBitmapWithUri()
    {
        //getting the image Uri
        InputStream inputStream = null;
        try {
            inputStream = TeleChat.getCurrentActivity().getCurrentActivity().getContentResolver().openInputStream(filePath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return BitmapFactory.decodeStream(inputStream);
    }

    public void sendMessageText()
    {
        if(!canSendMessage())
        {
            return;
        }

        if(!activity.getNetworkListener().canUseInternet())
        {
            return;
        }

        if(!psychicIsOnline())
        {
            return;
        }

        // The text is trimmed and must be non-empty; whitespace-only input is dropped without
        // calling any callback.
        if (!getMessageBar().getText().toString().trim().equalsIgnoreCase("")) {

            // Locking the button and the field until the listener answers stops the same text from
            // being sent twice.
            getSendButton().setClickable(false);
            getMessageBar().setEnabled(false);

            MessageListener listener = new MessageListener() {
                @Override
                public void onSuccess(String messageId) {
                    // The field is cleared only on success; on error the text stays so it can be
                    // sent again.
                    getMessageBar().getText().clear();
                    getMessageBar().setEnabled(true);
                    getSendButton().setClickable(true);
                    messageSendCallback.sendCorrectly();
                }

                @Override
                public void onError(String errorMessage) {
                    getMessageBar().setEnabled(true);
                    getSendButton().setClickable(true);
                    messageSendCallback.errorSendCorrectly(errorMessage);
                }
            };

            TCTMessageText.sendMessage(getMessageBar().getText().toString().trim(),
                    activity.getPsychicId(),
                    activity.getConversationId(),
                    listener);
        }
    }

    private boolean psychicIsOnline()
    {
        TCTPsychic psychic = PsychicsManager.getInstance().getPsychic(activity.getPsychicId());
        // A null psychic or reference gives false before getStatus is read; only a status value of
        // 2 counts as online.
        boolean isOnline = psychic != null && psychic.getReference() != null && psychic.getStatus().intValue() == 2;

        return isOnline;
    }

    public void sendImageMessage(Uri mFilePath)
    {

        if(!canSendMessage())
        {
            return;
        }

        if(!activity.getNetworkListener().canUseInternet())
        {
            return;
        }

        if(!psychicIsOnline())
        {
            return;
        }

        // Stored for getBitmapWithUri, which reads this field.
        this.filePath = mFilePath;

        Bitmap bitmap = getBitmapWithUri();

        // Builds the path users/<userId>/conversations/<psychicId>/<random UUID>.jpg, where the
        // UUID gives each upload its own object.
        String userPath = "users/"+ DataStorage.getInstance().getCurrentUser().getId() + "/conversations/"+ activity.getPsychicId()+"/"+ UUID.randomUUID().toString()+".jpg";

        StorageReference ref = TeleChat.getFirebaseStorage().getReference().child(userPath);

        // No file is uploaded here. ImageUploadManager uploads it later, when the message's
        // picture is asked for and its download URL is still missing.
        MessageListener listener = new MessageListener() {
            @Override
            public void onSuccess(String messageId) {

                Log.i("DEBUG","messageCreated");
                // Reusing userPath makes the later upload land at the same reference whose string
                // form was passed to TCTMessageImage.sendMessage.
                ImageUpload pendingUpload = new ImageUpload(userPath, mFilePath, activity.getConversationId());
                ImageUploadManager.getInstance().setNewImage(messageId, pendingUpload);
                messageSendCallback.sendCorrectly();

            }

            @Override
            public void onError(String errorMessage) {
                Log.i("DEBUG","messageFailed");
                messageSendCallback.errorSendCorrectly(errorMessage);
            }
        };

        TCTMessageImage.sendMessage(ref.toString(),
                activity.getPsychicId(),
                bitmap,
                activity.getConversationId(),
                listener);
    }

    /**
     * Checks run in order and the first one hit wins; each closes the keyboard and tells
     * noCreditCallback. Example: with a balance of 3 and 3 pending messages, the balance check
     * passes but the pending check refuses with NUMBER_OF_PENDING_MESSAGE, because pending
     * messages must stay below the balance.
     */
    private boolean canSendMessage()
    {
        if(DataStorage.getInstance().getCurrentFirestoreUser().getCreditsBalance().intValue() <= 0)
        {
            closeKeyboard();
            noCreditCallback.onNoCredit();
            return false;
        }

        if(PendingMessagesManager.getInstance().getPendingMessages() >= DataStorage.getInstance().getCurrentFirestoreUser().getCreditsBalance().intValue())
        {
            closeKeyboard();
            noCreditCallback.onMessageRestriction(NoCreditCallback.Restriction.NUMBER_OF_PENDING_MESSAGE);
            return false;
        }

        // Waiting messages for this psychic and opened conversations are compared with limits from
        // the chat resources; reaching a limit refuses the send, not only exceeding it.
        if(PendingMessagesManager.getInstance().getNumberMessageForPsychic(activity.getPsychicId()) >= DataStorage.getInstance().getChatResources().getNbMaxWaitingMessagesPerConversations().intValue())
        {
            closeKeyboard();
            noCreditCallback.onMessageRestriction(NoCreditCallback.Restriction.NUMBER_MESSAGE_FOR_PSYCHIC);
            return false;
        }

        if(PendingMessagesManager.getInstance().getNumberOfOpenedConversation(activity.getPsychicId()) >= DataStorage.getInstance().getChatResources().getNbMaxConversations().intValue())
        {
            closeKeyboard();
            noCreditCallback.onMessageRestriction(NoCreditCallback.Restriction.NUMBER_OF_OPENED_CONVERSATION);
            return false;
        }

        return true;
    }

    /**
     * Hides the soft keyboard tied to the message field's window.
     */
    private void closeKeyboard() {

        InputMethodManager inputManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(message.getWindowToken(), 0);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // Without a conversation id, the button state is left unchanged.
        if(activity.getConversationId() == null)
        {
            return;
        }

        setSendEnabled();
    }

    /**
     * This is a HashMap, so the choices in the dialog follow hash order, not the order of the
     * puts.
     */
    private Map<String, String> getTLMQOption()
    {
        Map<String, String> tlmqOptions = new HashMap<>();
        tlmqOptions.put("Plus de crédit", "tlmq no credit");
        tlmqOptions.put("Voyant indisponible", "tlmq no psychic");
        tlmqOptions.put("Message Vide", "tlmq empty");
        tlmqOptions.put("Un tarot ?", "tlmq draw tarot");

        return tlmqOptions;
    }

    public void sendTLMQMessage()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Quel message de test voulez-vous envoyer ?");

        final Map<String, String> tlmqOptions = getTLMQOption();
        final List<String> keys = new ArrayList<>(tlmqOptions.keySet());

        // AtomicInteger lets the lambdas update the choice, and starting at 0 preselects the first
        // key shown.
        AtomicInteger choice = new AtomicInteger();
        builder.setSingleChoiceItems(keys.toArray(new CharSequence[ keys.size()]), choice.get(), (dialogInterface, i) -> choice.set(i));

        builder.setPositiveButton("OK", (dialogInterface, i) -> {
            Log.i("DEBUG","choice="+choice);
            Log.i("DEBUG","text="+tlmqOptions.get(keys.get(choice.get())));
            // The chosen text goes through the normal sendMessageText path, so the same credit,
            // network and online checks apply.
            message.setText(tlmqOptions.get(keys.get(choice.get())));
            sendMessageText();
        });

        builder.setNegativeButton("Cancel", null);

        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
