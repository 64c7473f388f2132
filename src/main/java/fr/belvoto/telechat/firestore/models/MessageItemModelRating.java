/*
 * Renders a rating request and collects the user's rating of a psychic. A message that already has
 * a non-zero rating is shown read-only; otherwise a validate button opens a popup with the
 * psychic's photo, name and domain, a rating bar kept at 1 to 5 and a two-line comment field.
 * Submitting sends the rounded rating and the trimmed comment to the server behind a
 * non-cancelable progress dialog. On success the rating is stored on the message and the popup
 * closes. While the popup is open the activity's root view is dimmed, and closing it clears the
 * dim and hides the keyboard.
 */
package fr.belvoto.telechat.firestore.models;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import fr.belvoto.telechat.R;
import fr.belvoto.telechat.TeleChat;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTConversation;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTMessage;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTMessageRating;
import fr.belvoto.telechat.firestore.psychics.PsychicsManager;
import fr.belvoto.telechat.firestore.psychics.TCTPsychic;
import fr.belvoto.telechat.model.Comment;
import fr.belvoto.telenet.model.ActivityCallback;
import fr.belvoto.telenet.model.Api;
import fr.belvoto.toolbox.DeviceInfo;
import fr.belvoto.toolbox.Utils;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

/**
 * Holds the bound request and the psychic it refers to; both are replaced on each bind.
 */
public class MessageItemModelRating extends IMessageItemModel {

    private TextView messageBody;
    private MaterialRatingBar ratingBar;
    private Button validate;

    private RelativeLayout layout_2;

    /**
     * Read only when the popup is built, for the photo url, name and domain.
     */
    private TCTPsychic currentPsychic;

    TCTMessageRating request;

    public MessageItemModelRating(View itemView, Boolean isMine) {
        super(itemView, isMine);

        if (isMine) {
            avatar = (ImageView) itemView.findViewById(R.id.avatar);
            availability = itemView.findViewById(R.id.availability);
        }

        messageStatus = (TextView) itemView.findViewById(R.id.message_info);
        messageBody = (TextView) itemView.findViewById(R.id.text);

        ratingBar = (MaterialRatingBar)itemView.findViewById(R.id.rating_bar);
        validate = (Button) itemView.findViewById(R.id.validate);

        layout_2 = (RelativeLayout) itemView.findViewById(R.id.message_body);
    }

    /**
     * Casts to the rating subtype. Content is set before the psychic lookup, which also wires the
     * validate button.
     */
    public void bind(final TCTMessage message, final TCTConversation conversation) {
        request = (TCTMessageRating)message;

        setAvatarBot();
        setStatusMessage(message);
        setContentMessage();
        getPsychic();
    }

    //region LAYOUT

    private void setButtonLayout() {
        validate.setOnClickListener(v -> launchAdvicePopup());
    }

    private void setContentMessage() {
        messageBody.setText(request.getText());

        // Zero means not rated yet, so the bar is hidden and validate is shown. Because intValue
        // truncates, a stored 0.5 also counts as unrated, while 4.0 shows four fixed stars.
        if(request.getRating().intValue() != 0){
            ratingBar.setVisibility(View.VISIBLE);
            validate.setVisibility(View.GONE);
            ratingBar.setRating(request.getRating().floatValue());
            ratingBar.setIsIndicator(true);
        }else{
            ratingBar.setVisibility(View.GONE);
            validate.setVisibility(View.VISIBLE);
        }
    }

    //endregion

    //region POPUP RATING

    private void getPsychic(){
        // Reads the psychic from the manager before attaching the click listener, so
        // currentPsychic has been assigned by the time the popup can open.
        currentPsychic = PsychicsManager.getInstance().getPsychic(request.getPsychicId());
        setButtonLayout();
    }

