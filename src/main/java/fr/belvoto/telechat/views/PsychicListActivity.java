/*
 * Shows the psychic list as titled sections in a RecyclerView, with the user's favorites first,
 * and keeps each row in step with live changes. retrieveList takes the groups from the network or
 * from the PsychicsManager cache. removePsychicsNotAvailable then filters them and re-attaches the
 * change listeners, and updateDataList flattens what is left into the shared items list and wraps
 * MainAdapter in a sectioned adapter. Psychic and favorite listeners patch single rows through
 * modifiedPsychicInAdapter, or call retrieveList for a full reload. onDestroy detaches those
 * listeners, and the toolbar shows the credit balance including pending messages.
 */
package fr.belvoto.telechat.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentChange;

import fr.belvoto.telechat.R;
import fr.belvoto.telechat.TeleChat;
import fr.belvoto.telechat.events.OnMessageUpdate;
import fr.belvoto.telechat.events.OnRefreshCredits;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TLMQFirestoreClient;
import fr.belvoto.telechat.firestore.psychics.PsychicsManager;
import fr.belvoto.telechat.firestore.psychics.TCTPsychic;
import fr.belvoto.telechat.firestore.tools.PendingMessagesManager;
import fr.belvoto.telechat.firestore.users.TCTUser;
import fr.belvoto.telechat.firestore.views.ConversationListActivity;
import fr.belvoto.telechat.firestore.views.MessageListActivity;
import fr.belvoto.telechat.model.Product;
import fr.belvoto.telechat.model.PsychicsGroup;
import fr.belvoto.telechat.model.response.PsychicsResponse;
import fr.belvoto.telechat.network.NetworkHelper;
import fr.belvoto.telechat.tools.DataStorage;
import fr.belvoto.telechat.tools.Utils;
import fr.belvoto.telechat.views.adapter.SimpleSectionedRecyclerViewAdapter;
import fr.belvoto.telenet.model.ActivityCallback;
import fr.belvoto.telenet.model.response.ApiCallback;
import fr.belvoto.usermanagement.UserManagement;
import fr.belvoto.usermanagement.model.TLMQUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Liste des cartomanciennes
 * Ajout des listener attention au memory leak doit destroy
 */

public class PsychicListActivity extends MySuperActivity {

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Always a MainAdapter once a list has been built, and the listeners cast it to that type. The
     * RecyclerView itself holds the sectioned wrapper, not this adapter.
     */
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private Toolbar toolbar;
    private TextView toolbarCredits;
    private TextView serviceClosed;
    /**
     * Flat list of the shown psychics in display order. It is the very list instance MainAdapter
     * holds, so clearing or refilling it changes the adapter's data, and checkPsychicIsShow reads
     * the adapter's content through it.
     */
    private List<TCTPsychic> items;
    /**
     * Groups currently shown, with the favorites group at index 0 when the user has favorites.
     */
    private List<PsychicsGroup> itemsGroup;
    /**
     * Set from the launching intent; when true, onCreate installs the UserManagement singleton
     * into TeleChat before anything else uses it.
     */
    private boolean fromConnectionView = false;

