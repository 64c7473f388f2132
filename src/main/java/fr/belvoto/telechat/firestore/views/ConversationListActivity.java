/*
 * Shows the signed-in user's visible conversations as a list, or a promoted psychic card when
 * there are none. onCreate only binds views and toolbar clicks. Each onResume refreshes the
 * toolbar credits and badges and then calls initView. initView chooses by the size of
 * TLMQFirestoreClient's visible conversations: build the list, reload the existing adapter, or
 * show the promote card. EventBus handlers for conversation and message updates repeat a similar
 * choice. Tapping a conversation or the promoted psychic stores that psychic in DataStorage and
 * opens MessageListActivity. onPause drops the psychic change listeners the promote card may have
 * added.
 */
package fr.belvoto.telechat.firestore.views;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.firestore.DocumentChange;
import com.irozon.alertview.AlertActionStyle;
import com.irozon.alertview.AlertStyle;
import com.irozon.alertview.AlertView;
import com.irozon.alertview.objects.AlertAction;

import fr.belvoto.telechat.R;
import fr.belvoto.telechat.TeleChat;
import fr.belvoto.telechat.events.OnConversationUpdate;
import fr.belvoto.telechat.events.OnMessageUpdate;
import fr.belvoto.telechat.events.OnRefreshCredits;
import fr.belvoto.telechat.firestore.adapters.ConversationAdapter;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTConversation;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TLMQFirestoreClient;
import fr.belvoto.telechat.firestore.psychics.PsychicsManager;
import fr.belvoto.telechat.firestore.psychics.TCTPsychic;
import fr.belvoto.telechat.firestore.response.ListenerResponse;
import fr.belvoto.telechat.firestore.tools.PendingMessagesManager;
import fr.belvoto.telechat.firestore.tools.RecyclerItemClickListener;
import fr.belvoto.telechat.firestore.tools.SwipeHelper;
import fr.belvoto.telechat.model.Product;
import fr.belvoto.telechat.tools.DataStorage;
import fr.belvoto.telechat.views.MySuperActivity;
import fr.belvoto.telechat.views.PsychicListActivity;
import fr.belvoto.telechat.views.StoreActivity;
import fr.belvoto.toolbox.DeviceInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConversationListActivity extends MySuperActivity {

    /**
     * Request code checked in onActivityResult: a result carrying this code and RESULT_OK finishes
     * this activity.
     */
    private static final int RC_LOGOUT = 1;

    private Toolbar mToolbar;

    /**
     * Stays null until setupConversationView first runs; initView and the event handlers test it
     * to choose between building the list and reloading it.
     */
    ConversationAdapter mAdapter;


    /**
     * Reset to 0 on every onResume.
     */
    private int badgeNumber = 0;
    /**
     * Looked up in onResume rather than onCreate; onRefreshCredits writes the balance into it.
     */
    private TextView toolbarCredits;

    private TextView badge;

    private TextView title;
    private SpinKitView spinLoad;
    private TextView specialityPsychic;
    private TextView namePsychic;
    private MaterialRatingBar ratingPsychic;
    private ImageView picturePsychic;
    private View availabilityPsychic;
    private ConstraintLayout accessToPsychic;
    private TextView newPsychic;

    private ConstraintLayout promotePsychicView;
    private RecyclerView recyclerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.conversation_list_activity);
        // Any stored deep link runs before the rest of the screen is set up.
        if (TeleChat.getInstance().getDeepLinkManager() != null) {
            TeleChat.getInstance().getDeepLinkManager().executeLastDeepLink();
        }
        TeleChat.checkProfileIsFull();

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // The action bar cannot be null here because setSupportActionBar has just installed the
        // toolbar; the built-in title is hidden because the layout has its own title view.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ImageView toolbarBackIcon = mToolbar.findViewById(R.id.toolbar_back);
        badge = mToolbar.findViewById(R.id.badge);

        toolbarBackIcon.setImageDrawable(TeleChat.getInstance().getBackPressedDrawable());
        toolbarBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TeleChat.getInstance().getBackPressed().toolbarIsPressed(ConversationListActivity.this);
            }
        });


        RelativeLayout toolbarStore = mToolbar.findViewById(R.id.toolbar_store);
        toolbarStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent storeActivityIntent = new Intent(ConversationListActivity.this, StoreActivity.class);
                TeleChat.goToNextModalActivity(ConversationListActivity.this, storeActivityIntent, false);
            }
        });

        ConstraintLayout psychicList = findViewById(R.id.layout_psychic_list);
        psychicList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent psychicListIntent = new Intent(ConversationListActivity.this, PsychicListActivity.class);
                startActivity(psychicListIntent);
                // Finishing here removes this screen from the back stack, so backing out of the
                // psychic list does not return to it.
                finish();
            }
        });

        title = findViewById(R.id.title);
        ratingPsychic = findViewById(R.id.rating_bar);
        picturePsychic = findViewById(R.id.photo);
        availabilityPsychic = findViewById(R.id.availability);
        specialityPsychic = findViewById(R.id.speciality_psychic);
        accessToPsychic = findViewById(R.id.access_to_psychic);
        namePsychic = findViewById(R.id.name);
        newPsychic = findViewById(R.id.tvNew);

        // The list and the promote card share the same area; the setup methods swap their
        // visibility so only one shows at a time.
        recyclerView = findViewById(R.id.list);
        promotePsychicView = findViewById(R.id.promote);
        spinLoad = findViewById(R.id.spin_kit);
    }

    /**
     * Worked cases: on the first resume with 3 visible conversations and no adapter, the list is
     * built. On a later resume with 3 it is only reloaded. With 0 the promote card is shown, even
     * if an adapter already exists; that adapter is kept, and its list is hidden.
     */
    private void initView() {
        if ((TLMQFirestoreClient.getInstance().getConversationsVisible().size() > 0 && mAdapter == null)) {
            setupConversationView();
        } else if (TLMQFirestoreClient.getInstance().getConversationsVisible().size() > 0 && mAdapter != null) {
            this.mAdapter.reloadConversation(TLMQFirestoreClient.getInstance().getConversationsVisible());
        } else if (TLMQFirestoreClient.getInstance().getConversationsVisible().size() == 0) {
            setupPromotePsychicView();
        }
    }

    /**
     * Callers invoke this only while mAdapter is null. It creates the adapter, layout manager,
     * animator, swipe buttons and row click handling, then attaches the adapter last.
     */
    private void setupConversationView() {
        title.setText(R.string.conversation_header_text);

        promotePsychicView.setVisibility(View.INVISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        // The adapter gets the visible list both in its constructor and through
        // reloadConversation.
        mAdapter = new ConversationAdapter(TLMQFirestoreClient.getInstance().getConversationsVisible(), this);
        mAdapter.reloadConversation(TLMQFirestoreClient.getInstance().getConversationsVisible());
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Each swiped row gets two underlay buttons: a red hide button and a grey "more" button
        // that opens the same sheet as a long press. The swipeHelper reference is also read by the
        // long-click handler below.
        SwipeHelper swipeHelper = new SwipeHelper(this, recyclerView) {
            @Override
            public void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons) {

                // The swiped position is mapped back to its conversation, and its snapshot id is
                // hidden in Firestore. Both callbacks are empty, so this screen gives no feedback
                // on success or failure.
                underlayButtons.add(new UnderlayButton(getResources().getString(R.string.conversation_hide_button), R.drawable.hide, Color.parseColor("#FF3C30"), pos -> TLMQFirestoreClient.getInstance().hideConversationWithConversationId(mAdapter.getConversationWithPosition(pos).getSnapshot().getId(), new ListenerResponse() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(String error) {

                    }
                })));

                // The "more" button hands the conversation to showBottomSheet, which returns early
                // when the conversation or its psychic is null.
                underlayButtons.add(new UnderlayButton(getResources().getString(R.string.conversation_show_more_button), R.drawable.more, Color.parseColor("#C7C7CB"), pos -> showBottomSheet(mAdapter.getConversationWithPosition(pos))));
            }


        };

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.ClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The bounds check skips positions outside the adapter's current item count.
                if (position >= 0 && position < mAdapter.getItemCount()) {
                    // The psychic is resolved from PsychicsManager's cache by id; when it is not
                    // found, the tap does nothing.
                    TCTPsychic psychic = PsychicsManager.getInstance().getPsychic(mAdapter.getConversationWithPosition(position).getPsychicId());
                    if (psychic !=null) {
                        Intent messageListIntent = new Intent(ConversationListActivity.this, MessageListActivity.class);
                        // The psychic id travels both as an intent extra and through DataStorage,
                        // along with the psychic object.
                        messageListIntent.putExtra("psychicId", psychic.getId());
                        DataStorage.getInstance().setSelectedPsychicId(psychic.getId());
                        DataStorage.getInstance().setSelectedPsychic(psychic);
                        ConversationListActivity.this.startActivity(messageListIntent);
                    }
                }

            }

            @Override
            public void onLongItemClick(View view, int position) {

                // While a swipe is active, the long press is ignored, so the gesture does not also
                // open the sheet.
                if (!swipeHelper.getHasSwipe()) {
                    if (position >= 0 && position < mAdapter.getItemCount()) {
                        showBottomSheet(mAdapter.getConversationWithPosition(position));
                    }
                }
            }
        }));
        recyclerView.setAdapter(mAdapter);



    }

    /**
     * Two steps. The card is first filled at once from a random cached psychic, with the spinner
     * visible. Then getAvailablePsychics is requested. On success with at least one psychic, the
     * first one overwrites the card and gets a change listener. An empty result or an error shows
     * the list area instead and hides the spinner.
     */
    private void setupPromotePsychicView() {
        getRandomPsychic();

        promotePsychicView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);
        spinLoad.setVisibility(View.VISIBLE);
        // Falls back to an empty string when there is no current user or no first name.
        String name = DataStorage.getInstance().getCurrentUser()!= null && DataStorage.getInstance().getCurrentUser().getFirstname()!= null ? DataStorage.getInstance().getCurrentUser().getFirstname(): "";

        String main = String.format(getResources().getString(R.string.promoted_psychic_title), name);
        String second = getResources().getString(R.string.promoted_psychic_desc);

        Spannable spannable = new SpannableString(main + second);
        // Only the formatted title is bold. If main is 20 characters, the bold span covers 0..20,
        // and the description that follows stays normal.
        spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, main.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        title.setText(spannable);
        title.setGravity(Gravity.CENTER);

        PsychicsManager.getInstance().getAvailablePsychics(new PsychicsManager.AvailablePsychics() {
            @Override
            public void onSuccess(ArrayList<TCTPsychic> psychics) {
                if (psychics.size() > 0) {
                    recyclerView.setVisibility(View.INVISIBLE);
                    promotePsychicView.setVisibility(View.VISIBLE);
                    TCTPsychic psychic = psychics.get(0);
                    // Any change to the promoted psychic re-runs initView, which switches to the
                    // conversation list if conversations have appeared meanwhile; onPause removes
                    // these listeners through destroyListener.
                    psychic.addListener(new TCTPsychic.ChangeListener() {
                        @Override
                        public void onChange() {
                            initView();
                        }
                    });

                    replaceFieldsWithPsychic(psychic);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    promotePsychicView.setVisibility(View.INVISIBLE);
                    spinLoad.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError() {
                recyclerView.setVisibility(View.VISIBLE);
                promotePsychicView.setVisibility(View.INVISIBLE);
                spinLoad.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Picks a uniformly random index. For example, 5 cached psychics give nextInt(5), an index
     * from 0 to 4. With an empty cache nothing is filled, and the card waits for the
     * available-psychics answer.
     */
    private void getRandomPsychic() {
        Random rand = new Random();
        ArrayList<TCTPsychic> psychicToContact = PsychicsManager.getInstance().getPsychics();
        if (!psychicToContact.isEmpty()) {
            replaceFieldsWithPsychic (psychicToContact.get(rand.nextInt(psychicToContact.size())));
        }

    }

    private void replaceFieldsWithPsychic(TCTPsychic psychic) {

        // A null psychic leaves every field, the click handler and the spinner untouched.
        if (psychic != null) {

            namePsychic.setText(psychic.getName());

            // Fewer than 5 comments shows the "new" label instead of a rating. For example, 4
            // comments shows the label, and 5 shows the rating bar.
            if (psychic.getCommentsNumber() <5) {
                newPsychic.setVisibility(View.VISIBLE);
                ratingPsychic.setVisibility(View.INVISIBLE);
            } else {
                newPsychic.setVisibility(View.GONE);
                ratingPsychic.setVisibility(View.VISIBLE);
                ratingPsychic.setRating(psychic.getRating().floatValue());
            }

            // TextUtils.isEmpty is true for null and "", so either case falls back to the jobs
            // text.
            String speciality = psychic.getDomain();
            if (TextUtils.isEmpty(speciality)) {
                speciality = psychic.getJobs();
            }
            specialityPsychic.setText(speciality);


            // The requested width is one third of the screen width. For example, a width of 1080
            // appends "&w=360" and resizes to 360x360 before the circle crop. Appending with "&"
            // relies on the picture URL already having a query string. The same default icon is
            // used as placeholder, for a null URL and on error.
            Glide.with(getApplicationContext())
                    .load(psychic.getPictureUrl() + "&w="+String.valueOf((int)DeviceInfo.getInstance(this, this).screenWidth /3))
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .apply(RequestOptions.circleCropTransform())
                    .override((int) DeviceInfo.getInstance(this, this).screenWidth /3, (int) DeviceInfo.getInstance(this, this).screenWidth /3)
                    .placeholder(R.drawable.if_user)
                    .fallback(R.drawable.if_user)
                    .error(R.drawable.if_user)
                    .into(picturePsychic);

            accessToPsychic.setOnClickListener(v -> {

                // The psychic is looked up again at click time, so the current cached instance is
                // used; if it is no longer cached, the click is ignored.
                TCTPsychic tempPsychic = PsychicsManager.getInstance().getPsychic(psychic.getId());
                if (tempPsychic == null) {
                    return;
                }

                Intent messageListIntent = new Intent(ConversationListActivity.this, MessageListActivity.class);
                messageListIntent.putExtra("psychicId", tempPsychic.getId());
                DataStorage.getInstance().setSelectedPsychicId(tempPsychic.getId());
                DataStorage.getInstance().setSelectedPsychic(tempPsychic);
                startActivity(messageListIntent);
            });

            // The spinner is hidden only once a non-null psychic has filled the card.
            spinLoad.setVisibility(View.GONE);
        }
    }


    /**
     * Builds an iOS-style AlertView titled with the psychic's name, offering hide and delete for
     * the conversation's snapshot id; both result callbacks are empty. The sheet is shown on the
     * UI thread only if the activity is not finishing. An IllegalStateException raised while
     * scheduling it is logged to Crashlytics instead of propagating.
     */
    final void showBottomSheet(TCTConversation conversation) {

        if (conversation == null || conversation.getPsychic() == null) {
            return;
        }
        AlertView alertView = new AlertView(getResources().getString(R.string.conversation_conversation_with_title) + " " + conversation.getPsychic().getName(), getResources().getString(R.string.conversation_answer_pop_up), AlertStyle.IOS);
        alertView.addAction(new AlertAction(getResources().getString(R.string.conversation_hide_button), AlertActionStyle.DEFAULT, action -> TLMQFirestoreClient.getInstance().hideConversationWithConversationId(conversation.getSnapshot().getId(), new ListenerResponse() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(String error) {

            }
        })));
        alertView.addAction(new AlertAction(getResources().getString(R.string.conversation_delete_button), AlertActionStyle.NEGATIVE, action -> TLMQFirestoreClient.getInstance().deleteConversationWithConversationId(conversation.getSnapshot().getId(), new ListenerResponse() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(String error) {

            }
        })));

        try {
            WeakReference<AppCompatActivity> weakActivity = new WeakReference<>(this);
            weakActivity.get().runOnUiThread(() -> {
                // The finishing check runs inside the UI-thread task, so it sees the activity's
                // state at the moment of showing, not when the task was queued.
                if (!weakActivity.get().isFinishing()) {
                    alertView.show(weakActivity.get());
                }
            });

        } catch (IllegalStateException e) {
            FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
        }

    }

    /**
     * POSTING mode runs this on the thread that posted the event; it rewrites the toolbar credit
     * text through TeleChat.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onRefreshCredits(OnRefreshCredits onRefreshCredits) {
        TeleChat.refreshNumberOfCredit(toolbarCredits, this);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onConversationUpdate(OnConversationUpdate onConversationUpdate) {
        // Unlike initView, an empty list never switches to the promote card here. With an adapter,
        // the list is reloaded, possibly to empty. Without one, nothing happens.
        if ((TLMQFirestoreClient.getInstance().getConversationsVisible().size() > 0 && mAdapter == null)) {
            setupConversationView();
        } else if (mAdapter != null) {
            mAdapter.reloadConversation(TLMQFirestoreClient.getInstance().getConversationsVisible());
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageUpdate(OnMessageUpdate onMessageUpdate) {
        // Credits are refreshed only after the initial conversation load. The message must be a
        // change other than MODIFIED, not sent by the user, and with no user read time.
        if (!TLMQFirestoreClient.getInstance().isInitializeConversation()) {
            if (onMessageUpdate.getType() != DocumentChange.Type.MODIFIED && !onMessageUpdate.getMessage().getIsUserMessage() && onMessageUpdate.getMessage().getUserReadTime() == null) {
                // This posts from inside a subscriber. Under POSTING mode, subscribers for
                // OnRefreshCredits, including onRefreshCredits here if this instance is
                // registered, run synchronously before this method continues.
                EventBus.getDefault().post(new OnRefreshCredits());
            }
        }
        if ((TLMQFirestoreClient.getInstance().getConversationsVisible().size() > 0 && mAdapter == null)) {
            setupConversationView();
        } else if (mAdapter != null) {
            mAdapter.reloadConversation(TLMQFirestoreClient.getInstance().getConversationsVisible());
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        toolbarCredits = mToolbar.findViewById(R.id.toolbar_credits);
        badgeNumber = 0;

        if (toolbarCredits != null && DataStorage.getInstance().getCurrentUser() != null) {
            // Shows the balance from PendingMessagesManager, formatted with the credits string,
            // only when there is a current user.
            toolbarCredits.setText(getString(R.string.credits, PendingMessagesManager.getInstance().getCreditBalanceWithPendingMessage()));
        }

        // The badge needs every condition: a current user, phone not validated, a non-null and
        // non-empty phone number, and a device appId equal to "104" ignoring case; otherwise it is
        // hidden.
        if (DataStorage.getInstance().getCurrentUser() != null && !DataStorage.getInstance().getCurrentUser().getPhoneNumberValidated() &&
                DataStorage.getInstance().getCurrentUser().getPhoneNumber() != null &&
                !DataStorage.getInstance().getCurrentUser().getPhoneNumber().equals("") && DataStorage.getInstance().getDeviceInfo().appId.equalsIgnoreCase("104")) {
            badge.setVisibility(View.VISIBLE);
        } else {
            badge.setVisibility(View.INVISIBLE);
        }
        // The shop badge view is passed to Product.getSeenProducts to update.
        Product.getSeenProducts(mToolbar.findViewById(R.id.badge_shop));

        // Runs on every resume, so the screen reflects conversations that changed while it was in
        // the background.
        initView();

    }

    /**
     * Shows an error dialog on the activity TeleChat reports as current; confirming dismisses it
     * and retries initView.
     */
    private void errorGetConversation() {
        new SweetAlertDialog(TeleChat.getCurrentActivity().getCurrentActivity(), SweetAlertDialog.ERROR_TYPE)
                .setTitleText(getString(R.string.error))
                .setContentText(getString(R.string.error_connection))
                .setConfirmText("ok")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                        ConversationListActivity.this.initView();
                    }
                })
                .show();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event goes to TeleChat's back handler and is consumed; repeats
        // from a held key fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            TeleChat.getInstance().getBackPressed().isPressed(this);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_LOGOUT && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes listeners from every cached psychic, including the one the promote card added.
        // If the promote card is shown again, the next resume re-adds one through initView.
        for (TCTPsychic psychic:PsychicsManager.getInstance().getPsychics()) {
            psychic.destroyListener();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees Glide's in-memory image cache when the activity is destroyed.
        Glide.get(this).clearMemory();
    }
}
