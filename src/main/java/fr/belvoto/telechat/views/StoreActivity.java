/*
 * Shows a store screen with a rotating banner of promotional offers above a list of credit packs,
 * each priced from the in-app billing inventory. onCreate sets up the billing helper, then
 * retrieveList fetches the "chat" products into DataStorage, and getProducts queries the billing
 * inventory to copy title, description, price and currency onto products and offers before
 * building both adapters. The list adapter reads the items field, while the banner adapter reads
 * DataStorage's offer list on every call. A Handler loop advances the banner every 7 seconds and
 * acts on deep-link extras in the launching intent. Tapping a pack or an offer starts a
 * FlowPayment whose completion message refreshes the credit counter; banner countdown timers live
 * in page view tags so they can be cancelled when pages or the activity go away.
 */
package fr.belvoto.telechat.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.SuperscriptSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.tabs.TabLayout;

import fr.belvoto.telechat.R;
import fr.belvoto.telechat.TeleChat;
import fr.belvoto.telechat.billing.FlowConsumption;
import fr.belvoto.telechat.billing.FlowPayment;
import fr.belvoto.telechat.billing.IabHelper;
import fr.belvoto.telechat.billing.IabResult;
import fr.belvoto.telechat.billing.Inventory;
import fr.belvoto.telechat.billing.Security;
import fr.belvoto.telechat.billing.SkuDetails;
import fr.belvoto.telechat.events.OnRefreshCredits;
import fr.belvoto.telechat.firestore.tools.PendingMessagesManager;
import fr.belvoto.telechat.model.Offer;
import fr.belvoto.telechat.model.OfferLabel;
import fr.belvoto.telechat.model.Product;
import fr.belvoto.telechat.tools.DataStorage;
import fr.belvoto.telenet.model.ActivityCallback;
import fr.belvoto.tlmqbatch.ToolsBatch;
import fr.belvoto.toolbox.DeepLink.DeepLinkManager;
import fr.belvoto.toolbox.DeviceInfo;
import fr.belvoto.toolbox.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StoreActivity extends AppCompatActivity {

    /**
     * Banner pager; its page count comes from DataStorage's offer list, not from the offers field.
     */
    private ViewPager headerViewPager;
    private TabLayout tabLayout;
    /**
     * Created once, on the first successful inventory query, to run the banner rotation. Once its
     * callbacks are removed (user fling, deep-linked offer, onDestroy), nothing re-posts the
     * runnable, so rotation stays stopped for this activity.
     */
    private Handler handler;
    private OfferViewPagerAdapter headerViewPagerAdapter;

    /**
     * Built in onCreate and disposed in onDestroy; the setup callback checks it for null so a
     * callback arriving after disposal does nothing.
     */
    protected IabHelper mHelper = null;



    /**
     * offers holds a copy of the priced offer list, read by the page-change listener to mark pages
     * as seen.
     */
    private List<Offer> offers;    private RecyclerView listStore;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Assigned the priced product list in getProducts; MyAdapter binds rows from it by position.
     */
    private List<Product> items;
    private MyAdapter myAdapter;
    private TextView toolbarCredits;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);

        // Track Page
        ToolsBatch.visitedPage(getResources().getString(R.string.BATCH_STORE_KEY));

        // The helper gets the application context, not the activity, plus the key returned by
        // Security.getKeyTLMQ. The list is loaded only once setup succeeds; a failed setup returns
        // without loading or showing an error.
        mHelper = new IabHelper(TeleChat.getInstance().getApplication().getApplicationContext(), Security.getKeyTLMQ());
        if (!mHelper.isSetupDone()) {
            // Initialise IAB
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(@NonNull IabResult result) {
                    Log.d("onIabSetupFinished", "Setup finished.");

                    // A null helper here means onDestroy already disposed it, so the late result
                    // is ignored.
                    if (mHelper == null)
                        return;

                    if (result.isFailure()) {
                        return;
                    }

                    retrieveList();
                }
            });
        } else if (DataStorage.getInstance().getProducts() != null) {
            retrieveList();
        }

        final Toolbar toolbar = findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        // setSupportActionBar was just called with a toolbar, so getSupportActionBar returns that
        // bar rather than null.
        this.getSupportActionBar().setDisplayShowTitleEnabled(false);
        final ImageView backButton = toolbar.findViewById(R.id.toolbar_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbarCredits = toolbar.findViewById(R.id.toolbar_credits);
        // The credit label is filled only when a user is stored; the balance passed to
        // R.string.credits includes credits held by pending messages.
        if (DataStorage.getInstance().getCurrentUser() != null) {
            toolbarCredits.setText(getString(R.string.credits, PendingMessagesManager.getInstance().getCreditBalanceWithPendingMessage()));
        }

        this.headerViewPager = findViewById(R.id.store_viewpager);
        tabLayout = findViewById(R.id.tab_layout);
        // The banner, its tabs and the pack list stay hidden until an inventory query succeeds and
        // getProducts reveals them.
        headerViewPager.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);

        listStore = findViewById(R.id.store_list_store);
        listStore.setHasFixedSize(true);
        listStore.setVisibility(View.GONE);
        // With nested scrolling off, the list does not scroll on its own but leaves scrolling to
        // the layout that contains it.
        listStore.setNestedScrollingEnabled(false);
        listStore.setFocusable(false);
        LinearLayoutManager rvLinearLayout = new LinearLayoutManager(this);
        listStore.setLayoutManager(rvLinearLayout);

        // A one-element array lets the anonymous listener keep the previous scroll state, since
        // captured locals must be effectively final.
        final int[] previousState = {ViewPager.SCROLL_STATE_SETTLING};
        this.headerViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled fires many times during a swipe; each call marks the offer at the
                // leftmost visible position as seen.
                if (offers != null && offers.size() > 0) {
                    offers.get(position).setSeen();
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A change from DRAGGING to SETTLING means the user let go of a manual swipe; all
                // pending handler work is dropped, which ends the auto-rotation.
                if (previousState[0] == ViewPager.SCROLL_STATE_DRAGGING && state == ViewPager.SCROLL_STATE_SETTLING) {
                    handler.removeCallbacksAndMessages(null);
                }
                previousState[0] = state;
            }
        });

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        // Pulling to refresh reruns the whole fetch, price and rebuild sequence.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                retrieveList();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration here and unregistration in onStop mean OnRefreshCredits events reach the
        // activity only while it is started.
        EventBus.getDefault().register(this);
        if (mHelper != null) {
            // Each time the screen becomes visible, consumable purchases still owned are pushed
            // through consumption.
            FlowConsumption.forceConsumptionAllConsumableOwnedProducts(mHelper, this);
        }
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * POSTING mode runs this on whatever thread posted the event, so the credit refresh happens on
     * that thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onRefreshCredits(OnRefreshCredits event) {
        TeleChat.refreshNumberOfCredit( toolbarCredits, StoreActivity.this);
    }

    @Override
    public void onResume(){
        super.onResume();
        // Refreshes the credit label each time the screen returns to the foreground, for example
        // after leaving the payment flow.
        TeleChat.refreshNumberOfCredit(toolbarCredits, StoreActivity.this);
    }

    /**
     * Called before the activity is destroyed. Clean up any resources here.
     */
    @Override
    protected void onDestroy() {
        // Clearing the handler stops the rotation runnable from touching views after destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (headerViewPager != null) {
            // Only pages still attached as children need cancelling here; pages removed earlier
            // had their timers cancelled in destroyItem.
            for (int i = 0; i < headerViewPager.getChildCount(); i++) {
                cancelOfferTimer(headerViewPager.getChildAt(i));
            }
        }
        if (mHelper != null) {
            try {
                // Exceptions from dispose are ignored, and mHelper is set to null only when
                // dispose returns normally.
                mHelper.dispose();
                mHelper = null;
            } catch (Throwable t) {
            }
        }
        super.onDestroy();
    }

    private void cancelOfferTimer(View view) {
        // instantiateItem stores each page's CountDownTimer as the view tag; any other tag is left
        // alone.
        if (view.getTag() instanceof CountDownTimer) {
            ((CountDownTimer) view.getTag()).cancel();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back goes straight to finish, with no extra handling.
        finish();
    }

    private void retrieveList() {
        // The spinner shows while the fetch runs; each callback stops it.
        swipeRefreshLayout.setRefreshing(true);
        // Old rows are cleared and the adapter notified so stale prices are not shown while the
        // new list loads.
        if (items != null) {
            items.clear();
            if (myAdapter != null)
                myAdapter.notifyDataSetChanged();
        }
        // Clears the activity's own copy of the offers, not the list held in DataStorage.
        if (offers != null)
            offers.clear();
        // Fetches products of group "chat"; on success they replace DataStorage's products and the
        // screen is rebuilt from them. On error only the spinner stops, and the list stays
        // cleared.
        Product.getProducts("chat", new ActivityCallback<List<Product>>() {
            @Override
            public void onResponse(List<Product> products) {
                // Exceptions while stopping the spinner or storing products are swallowed, so
                // populateView still runs.
                try {
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    DataStorage.getInstance().setProducts(products);
                } catch (Exception e) { }

                populateView();
            }

            @Override
            public void onError(fr.belvoto.telenet.model.Error error) {
                try {
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                } catch (Exception e) { }
            }

        });
    }

    private void populateView() {
        getProducts();
    }

    /**
     * Collects the SKUs to price, queries the billing inventory, copies store details onto the
     * matching products and offers, then shows the banner and list. Nothing happens when no
     * products are stored.
     */
    private void getProducts() {
        // SKU order sent to the query: chat offers first, then chat products.
        ArrayList<String> additionalSkuList = new ArrayList<>();

        // Use data saved from other activity
        final List<Product> products = DataStorage.getInstance().getProducts();
        // A one-element array lets the inventory callback and the rotation runnable replace the
        // offer list later, at the reload step of the loop.
        final List<Offer> offers[] = new List[]{DataStorage.getInstance().getListOffers()};

        final ArrayList<Product> chatProducts = new ArrayList<>();

        if (products != null) {
            for (int i = 0; i < products.size(); i++) {
                Product item = products.get(i);
                if (item.getGroupId().equalsIgnoreCase("chat")) {
                    chatProducts.add(item);
                }
            }

            // When products are present, the stored offer list is expected to be non-null; offers
            // without a group id are skipped.
            for (int i = 0; i < offers[0].size(); i++) {
                Offer item = offers[0].get(i);
                if( item.getGroupId() != null && item.getGroupId().equalsIgnoreCase("chat")) {
                    additionalSkuList.add(item.getStoreProductId());
                }
            }

            for (int i = 0; i < chatProducts.size(); i++) {
                additionalSkuList.add(chatProducts.get(i).getStoreProductId());
            }

            try {
                // The true argument asks the helper to fetch SKU details along with owned
                // purchases, so getSkuDetails can return prices below.
                mHelper.queryInventoryAsync(true, additionalSkuList, new IabHelper.QueryInventoryFinishedListener() {
                    @Override
                    public void onQueryInventoryFinished(@NonNull IabResult result, Inventory inventory) {
                        // The error dialog finishes the activity once it is confirmed.
                        if (result.isFailure()) {
                            // Handle failure here.
                            showPopUpError();
                        } else {
                            for (int i = 0; i < chatProducts.size(); i++) {
                                // Details are looked up only for chat products; offer SKUs that no
                                // chat product shares are queried but never read back.
                                final SkuDetails details = inventory.getSkuDetails(chatProducts.get(i).getStoreProductId());
                                // One chat product missing from the inventory aborts the rest: the
                                // error dialog shows and nothing is displayed, though products
                                // priced earlier in this loop keep their new values.
                                if (details == null) {
                                    showPopUpError();
                                    return;
                                } else {
                                    // Only the first product with a matching SKU
                                    // (case-insensitive) and no currency yet is filled. A null
                                    // currency marks an entry as not yet priced, so entries priced
                                    // on an earlier run keep their values.
                                    for(int k = 0; k < products.size(); k++) {
                                        Log.i("DEBUG", "details=" + details);
                                        if (details != null && details.getSku().equalsIgnoreCase(products.get(k).getStoreProductId()) && products.get(k).getCurrency() == null) {
                                            products.get(k).setTitle(details.getTitle());
                                            products.get(k).setDetails(details.getDescription());
                                            products.get(k).setPrice(details.getPrice());
                                            products.get(k).setPriceAmountMicros(details.getPriceAmountMicros());
                                            products.get(k).setCurrency(details.getPriceCurrencyCode());
                                            break;
                                        }
                                    }
                                    // Offers use the same rule, so an offer is priced only when
                                    // its SKU matches the chat product being processed.
                                    for(int j = 0; j < offers[0].size(); j++) {
                                        if (details != null && details.getSku().equalsIgnoreCase(offers[0].get(j).getStoreProductId()) && offers[0].get(j).getCurrency() == null) {
                                            offers[0].get(j).setTitle(details.getTitle());
                                            offers[0].get(j).setDetails(details.getDescription());
                                            offers[0].get(j).setPrice(details.getPrice());
                                            offers[0].get(j).setPriceAmountMicros(details.getPriceAmountMicros());
                                            offers[0].get(j).setCurrency(details.getPriceCurrencyCode());
                                            break;
                                        }
                                    }
                                }
                            }

                            // The list shows the whole stored product list, not just chatProducts,
                            // so products from other groups appear with whatever values they
                            // already had.
                            items = products;
                            DataStorage.getInstance().setProducts(items);
                            DataStorage.getInstance().setListOffers(offers[0]);
                            // A copy, so retrieveList's clear on this field does not empty the
                            // stored offer list.
                            StoreActivity.this.offers = new ArrayList<>(offers[0]);

                            headerViewPager.setVisibility(View.VISIBLE);
                            tabLayout.setVisibility(View.VISIBLE);

                            // Each successful query builds a new adapter; it reads its pages from
                            // DataStorage, so the count is the number of stored offers.
                            headerViewPagerAdapter = new OfferViewPagerAdapter(StoreActivity.this);
                            headerViewPager.setAdapter(headerViewPagerAdapter);

                            // The pager is hidden again when there are no offers; the tabs stay
                            // visible.
                            headerViewPager.setVisibility(headerViewPagerAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);

                            // With autoRefresh true, the tab dots follow later adapter changes
                            // such as the notify in the rotation loop.
                            tabLayout.setupWithViewPager(headerViewPager, true);
                            if (handler == null) {
                                // The rotation starts once, 2 seconds after the first successful
                                // query, and re-posts itself every 7 seconds; later refreshes
                                // reuse the loop already running.
                                handler = new Handler();
                                // Looped recycle viewpager
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // offers[0] is the list captured by the first query. When
                                        // the stored offer count differs from it, the loop reloads
                                        // the list and notifies the adapter, skipping the advance
                                        // for this tick. For example, if a refresh grows the
                                        // stored list from 3 to 4 offers, this branch runs once
                                        // and the next tick advances.
                                        if (headerViewPager != null && headerViewPager.getAdapter().getCount() != offers[0].size()) {
                                            offers[0] = DataStorage.getInstance().getListOffers();
                                            headerViewPager.getAdapter().notifyDataSetChanged();
                                            handler.postDelayed(this, 7000);
                                        } else {
                                            // The modulo wraps the banner: with 3 offers and page
                                            // 2 current, (2 + 1) % 3 = 0 returns to the first page
                                            // with a smooth scroll.
                                            if (!DataStorage.getInstance().getListOffers().isEmpty())
                                                headerViewPager.setCurrentItem((headerViewPager.getCurrentItem() + 1) % DataStorage.getInstance().getListOffers().size(), true);

                                            handler.postDelayed(this, 7000);

                                            // Marks the offer now on screen as seen.
                                            if (!DataStorage.getInstance().getListOffers().isEmpty())
                                                DataStorage.getInstance().getListOffers().get(headerViewPager.getCurrentItem()).setSeen();

                                            // Deep-link extras are checked on every tick. A found
                                            // offer ends the loop through showOfferForDeepLink; an
                                            // unknown id returns -1, so nothing is cleared and the
                                            // check repeats every 7 seconds.
                                            if (StoreActivity.this.getIntent().getStringExtra("offers") != null) {
                                                Log.i("DEBUG", "StoreActivity: offers is not null=" + StoreActivity.this.getIntent().getStringExtra("offers"));
                                                showOfferForDeepLink(getOfferForDeepLink(StoreActivity.this.getIntent().getStringExtra("offers")));
                                            } else if (StoreActivity.this.getIntent().getStringExtra("products") != null) {
                                                Log.i("DEBUG", "StoreActivity: products is not null=" + StoreActivity.this.getIntent().getStringExtra("products"));
                                                // The products extra is removed after its first use,
                                                // so the payment flow for a deep-linked product
                                                // starts only once.
                                                showProductForDeepLink(getProductForDeepLink(StoreActivity.this.getIntent().getStringExtra("products")));
                                                StoreActivity.this.getIntent().removeExtra("products");
                                            }
                                        }
                                    }
                                }, 2000);
                            }

                            // The RecyclerView adapter is created once; later refreshes only
                            // notify it because it reads the items field live.
                            if (myAdapter == null) {
                                myAdapter = new MyAdapter();
                                StoreActivity.this.listStore.setAdapter(myAdapter);
                                StoreActivity.this.listStore.setVisibility(View.VISIBLE);
                            } else {
                                myAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
            } catch (Exception e) {
                // Exceptions raised while starting the query are only logged; the views stay
                // hidden and the spinner state is unchanged.
                e.printStackTrace();
            }
        }
    }

    private void showPopUpError() {
        // The dialog cannot be cancelled, so confirming, which also finishes the activity, is the
        // only way out.
        SweetAlertDialog pDialogCanceled = new SweetAlertDialog(StoreActivity.this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText(getString(R.string.error))
                .setContentText(getString(R.string.error_store))
                .setConfirmText(getString(R.string.onboarding_continue))
                .setConfirmClickListener((SweetAlertDialog sDialog) -> {
                    sDialog.dismiss();
                    StoreActivity.this.finish();
                });
        pDialogCanceled.setCancelable(false);
        pDialogCanceled.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("iVoyance", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // The billing helper gets the result first; only results it does not claim fall through to
        // the request-code check.
        if (mHelper.handleActivityResult(requestCode, resultCode, data)) {
            Log.d("iVoyance", "onActivityResult handled by IABUtil.");
        } else {
            // Purchase flow request code
            if (requestCode == 10001) {
                // Consumes owned consumables after a purchase-flow result that the helper did not
                // handle.
                FlowConsumption.forceConsumptionAllConsumableOwnedProducts(mHelper, this);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handed to every FlowPayment in this class; it is bound to the thread that creates the
     * activity, so its callback runs there.
     */
    public Handler mTransactionHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage( Message msg ) {
            Log.i("iVoyance-StoreActivity", "Transaction complete");
            // Only a message whose what equals 666 refreshes the credit label; every message is
            // logged, and returning false leaves it unmarked as handled.
            if(msg.what == 666){
                Log.i("Store", "Achat Package effectue");
                TeleChat.refreshNumberOfCredit( toolbarCredits, StoreActivity.this);
            }
            return false;
        }
    });

    /**
     * Shows a dimmed confirmation popup whose title is the string resource id in header and whose
     * body is response. runOnUiThread lets callers invoke it from any thread, and nothing shows
     * once the activity is finishing.
     */
    public void launchPaymentPopup(String response, final int header) {
        final StoreActivity activity = this;
        runOnUiThread(new Runnable() {
            public void run() {
                if (!activity.isFinishing()) {
                    final ViewGroup root =
                            (ViewGroup) activity.getWindow().getDecorView().getRootView();
                    // Dims the whole decor view to 0.6; both dismiss paths call clearDim to
                    // restore it.
                    TeleChat.applyDim(root, 0.6f);
                    LayoutInflater layoutInflater
                            = (LayoutInflater) activity.getBaseContext()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View popupView = layoutInflater.inflate(R.layout.popup_confirm_payment, null);
                    TextView title = ( (TextView) popupView.findViewById(R.id.title));
                    title.setText(header);

                    // Width is the screen width minus 25 dp, converted to pixels; height wraps the
                    // content.
                    final PopupWindow popupWindow = new PopupWindow(
                            popupView,
                            (int)(DeviceInfo.getInstance(StoreActivity.this,StoreActivity.this).screenWidth - Utils.dpToPx(25)),
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            true);
                    popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                    popupWindow.showAtLocation(root, Gravity.CENTER, 0, 0);
                    popupWindow.setBackgroundDrawable(new ColorDrawable());
                    popupWindow.setOutsideTouchable(false);
                    popupWindow.setFocusable(false);
                    popupWindow.setTouchable(false);

                    // Dismissing by any route, not just the close button, clears the dim.
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // change the alpha of the parent
                            TeleChat.clearDim(root);
                            popupWindow.dismiss();
                        }
                    });

                    popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return false;
                        }
                    });
                    // The close button refreshes the credit label from the pending-message balance
                    // before clearing the dim and dismissing.
                    final ImageView dismiss = (ImageView) popupView.findViewById(R.id.dismiss);
                    dismiss.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            StoreActivity.this.toolbarCredits.setText(getString(R.string.credits, PendingMessagesManager.getInstance().getCreditBalanceWithPendingMessage()));
                            TeleChat.clearDim(root);
                            popupWindow.dismiss();
                        }
                    });

                    final AppCompatTextView title_rating = (AppCompatTextView)popupView.findViewById(R.id.title_rating);
                    title_rating.setText(response);

                    // A current user is required here; users without an account get the extra note
                    // and its border.
                    if (!DataStorage.getInstance().getCurrentUser().hasAccount()) {
                        popupView.findViewById(R.id.border).setVisibility(View.VISIBLE);
                        ((AppCompatTextView)popupView.findViewById(R.id.no_account_text)).setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Returns the index of the first stored offer whose id matches uuid (case-insensitive), or -1.
     * The index equals the banner page because the pager reads the same stored list.
     */
    public int getOfferForDeepLink(final String uuid) {
        for(int i = 0; i < DataStorage.getInstance().getListOffers().size(); i++) {
            if (DataStorage.getInstance().getListOffers().get(i).getId().equalsIgnoreCase(uuid)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the first stored product whose id matches uuid (case-insensitive), or null; the
     * stored product list must be non-null.
     */
    public Product getProductForDeepLink(final String uuid) {
        List<Product> products = DataStorage.getInstance().getProducts();
        for(Product product : products) {
            if( product.getId().equalsIgnoreCase(uuid)) {
                return product;
            }
        }
        return null;
    }

    /**
     * Starts the payment flow for the product directly, without a tap in the list; a null product
     * is ignored.
     */
    public void showProductForDeepLink(final Product product) {
        if (product != null) {
            Log.i("DEBUG", "Product Find=" + product);
            FlowPayment flowPayment = new FlowPayment(mHelper, this, this, product.getStoreProductId(), product.getId(), true, mTransactionHandler);
            flowPayment.launchPayment();
        }
    }

    /**
     * Jumps the banner to the deep-linked offer index; -1 means no match and is ignored.
     */
    public void showOfferForDeepLink(final int offer) {
        if (offer != -1) {
            Log.i("DEBUG", "Offer Find=" + offer);
            // Runs 100 ms later through the pager's own queue, then clears the rotation handler so
            // the selected offer stays on screen.
            headerViewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    headerViewPager.setCurrentItem(offer);
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                }
            }, 100);
        }
    }

    /**
     * Binds one row per stored product: trimmed title, description, formatted price, image, and a
     * tap that starts payment.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        /**
         * Holds the row views looked up once per inflated row.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public AppCompatTextView mNomPack;
            public AppCompatTextView mDetailsPack;
            public AppCompatTextView mPricePack;
            public ImageView mImgPack;
            public LinearLayout mainLayout;

            public MyViewHolder(View v) {
                super(v);
                mainLayout = v.findViewById(R.id.main_layout);
                mNomPack = (AppCompatTextView) v.findViewById(R.id.title_center);
                mDetailsPack = (AppCompatTextView) v.findViewById(R.id.subtitle_center);
                mPricePack = (AppCompatTextView) v.findViewById(R.id.price_center);
                mImgPack = (ImageView) v.findViewById(R.id.img_center);
            }
        }

        @NonNull
        @Override
        public MyAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View myView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.store_product_base, parent, false);
            return new MyViewHolder(myView);
        }

        @Override
        public void onBindViewHolder(@NonNull MyAdapter.MyViewHolder holder, final int position) {
            // Keeps the title text before the first "(": "100 credits (X)" becomes "100 credits "
            // with the trailing space; a title without "(" is kept whole.
            holder.mNomPack.setText(items.get(position).getTitle().split("\\(")[0]);
            holder.mDetailsPack.setText(items.get(position).getDetails());
            SpannableString text;
            try {
                // Currency.getInstance throws on a null or unknown code, and that exception drops
                // to the plain-price fallback below.
                Currency currency = Currency.getInstance(items.get(position).getCurrency());
                String symbol = currency.getSymbol(new Locale(DeviceInfo.getInstance(StoreActivity.this,StoreActivity.this).appLocale));
                text = new SpannableString(items.get(position).getLeftPartPrice() + symbol + items.get(position).getDecimalPartPrice());
                // The last two characters, the decimal part, are raised and shrunk to 11 sp. For
                // example, "4" + "€" + "99" gives "4€99" with "99" as a superscript; text shorter
                // than two characters throws and also falls back.
                text.setSpan(new SuperscriptSpan(), text.length() - 2, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.setSpan(new AbsoluteSizeSpan(11, true), text.length() - 2, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                // Fallback shows the store's formatted price string without styling.
                text = new SpannableString(items.get(position).getPrice());
            }
            holder.mPricePack.setText(text);
            // Glide gets the application context, so loads are not tied to this activity; coin_10
            // shows while loading, for a null URL and on failure.
            Glide.with(StoreActivity.this.getApplicationContext())
                    .load(items.get(position).getImg())
                    .placeholder(R.drawable.coin_10)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .fallback(R.drawable.coin_10)
                    .error(R.drawable.coin_10).into(holder.mImgPack);
            // The listener captures the position at bind time and reads that row again from items
            // when tapped.
            holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(items != null && items.get(position) != null) {
                        FlowPayment flowPayment = new FlowPayment(mHelper, StoreActivity.this, StoreActivity.this, items.get(position).getStoreProductId(), items.get(position).getId(), true, mTransactionHandler);
                        flowPayment.launchPayment();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Zero rows until items is first assigned.
            return items != null ? items.size() : 0;
        }
    }

    /**
     * Banner pages built from DataStorage's stored offers; page views carry their own countdown
     * timers, cancelled when the page is destroyed.
     */
    private class OfferViewPagerAdapter extends PagerAdapter {

        private Context mContext;
        private LayoutInflater layoutInflater;

        /**
         * mContext is stored, but the inflater comes from the enclosing activity's
         * getSystemService.
         */
        public OfferViewPagerAdapter(Context mContext) {
            this.mContext = mContext;
            layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Read on every call, so notifyDataSetChanged picks up a replaced stored list.
            return (DataStorage.getInstance().getListOffers()).size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's inflated view is also its key object, as instantiateItem returns it.
            return view == object;
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Price and timer labels are set up only in onResourceReady, so when the background
            // image fails to load they are never positioned, filled or coloured.
            final View item = layoutInflater.inflate(R.layout.viewpager_store_promo, container, false);

            final Offer offer = DataStorage.getInstance().getListOffers().get(position);
            final ImageView image_viewpager = item.findViewById(R.id.image_viewpager);
            image_viewpager.setVisibility(View.VISIBLE);

            // Cross-fades the background over 150 ms; offers_placeholder covers loading, a null
            // URL and errors.
            Glide.with(StoreActivity.this.getApplicationContext())
                    .load(offer.getBackgroundImageURL())
                    .transition(DrawableTransitionOptions.withCrossFade(150))
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .fallback(R.drawable.offers_placeholder)
                    .placeholder(R.drawable.offers_placeholder)
                    .error(R.drawable.offers_placeholder)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            ConstraintLayout constraintLayout = (ConstraintLayout)item.findViewById(R.id.constraint_layout_viewpager);
                            final AppCompatTextView price = item.findViewById(R.id.price);
                            final AppCompatTextView timer = (AppCompatTextView) item.findViewById(R.id.timer);
                            timer.setVisibility(View.GONE);
                            // Without a price label the price view keeps its layout defaults.
                            if(offer.getPriceLabel() != null) {
                                OfferLabel priceLabel = offer.getPriceLabel();
                                ConstraintSet constraintSet = new ConstraintSet();
                                constraintSet.clone(constraintLayout);
                                // Label X and Y become constraint biases by dividing by 55 and 82;
                                // for example Y = 41 gives a vertical bias of 41 / 82 = 0.5.
                                // intValue drops any fractional part first.
                                constraintSet.setVerticalBias(price.getId(), (float) priceLabel.getY().intValue() / (float) 82);
                                constraintSet.setHorizontalBias(price.getId(), (float) priceLabel.getX().intValue() / (float) 55);

                                // W is a percentage of the screen width: with a 1080 px screen and
                                // W = 30, width and max width are 1080 × 30 / 100 = 324 px.
                                constraintSet.constrainWidth(price.getId(), (int) (DeviceInfo.getInstance(StoreActivity.this, StoreActivity.this).screenWidth * priceLabel.getW().intValue() / 100.0));
                                constraintSet.constrainMaxWidth(price.getId(), (int) (DeviceInfo.getInstance(StoreActivity.this, StoreActivity.this).screenWidth * priceLabel.getW().intValue() / 100.0));

                                // Banner height to width ratio
                                constraintSet.constrainHeight(price.getId(), (int) (DeviceInfo.getInstance(StoreActivity.this, StoreActivity.this).screenWidth * 0.8130081295967102 * priceLabel.getH().intValue() / 100.0));
                                // H uses the same screen width scaled by 0.8130081295967102: 1080
                                // × 0.813 × 10 / 100 ≈ 87.8, cast to 87 px for H = 10. The view
                                // limits mirror the constraints just applied.
                                constraintSet.constrainMaxHeight(price.getId(), (int) (DeviceInfo.getInstance(StoreActivity.this, StoreActivity.this).screenWidth * 0.8130081295967102 * priceLabel.getH().intValue() / 100.0));
                                constraintSet.applyTo(constraintLayout);
                                price.setMaxWidth((int) (DeviceInfo.getInstance(StoreActivity.this, StoreActivity.this).screenWidth * priceLabel.getW().intValue() / 100.0));
                                price.setMaxHeight((int) (DeviceInfo.getInstance(StoreActivity.this, StoreActivity.this).screenWidth * 0.8130081295967102 * priceLabel.getH().intValue() / 100.0));

                                try {
                                    // Same layout as the pack list, but the decimal part shrinks
                                    // to 14 sp; an unknown or null currency drops to the fallback.
                                    Currency currency = Currency.getInstance(offer.getCurrency());
                                    String symbol = currency.getSymbol(new java.util.Locale(DeviceInfo.getInstance(StoreActivity.this, StoreActivity.this).appLocale));

                                    SpannableString text = new SpannableString(offer.getLeftPartPrice() + symbol + offer.getDecimalPartPrice());
                                    text.setSpan(new SuperscriptSpan(), text.length() - 2, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    text.setSpan(new AbsoluteSizeSpan(14, true), text.length() - 2, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    price.setText(text);
                                } catch (Exception e) {
                                    // The fallback sets the raw price only when one exists;
                                    // otherwise the layout's text stays.
                                    if (offer.getPrice() != null) {
                                        SpannableString text = new SpannableString(offer.getPrice());
                                        price.setText(text);
                                    }
                                }
                                price.setMaxLines(1);
                                // Color.parseColor throws IllegalArgumentException on a colour
                                // string it cannot parse, such as an empty one.
                                price.setTextColor(Color.parseColor(priceLabel.getColor()));
                            }


                            // The timer shows only for offers with a timer label; it was hidden at
                            // the start of this method.
                            if(offer.getTimerLabel() != null) {
                                timer.setVisibility(View.VISIBLE);
                                OfferLabel timerLabel = offer.getTimerLabel();
                                // The end time is parsed from a string like
                                // "2000-01-01T9:5:00+01:00"; a parse failure hides the timer and
                                // leaves the image as is.
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'H:m:ssZZZZZ");
                                Date d = null;
                                try {
                                    d = format.parse(timerLabel.getTime());
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    timer.setVisibility(View.GONE);
                                    return false;
                                }
                                // Milliseconds left are end time minus now; a time already past
                                // gives zero or less, and CountDownTimer then calls onFinish right
                                // away, showing the expired text.
                                long millisInput = d.getTime();
                                // Cancels any timer already on this page before attaching a new
                                // one, so repeated loads do not leave two timers writing the same
                                // label.
                                cancelOfferTimer(item);
                                CountDownTimer countDownTimer = new CountDownTimer(millisInput-System.currentTimeMillis(), 1000) {
                                    public void onTick(long millisUntilFinished) {
                                        // Hours are not wrapped at 24: 2 days, 3 h, 4 min, 5 s
                                        // left shows "51:04:05". Minutes and seconds subtract the
                                        // whole hours and whole minutes already counted.
                                        String dayDifference = String.format(new java.util.Locale(DeviceInfo.getInstance(StoreActivity.this, StoreActivity.this).appLocale),"%02d:%02d:%02d",
                                                TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                                                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                                                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))
                                        );
                                        timer.setText(dayDifference);
                                    }
                                    // Replaces the countdown with the expired string when time
                                    // runs out.
                                    public void onFinish() {
                                        timer.setText(getString(R.string.offer_expired));
                                    }
                                }.start();
                                // The tag lets destroyItem and onDestroy find and cancel this
                                // timer.
                                item.setTag(countDownTimer);
                                //setting views position
                                ConstraintSet constraintSet = new ConstraintSet();
                                constraintSet.clone(constraintLayout);
                                // Timer biases use 100 as the divisor for both axes, unlike the
                                // price label's 82 and 55.
                                constraintSet.setVerticalBias(timer.getId(), (float) timerLabel.getY().intValue() / (float) 100);
                                constraintSet.setHorizontalBias(timer.getId(), (float) timerLabel.getX().intValue() / (float) 100);

                                // Width and height follow the same percentage and ratio arithmetic
                                // as the price label.
                                constraintSet.constrainWidth(timer.getId(), (int) (DeviceInfo.getInstance(StoreActivity.this, StoreActivity.this).screenWidth * timerLabel.getW().intValue() / 100.0));
                                constraintSet.constrainMaxWidth(timer.getId(), (int) (DeviceInfo.getInstance(StoreActivity.this, StoreActivity.this).screenWidth * timerLabel.getW().intValue() / 100.0));

                                // Banner height to width ratio
                                constraintSet.constrainHeight(timer.getId(), (int) (DeviceInfo.getInstance(StoreActivity.this, StoreActivity.this).screenWidth * 0.8130081295967102 * timerLabel.getH().intValue() / 100.0));
                                constraintSet.constrainMaxHeight(timer.getId(), (int) (DeviceInfo.getInstance(StoreActivity.this, StoreActivity.this).screenWidth * 0.8130081295967102 * timerLabel.getH().intValue() / 100.0));
                                constraintSet.applyTo(constraintLayout);
                                timer.setMaxWidth((int) (DeviceInfo.getInstance(StoreActivity.this, StoreActivity.this).screenWidth * timerLabel.getW().intValue() / 100.0));
                                timer.setMaxHeight((int) (DeviceInfo.getInstance(StoreActivity.this, StoreActivity.this).screenWidth * 0.8130081295967102 * timerLabel.getH().intValue() / 100.0));

                                timer.setMaxLines(1);
                                timer.setTextColor(Color.parseColor(timerLabel.getColor()));
                            }
                            return false;
                        }
                    })
                    .into(image_viewpager);

            // A tap starts payment when the offer has a store SKU; otherwise it opens the offer's
            // deep-link URL; with neither, the tap does nothing.
            item.setOnClickListener(v -> {
                if( !TextUtils.isEmpty(offer.getStoreProductId())) {
                    FlowPayment flowPayment = new FlowPayment(mHelper, StoreActivity.this, StoreActivity.this, offer.getStoreProductId(), offer.getId(), true, mTransactionHandler);
                    flowPayment.launchPayment();
                } else if (!TextUtils.isEmpty(offer.getDeeplinkUrl())) {
                    // The URI is stored as the last deep link and then executed through the same
                    // manager.
                    DeepLinkManager.getInstance().setLastDeepLinkUri(Uri.parse(offer.getDeeplinkUrl()));
                    DeepLinkManager.getInstance().executeLastDeepLink();
                }
            });
            // The view is added to the pager and returned as this page's key for isViewFromObject.
            container.addView(item);
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Stops the page's countdown before removal so it no longer updates a detached view.
            cancelOfferTimer((View) object);
            container.removeView((View) object);
        }
    }

}