    /**
     * Wires the toolbar, the pull-to-refresh and the list. The list content itself is loaded in
     * onResume, which always follows creation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fromConnectionView = getIntent().getBooleanExtra("fromConnectionView", false);
        // This has to happen before retrieveUser and the deep link call below, which run through
        // TeleChat.
        if (fromConnectionView) TeleChat.getInstance().setUserManagement(UserManagement.getInstance());

        setContentView(R.layout.activity_psychics_list);
        toolbar = findViewById(R.id.toolbar);
        serviceClosed = findViewById(R.id.service_closed);
        setSupportActionBar(toolbar);
        //enleve le nom de l'application par défaut dans la toolbar
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        //onBack from one list to other
        toolbar.findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar back arrow leaves for the conversation list with a right-to-left
                // slide and closes this screen.
                Intent intent = new Intent(PsychicListActivity.this, ConversationListActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                finish();
            }
        });

        // Must be assigned before retrieveUser, which writes the credit text into it.
        toolbarCredits = toolbar.findViewById(R.id.toolbar_credits);
        retrieveUser();
        // Runs the last pending deep link, if a deep-link manager exists, once the user lookup has
        // started.
        if (TeleChat.getInstance().getDeepLinkManager() != null) TeleChat.getInstance().getDeepLinkManager().executeLastDeepLink();
        TeleChat.checkProfileIsFull();

        toolbar.findViewById(R.id.toolbar_store).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PsychicListActivity.this, StoreActivity.class);
                TeleChat.goToNextModalActivity(PsychicListActivity.this, intent, false);
            }
        });

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        // A manual pull passes true, which skips the cache freshness check and always asks the
        // network.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                retrieveList(true);
            }
        });

        mRecyclerView = findViewById(R.id.list_psychics);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Created last. They must exist before onResume calls retrieveList, which clears them.
        items = new ArrayList<>();
        itemsGroup = new ArrayList<>();
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Handles the OnRefreshCredits event, which onMessageUpdate below posts. With POSTING mode it
     * runs on the thread that posted the event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onRefreshCredits(OnRefreshCredits onRefreshCredits){
        TeleChat.refreshNumberOfCredit(toolbarCredits, this);
    }

    /**
     * Reloads on every return to the screen, from the cache if it is still fresh, and refreshes
     * the shop badge.
     */
    @Override
    public void onResume() {
        super.onResume();
        retrieveList(false);
        Product.getSeenProducts((TextView) toolbar.findViewById(R.id.badge_shop));
    }

    /*
     * Netoyage de la liste des cartomanciennes
     * On ne garde que les cartomanciennes connues, disponibles ou favorites,
     * hors celles déjà présentes dans la section des favoris
     */
    private List<PsychicsGroup> removePsychicsNotAvailable(List<PsychicsGroup> psychicsGroups) {
        List<PsychicsGroup> psychicsGroupsNew = new ArrayList<>();
        // Built before filtering so that ids already in the favorites section are dropped from the
        // other groups and no psychic is listed twice.
        PsychicsGroup currentPsychic = getFavoritePsychic();
        // on efface les listener car va créér un doublon dû au swap
        clearListenerPsychics(psychicsGroups);

        // Example: a group holding x (status 2), y (status 0, not favorite) and z (a favorite)
        // keeps only x. A group left with no ids is not added to the result.
        for (int i = 0; i < psychicsGroups.size(); i++) {
            List<String> psychics = new ArrayList<>();
            for (int y = 0; y < psychicsGroups.get(i).getPsychics().size(); y++) {
                // An id is kept only if PsychicsManager knows it, it has a status above 0 or is a
                // favorite, and it is not already in the favorites section.
                if (PsychicsManager.getInstance().getPsychic(psychicsGroups.get(i).getPsychics().get(y)) != null &&
                        (PsychicsManager.getInstance().getPsychic(psychicsGroups.get(i).getPsychics().get(y)).getStatus() > 0 || PsychicsManager.getInstance().getPsychic(psychicsGroups.get(i).getPsychics().get(y)).isFavorite())
                        && !isInFavorite(currentPsychic, psychicsGroups.get(i).getPsychics().get(y))) {
                        psychics.add(psychicsGroups.get(i).getPsychics().get(y));
                }
            }

            if (psychics.size() > 0) {
                psychicsGroupsNew.add(new PsychicsGroup(psychics, psychicsGroups.get(i).getTitle()));
            }
        }

        return psychicsGroupsNew;
    }

    /**
     * Destroys every psychic's listener and the user's favorite listeners, then registers fresh
     * ones. Without this, each reload would stack another listener per psychic. Listeners go on
     * the unfiltered groups, so psychics that are hidden now still trigger a reload when they
     * change.
     */
    private void clearListenerPsychics(List<PsychicsGroup> psychicsGroups) {
        for (TCTPsychic psychic : PsychicsManager.getInstance().getPsychics()) psychic.destroyListener();
        if (DataStorage.getInstance().getCurrentFirestoreUser() != null) DataStorage.getInstance().getCurrentFirestoreUser().getFavoriteListeners().clear();

        listenPsychicChanged(psychicsGroups);
        listenerFavoriteChanged();
    }