    /**
     * Hides the soft keyboard, dims the root view to 0.8 and inflates the popup. Its width is the
     * screen width minus 25dp converted by Utils.dpToPx, e.g. 1080px minus 75px at density 3 gives
     * 1005px.
     */
    private void launchAdvicePopup(){
        ((InputMethodManager)TeleChat.getCurrentActivity().getCurrentActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);

        final ViewGroup root = (ViewGroup) TeleChat.getCurrentActivity().getCurrentActivity().getWindow().getDecorView().getRootView();
        // The dim stays on the root view until clearDim; the dismiss listener and the close icon
        // both call it.
        TeleChat.applyDim(root, 0.8f);

        LayoutInflater inflater = (LayoutInflater) TeleChat.getCurrentActivity().getCurrentActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View layout = inflater.inflate(R.layout.popup_psychic_rating, null);
        //instantiate popup window
        final PopupWindow popupWindow = new PopupWindow(layout, (int)(DeviceInfo.getInstance(TeleChat.getCurrentActivity().getCurrentActivity(), TeleChat.getCurrentActivity().getCurrentActivity()).screenWidth - Utils.dpToPx(25)), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Resizes the popup when the keyboard opens, and the input method mode requires one for
        // the comment field.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);

        //display the popup window
        popupWindow.showAtLocation(root, Gravity.CENTER, 0, 0);
        // Runs on any dismissal, including the popupWindow.dismiss call after a successful rating.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                closeKeyboard(root);
                TeleChat.clearDim(root);
                popupWindow.dismiss();
            }
        });

        ImageView dismiss = (ImageView)layout.findViewById(R.id.dismiss);
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeKeyboard(root);
                TeleChat.clearDim(root);
                popupWindow.dismiss();
            }
        });

        ImageView photo = (ImageView)layout.findViewById(R.id.photo);
        // Requests a 200dp circle-cropped image by appending "&b=false&w=" and the pixel width
        // (e.g. w=600 at density 3) to the stored url, so that url must already carry a query
        // part.
        Glide.with(TeleChat.getCurrentActivity().getCurrentActivity())
                .load(currentPsychic.getPictureUrl() + "&b=false&w=" + String.valueOf((int) Utils.dpToPx(200)))
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .apply(RequestOptions.circleCropTransform())
                .placeholder(R.drawable.if_user)
                .fallback(R.drawable.if_user)
                .error(R.drawable.if_user)
                .override((int)Utils.dpToPx(200), (int)Utils.dpToPx(200))
                .into(photo);

        AppCompatTextView name = (AppCompatTextView)layout.findViewById(R.id.name);
        name.setText(currentPsychic.getName());

        AppCompatTextView job = (AppCompatTextView)layout.findViewById(R.id.job);
        job.setText(currentPsychic.getDomain());

        final MaterialRatingBar ratingBar = (MaterialRatingBar)layout.findViewById(R.id.rating_bar);
        // Moving the bar below 1 snaps it back to 1, and anything above 5 is set to 5.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if(rating < 1){
                    ratingBar.setRating(1);
                }else if(rating > 5){
                    ratingBar.setRating(5);
                }
            }
        });

        // The comment shows at most two lines and scrolls vertically past that.
        final EditText comment = (EditText)layout.findViewById(R.id.comment);
        comment.setScroller(new Scroller(TeleChat.getCurrentActivity().getCurrentActivity()));
        comment.setMaxLines(2);
        comment.setVerticalScrollBarEnabled(true);
        comment.setMovementMethod(new ScrollingMovementMethod());

        // Enter on key down hides the keyboard and is consumed, so it adds no newline; other keys
        // pass through.
        comment.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if(event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            // Perform action on key press
                            closeKeyboard(view);
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            }
        });

        TextView rateButton = (TextView)layout.findViewById(R.id.rate_button);
        // The progress dialog cannot be cancelled, so it stays until one of the two callbacks
        // dismisses it.
        rateButton.setOnClickListener(v -> {
            final SweetAlertDialog dialog = new SweetAlertDialog(TeleChat.getCurrentActivity().getCurrentActivity(), SweetAlertDialog.PROGRESS_TYPE);

            dialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            dialog.setTitleText(TeleChat.getCurrentActivity().getCurrentActivity().getString(R.string.app_name));
            dialog.setContentText(TeleChat.getCurrentActivity().getCurrentActivity().getString(R.string.loading));
            dialog.setCancelable(false);
            dialog.show();

            // The rating is rounded before sending, e.g. 3.5 becomes "4" and 4.4 becomes "4"; the
            // comment is trimmed of surrounding spaces.
            Comment.createRating(request.getPsychicId(), String.valueOf(getRatingValue(ratingBar.getRating())), comment.getText().toString().trim(), new ActivityCallback<Api>() {
                @Override
                public void onResponse(Api response) {
                    // The local message keeps the unrounded bar value, while the server received
                    // the rounded one.
                    request.updateRating(ratingBar.getRating());
                    if(dialog.isShowing()) dialog.dismissWithAnimation();
                    closeKeyboard(comment);
                    // Passing true picks the missing-rating title and makes OK also hide the
                    // keyboard.
                    launchAlertDialogError(TeleChat.getCurrentActivity().getCurrentActivity().getString(R.string.rate_update_success), comment, true);
                    // Closing the popup here also triggers the dismiss listener, which clears the
                    // dim.
                    popupWindow.dismiss();
                }

                @Override
                public void onError(fr.belvoto.telenet.model.Error error) {
                    if(dialog.isShowing()) dialog.dismissWithAnimation();
                    // On error the popup stays open with its rating and comment intact, and false
                    // picks the error title.
                    launchAlertDialogError(TeleChat.getCurrentActivity().getCurrentActivity().getString(R.string.error_parse), comment, false);
                }
            });
        });
    }

    /**
     * Hides the keyboard through the window token of the given view, so any view in the popup or
     * the row can be passed.
     */
    final void closeKeyboard(View comment)
    {
        ((InputMethodManager)TeleChat.getCurrentActivity().getCurrentActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(comment.getWindowToken(), 0);
    }

    /**
     * titleMissing chooses between the two titles and decides whether OK also hides the keyboard
     * for the comment field.
     */
    final void launchAlertDialogError(String message, final EditText comment, final boolean titleMissing){
        final AlertDialog alertDialog = new AlertDialog.Builder(TeleChat.getCurrentActivity().getCurrentActivity()).create();
        if(!titleMissing)
            alertDialog.setTitle(TeleChat.getCurrentActivity().getCurrentActivity().getString(R.string.init_error_title));
        else
            alertDialog.setTitle(TeleChat.getCurrentActivity().getCurrentActivity().getString(R.string.ficheratings_missing_title));

        alertDialog.setMessage(message);

        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);

        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", (dialog, which) -> {
            alertDialog.dismiss();

            if(titleMissing)
                ((InputMethodManager)TeleChat.getCurrentActivity().getCurrentActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(comment.getWindowToken(),0);
        });

        // Consuming the back key means the dialog closes only through its OK button.
        alertDialog.setOnKeyListener((dialog, keyCode, event) -> {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK :
                    return true;
                default:
                    return false;
            }
        });

        alertDialog.show();
    }

    /**
     * Rounds half up to the nearest integer, e.g. 2.5 to 3 and 2.4 to 2.
     */
    private int getRatingValue(float rating){
        return Math.round(rating);
    }

    //endregion

}
