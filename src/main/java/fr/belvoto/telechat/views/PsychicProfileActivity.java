/*
 * Shows one psychic's profile and lets the user mark them as a favourite, open a chat, place a
 * call or post a rating. onCreate works out which psychic to show, first from the
 * "selectedPsychicId" intent extra and then from the id saved in DataStorage, and binds the views.
 * On each resume, onResume fetches the psychic from PsychicsManager and registers change
 * listeners, which onPause removes again. retrieveFicheStore fills the screen each time the
 * psychic or the user's favourites change. launchAdvicePopup collects a rating and comment and
 * sends them through Comment.createRating.
 */
package fr.belvoto.telechat.views;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.firestore.DocumentChange;

import fr.belvoto.telechat.R;
import fr.belvoto.telechat.TeleChat;
import fr.belvoto.telechat.events.OnMessageUpdate;
import fr.belvoto.telechat.events.OnRefreshCredits;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TLMQFirestoreClient;
import fr.belvoto.telechat.firestore.psychics.PsychicsManager;
import fr.belvoto.telechat.firestore.psychics.TCTPsychic;
import fr.belvoto.telechat.firestore.users.TCTUser;
import fr.belvoto.telechat.firestore.views.MessageListActivity;
import fr.belvoto.telechat.model.Comment;
import fr.belvoto.telechat.model.response.CommentResponse;
import fr.belvoto.telechat.tools.DataStorage;
import fr.belvoto.telechat.views.adapter.CommentsRecyclerViewAdapter;
import fr.belvoto.telenet.model.ActivityCallback;
import fr.belvoto.telenet.model.Api;
import fr.belvoto.tlmqbatch.PsychicBatch;
import fr.belvoto.tlmqbatch.ToolsBatch;
import fr.belvoto.toolbox.DeviceInfo;
import fr.belvoto.toolbox.Utils;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen controller; views are bound once in onCreate, while the data shown is refreshed by
 * retrieveFicheStore from the shared mCurrentPsychic.
 */
public class PsychicProfileActivity extends MySuperActivity {

    /**
     * Psychic currently shown; it is looked up again on every onResume, so it can change between
     * pauses, and it is null until the first resume.
     */
    private TCTPsychic mCurrentPsychic;
    /**
     * Kept in a field so onPause can remove exactly the listener that onResume added; without
     * this, every resume would add one more listener and one more refresh per change.
     */
    private TCTPsychic.ChangeListener psychicListener;
    /**
     * Same pairing as psychicListener, but registered on the current Firestore user so that adding
     * or removing a favourite redraws the heart icon.
     */
    private TCTUser.FavoriteListener favoriteListener;
    private ScrollView scrollView;
    private ImageView photo;
    private View availability;
    private TextView name;
    private TextView job;
    private LinearLayout favorite;
    private TextView toolbarTitle;
    private TextView favoriteText;
    private ImageView favoriteImg;
    private LinearLayout advice;
    private LinearLayout chat;
    private LinearLayout telephone;
    private ConstraintLayout chartLayout;

    private ConstraintSet constraintSet;
    private TextView  support;
    private TextView presentation;
    /**
     * Replaced each time the comments request succeeds, so the list is rebuilt on every refresh.
     */
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView;
    TextView tvNew;
    private MaterialRatingBar ratingBar;
    /**
     * Id of the psychic being shown; onResume, the chat extra and the favourite toggle all use it.
     */
    private String currentPsychicId;
    private TextView supportTitle;
    private ConstraintLayout mainLayout;
    private ConstraintLayout zodiacLayout;
    private ConstraintLayout ascendantLayout;
    private ConstraintLayout chineseLayout;
    private ConstraintLayout elementLayout;
    private ConstraintLayout decanLayout;