    /**
     * Compares ids ignoring case. With no favorites group (null) it returns false.
     */
    private boolean isInFavorite(PsychicsGroup favoritePsychic, String id) {
        if (favoritePsychic != null) {
            for (String psychic : favoritePsychic.getPsychics()) {
                if (psychic.equalsIgnoreCase(id)) {
                    return true;
                }
            }
            return false;
        }

        return false;
    }

    /*
     * Listen if any changes of psychic
     */
    private void listenPsychicChanged(List<PsychicsGroup> psychicsGroups) {
        // Listener for modified status psychics
        for (int i = 0; i < psychicsGroups.size(); i++) { //groups psychics list
            // Only ids that PsychicsManager resolves get a listener.
            for (int y = 0; y < psychicsGroups.get(i).getPsychics().size(); y++) { //psychics of each psychics groups
                if (PsychicsManager.getInstance().getPsychic(psychicsGroups.get(i).getPsychics().get(y)) != null) {
                    // Copies of the loop indexes are captured, because the lambda needs values
                    // that do not change, and it looks the id up again each time it fires.
                    int iCopy = i;
                    int yCopy = y;
                    // On a change, a psychic already on screen is updated or removed in place.
                    // Otherwise the whole list is reloaded so the psychic can appear in its
                    // section.
                    PsychicsManager.getInstance().getPsychic(psychicsGroups.get(i).getPsychics().get(y)).addListener(() -> {
                        //update
                        if (checkPsychicIsShow(psychicsGroups.get(iCopy).getPsychics().get(yCopy))) {
                            modifiedPsychicInAdapter(psychicsGroups.get(iCopy).getPsychics().get(yCopy), ((MainAdapter) mAdapter).getPositionWithPsychicId(psychicsGroups.get(iCopy).getPsychics().get(yCopy)));
                        } else {
                            retrieveList(false);
                        }
                    });
                }
            }
        }
    }

    /**
     * Registers one listener on the current Firestore user, and only if there is one. It reacts to
     * any change in the favorites.
     */
    private void listenerFavoriteChanged() {
        if (DataStorage.getInstance().getCurrentFirestoreUser() != null) {
            DataStorage.getInstance().getCurrentFirestoreUser().addListener(new TCTUser.FavoriteListener() {
                @Override
                public void onChange() {
                    // When no favorites are left, the list is reloaded so the favorites section
                    // disappears.
                    if (getFavoritePsychic() != null) {

                        // quand le favorite est modified, on défini cette erreur => ConcurrentModificationException
                        // pour le supprimer en crée une copy temporaire
                        List<String> currentFavorite = new ArrayList<>(getFavoritePsychic().getPsychics());
                        // Favorites already shown are patched in place. The first favorite not on
                        // screen triggers one full reload and stops the loop, since a new row
                        // needs a new section layout.
                        for (String currentPsychicsFavoriteId : currentFavorite) {
                            // modifie
                            if (checkPsychicIsShow(currentPsychicsFavoriteId)) {
                                modifiedPsychicInAdapter(currentPsychicsFavoriteId, ((MainAdapter) mAdapter).getPositionWithPsychicId(currentPsychicsFavoriteId));
                            } else {
                                //on reload car c'est la favorite on va en ajoute mais doit reload complet
                                retrieveList(false);
                                return;
                            }
                        }
                    } else {
                        retrieveList(false);
                    }
                }
            });
        }
    }

    /**
     * Applies the same keep rule as removePsychicsNotAvailable: a status above 0 or a favorite
     * replaces the row, and anything else removes it. The position is the index in MainAdapter's
     * flat list, not in the sectioned wrapper.
     */
    private void modifiedPsychicInAdapter(String psychicId, int position) {
        TCTPsychic modifiedPsychic = PsychicsManager.getInstance().getPsychic(psychicId);
        if (modifiedPsychic.getStatus() > 0 || modifiedPsychic.isFavorite()) {
            ((MainAdapter) mAdapter).modified(position, modifiedPsychic);
        } else {
            ((MainAdapter) mAdapter).remove(position);
        }
    }

