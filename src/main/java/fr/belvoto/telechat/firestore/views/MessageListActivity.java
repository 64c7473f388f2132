/*
 * Shows one chat between the current user and one psychic. It keeps a list whose slot 0 is a
 * header row, followed by a welcome row when no conversation exists yet, and then the messages.
 * Startup runs onCreate, then retrieveUser, which fetches the user behind a progress dialog if
 * needed. setupGlobalInformation then picks the psychic from notification extras or DataStorage,
 * builds the id userId_psychicId and looks it up in the Firestore client's cached conversations.
 * setupMessageWithConversation fills the list and setupConversationUI binds it to the RecyclerView
 * with paging of older messages. After that, EventBus subscribers insert or replace messages,
 * refresh credits and toggle the send button, while the compose bar, busy dialog and credit popup
 * follow the psychic's status.
 */
package fr.belvoto.telechat.firestore.views;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.firestore.DocumentChange;
import com.r0adkll.slidr.Slidr;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import fr.belvoto.telechat.R;
import fr.belvoto.telechat.TeleChat;
import fr.belvoto.telechat.billing.FlowConsumption;
import fr.belvoto.telechat.events.OnConversationUpdate;
import fr.belvoto.telechat.events.OnMessageUpdate;
import fr.belvoto.telechat.events.OnNetworkUpdate;
import fr.belvoto.telechat.events.OnRefreshCredits;
import fr.belvoto.telechat.events.OnScrollMessage;
import fr.belvoto.telechat.firestore.adapters.MessageAdapter;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTConversation;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTMessage;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTMessageHeader;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTMessageWelcome;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TLMQFirestoreClient;
import fr.belvoto.telechat.firestore.psychics.PsychicsManager;
import fr.belvoto.telechat.firestore.psychics.TCTPsychic;
import fr.belvoto.telechat.firestore.response.RefreshMessages;
import fr.belvoto.telechat.firestore.tarotHelper.TLMQTarrotManager;
import fr.belvoto.telechat.firestore.tools.Glide4Engine;
import fr.belvoto.telechat.firestore.tools.MyComposeBar;
import fr.belvoto.telechat.firestore.tools.NetworkListener;
import fr.belvoto.telechat.firestore.tools.PaginationScrollListener;
import fr.belvoto.telechat.firestore.tools.PendingMessagesManager;
import fr.belvoto.telechat.manager.PurchaseManager;
import fr.belvoto.telechat.model.Product;
import fr.belvoto.telechat.tools.DataStorage;
import fr.belvoto.telechat.views.MySuperActivity;
import fr.belvoto.telechat.views.PsychicListActivity;
import fr.belvoto.telechat.views.PsychicProfileActivity;
import fr.belvoto.telechat.views.StoreActivity;
import fr.belvoto.telenet.model.ActivityCallback;
import fr.belvoto.tlmqbatch.PsychicBatch;
import fr.belvoto.tlmqbatch.ToolsBatch;
import fr.belvoto.toolbox.DeviceInfo;
import fr.belvoto.toolbox.Utils;
import fr.belvoto.usermanagement.model.TLMQUser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageListActivity extends MySuperActivity {
  private RecyclerView recyclerView;
  private Toolbar mToolbar;
  private LinearLayoutManager mLayoutManager;
  private MessageAdapter mAdapter;
  private RelativeLayout popUpWelcome;
  private TextView toolbarName;
  private View toolbarAvailability;
  private ImageView toolbarPhoto;
  private TextView toolbarCredits;
  /**
   * True when the activity was opened with the "NOTIF" extra; the back button then opens the
   * psychic list before finishing, and setupGlobalInformation takes its notification path.
   */
  private Boolean previousActivity = false;
  private TCTConversation conversation = null;
  private TCTPsychic currentPsychic = null;
  private AlertDialog busyAlertDialog;
  /**
   * Stays false until the first onResume has run, so that first resume (which follows onCreate's
   * own setup) skips the rebuild and only later resumes reload the psychic and conversation.
   */
  private Boolean onCreateFirst = false;
  /**
   * Read by the pagination listener through isLoading. It is set while a page of older messages is
   * requested, and stays true after a short page so no further pages are asked for.
   */
  private boolean loading = false;
  /**
   * Backing list shared with the adapter: index 0 is a TCTMessageHeader, index 1 a
   * TCTMessageWelcome when conversationIsNew, then the messages. setupMessageWithConversation
   * replaces the whole list and setupConversationUI then builds a new adapter on it.
   */
  private ArrayList<TCTMessage> chats = new ArrayList<>();
  /**
   * Built as userId + "_" + psychicId. It selects the cached conversation, is the key for saved
   * drafts and is compared case-insensitively with incoming events.
   */
  private String conversationId = null;
  private MyComposeBar mComposeBar;
  private Vibrator vibrator;
  private SweetAlertDialog startLoader = null;
  /**
   * Used both as the permission request code and as the Matisse picker request code;
   * onRequestPermissionsResult compares against the literal 666, which equals it.
   */
  private int REQUEST_CODE_CHOOSE = 666;
  /**
   * Set while the busy dialog is on screen and cleared on close or dismiss, so showBusyDialog
   * never stacks a second dialog.
   */
  private boolean alertDialogDisplayed = false;
  /**
   * Set when no cached conversation existed, which moves the insertion index for older messages
   * from 1 to 2 and makes onMessageEvent reseed a welcome row.
   */
  private boolean conversationIsNew = false;


  /**
   * Finds views and wires click handlers first, then calls retrieveUser last, because that path
   * writes toolbarCredits and leads to setupConversationUI, which needs recyclerView already
   * found.
   */
  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.message_list_activity);
    Slidr.attach(this);
    vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

    Bundle extras = getIntent().getExtras();

    if (extras != null) {
      previousActivity = extras.getBoolean("NOTIF", false);
    }
    // The returned instance is discarded; the call is made only for what getInstance does itself.
    TLMQTarrotManager.getInstance();
    ToolsBatch.visitedPage(getResources().getString(R.string.BATCH_CHAT_KEY));

    mToolbar = findViewById(R.id.toolbar);
    recyclerView = findViewById(R.id.conversations_list);
    mComposeBar = new MyComposeBar(this);
    // The image button's visibility follows the app-wide flag on TeleChat.
    mComposeBar.setVisibilityOfSendImage(TeleChat.getInstance().isCanSendImage());

    setSupportActionBar(mToolbar);
    getSupportActionBar().setDisplayShowTitleEnabled(false);
    toolbarName = mToolbar.findViewById(R.id.name);
    toolbarAvailability = mToolbar.findViewById(R.id.availability);
    toolbarPhoto = mToolbar.findViewById(R.id.photo);
    popUpWelcome = findViewById(R.id.pop_up_new);
    ImageView backBtn = mToolbar.findViewById(R.id.toolbar_back);
    backBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // Si l'on vient via la notification on renvoie sur la page des psychics
        if (previousActivity) {
          startActivity(new Intent(view.getContext(), PsychicListActivity.class));
        }
        MessageListActivity.this.finish();
      }
    });

    toolbarCredits = mToolbar.findViewById(R.id.toolbar_credits);
    // The balance shown already subtracts pending messages. It is only set when a user is cached;
    // otherwise retrieveUser sets it after the fetch.
    if (DataStorage.getInstance().getCurrentUser() != null) {
      toolbarCredits.setText(getString(R.string.credits,
          PendingMessagesManager.getInstance().getCreditBalanceWithPendingMessage()));
    }

    RelativeLayout addCreditsButton = mToolbar.findViewById(R.id.toolbar_store);
    addCreditsButton.setOnClickListener(view -> {
      Intent intent = new Intent(MessageListActivity.this, StoreActivity.class);
      TeleChat.goToNextModalActivity(MessageListActivity.this, intent, false);
    });

    // Without a current psychic the tap shows the error popup; otherwise the psychic id is stored
    // in DataStorage and passed as "selectedPsychicId" to the profile screen.
    toolbarPhoto.setOnClickListener(view -> {
      if (currentPsychic == null) {
        launchPopupPsychicError();
      }
      else {
        DataStorage.getInstance().setSelectedPsychicId(currentPsychic.getId());
        Intent intent = new Intent(MessageListActivity.this, PsychicProfileActivity.class);
        intent.putExtra("selectedPsychicId", currentPsychic.getId());
        DataStorage.getInstance().setSelectedPsychicId(currentPsychic.getId());
        TeleChat.goToNextModalActivity(MessageListActivity.this, intent, false);
      }
    });

    findViewById(R.id.close).setOnClickListener(view -> popUpWelcome.setVisibility(View.GONE));
    mComposeBar.getSendButton().setOnClickListener(view -> mComposeBar.sendMessageText());

    // When both checks return zero or less, both permissions are requested under
    // REQUEST_CODE_CHOOSE and onRequestPermissionsResult opens the picker once both are granted;
    // otherwise the picker opens directly. setLoadPicture(true) is set before the request so a
    // resume during the flow skips the list rebuild.
    mComposeBar.getSendImage().setOnClickListener(v -> {
      int rc = ContextCompat.checkSelfPermission(MessageListActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
      int rc2 = ContextCompat.checkSelfPermission(MessageListActivity.this, Manifest.permission.CAMERA);
      if (rc <= 0 && rc2 <= 0) {
        mComposeBar.setLoadPicture(true);
        ActivityCompat.requestPermissions(MessageListActivity.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA },
            REQUEST_CODE_CHOOSE);
      }
      else {
        launchPickImageActivity();
      }
    });

    retrieveUser();
  }

  /**
   * With a cached user, credits and setup run at once. Otherwise a non-cancelable progress dialog
   * covers TLMQUser.getUser: success does the same two steps, and error closes the activity.
   */
  private void retrieveUser() {
    if (DataStorage.getInstance().getCurrentUser() != null) {
      toolbarCredits.setText(
          getString(R.string.credits, PendingMessagesManager.getInstance().getCreditBalanceWithPendingMessage()));
      setupGlobalInformation();
    }
    else {
      SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
      pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
      pDialog.setTitleText(getString(R.string.app_name));
      pDialog.setContentText(getString(R.string.loading));
      pDialog.setCancelable(false);
      pDialog.show();

      TLMQUser.getUser(new ActivityCallback<TLMQUser>() {
        @Override
        public void onResponse(TLMQUser user) {
          // A failing dismiss is only printed, so the credit update and setupGlobalInformation
          // still run.
          try {
            pDialog.dismiss();
          }
          catch (Exception e) {
            e.printStackTrace();
          }
          toolbarCredits.setText(
              getString(R.string.credits, PendingMessagesManager.getInstance().getCreditBalanceWithPendingMessage()));
          setupGlobalInformation();
        }

        @Override
        public void onError(fr.belvoto.telenet.model.Error error) {
          try {
            pDialog.dismiss();
          }
          catch (Exception e) {
            e.printStackTrace();
          }
          finish();
        }
      });
    }
  }

  /**
   * Builds a fresh adapter, layout manager and scroll listeners on every call. When conversation
   * is null, an empty TCTConversation is passed so the adapter always receives an object.
   */
  private void setupConversationUI() {
    mAdapter = new MessageAdapter(conversation == null ? new TCTConversation() : conversation, chats);
    mLayoutManager = new LinearLayoutManager(this);
    recyclerView.setLayoutManager(mLayoutManager);
    recyclerView.setHasFixedSize(true);
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    recyclerView.setAdapter(mAdapter);

    scrollToBottom();
    // Fires when the list's bottom edge moves up, for example from 1800 to 1100 px when the
    // keyboard opens. The scroll is posted so it runs after that layout pass and the last message
    // stays visible.
    recyclerView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
      if (bottom < oldBottom) {
        recyclerView.post(() -> scrollToBottom());
      }
    });
    // Triggered when scrolling nears the top; the request only proceeds while isLoading returns
    // false.
    recyclerView.addOnScrollListener(new PaginationScrollListener(mLayoutManager) {
      @Override protected void loadMoreItems() {
        // Lists under 10 rows, header and welcome included, never request older pages.
        if (chats.size() < 10) return;
        loading = true;
        if (chats.get(0) instanceof TCTMessageHeader && !((TCTMessageHeader) chats.get(0)).getLoading()) {
          ((TCTMessageHeader) chats.get(0)).setLoading(true);
          mAdapter.notifyItemChanged(0);
        }
        // Older messages are inserted just after the header or welcome rows. A page exactly
        // LIMIT_GET_OLD_MESSAGE long clears loading so the next scroll fetches again; a shorter
        // page hides the header spinner and leaves loading true, which stops further paging.
        conversation.loadOldMessages(new RefreshMessages() {
          @Override public void onSuccess(List<TCTMessage> msg) {
            addAllNewMessageItem(msg);
            Log.i("DEBUG", "msg.size() ==" + msg.size());
            if (msg.size() == TCTConversation.LIMIT_GET_OLD_MESSAGE) {
              loading = false;
            }
            else {
              ((TCTMessageHeader) chats.get(0)).setLoading(false);
              mAdapter.notifyItemChanged(0);
            }
          }

          // Clearing the flag lets a later scroll retry the same page.
          @Override public void onError(String s) {
            loading = false;
          }
        });
      }

      @Override public boolean isLoading() {
        return loading;
      }
    });

    // Hides the loader that setStartLoader showed on the notification path once the list is bound.
    if (startLoaderIsShow()) {
      disableStartLoader();
    }
  }

  /**
   * Picks the psychic from the "PSYCHIC_ID" extra when launched from a notification, otherwise
   * from DataStorage's selected psychic. Both paths build the id the same way; for example user
   * "u1" and psychic "p9" give "u1_p9".
   */
  private void setupGlobalInformation() {
    Bundle extras = getIntent().getExtras();
    if (extras != null && extras.getBoolean("NOTIF", false)) {
      setStartLoader();
      previousActivity = extras.getBoolean("NOTIF", false);
      // A missing or empty PSYCHIC_ID goes straight to the error dialog.
      if (!extras.getString("PSYCHIC_ID", "").equalsIgnoreCase("")) {
        setCurrentPsychic(PsychicsManager.getInstance().getPsychic(extras.getString("PSYCHIC_ID", "")));
        // The psychic must be known to PsychicsManager and have a reference; otherwise the error
        // dialog is shown and the list is never set up.
        if (currentPsychic == null || currentPsychic.getReference() == null) {
          errorGetConversation();
          return;
        }
        String userId = DataStorage.getInstance().getCurrentUser().getId();
        conversationId = userId + "_" + currentPsychic.getId();
        getConversationWithId(conversationId);
        // conversation may still be null here; setupMessageWithConversation treats that as a new
        // conversation.
        setupMessageWithConversation();
      }
      else {
        errorGetConversation();
      }
    }
    else {
      setCurrentPsychic(DataStorage.getInstance().getSelectedPsychic());
      if (currentPsychic == null || currentPsychic.getReference() == null) {
        errorGetConversation();
        return;
      }

      String userId = DataStorage.getInstance().getCurrentUser().getId();
      conversationId = userId + "_" + currentPsychic.getId();
      getConversationWithId(conversationId);
      setupMessageWithConversation();
    }
  }

  /**
   * Updates the toolbar, restores the draft and configures the compose bar through
   * setupConversation, then rebuilds chats from the current conversation before handing it to
   * setupConversationUI.
   */
  private void setupMessageWithConversation() {
    if (currentPsychic != null) {
      setToolbarAvailability();
    }
    setupConversation();
    if (conversation != null) {
      // Copies the cached messages into a new list before reversing, so the order inside the
      // conversation object is left untouched.
      chats = new ArrayList<>(conversation.getMessages());
      Collections.reverse(chats);
      TCTMessageHeader header = new TCTMessageHeader();
      // The size is checked before the header is inserted, so only real messages count; reaching
      // LIMIT_LISTENER_MESSAGE starts the header in its loading state.
      if (chats.size() >= TCTConversation.LIMIT_LISTENER_MESSAGE) {
        header.setLoading(true);
      }
      chats.add(0, header);
    }
    else {
      // With no conversation the list holds just the header and welcome rows, and
      // conversationIsNew shifts later insertions past both.
      conversationIsNew = true;
      chats = new ArrayList<>();
      TCTMessageHeader header = new TCTMessageHeader();
      TCTMessageWelcome welcome = new TCTMessageWelcome();
      chats.add(0, header);
      chats.add(1, welcome);
    }

    setupConversationUI();
  }

  /**
   * Returns the first index after the fixed rows: 2 when header and welcome are present, 1 with
   * only the header.
   */
  private Integer isFirstConversation() {
    return conversationIsNew ? 2 : 1;
  }

  private void getConversationWithId(String value) {
    conversation = TLMQFirestoreClient.getInstance().getConversations().get(value);
  }

  /**
   * For a new conversation holding [header, welcome], a page of 20 older messages goes in at index
   * 2 and rows 2 to 21 are announced as inserted.
   */
  private void addAllNewMessageItem(final List<TCTMessage> msg) {
    final int index = isFirstConversation();
    chats.addAll(index, msg);
    // The adapter is notified on the UI thread so it can be called from whatever thread delivers
    // the page.
    runOnUiThread(() -> mAdapter.notifyItemRangeInserted(index, msg.size()));
  }

  /**
   * Scrolls toward the position equal to the adapter's item count, with no scroll state passed.
   */
  public void scrollToBottom() {
    mLayoutManager.smoothScrollToPosition(recyclerView, null, mAdapter.getItemCount());
  }

  /**
   * The dialog is built on the activity TeleChat reports as current, and its confirm button closes
   * this activity.
   */
  private void errorGetConversation() {
    new SweetAlertDialog(TeleChat.getCurrentActivity().getCurrentActivity(), SweetAlertDialog.ERROR_TYPE).setTitleText(getString(R.string.error))
        .setContentText(getString(R.string.error_connection))
        .setConfirmText("ok")
        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
          @Override public void onClick(SweetAlertDialog sweetAlertDialog) {
            MessageListActivity.this.finish();
          }
        })
        .show();
  }

  /**
   * Dims the whole window to 0.6, then shows the payment-confirm layout reused with an error title
   * and the psychic-fired text, full screen width minus 25dp wide, centred.
   */
  private void launchPopupPsychicError() {
    // get a reference to the already created main layout' and its' root view
    final ViewGroup root = (ViewGroup) getWindow().getDecorView().getRootView();

    // change the alpha of each child of the main layout
    TeleChat.applyDim(root, 0.6f);
    LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    final View container = inflater.inflate(R.layout.popup_confirm_payment, null);

    TextView description = container.findViewById(R.id.title);
    description.setText(getString(R.string.error));
    int width = (int) (DeviceInfo.getInstance(this, this).screenWidth - Utils.dpToPx(25));
    int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    final PopupWindow popupWindow = new PopupWindow(container, width, height, true);
    popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
    popupWindow.showAtLocation(root, Gravity.CENTER, 0, 0);
    popupWindow.setBackgroundDrawable(new ColorDrawable());
    popupWindow.setOutsideTouchable(false);
    popupWindow.setFocusable(false);
    popupWindow.setTouchable(false);
    // Every way of closing the popup removes the dim from the root view.
    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
      public void onDismiss() {
        TeleChat.clearDim(root);
        popupWindow.dismiss();
      }
    });

    popupWindow.setTouchInterceptor(new View.OnTouchListener() {
      @Override public boolean onTouch(View v, MotionEvent event) {
        return false;
      }
    });

    // The close icon also refreshes the toolbar balance, including pending messages, before
    // closing.
    ImageView dismiss = container.findViewById(R.id.dismiss);
    dismiss.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        toolbarCredits.setText(
            getString(R.string.credits, PendingMessagesManager.getInstance().getCreditBalanceWithPendingMessage()));
        TeleChat.clearDim(root);
        popupWindow.dismiss();
      }
    });

    AppCompatTextView titleRating = container.findViewById(R.id.title_rating);
    titleRating.setText(getString(R.string.psychic_fired));

    // Users without an account also see the border and the no-account text.
    if (!DataStorage.getInstance().getCurrentUser().hasAccount()) {
      container.findViewById(R.id.border).setVisibility(View.VISIBLE);
      AppCompatTextView noAccountText = container.findViewById(R.id.no_account_text);
      noAccountText.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Loads the psychic's round photo and name into the toolbar and sets the availability dot,
   * showing the busy dialog for any status other than 2.
   */
  private void setToolbarAvailability() {
    if (currentPsychic != null) {
      Integer status = currentPsychic.getStatus();
      setPsychicId(currentPsychic.getId());
      try {
        // Appends "&b=false&w=" and the pixel width of 100dp to the picture URL. With no URL an
        // empty string is loaded and the if_user drawable shows instead.
        Glide.with(getApplicationContext())
            .load((currentPsychic != null && currentPsychic.getPictureUrl() != null) ? currentPsychic.getPictureUrl()
                + "&b=false&w=" + String.valueOf((int) Utils.dpToPx(100)) : "")
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .circleCrop()
            .override((int) Utils.dpToPx(100), (int) Utils.dpToPx(100))
            .placeholder(R.drawable.if_user)
            .error(R.drawable.if_user)
            .into(toolbarPhoto);
      }
      catch (Exception e) {
        e.printStackTrace();
      }

      toolbarName.setText(currentPsychic.getName());
      // Status 2 shows the ok dot with no dialog; 1 shows the busy dot; every other value, such as
      // 0 or 3, shows the ko dot. Both non-2 cases open the busy dialog.
      switch (status) {
        default:
          toolbarAvailability.setBackground(getResources().getDrawable(R.drawable.availability_ko));
          showBusyDialog(status);
          break;
        case 1:
          toolbarAvailability.setBackground(getResources().getDrawable(R.drawable.availability_busy));
          showBusyDialog(status);
          break;
        case 2:
          toolbarAvailability.setBackground(getResources().getDrawable(R.drawable.availability_ok));
          break;
      }
    }
  }

  /**
   * With no cached user only the error dialog is shown. Otherwise later resumes reload the psychic
   * and conversation, and every resume subscribes to psychic changes and refreshes the shop badge
   * and credits.
   */
  @Override protected void onResume() {
    super.onResume();
    if (DataStorage.getInstance().getCurrentUser() == null) {
      errorGetConversation();
    }
    else {
      // Skipped on the first resume and when returning from the image picker or permission
      // request, so an in-progress image selection is not discarded by a rebuild.
      if (onCreateFirst && currentPsychic != null && !mComposeBar.getLoadPicture()) {
        setCurrentPsychic(PsychicsManager.getInstance().getPsychic(currentPsychic.getId()));
        String userId = DataStorage.getInstance().getCurrentUser().getId();
        conversation = TLMQFirestoreClient.getInstance().getConversations().get(userId + "_" + currentPsychic.getId());
        setupMessageWithConversation();
        scrollToBottom();
      }

      if (currentPsychic != null) {
        // Each change of the psychic reloads it from PsychicsManager and reapplies the toolbar and
        // compose bar.
        currentPsychic.addListener(() -> {
          setCurrentPsychic(PsychicsManager.getInstance().getPsychic(currentPsychic.getId()));
          setToolbarAvailability();
          setupComposeBar();
        });
      }
      // The picture flag is cleared here, so the next ordinary resume rebuilds again.
      mComposeBar.setLoadPicture(false);
      onCreateFirst = true;

      Product.getSeenProducts((TextView) mToolbar.findViewById(R.id.badge_shop));
      TeleChat.refreshNumberOfCredit(toolbarCredits, this);
    }
  }

  /**
   * Frees Glide's memory cache when the screen is destroyed.
   */
  @Override protected void onDestroy() {
    super.onDestroy();
    Glide.get(this).clearMemory();
  }

  /**
   * Builds the busy layout right away but shows it only after the available psychics request
   * returns, either filled with a suggested psychic or without that row.
   */
  private void showBusyDialog(Integer status) {
    Log.i("DEBUG", "alertDialogDisplayed=" + alertDialogDisplayed);

    // Guard against opening a second busy dialog while one is displayed.
    if (alertDialogDisplayed) return;
    final ConstraintLayout layout = (ConstraintLayout) LayoutInflater.from(this)
        .inflate(R.layout.layout_psychic_busy, null, false);
    ImageButton btnClose = layout.findViewById(R.id.btnClose);
    btnClose.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        busyAlertDialog.dismiss();
        alertDialogDisplayed = false;
      }
    });

    LinearLayout btnCall = layout.findViewById(R.id.btnCall);
    btnCall.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Opens the raw phone number from the chat resources as an ACTION_VIEW URI.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(DataStorage.getInstance().getChatResources().getPhoneNumberRaw()));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
      }
    });

    Glide.with(getApplicationContext())
        .load((currentPsychic.getPictureUrl() != null) ? currentPsychic.getPictureUrl()
            + "&b=false&w="
            + String.valueOf((int) Utils.dpToPx(200)) : "")
        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
        .apply(RequestOptions.circleCropTransform())
        .placeholder(R.drawable.if_user)
        .fallback(R.drawable.if_user)
        .error(R.drawable.if_user)
        .override((int) Utils.dpToPx(200), (int) Utils.dpToPx(200))
        .error(R.drawable.if_user)
        .into(((ImageView) layout.findViewById(R.id.photo)));

    View availability = (View) layout.findViewById(R.id.availability);
    switch (status) {
      default:
        availability.setBackground(getResources().getDrawable(R.drawable.availability_ko));
        break;
      case 1:
        availability.setBackground(getResources().getDrawable(R.drawable.availability_busy));
        break;
      case 2:
        availability.setBackground(getResources().getDrawable(R.drawable.availability_ok));
        break;
    }

    TextView infoMsg = (TextView) layout.findViewById(R.id.tvStatus);
    infoMsg.setText(String.format(getString(R.string.chat_psychic_not_available_title), currentPsychic.getName()));

    TextView tvPrice = (TextView) layout.findViewById(R.id.tvPrice);
    tvPrice.setText(DataStorage.getInstance().getChatResources().getBusyInfo(currentPsychic.getMinutePrice()));

    PsychicsManager.getInstance().getAvailablePsychics(new PsychicsManager.AvailablePsychics() {
      @Override public void onSuccess(ArrayList<TCTPsychic> psychics) {
        // Only the first available psychic is offered as the suggestion.
        if (psychics.size() > 0) {
          TCTPsychic selectedPsychic = psychics.get(0);
          TextView name = (TextView) layout.findViewById(R.id.nameRand);
          name.setText(selectedPsychic.getName());

          // A psychic with fewer than 5 comments shows the "new" label in place of the rating bar,
          // for example 3 comments hides the rating and 12 shows it.
          if (selectedPsychic.getCommentsNumber() < 5) {
            ((TextView) layout.findViewById(R.id.tvNewRand)).setVisibility(View.VISIBLE);
            ((MaterialRatingBar) layout.findViewById(R.id.rating_barRand)).setVisibility(View.INVISIBLE);
          }
          else {
            ((TextView) layout.findViewById(R.id.tvNewRand)).setVisibility(View.GONE);
            ((MaterialRatingBar) layout.findViewById(R.id.rating_barRand)).setVisibility(View.VISIBLE);
            ((MaterialRatingBar) layout.findViewById(R.id.rating_barRand)).setRating(selectedPsychic.getRating().floatValue());
          }

          // An empty domain falls back to the jobs text.
          String jobs = selectedPsychic.getDomain();
          if (TextUtils.isEmpty(jobs)) {
            jobs = selectedPsychic.getJobs();
          }
          TextView job = (TextView) layout.findViewById(R.id.jobRand);
          job.setText(jobs);

          // The suggestion photo is requested and sized at one third of the screen width in
          // pixels.
          Glide.with(getApplicationContext())
              .load(selectedPsychic.getPictureUrl()
                  + "&w="
                  + String.valueOf((int) DeviceInfo.getInstance(MessageListActivity.this, MessageListActivity.this).screenWidth / 3))
              .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
              .apply(RequestOptions.circleCropTransform())
              .override((int) DeviceInfo.getInstance(MessageListActivity.this, MessageListActivity.this).screenWidth / 3,
                  (int) DeviceInfo.getInstance(MessageListActivity.this, MessageListActivity.this).screenWidth / 3)
              .placeholder(R.drawable.if_user)
              .fallback(R.drawable.if_user)
              .error(R.drawable.if_user)
              .into(((ImageView) layout.findViewById(R.id.photoRand)));

          // Switching stores the suggested psychic in DataStorage and restarts this activity,
          // whose non-notification path in setupGlobalInformation reads that selection; the
          // current instance then finishes.
          layout.findViewById(R.id.custom_row).setOnClickListener(view -> {
            TCTPsychic lastUsedPsychic = PsychicsManager.getInstance().getPsychic(selectedPsychic.getId());
            if (lastUsedPsychic != null) {
              busyAlertDialog.dismiss();
              Intent intent = new Intent(MessageListActivity.this, MessageListActivity.class);
              intent.putExtra("psychicId", lastUsedPsychic.getId());
              DataStorage.getInstance().setSelectedPsychicId(lastUsedPsychic.getId());
              DataStorage.getInstance().setSelectedPsychic(lastUsedPsychic);
              startActivity(intent);
              finish();
            }
          });
        }
        else {
          layout.findViewById(R.id.custom_row).setVisibility(View.GONE);
        }

        // Opens the psychic list and closes the dialog, which may also finish this activity
        // through its dismiss listener.
        layout.findViewById(R.id.access_to_psychic).setOnClickListener(view -> {
          busyAlertDialog.dismiss();
          startActivity(new Intent(MessageListActivity.this, PsychicListActivity.class));
        });

        // The dialog is built and shown on the UI thread, and only while the activity is not
        // finishing.
        WeakReference<Activity> localThis = new WeakReference<Activity>(MessageListActivity.this);
        localThis.get().runOnUiThread(() -> {
          if (!localThis.get().isFinishing()) {
            busyAlertDialog = new AlertDialog.Builder(localThis.get()).setView(layout).setCancelable(false).setOnDismissListener(di -> {
              di.dismiss();
              alertDialogDisplayed = false;
              // Closing the dialog finishes the activity when the conversation is missing or has
              // no messages, so a busy psychic with no history does not leave an empty chat open.
              if (conversation == null || conversation.getMessages() == null || conversation.getMessages().size() == 0) {
                finish();
              }
            }).create();
            busyAlertDialog.show();
            alertDialogDisplayed = true;
          }
        });
        ///Now that we have requested information about the expert, we can activate the composeBox
        setupComposeBar();
      }

      // Without a suggestion the row is hidden and the list button only starts the list, without
      // dismissing; the dialog is built on TeleChat's current activity before being shown.
      @Override public void onError() {
        layout.findViewById(R.id.custom_row).setVisibility(View.GONE);
        layout.findViewById(R.id.access_to_psychic)
            .setOnClickListener(view -> startActivity(new Intent(MessageListActivity.this, PsychicListActivity.class)));

        busyAlertDialog = new AlertDialog.Builder(TeleChat.getCurrentActivity().getCurrentActivity()).setView(layout)
            .setCancelable(false)
            .setOnDismissListener(di -> {
              di.dismiss();
              alertDialogDisplayed = false;
              if (conversation == null || conversation.getMessages() == null || conversation.getMessages().size() == 0) {
                finish();
              }
            })
            .create();

        WeakReference<Activity> localThis = new WeakReference<Activity>(MessageListActivity.this);
        localThis.get().runOnUiThread(() -> {
          if (!localThis.get().isFinishing()) {
            busyAlertDialog.show();
            alertDialogDisplayed = true;
          }
        });

        ///Now that we have requested information about the expert, we can activate the composeBox
        setupComposeBar();
      }
    });
  }

  /**
   * Restores the saved draft for conversationId into the message field when a user and psychic
   * exist, then reapplies the compose bar rules.
   */
  private void setupConversation() {
    if (DataStorage.getInstance().getCurrentUser() != null
        && currentPsychic != null) {
      String currentDraft = fr.belvoto.telechat.tools.Utils.getDraftMessages(conversationId);
      if (currentDraft != null) {
        mComposeBar.getMessageBar().setText(currentDraft);
      }
    }
    setupComposeBar();
  }

  @Override public void onAttachedToWindow() {
    super.onAttachedToWindow();
  }

  /**
   * Dims the window and shows a centred popup with the psychic's photo, status dot and name, with
   * a store button for buying credits.
   */
  protected void launchBuyCreditsPopup() {
    // get a reference to the already created main layout' and its' root view
    final ViewGroup root = (ViewGroup) getWindow().getDecorView().getRootView();

    // change the alpha of each child of the main layout
    TeleChat.applyDim(root, 0.6f);
    LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    final View container = inflater.inflate(R.layout.popup_messages_need_credits, null);

    int width = (int) (DeviceInfo.getInstance(this, this).screenWidth - Utils.dpToPx(25));
    int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    final PopupWindow popupWindow = new PopupWindow(container, width, height, true);
    popupWindow.setBackgroundDrawable(new ColorDrawable());
    popupWindow.setOutsideTouchable(false);
    popupWindow.setFocusable(false);
    popupWindow.showAtLocation(root, Gravity.CENTER, 0, 0);
    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
      public void onDismiss() {
        TeleChat.clearDim(root);
        popupWindow.dismiss();
      }
    });

    ImageView pschicPhoto = container.findViewById(R.id.close);
    pschicPhoto.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        TeleChat.clearDim(root);
        popupWindow.dismiss();
      }
    });

    ImageView photo = container.findViewById(R.id.photo);
    Glide.with(getApplicationContext())
        .load((currentPsychic != null && currentPsychic.getPictureUrl() != null) ? currentPsychic.getPictureUrl()
            + "&b=false&w="
            + String.valueOf((int) Utils.dpToPx(200)) : "")
        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
        .apply(RequestOptions.circleCropTransform())
        .placeholder(R.drawable.if_user)
        .fallback(R.drawable.if_user)
        .error(R.drawable.if_user)
        .override((int) Utils.dpToPx(200), (int) Utils.dpToPx(200))
        .into(photo);

    View availability = (View) container.findViewById(R.id.availability);
    Integer status = currentPsychic.getStatus();
    // Same status mapping as the toolbar: 2 ok, 1 busy, anything else ko.
    switch (status) {
      default:
        availability.setBackground(getResources().getDrawable(R.drawable.availability_ko));
        break;
      case 1:
        availability.setBackground(getResources().getDrawable(R.drawable.availability_busy));
        break;
      case 2:
        availability.setBackground(getResources().getDrawable(R.drawable.availability_ok));
        break;
    }

    AppCompatTextView name = container.findViewById(R.id.name);
    name.setText(currentPsychic.getName());

    AppCompatTextView subtitle = container.findViewById(R.id.subtitle);
    // A conversation that is missing or empty gets the intro text filled with the user's first
    // name, or "" when unknown; one with messages gets the generic no-credit text.
    if (conversation == null || (conversation.getMessages() == null || conversation.getMessages().size() == 0)) {
      TLMQUser currentUser = DataStorage.getInstance().getCurrentUser();
      String firstName = "";
      if (currentUser != null && currentUser.getFirstname() != null) {
        firstName = currentUser.getFirstname();
      }
      subtitle.setText(String.format(getString(R.string.chat_intro_msg_not_enough_credits), firstName));
    }
    else {
      subtitle.setText(DataStorage.getInstance().getChatResources().getMessageNotCredit());
    }

    AppCompatTextView storeButton = container.findViewById(R.id.store_button);
    storeButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        Intent intent = new Intent(MessageListActivity.this, StoreActivity.class);
        TeleChat.goToNextModalActivity(MessageListActivity.this, intent, false);
      }
    });
  }

  /**
   * Saves the trimmed field text as the draft on every pause, even when empty, as long as a
   * conversation id exists.
   */
  @Override protected void onPause() {
    super.onPause();
    if (mComposeBar.getMessageBar().getText() != null) {
      if (conversationId != null) {
        fr.belvoto.telechat.tools.Utils.updateDraftMessage(conversationId, mComposeBar.getMessageBar().getText().toString().trim());
      }
    }
  }

  /**
   * Also drops the psychic's change listener and clears the psychic id after finishing.
   */
  @Override public void finish() {
    super.finish();
    if (currentPsychic != null) {
      currentPsychic.destroyListener();
    }
    setPsychicId(null);
  }

  /**
   * EventBus POSTING mode runs these handlers on the thread that posted the event.
   */
  @Subscribe(threadMode = ThreadMode.POSTING) public void onRefreshCredits(OnRefreshCredits event) {
    TeleChat.refreshNumberOfCredit(toolbarCredits, this);
  }

  @Subscribe(threadMode = ThreadMode.POSTING) public void onScroll(OnScrollMessage event) {
    scrollToBottom();
  }

  /**
   * Handles live message changes. For this conversation an ADDED message is inserted and a
   * MODIFIED one replaced; for another conversation a new psychic message raises a notification
   * and a credit refresh.
   */
  @Subscribe(threadMode = ThreadMode.POSTING) public void onMessageEvent(OnMessageUpdate msg) {
    // An empty list is reseeded with the header, plus the welcome row for a new conversation, so
    // inserted positions stay past those fixed rows.
    if (chats.size() == 0) {
      conversation = TLMQFirestoreClient.getInstance().getConversations().get(conversationId);
      TCTMessageHeader header = new TCTMessageHeader();
      chats.add(0, header);
      if (conversationIsNew) {
        TCTMessageWelcome welcome = new TCTMessageWelcome();
        chats.add(1, welcome);
      }
    }
    if (msg.getConversationId().equalsIgnoreCase(conversationId)) {
      if (msg.getType() == DocumentChange.Type.ADDED) {
        addNewMessageItem(msg);
        manageVibrator(msg);
      }
      else if (msg.getType() == DocumentChange.Type.MODIFIED) {
        modifiedMessageItem(msg);
      }
    }
    else if (msg.getType() != DocumentChange.Type.MODIFIED && !msg.getMessage().getIsUserMessage()) {
      // Posting OnRefreshCredits also reaches onRefreshCredits in this class when it is
      // subscribed.
      fr.belvoto.telechat.tools.Utils.sendNotification(msg.getMessage(), getApplicationContext());
      EventBus.getDefault().post(new OnRefreshCredits());
    }
  }

  /**
   * Vibrates 200 ms for messages not sent by the user, using VibrationEffect on API 26 and above
   * and the deprecated millisecond call below.
   */
  private void manageVibrator(OnMessageUpdate msg) {
    if (!msg.getMessage().getIsUserMessage()) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
      }
      else {
        vibrator.vibrate(200);
      }
    }
  }

  /**
   * Replaces the held conversation only when the snapshot id matches, then lets the adapter reload
   * it if one exists.
   */
  @Subscribe(threadMode = ThreadMode.POSTING) public void onConversationUpdate(OnConversationUpdate data) {
    if (data.getConversation().getSnapshot().getId().equalsIgnoreCase(conversationId)) {
      conversation = data.getConversation();
      if (mAdapter != null) mAdapter.reloadConversation(conversation);
    }
  }

  @Subscribe(threadMode = ThreadMode.POSTING) public void onNetworkUpdate(OnNetworkUpdate data) {
    // Connected enables the send button tinted blue; any other state disables it tinted grey.
    if (data.getStates() == NetworkListener.NetworkState.CONNECTED) {
      mComposeBar.getSendButton().setEnabled(true);
      mComposeBar.getSendButton().setColorFilter(getResources().getColor(R.color.blue_bubble), PorterDuff.Mode.SRC_ATOP);
    }
    else {
      mComposeBar.getSendButton().setEnabled(false);
      mComposeBar.getSendButton().setColorFilter(getResources().getColor(R.color.gray_btn_bg_color), PorterDuff.Mode.SRC_ATOP);
    }
  }

  /********************************************************************************************************************************************************
   *********************************************** CHAT FEATURE *******************************************************************************************
   ********************************************************************************************************************************************************/

  private void addNewMessageItem(OnMessageUpdate msg) {
    // The target index comes from getInverseNumber with the event's old position and the item
    // count plus one, which is the count the list will have after this insertion.
    int position = fr.belvoto.telechat.tools.Utils.getInverseNumber(msg.getOldPosition(), mAdapter.getItemCount() + 1);
    chats.add(position, msg.getMessage());
    mAdapter.notifyItemInserted(position);
    scrollToBottom();
  }

  private void modifiedMessageItem(OnMessageUpdate msg) {
    // A replacement keeps the count unchanged, so the current item count is passed.
    int position = fr.belvoto.telechat.tools.Utils.getInverseNumber(msg.getOldPosition(), mAdapter.getItemCount());
    chats.set(position, msg.getMessage());
    mAdapter.notifyItemChanged(position);
  }

  public String getConversationId() {
    return conversationId;
  }

  /**
   * Shows a warning dialog with the given text and no confirm listener.
   */
  public void showAlertDialogOK(String message) {
    SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
    dialog.setTitleText(getString(R.string.onboarding_warning));
    dialog.setContentText(message);
    dialog.show();
  }

  /**
   * Called from setupConversation, from both busy-dialog callbacks and from the psychic change
   * listener, so it must tolerate repeated runs.
   */
  private void setupComposeBar() {
    // If the psychic is not available, we do not want to activate the chatbox
    View chatBox = findViewById(R.id.layout_chatbox);
    // The chat box shows only when the psychic's status is 2; with no psychic or any other status
    // it is hidden.
    int visibility = (currentPsychic != null && currentPsychic.getStatus() == 2) ? View.VISIBLE : View.GONE;
    chatBox.setVisibility(visibility);

    EditText messageBar = mComposeBar.getMessageBar();
    // Copies the current filters into an array one longer and puts a length filter, set to the
    // maximum characters per message, in the last slot.
    InputFilter[] filterArray = messageBar.getFilters();
    InputFilter[] newFilterArray = new InputFilter[filterArray.length + 1];
    System.arraycopy(filterArray, 0, newFilterArray, 0, filterArray.length);
    newFilterArray[filterArray.length] = new InputFilter.LengthFilter(DataStorage.getInstance()
        .getChatResources()
        .getNbMaxCharactersPerMessage());
    messageBar.setFilters(newFilterArray);

    // No credit opens the buy-credits popup; each restriction maps to its own warning text from
    // the chat resources.
    mComposeBar.setNoCreditCallback(new MyComposeBar.NoCreditCallback() {
      @Override public void onNoCredit() {
        launchBuyCreditsPopup();
      }

      @Override public void onMessageRestriction(Restriction restriction) {
        if (restriction == Restriction.NUMBER_OF_PENDING_MESSAGE) {
          showAlertDialogOK(DataStorage.getInstance().getChatResources().getMessageLastCreditReserved());
        }
        else if (restriction == Restriction.NUMBER_MESSAGE_FOR_PSYCHIC) {
          showAlertDialogOK(DataStorage.getInstance().getChatResources().getMessageTooManyWaitingMessages());
        }
        else if (restriction == Restriction.NUMBER_OF_OPENED_CONVERSATION) {
          showAlertDialogOK(DataStorage.getInstance().getChatResources().getMessageTooManyOpenedConversations());
        }
      }
    });

    mComposeBar.setMessageSendCallback(new MyComposeBar.MessageSendCallback() {
      // After a successful send the draft is deleted, the psychic is recorded as the last one
      // talked to, and the list scrolls down.
      @Override public void sendCorrectly() {
        fr.belvoto.telechat.tools.Utils.deleteDraftMessage(conversationId);
        // Envoi analytics si le chat s'est bien déroulé
        PsychicBatch.lastPsychicTalked(currentPsychic.getId());
        scrollToBottom();
      }

      @Override public void errorSendCorrectly(String error) {

      }
    });
    // Called after both callbacks are set.
    mComposeBar.setSendEnabled();
  }

  /**
   * Non-cancelable progress dialog shown on the notification path until setupConversationUI
   * dismisses it.
   */
  public void setStartLoader() {
    startLoader = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
    startLoader.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
    startLoader.setContentText(getString(R.string.loading));
    startLoader.setCancelable(false);
    startLoader.show();
  }

  /**
   * Needs setStartLoader to have run first; callers check startLoaderIsShow before calling it.
   */
  public void disableStartLoader() {
    startLoader.dismissWithAnimation();
  }

  /**
   * Returns false when no loader was ever created.
   */
  public boolean startLoaderIsShow() {
    if (startLoader == null) return false;
    return startLoader.isShowing();
  }

  /**
   * A successful picker result sends the first selected image. Any other result goes to the
   * purchase helper, and an unhandled 10001 forces consumption of all consumable products owned.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
      List<Uri> mSelected = Matisse.obtainResult(data);
      if (mSelected.size() > 0) {
        mComposeBar.sendImageMessage(mSelected.get(0));
      }
    }
    else if (PurchaseManager.getInstance().getmHelper() != null) {
      if (!PurchaseManager.getInstance().getmHelper().handleActivityResult(requestCode, resultCode, data)) {
        if (requestCode == 10001) {
          FlowConsumption.forceConsumptionAllConsumableOwnedProducts(PurchaseManager.getInstance().getmHelper(), this);
        }
      }
    }
    // The superclass still receives every result, after the local handling.
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // The picker opens only when at least two results came back and the first two, storage then
    // camera, are both granted.
    if (requestCode == 666 && grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1]
        == PackageManager.PERMISSION_GRANTED) {
      launchPickImageActivity();
    }
  }

  /**
   * Marks the compose bar as loading a picture, so the onResume after returning skips its rebuild,
   * then opens a single-image picker with camera capture through the given file provider
   * authority.
   */
  public void launchPickImageActivity() {
    mComposeBar.setLoadPicture(true);
    Matisse.from(this)
        .choose(MimeType.ofImage())
        .countable(true)
        .maxSelectable(1)
        .capture(true)
        .captureStrategy(new CaptureStrategy(true, "fr.belvoto.telechat.com.meiqu.pianxin.ui.publish.MyFileProvider"))
        .thumbnailScale(0.85f)
        .imageEngine(new Glide4Engine())
        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
        .forResult(REQUEST_CODE_CHOOSE);
  }

  /**
   * Also stores the psychic, or null, as DataStorage's selected psychic, so a restart or other
   * screen reads the same choice.
   */
  private void setCurrentPsychic(TCTPsychic currentPsychic) {
    this.currentPsychic = currentPsychic;
    DataStorage.getInstance().setSelectedPsychic(this.currentPsychic);

    if (this.currentPsychic != null) {
      this.currentPsychic.addListener(new TCTPsychic.ChangeListener() {
        @Override public void onChange() {

        }
      });
    }
  }
}