    /**
     * Resolves the psychic id and binds views. No data is shown yet: the scroll view stays
     * invisible until retrieveFicheStore runs from onResume.
     */
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_psychic_profile);

        chartLayout = (ConstraintLayout) findViewById(R.id.chart_layout);
        mainLayout = (ConstraintLayout) findViewById(R.id.main_layout_const);
        supportTitle = (TextView) findViewById(R.id.support_title);

        ToolsBatch.visitedPage(getResources().getString(R.string.BATCH_LAST_PSYCHIC_KEY));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitle = (TextView) toolbar.findViewById(fr.belvoto.telechat.R.id.toolbar_title);
        ImageView toolbarBack = (ImageView) toolbar.findViewById(fr.belvoto.telechat.R.id.toolbar_back);
        toolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the stored selection means a later opening of this screen without an
                // extra won't fall back to this psychic through the DataStorage lookup below.
                DataStorage.getInstance().setSelectedPsychicId("");
                finish();
            }
        });
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        scrollView.setVisibility(View.INVISIBLE);
        // getExtras() returns null when the intent carries no extras; the catch lets that case
        // fall through to the DataStorage fallback instead of crashing.
        try {
            currentPsychicId = getIntent().getExtras().getString("selectedPsychicId",  "");
        } catch (Throwable t) {}

        // Null and empty are treated alike: both fall back to the id last stored in DataStorage.
        if (currentPsychicId == null || currentPsychicId != null && currentPsychicId.isEmpty()) {
            currentPsychicId = DataStorage.getInstance().getSelectedPsychicId();
        }
        // With no id from either source, the user is sent to the psychic list and this screen is
        // closed.
        if (currentPsychicId == null || currentPsychicId != null && currentPsychicId.isEmpty()) {
            DataStorage.getInstance().setSelectedPsychicId("");
            startActivity(new Intent(this, PsychicListActivity.class));
            finish();
        }

        photo = (ImageView) findViewById(R.id.photo);
        availability = findViewById(R.id.availability);
        name = (TextView) findViewById(R.id.name);
        ratingBar = findViewById(R.id.rating_bar);
        favorite = (LinearLayout) findViewById(fr.belvoto.telechat.R.id.favorite);
        // Greys the button on touch-down as press feedback. Returning false lets the click
        // listener still run; retrieveFicheStore clears the tint once the favourite change comes
        // back.
        favorite.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    favorite.getBackground().setColorFilter(0xccbbbbbb, PorterDuff.Mode.SRC_ATOP);
                    favorite.invalidate();
                }
                return false;
            }
        });
        favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateFavoriteState();
            }
        });
        favoriteText = (TextView) findViewById(fr.belvoto.telechat.R.id.favorite_text);
        favoriteImg = (ImageView) findViewById(fr.belvoto.telechat.R.id.favorite_img);
        advice = (LinearLayout) findViewById(R.id.advice);
        advice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchAdvicePopup();
            }
        });
        chat = (LinearLayout) findViewById(R.id.chat);
        chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Darkens the chat button so the press shows while the next screen opens; the tint
                // is cleared on the next retrieveFicheStore pass.
                chat.getBackground().setColorFilter(0x80000000, PorterDuff.Mode.SRC_ATOP);
                Intent intent = new Intent(PsychicProfileActivity.this, MessageListActivity.class);
                // The psychic is passed both as the "psychicId" extra and through DataStorage, and
                // this screen is then closed, so going back from the chat does not return here.
                intent.putExtra("psychicId", currentPsychicId);
                DataStorage.getInstance().setSelectedPsychic(mCurrentPsychic);
                DataStorage.getInstance().setSelectedPsychicId(currentPsychicId);
                startActivity(intent);
                finish();
            }
        });
        telephone = (LinearLayout) findViewById(R.id.telephone);
        job = (TextView) findViewById(R.id.job);
        tvNew = (TextView) findViewById(R.id.tvNew);
        // Each astrology block reuses one layout with title, img and text children; these locals
        // are only looked up here and are not filled in by this class.
        zodiacLayout = (ConstraintLayout) findViewById(R.id.zodiac_layout);
        TextView zodiacTextViewTitle = zodiacLayout.findViewById(R.id.title);
        ImageView zodiacImg = zodiacLayout.findViewById(R.id.img);
        TextView zodiacTextViewText = zodiacLayout.findViewById(R.id.text);
        ascendantLayout = (ConstraintLayout) findViewById(R.id.ascendant_layout);
        TextView ascendantTextviewTitle = ascendantLayout.findViewById(R.id.title);
        ImageView ascendantImg = ascendantLayout.findViewById(R.id.img);
        TextView ascendantTextviewText = ascendantLayout.findViewById(R.id.text);
        chineseLayout = (ConstraintLayout) findViewById(R.id.chinese_layout);
        TextView chineseTextviewTitle = chineseLayout.findViewById(R.id.title);
        ImageView chineseImg = chineseLayout.findViewById(R.id.img);
        TextView chineseTextviewText = chineseLayout.findViewById(R.id.text);
        decanLayout = (ConstraintLayout) findViewById(R.id.decan_layout);
        TextView decanTextviewTitle = decanLayout.findViewById(R.id.title);
        ImageView decanImg = decanLayout.findViewById(R.id.img);
        TextView decanTextviewText = decanLayout.findViewById(R.id.text);
        elementLayout = (ConstraintLayout) findViewById(R.id.element_layout);
        TextView elementTextviewTitle = elementLayout.findViewById(R.id.title);
        ImageView elementImg = elementLayout.findViewById(R.id.img);
        TextView elementTextviewText = elementLayout.findViewById(R.id.text);
        support = (TextView) findViewById(R.id.support_text);
        presentation = (TextView) findViewById(R.id.presentation_text);
        recyclerView = (RecyclerView) findViewById(R.id.comments);
        // The list is laid out inside the outer ScrollView, so nested scrolling is turned off and
        // the page scrolls as one piece.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        mCurrentPsychic = PsychicsManager.getInstance().getPsychic(currentPsychicId);
        if (mCurrentPsychic == null) {
            finish();
            return;
        }
        // Either listener redraws the whole profile and the status dot whenever the psychic or the
        // user's favourites change.
        mCurrentPsychic.addListener(psychicListener = new TCTPsychic.ChangeListener() {
            @Override
            public void onChange() {
                retrieveFicheStore(null);
                setToolbarAvailability();
            }
        });
        DataStorage.getInstance().getCurrentFirestoreUser().addListener(favoriteListener = new TCTUser.FavoriteListener() {
            @Override
            public void onChange() {
                retrieveFicheStore(null);
                setToolbarAvailability();
            }
        });
        // First fill of the screen; it also makes the scroll view visible.
        retrieveFicheStore(null);
        setToolbarAvailability();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCurrentPsychic != null) {
            mCurrentPsychic.removeListener(psychicListener);
            DataStorage.getInstance().getCurrentFirestoreUser().getListeners().remove(favoriteListener);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        DataStorage.getInstance().setSelectedPsychicId("");
        finish();
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Maps the psychic's numeric status to the colour of the availability dot: 1 gives the busy
     * drawable, 2 gives the available one, and any other value, 0 included, gives the unavailable
     * one.
     */
    private void setToolbarAvailability() {
        switch (mCurrentPsychic.getStatus()) {
            case 1:
                availability.setBackgroundResource(R.drawable.availability_busy);
                break;
            case 2:
                availability.setBackgroundResource(R.drawable.availability_ok);
                break;
            default:
                availability.setBackgroundResource(R.drawable.availability_ko);
                break;
        }
    }

    /**
     * Builds the rating popup fresh on every call. It dims the screen, forces the keyboard up for
     * the comment and shows a focusable popup centred on the window, almost as wide as the screen.
     */
    private void launchAdvicePopup() {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView().getRootView();
        // The dim is removed in both onDismiss and the close icon, so it is cleared however the
        // popup closes, whether by the back key, the icon or a successful send.
        TeleChat.applyDim(rootView, (float)0.8);
        // Width is the screen width less 25dp converted to pixels, which leaves a margin on the
        // sides; the height wraps the content.
        int popupWidth = (int) (DeviceInfo.getInstance(this, this).screenWidth - Utils.dpToPx(25));
        int popupHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popup_psychic_rating, null);
        // Focusable so the EditText can take keyboard input. With outside touches turned off, the
        // popup closes only through the dismiss icon, the back key or a successful send.
        final PopupWindow popupWindow = new PopupWindow(popupView, popupWidth, popupHeight, true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                TeleChat.clearDim(rootView);
                popupWindow.dismiss();
            }
        });
        ImageView dismiss = (ImageView) popupView.findViewById(R.id.dismiss);
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TeleChat.clearDim(rootView);
                popupWindow.dismiss();
            }
        });
        ImageView photo = (ImageView) popupView.findViewById(R.id.photo);
        // The photo URL already carries a query string, so parameters are appended with "&":
        // b=false and a width equal to 200dp in pixels, which also matches the override size.
        Glide.with(getApplicationContext())
                .load(mCurrentPsychic.getPictureUrl() + "&b=false&w=" + String.valueOf((int) Utils.dpToPx(200)))
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .apply(RequestOptions.circleCropTransform())
                .placeholder(R.drawable.if_user)
                .fallback(R.drawable.if_user)
                .error(R.drawable.if_user)
                .override((int) Utils.dpToPx(200), (int) Utils.dpToPx(200))
                .into(photo);
        AppCompatTextView name = (AppCompatTextView) popupView.findViewById(R.id.name);
        name.setText(mCurrentPsychic.getName());
        AppCompatTextView job = (AppCompatTextView) popupView.findViewById(R.id.job);
        job.setText(mCurrentPsychic.getDomain());
        // These lines act on the activity's own tvNew and ratingBar fields, before the local
        // ratingBar below shadows the field. They apply the same rule as retrieveFicheStore: 4
        // comments shows the "new" label and hides the bar, 5 or more shows the bar.
        if (mCurrentPsychic.getCommentsNumber() < 5) {
            tvNew.setVisibility(View.VISIBLE);
            ratingBar.setVisibility(View.INVISIBLE);
        } else {
            tvNew.setVisibility(View.GONE);
            ratingBar.setVisibility(View.VISIBLE);
        }
        MaterialRatingBar ratingBar = popupView.findViewById(R.id.rating_bar);
        // Keeps the chosen rating between 1 and 5: a user who clears the stars to 0 is set back to
        // 1.
        ratingBar.setOnRatingBarChangeListener((ratingBar1, rating, fromUser) -> {
                if (rating < 1.0f) {
                    ratingBar1.setRating(1.0f);
                } else if (rating > 5.0f) {
                    ratingBar1.setRating(5.0f);
                }
        });
        EditText comment = (EditText) popupView.findViewById(R.id.comment);
        // Limits the comment box to two visible lines and lets longer text scroll inside it.
        comment.setScroller(new Scroller(this));
        comment.setMaxLines(2);
        comment.setVerticalScrollBarEnabled(true);
        comment.setMovementMethod(new ScrollingMovementMethod());
        // Enter hides the keyboard and consumes the key, so it closes the keyboard instead of
        // adding a new line.
        comment.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == event.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(comment.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });
        TextView sendButton = (TextView) popupView.findViewById(R.id.rate_button);
        // Sends the psychic id, the rating rounded to a whole number and the trimmed comment. A
        // non-cancellable progress dialog blocks the screen until the callback arrives.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final SweetAlertDialog pDialog = new SweetAlertDialog(PsychicProfileActivity.this, SweetAlertDialog.PROGRESS_TYPE);
                pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                pDialog.setTitleText(getString(R.string.app_name));
                pDialog.setContentText(getString(R.string.loading));
                pDialog.setCancelable(false);
                pDialog.show();
                ActivityCallback<Api> callback = new ActivityCallback<Api>() {
                    @Override
                    public void onResponse(Api response) {
                        if (pDialog.isShowing()) {
                            pDialog.dismissWithAnimation();
                        }
                        launchAlertDialogError(getString(R.string.rate_update_success), comment, true);
                        scrollView.scrollTo(0, 0);
                        popupWindow.dismiss();
                    }

                    @Override
                    public void onError(fr.belvoto.telenet.model.Error error) {
                        if (pDialog.isShowing()) {
                            pDialog.dismissWithAnimation();
                        }
                        launchAlertDialogError(getString(R.string.error_parse), comment, false);
                        scrollView.scrollTo(0, 0);
                    }
                };
                Comment.createRating(mCurrentPsychic.getId(), String.valueOf(getRatingValue(ratingBar.getRating())), comment.getText().toString().trim(), callback);
            }
        });
    }

    /**
     * Rounds half up through Math.round: 3.5 becomes 4 and 2.4 becomes 2, so the API always gets a
     * whole star count.
     */
    private int getRatingValue(float rating) {
        Log.i("DEBUG", "getRatingValue=" + Math.round(rating));
        return Math.round(rating);
    }

    /**
     * Redraws every part of the profile from mCurrentPsychic. onResume and both change listeners
     * call it, so it must be safe to run many times.
     */
    private void retrieveFicheStore(SweetAlertDialog sweetAlertDialogFinal) {

        // Removes the press tints set by the touch and click handlers, so buttons look normal
        // again after each refresh.
        favorite.getBackground().clearColorFilter();
        favorite.invalidate();
        advice.getBackground().clearColorFilter();
        advice.invalidate();
        chat.getBackground().clearColorFilter();
        chat.invalidate();
        telephone.getBackground().clearColorFilter();
        telephone.invalidate();
        if (mCurrentPsychic == null) {
            scrollView.setVisibility(View.INVISIBLE);
        } else {
            scrollView.setVisibility(View.VISIBLE);
            if (mCurrentPsychic.isFavorite()) {
                favoriteImg.setImageResource(R.drawable.heart_full);
            } else {
                favoriteImg.setImageResource(R.drawable.heart_empty);
            }
            setToolbarAvailability();
                telephone.setVisibility(View.VISIBLE);
                Uri uri = null;
                boolean uriExist = true;
                // Any exception while reading or parsing the raw phone number, such as a null
                // value making Uri.parse throw, marks the number as missing.
                try {
                    uri = Uri.parse(DataStorage.getInstance().getChatResources().getPhoneNumberRaw());
                } catch (Exception e) {
                    uriExist = false;
                }
                // A number counts as usable only if its text is longer than 3 characters.
                // Otherwise the call button is greyed and turned off for click, focus and touch
                // focus.
                if (uriExist && uri.toString().length()>3) {
                    TextView phoneTextView = (TextView) findViewById(R.id.tvPrice);
                    // The price label is built from the psychic's per-minute price by the chat
                    // resources.
                    phoneTextView.setText(DataStorage.getInstance().getChatResources().getCallPopupMessage(mCurrentPsychic.getMinutePrice()));


                    // The listener is set again on each refresh; every click logs the call and
                    // opens the raw number with ACTION_VIEW.
                    telephone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PsychicBatch.psychicCalled();

                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(DataStorage.getInstance().getChatResources().getPhoneNumberRaw()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    });
                } else {
                    telephone.getBackground().setColorFilter(0x90000000, PorterDuff.Mode.SRC_ATOP);
                    telephone.setEnabled(false);
                    telephone.setClickable(false);
                    telephone.setFocusable(false);
                    telephone.setFocusableInTouchMode(false);
                }

            toolbarTitle.setText(getString(R.string.fichevoyant_title, mCurrentPsychic.getName()));

            name.setText(mCurrentPsychic.getName());
            if (mCurrentPsychic.getCommentsNumber() < 5) {
                tvNew.setVisibility(View.VISIBLE);
                ratingBar.setVisibility(View.INVISIBLE);
            } else {
                tvNew.setVisibility(View.GONE);
                ratingBar.setVisibility(View.VISIBLE);
            }
            // With no domain, the job line is hidden. Its layout params get a top margin of 0 and
            // a left margin of 5 and are then set on the support title.
            if (mCurrentPsychic.getDomain() == null) {
                ConstraintLayout.LayoutParams support = (ConstraintLayout.LayoutParams) job.getLayoutParams();
                support.topMargin = 0;
                support.leftMargin = 5;
                supportTitle.setLayoutParams(support);
                job.setVisibility(View.INVISIBLE);
            } else {
                job.setText(mCurrentPsychic.getDomain());
            }
            support.setText(mCurrentPsychic.getMediums());

            presentation.setText(mCurrentPsychic.getDescription());
            ratingBar.setRating(mCurrentPsychic.getRating().floatValue());
            Log.i("DEBUG", "currentPsychic.getRating()=" + mCurrentPsychic.getRating());
            final TextView commentsTitle = (TextView) findViewById(R.id.comments_title);
            // With no comments the title is hidden and no request is sent. If the request fails,
            // the title is taken out of the layout with GONE.
            if (mCurrentPsychic.getCommentsNumber() < 1) {
                commentsTitle.setVisibility(View.INVISIBLE);
            } else {
                commentsTitle.setVisibility(View.VISIBLE);
                ActivityCallback<CommentResponse> callback = new ActivityCallback<CommentResponse>() {
                    @Override
                    public void onResponse(CommentResponse response) {
                        // The adapter is built from mCurrentPsychic, and the request completing is
                        // the cue to attach it.
                        mAdapter = new CommentsRecyclerViewAdapter(mCurrentPsychic);
                        recyclerView.setAdapter(mAdapter);
                    }

                    @Override
                    public void onError(fr.belvoto.telenet.model.Error error) {
                        commentsTitle.setVisibility(View.GONE);
                        Log.i("DEBUG", error.toString());
                    }
                };
                Comment.getComments(mCurrentPsychic.getId(), callback);
            }

            Log.i("iVoyance-PsychicProfileActivity", ""+ (int) Utils.dpToPx((int) DeviceInfo.getInstance(this, this).screenWidth / 3));
            // Loads the photo at a third of the screen width, both in the URL and in the override.
            // The cast applies before the division, so a 1080-pixel screen gives 360 and a
            // 1000-pixel screen gives 333.
            Glide.with(getApplicationContext())
                    .load(mCurrentPsychic.getPictureUrl() + "&w=" + String.valueOf((int) DeviceInfo.getInstance(this, this).screenWidth /3))
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .apply(RequestOptions.circleCropTransform())
                    .override((int) DeviceInfo.getInstance(this, this).screenWidth /3, (int) DeviceInfo.getInstance(this, this).screenWidth /3)
                    .placeholder(R.drawable.if_user)
                    .fallback(R.drawable.if_user)
                    .error(R.drawable.if_user)
                    .into(photo);
            // The "rate" extra opens the rating popup once. Removing it stops later refreshes,
            // from listeners or from resumes, from opening the popup again.
            if (getIntent().getBooleanExtra("rate", false)) {
                getIntent().removeExtra("rate");
                launchAdvicePopup();
            }
        }
    }

    /**
     * Shows a result dialog. finish picks the title, error when false and the rating title when
     * true, and also decides whether OK hides the keyboard tied to the comment field.
     */
    private void launchAlertDialogError(String message, EditText comment, boolean finish) {
        AlertDialog alertDialogNoContent = new AlertDialog.Builder(this).create();
        if (!finish) {
            alertDialogNoContent.setTitle(getString(R.string.init_error_title));
        } else {
            alertDialogNoContent.setTitle(getString(R.string.ficheratings_missing_title));
        }
        alertDialogNoContent.setMessage(message);
        alertDialogNoContent.setIcon(android.R.drawable.ic_dialog_alert);
        // The dialog closes only through OK; the key listener below swallows the back key.
        alertDialogNoContent.setButton(AlertDialog.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialogNoContent.dismiss();
                if (finish) {
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(comment.getWindowToken(), 0);
                }
            }
        });
        alertDialogNoContent.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Prevent dialog close on back press button
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        alertDialogNoContent.show();
    }

    /**
     * Toggles the favourite in the user's Firestore record. The screen is not redrawn here: the
     * FavoriteListener added in onResume calls retrieveFicheStore when the user changes.
     */
    private void updateFavoriteState() {
        if (mCurrentPsychic.isFavorite()) {
            DataStorage.getInstance().getCurrentFirestoreUser().removePsychicToFavorite(currentPsychicId);
        } else {
            DataStorage.getInstance().getCurrentFirestoreUser().addNewPsychicToFavorite(currentPsychicId);
        }
    }

    /**
     * POSTING runs the handler on whichever thread posts the event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageUpdate(OnMessageUpdate message) {
        // A local notification is raised only for a message that passes every check: the
        // conversation is not being loaded, the change is not a modification, the message does not
        // come from the user and it has no read time yet. A credit refresh is then requested.
        if (!TLMQFirestoreClient.getInstance().isInitializeConversation() && message.getType() != DocumentChange.Type.MODIFIED && !message.getMessage().getIsUserMessage() && message.getMessage().getUserReadTime() == null) {
            fr.belvoto.telechat.tools.Utils.sendNotification(message.getMessage(), getApplicationContext());
            EventBus.getDefault().post(new OnRefreshCredits());
        }

    }

    /**
     * Receives OnRefreshCredits events, including the one posted just above, and its body is
     * empty.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onRefreshCredits(OnRefreshCredits credits) {
    }

}