    /**
     * Same match rule as MainAdapter.getPositionWithPsychicId: case-insensitive id and a non-null
     * reference. Because items is the adapter's own list, a true result means that lookup finds a
     * position.
     */
    private boolean checkPsychicIsShow(String psychicId) {
        for (TCTPsychic item : items) {
            if (item != null && item.getReference() != null && item.getId().equalsIgnoreCase(psychicId)) {

                return true;
            }
        }
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Detaches every psychic listener and favorite listener. Their callbacks capture this
        // activity and would otherwise keep it alive after it is destroyed.
        for (TCTPsychic psychic : PsychicsManager.getInstance().getPsychics()) psychic.destroyListener();
        if (DataStorage.getInstance().getCurrentFirestoreUser() != null) DataStorage.getInstance().getCurrentFirestoreUser().getFavoriteListeners().clear();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back goes to the conversation list with NEW_TASK and CLEAR_TOP, so an existing
        // conversation-list instance is reused and the activities above it are cleared.
        Intent conversationListActivity = new Intent(this, ConversationListActivity.class);
        conversationListActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(conversationListActivity);
        finish();
        super.onBackPressed();
    }

    /**
     * Returns null when there is no Firestore user, or the user has no favorites or an empty list
     * of them. Otherwise it returns a group titled with the favorites section string.
     */
    private PsychicsGroup getFavoritePsychic() {
        if (DataStorage.getInstance().getCurrentFirestoreUser() != null && DataStorage.getInstance().getCurrentFirestoreUser().getFavoritePsychics() != null && DataStorage.getInstance().getCurrentFirestoreUser().getFavoritePsychics().size() > 0) {
            PsychicsGroup favoritePsychic = new PsychicsGroup(DataStorage.getInstance().getCurrentFirestoreUser().getFavoritePsychics(), getResources().getString(R.string.favorite_psychics_title_section));
            return favoritePsychic;
        }

        return null;
    }

    /**
     * Rebuilds the whole display: it stops the refresh spinner, clears the old data, puts the
     * favorites group first, drops ids PsychicsManager no longer knows, and then computes the
     * section headers.
     */
    private void updateDataList(List<PsychicsGroup> psychicsGroups) {
        PsychicsGroup favoritePsychic = getFavoritePsychic();

        // nettoyage
        if (swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(false);
        // Empties items in place, so MainAdapter and checkPsychicIsShow see an empty list until it
        // is refilled below.
        clearRecyclerViewData();

        // initialisation des cartomanciennes
        this.itemsGroup = psychicsGroups;


        // ajout en favori
        if (favoritePsychic != null) this.itemsGroup.add(0, favoritePsychic);

        // suppression des cartomanciennes qui ne seraient plus connu au sein de la DB
        this.itemsGroup = clearPsychicUnavailable(new ArrayList<>(this.itemsGroup));

        // Each section starts at the running count of rows before it. Example: favorites with 2
        // psychics and a second group with 3 give headers at 0 and 2, and pos ends at 5.
        List<SimpleSectionedRecyclerViewAdapter.Section> sections =
                new ArrayList<>();

        //Sections
        int pos = 0;
        for (int i = 0; i < this.itemsGroup.size(); i++) {
            sections.add(new SimpleSectionedRecyclerViewAdapter.Section(pos, this.itemsGroup.get(i).getTitle()));
            for (String psychic : this.itemsGroup.get(i).getPsychics()) {
                TCTPsychic p = PsychicsManager.getInstance().getPsychic(psychic);
                items.add(p);
            }
            pos += this.itemsGroup.get(i).getPsychics().size();
        }

        // The flat adapter is created on items, and the sectioned adapter below inserts the header
        // rows around it.
        mAdapter = new MainAdapter(items, this);

        // Only sizes the typed array for toArray.
        SimpleSectionedRecyclerViewAdapter.Section[] dummy = new SimpleSectionedRecyclerViewAdapter.Section[sections.size()];
        SimpleSectionedRecyclerViewAdapter simpleSectionedGridRecyclerViewAdapter = new SimpleSectionedRecyclerViewAdapter(this,
                R.layout.sections_psychics_recyclerview, R.id.section_text, mAdapter);
        simpleSectionedGridRecyclerViewAdapter.setSections(sections.toArray(dummy));


        // Apply this adapter to the RecyclerView
        mRecyclerView.swapAdapter(simpleSectionedGridRecyclerViewAdapter, true);
        // A pos of 0 means no psychic survived the filtering, so the closed-service panel replaces
        // the list.
        manageServiceClosed(pos == 0);
    }

    /**
     * Returns new groups holding only the ids PsychicsManager resolves, and drops any group left
     * empty. The input lists are not changed.
     */
    private List<PsychicsGroup> clearPsychicUnavailable(List<PsychicsGroup> groups) {
        List<PsychicsGroup> groupsCleared = new ArrayList<>();
        for (PsychicsGroup psychicsGroup : groups) {
            List<String> psychicsId = new ArrayList<>();
            for (String psychicId : psychicsGroup.getPsychics()) {
                if (PsychicsManager.getInstance().getPsychic(psychicId) != null) psychicsId.add(psychicId);
            }

            if (psychicsId.size() > 0) groupsCleared.add(new PsychicsGroup(psychicsId, psychicsGroup.title));
        }

        return groupsCleared;
    }

    /**
     * Clears both lists in place and detaches the adapter, so no stale rows are drawn while a
     * reload is running.
     */
    private void clearRecyclerViewData() {
        items.clear();
        itemsGroup.clear();
        mRecyclerView.removeAllViewsInLayout();
        mRecyclerView.setAdapter(null);
    }

    private void retrieveList(boolean refresh) {
        // Shows the spinner for both manual and automatic reloads. updateDataList is where it gets
        // turned off.
        swipeRefreshLayout.setRefreshing(true);
        // Also refreshes the credit count in the toolbar on every reload.
        retrieveUser();

        clearRecyclerViewData();

        ApiCallback getPsychicsCallback = new ApiCallback<PsychicsResponse>() {
            @Override
            public void onSuccess(Response response, PsychicsResponse result) {
                Log.i("DEBUG", "psychics="+result.getPsychicsGroups());
                // Only a non-empty answer is cached, with the current time as the last request
                // time, and then displayed. A null or empty answer shows the closed-service panel
                // instead.
                if (result.getPsychicsGroups() != null && result.getPsychicsGroups().size() != 0) {
                    PsychicsManager.getInstance().setLastPsychicGroupListRequest(new Timestamp(new Date()));
                    // A copy is cached because updateDataList inserts the favorites group into the
                    // list it is given.
                    PsychicsManager.getInstance().setPsychicsGroupsListCached(new ArrayList<>(result.getPsychicsGroups()));

                    updateDataList(removePsychicsNotAvailable(result.getPsychicsGroups()));

                } else {
                    manageServiceClosed(true);
                }
            }

            @Override
            public void onFailed(fr.belvoto.telenet.model.Error error, PsychicsResponse result) {
                manageServiceClosed(true);
            }
        };

        // The network is used on a manual refresh or when PsychicsManager allows a new request. It
        // receives the ids of psychics in conversation. Otherwise the cached groups are filtered
        // and shown straight away.
        if (refresh || PsychicsManager.getInstance().canRefreshPsychicGroupList())
            NetworkHelper.getInstance().getPsychics(TLMQFirestoreClient.getInstance().getInConversationPsychicsIds(), getPsychicsCallback);
        else
            updateDataList(removePsychicsNotAvailable(PsychicsManager.getInstance().getPsychicsGroupsListCached()));
    }

    /**
     * With a cached user, the credits show immediately. Without one, a non-cancellable progress
     * dialog blocks the screen while the user is fetched, and the credits are filled in on
     * success.
     */
    private void retrieveUser() {
        if (DataStorage.getInstance().getCurrentUser() != null) {
            toolbarCredits.setText(getString(R.string.credits, PendingMessagesManager.getInstance().getCreditBalanceWithPendingMessage()));
        } else {
            // The dialog cannot be dismissed by the user, so only the callbacks below close it.
            SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(getString(R.string.app_name));
            pDialog.setContentText(getString(R.string.loading));
            pDialog.setCancelable(false);
            pDialog.show();

            // Both callbacks dismiss the dialog. On error the credit text is left as it was.
            TLMQUser.getUser(new ActivityCallback<TLMQUser>() {
                @Override
                public void onResponse(TLMQUser response) {
                    // A dismiss failure, for example when the window is already gone, is only
                    // printed, so the credit update still runs.
                    try {
                        pDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    toolbarCredits.setText(getString(R.string.credits, PendingMessagesManager.getInstance().getCreditBalanceWithPendingMessage()));
                }

                @Override
                public void onError(fr.belvoto.telenet.model.Error error) {
                    try {
                        pDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Reacts only to a new psychic message: not while conversations are being initialized, not a
     * MODIFIED change, not sent by the user, and not yet read by the user. It then posts a
     * notification and OnRefreshCredits.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageUpdate(OnMessageUpdate event) {
        // nouveau message non lu d'une cartomancienne : notification et mise à jour des crédits
        if (!TLMQFirestoreClient.getInstance().isInitializeConversation() && event.getType() != DocumentChange.Type.MODIFIED && !event.getMessage().getIsUserMessage() && event.getMessage().getUserReadTime() == null) {

            Utils.sendNotification(event.getMessage(), getApplicationContext());
            EventBus.getDefault().post(new OnRefreshCredits());
        }
    }

    /**
     * INVISIBLE keeps the hidden view's layout space, so the panel and the list swap without a
     * relayout.
     */
    private void manageServiceClosed(boolean show) {
        if (show) {
            serviceClosed.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.INVISIBLE);
        } else {
            serviceClosed.setVisibility(View.INVISIBLE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
        }
    }

    /************ ADAPTER ************/

    public class MainAdapter
            extends RecyclerView.Adapter<MainAdapter.PsychicViewHolder> {

        /**
         * The activity's items list, shared by reference, so changes made through this adapter
         * show up in items too.
         */
        private List<TCTPsychic> listPsychics;

        private Context context;

        /**
         * A position of -1 appends at the end. Every change clears the recycled view pool and then
         * redraws all rows.
         */
        public void add(TCTPsychic item, int position) {
            int pos = position == -1 ? getItemCount() : position;
            listPsychics.add(pos, item);
            mRecyclerView.getRecycledViewPool().clear();
            mAdapter.notifyDataSetChanged();
        }

        /**
         * Positions at or past the end are ignored.
         */
        public void remove(int position) {
            if (position < getItemCount())  {
                listPsychics.remove(position);
                mRecyclerView.getRecycledViewPool().clear();
                mAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Replaces the row in place and redraws all rows, without clearing the view pool.
         */
        public void modified(int position, TCTPsychic psychicModified) {
            listPsychics.set(position, psychicModified);
            mAdapter.notifyDataSetChanged();
        }

        /**
         * Returns the index of the first psychic whose id matches ignoring case and whose
         * reference is set, or -1 when there is none.
         */
        public int getPositionWithPsychicId(String id) {
            int i = 0;
            for (TCTPsychic item : listPsychics) {
                if (item != null && item.getReference() != null && item.getId().equalsIgnoreCase(id)) {
                    return i;
                }
                i++;
            }

            return -1;
        }

        /**
         * Holds the row views found once per inflated row, so binding does not search the layout
         * again.
         */
        public class PsychicViewHolder extends RecyclerView.ViewHolder {
            ImageView photo;
            View availability;
            ConstraintLayout layoutPsychicMessages;
            MaterialRatingBar ratingBar;
            TextView comments;
            TextView name;
            TextView job;
            TextView tvNew;

            public PsychicViewHolder(View v) {
                super(v);

                photo =  v.findViewById(R.id.photo);
                availability = (View) v.findViewById(R.id.availability);
                layoutPsychicMessages = (ConstraintLayout) v.findViewById(R.id.layout_psychic_messages);
                ratingBar = (MaterialRatingBar) v.findViewById(R.id.rating_bar);
                comments = (TextView) v.findViewById(R.id.comments);
                name = (TextView) v.findViewById(R.id.name);
                job = (TextView) v.findViewById(R.id.job);
                tvNew = v.findViewById(R.id.tvNew);
            }
        }

        // Provide a suitable constructor (depends on the kind of dataset)
        public MainAdapter(List<TCTPsychic> dataSet, Context context) {
            // Keeps the given list itself rather than a copy, which is what ties it to the
            // activity's items.
            listPsychics = dataSet;
            this.context = context;
        }

        // Create new views (invoked by the layout manager)
        @Override
        public MainAdapter.PsychicViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.custom_row_psychic, parent, false);
            // Every row uses the same layout, so viewType is not used.
            MainAdapter.PsychicViewHolder vh = new MainAdapter.PsychicViewHolder(v);
            return vh;
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(MainAdapter.PsychicViewHolder holder, int position) {

            // - get element from your dataset at this position
            // - replace the contents of the view with that element
            if(listPsychics.get(position) != null) {
                // The picture URL gets extra query parameters including the pixel width of 200dp.
                // The image is decoded at 200dp square and circle-cropped, and if_user is shown
                // while loading, for a null URL and on error.
                try {
                    Glide.with(getApplicationContext())
                            .load(listPsychics.get(position).getPictureUrl() + "&b=false&w=" + (int) fr.belvoto.toolbox.Utils.dpToPx(200))
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .apply(RequestOptions.circleCropTransform())
                            .placeholder(R.drawable.if_user).fallback(R.drawable.if_user).error(R.drawable.if_user).override((int) fr.belvoto.toolbox.Utils.dpToPx(200), (int) fr.belvoto.toolbox.Utils.dpToPx(200))
                            .error(R.drawable.if_user)
                            .into(holder.photo);

                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Read once so the switch below uses the value from bind time.
                int status = listPsychics.get(position).getStatus();
                // Tapping the photo stores the selected id in DataStorage and passes it as an
                // extra, then opens the profile as a modal.
                holder.photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DataStorage.getInstance().setSelectedPsychicId(listPsychics.get(position).getId());
                        Intent intent = new Intent(PsychicListActivity.this, PsychicProfileActivity.class);
                        intent.putExtra("selectedPsychicId", listPsychics.get(position).getId());

                        DataStorage.getInstance().setSelectedPsychicId(listPsychics.get(position).getId());
                        TeleChat.goToNextModalActivity(PsychicListActivity.this, intent, false);
                    }
                });

                // Status 1 shows the busy drawable, 2 the available one, and any other value the
                // unavailable one.
                switch (status) {
                    case 1:
                        holder.availability.setBackground(TeleChat.getInstance().getContext().getResources().getDrawable(R.drawable.availability_busy));
                        break;
                    case 2:
                        holder.availability.setBackground(TeleChat.getInstance().getContext().getResources().getDrawable(R.drawable.availability_ok));
                        break;
                    default:
                        holder.availability.setBackground(TeleChat.getInstance().getContext().getResources().getDrawable(R.drawable.availability_ko));
                }
                holder.name.setText(listPsychics.get(position).getName());
                holder.ratingBar.setRating(listPsychics.get(position).getRating().floatValue());


                // The domain is shown when it is present, otherwise the jobs text.
                String job = listPsychics.get(position).getDomain();
                if (TextUtils.isEmpty(job)) job = listPsychics.get(position).getJobs();

                holder.job.setText(job);

                // Tapping the message area looks the psychic up again in PsychicsManager, so its
                // newest data is stored as the selection before the message list opens.
                holder.layoutPsychicMessages.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TCTPsychic selectedPsychic = PsychicsManager.getInstance().getPsychic(listPsychics.get(position).getId());
                        Intent i = new Intent(context, MessageListActivity.class);
                        i.putExtra("psychicId", selectedPsychic.getId());
                        DataStorage.getInstance().setSelectedPsychicId(selectedPsychic.getId());
                        DataStorage.getInstance().setSelectedPsychic(selectedPsychic);
                        PsychicListActivity.this.startActivity(i);
                    }
                });

                // The label text is fixed French, appended to the count.
                holder.comments.setText(listPsychics.get(position).getCommentsNumber() + " Commentaires");

                // With fewer than 5 comments the row shows the new label instead of the rating and
                // count. Example: 3 comments shows the label, 5 shows the stars.
                if (listPsychics.get(position).getCommentsNumber() < 5) {
                    holder.tvNew.setVisibility(View.VISIBLE);
                    holder.ratingBar.setVisibility(View.INVISIBLE);
                    holder.comments.setVisibility(View.INVISIBLE);
                } else {
                    holder.tvNew.setVisibility(View.GONE);
                    holder.ratingBar.setVisibility(View.VISIBLE);
                    holder.comments.setVisibility(View.VISIBLE);
                }
            }
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            // Counts only psychic rows. The sectioned wrapper adds the header rows.
            return listPsychics.size();
        }
    }
}
