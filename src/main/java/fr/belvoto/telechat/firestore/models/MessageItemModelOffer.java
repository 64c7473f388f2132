/*
 * Binds a chat message that carries a store offer into a list item view. It shows the message text
 * and makes sure the shared billing helper is set up. It then finds the offer by id in the cached
 * offers, fetching chat products first when the cache is empty. getOfferInStore queries the store
 * inventory for chat-group ids, copies store title, description, price and currency into the
 * cached products and offers, and passes the matching offer to setOfferContent. setOfferContent
 * loads the offer image, lays the price and countdown labels over it from percentage data, and
 * sets a click that buys or follows a deep link. Failures along the way go to errorOffer, which
 * hides the card and shows a fallback text.
 */
package fr.belvoto.telechat.firestore.models;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.SuperscriptSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import fr.belvoto.telechat.R;
import fr.belvoto.telechat.TeleChat;
import fr.belvoto.telechat.billing.FlowPayment;
import fr.belvoto.telechat.billing.IabHelper;
import fr.belvoto.telechat.billing.Security;
import fr.belvoto.telechat.billing.SkuDetails;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTConversation;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTMessage;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTMessageOffer;
import fr.belvoto.telechat.manager.PurchaseManager;
import fr.belvoto.telechat.manager.QueryInventory;
import fr.belvoto.telechat.model.Offer;
import fr.belvoto.telechat.model.OfferLabel;
import fr.belvoto.telechat.model.Product;
import fr.belvoto.telechat.tools.DataStorage;
import fr.belvoto.telechat.views.StoreActivity;
import fr.belvoto.telenet.model.ActivityCallback;
import fr.belvoto.toolbox.DeepLink.DeepLinkManager;
import fr.belvoto.toolbox.DeviceInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * View holder for one offer message; the views are looked up once in the constructor, and each
 * bind overwrites request and the views' contents.
 */
public class MessageItemModelOffer extends IMessageItemModel {

    /**
     * The message from the latest bind; asynchronous callbacks read this field when they run, so
     * one that returns after a rebind sees the newer message.
     */
    private TCTMessageOffer request;
    private TextView messageBody;
    private ImageView img;
    private ConstraintLayout mainLayout;
    private TextView timer;
    private TextView price;
    private TextView store;
    private Boolean offerIsFounded = true;
    /**
     * One timer per holder; bind and the image callback cancel the previous one before replacing
     * it, so a recycled view does not keep ticking an older offer's countdown into the timer
     * label.
     */
    private CountDownTimer countDownTimer;

    /**
     * avatar and availability are inherited fields and are only looked up when isOwner is true;
     * otherwise they keep whatever value the parent gives them.
     */
    public MessageItemModelOffer(@NonNull View itemView, Boolean isOwner) {
        super(itemView, isOwner);
        if(isOwner) {
            avatar = itemView.findViewById(R.id.avatar);
            availability = itemView.findViewById(R.id.availability);
        }
        messageStatus = itemView.findViewById(R.id.message_info);
        messageBody = itemView.findViewById(R.id.text);
        img = itemView.findViewById(R.id.image_viewpager);
        timer = itemView.findViewById(R.id.timer);
        price = itemView.findViewById(R.id.price);
        mainLayout = itemView.findViewById(R.id.main_layout);
        store = itemView.findViewById(R.id.redir_store);
    }

    @Override
    public void bind(TCTMessage message, TCTConversation conversation){
        request = (TCTMessageOffer)message;
        // Cancelling first and making the layout visible undoes the state of an earlier bind,
        // since errorOffer may have hidden the card for a previous message.
        if (countDownTimer != null) countDownTimer.cancel();
        mainLayout.setVisibility(View.VISIBLE);
        setAvatarBot();
        setStatusMessage(message);
        setContentMessage();
        // The helper lives in PurchaseManager and is shared, so only a holder that finds it
        // missing creates it, using the application context rather than the view's.
        if (PurchaseManager.getInstance().getmHelper() == null){
            PurchaseManager.getInstance().setmHelper(new IabHelper(TeleChat.getInstance().getApplication().getApplicationContext(), Security.getKeyTLMQ()));
        }
        // Setup runs once for the shared helper; when it is already done, manageOffer runs at
        // once, otherwise it runs from the setup callback, and a failed setup ends in errorOffer.
        if(!PurchaseManager.getInstance().getmHelper().isSetupDone()){
            PurchaseManager.getInstance().getmHelper().startSetup(result -> {
                if (result.isFailure()) {
                    errorOffer();
                    return;
                }
                else
                    manageOffer();
            });
        }
        else
            manageOffer();
    }

    /**
     * Handed to FlowPayment in the click listener; it only logs, with an extra line when what is
     * 666. Returning false lets the Handler's own handleMessage run as well.
     */
    private Handler mTransactionHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Log.i("iVoyance-StoreActivity", "Transaction complete");
            switch (msg.what) {
                case 666:
                    Log.i("Store", "Achat Package effectue");
                    break;
            }
            return false;
        }
    });


    /**
     * Looks the offer up directly when both offers and products are cached, otherwise fetches the
     * chat products first and looks it up in the callback. A missing helper, an unknown id or a
     * fetch error all end in errorOffer.
     */
    private void manageOffer(){

        if(PurchaseManager.getInstance().getmHelper() == null){
            errorOffer();
            return;
        }

        if(DataStorage.getInstance().getListOffers() != null && DataStorage.getInstance().getProducts() != null) {
            Offer offer = getOfferWithId(request.getOffertId());
            if (offer != null) {
                getOfferInStore(offer);
            } else
                errorOffer();
        }
        else {
            // This callback runs later and reads request at that time, then searches the cached
            // offer list after the fetch has returned.
            Product.getProducts("chat", new ActivityCallback<List<Product>>() {
                @Override
                public void onResponse(List<Product> response) {
                    Offer offer = getOfferWithId(request.getOffertId());
                    if (offer != null) {
                        getOfferInStore(offer);
                    } else
                        errorOffer();
                }

                @Override
                public void onError(fr.belvoto.telenet.model.Error error) {
                    errorOffer();
                }
            });
        }

    }

    /**
     * The text is shown at once, before any store lookup. The store button starts StoreActivity
     * from the app's current activity rather than from the view's context.
     */
    private void setContentMessage(){

        messageBody.setText(request.getText());
        store.setOnClickListener(view -> {
            Intent storeIntent = new Intent(TeleChat.getCurrentActivity().getCurrentActivity(), StoreActivity.class);
            TeleChat.getCurrentActivity().getCurrentActivity().startActivity(storeIntent);
        });

    }

    /**
     * A null offer goes to errorOffer. The labels are placed only in onResourceReady, so when the
     * image fails the placeholder shows and the price and timer labels are not repositioned for
     * this offer.
     */
    private void setOfferContent(Offer offer){

        if(offer != null){
            img.setClipToOutline(true);
            img.setVisibility(View.VISIBLE);
            Glide
                .with(TeleChat.getInstance().getContext())
                .load(offer.getBackgroundImageURL())
                .transition(DrawableTransitionOptions.withCrossFade(150))
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .fallback(R.drawable.offers_placeholder)
                .placeholder(R.drawable.offers_placeholder)
                .error(R.drawable.offers_placeholder)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide put the error drawable into the view.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The timer is hidden first, so it only shows again when the offer has a
                        // timer label with a date that parses. Returning false lets Glide set the
                        // image itself.
                        ConstraintLayout cons = mainLayout;
                        timer.setVisibility(View.GONE);
                        if(offer.getPriceLabel() != null){
                            OfferLabel price = offer.getPriceLabel();
                            ConstraintSet set = new ConstraintSet();
                            set.clone(cons);
                            // The label's X and Y become constraint biases: Y is divided by 85 and
                            // X by 60. For example, Y 42.5 and X 30 both give 0.5, which centres
                            // the price between its constraints.
                            set.setVerticalBias(MessageItemModelOffer.this.price.getId(),(float)price.getY()/85f);
                            set.setHorizontalBias(MessageItemModelOffer.this.price.getId(),(float)price.getX()/60f);
                            // Width is W percent of the screen width, halved: on a 1080-pixel
                            // screen with W 40, that is 1080*40/100 = 432, then 216. Height uses
                            // screen width times the fixed factor times H percent, also halved.
                            // The same numbers set the constraint size, the constraint max and the
                            // TextView's own max size.
                            set.constrainWidth(MessageItemModelOffer.this.price.getId(),(int)(DeviceInfo.getInstance(TeleChat.getCurrentActivity().getCurrentActivity(), TeleChat.getCurrentActivity().getCurrentActivity()).screenWidth * price.getW()/100.0)/2);
                            set.constrainMaxWidth(MessageItemModelOffer.this.price.getId(),(int)(DeviceInfo.getInstance(TeleChat.getCurrentActivity().getCurrentActivity(), TeleChat.getCurrentActivity().getCurrentActivity()).screenWidth * price.getW()/100.0)/2);
                            set.constrainHeight(MessageItemModelOffer.this.price.getId(),(int)(DeviceInfo.getInstance(TeleChat.getCurrentActivity().getCurrentActivity(), TeleChat.getCurrentActivity().getCurrentActivity()).screenWidth * 0.8130081295967102 * price.getH()/100.0)/2);
                            set.constrainMaxHeight(MessageItemModelOffer.this.price.getId(),(int)(DeviceInfo.getInstance(TeleChat.getCurrentActivity().getCurrentActivity(), TeleChat.getCurrentActivity().getCurrentActivity()).screenWidth * 0.8130081295967102 * price.getH()/100.0)/2);
                            // Applying the cloned set replaces the layout's constraints, so the
                            // other views keep the positions they had when it was cloned.
                            set.applyTo(cons);
                            MessageItemModelOffer.this.price.setMaxWidth((int)(DeviceInfo.getInstance(TeleChat.getCurrentActivity().getCurrentActivity(), TeleChat.getCurrentActivity().getCurrentActivity()).screenWidth * price.getW()/100.0)/2);
                            MessageItemModelOffer.this.price.setMaxHeight((int)(DeviceInfo.getInstance(TeleChat.getCurrentActivity().getCurrentActivity(), TeleChat.getCurrentActivity().getCurrentActivity()).screenWidth * 0.8130081295967102 * price.getH()/100.0)/2);
                            SpannableString priceString = null;
                            try {
                                // Currency.getInstance throws for a null or unknown code, and any
                                // exception here falls back to the offer's plain price text. The
                                // symbol is taken for the app locale, so one currency can show
                                // different symbols in different locales.
                                Currency currency = Currency.getInstance(offer.getCurrency());
                                String symbol = currency.getSymbol(new Locale(DeviceInfo.getInstance(TeleChat.getCurrentActivity().getCurrentActivity(), TeleChat.getCurrentActivity().getCurrentActivity()).appLocale));
                                priceString = new SpannableString("24" + symbol + "99");
                                // The last two characters get superscript and an 11dp size; with a
                                // euro symbol, the text 24€99 shows 99 raised and smaller.
                                priceString.setSpan(new SuperscriptSpan(), priceString.length() - 2, priceString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                priceString.setSpan(new AbsoluteSizeSpan(11, true), priceString.length() - 2, priceString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            catch (Exception e){
                                Log.i("DEBUG", e.toString());
                                // The fallback text carries no spans.
                                priceString = new SpannableString(offer.getPrice());
                            }
                            MessageItemModelOffer.this.price.setText(priceString);
                            MessageItemModelOffer.this.price.setMaxLines(1);
                            // The colour string must be a form Color.parseColor accepts, such as
                            // #RRGGBB or #AARRGGBB; it throws for any other form.
                            MessageItemModelOffer.this.price.setTextColor(Color.parseColor(price.getColor()));
                        }
                        if(offer.getTimerLabel() != null) {
                            timer.setVisibility(View.VISIBLE);
                            OfferLabel timerLabel = offer.getTimerLabel();
                            // If parsing fails, date stays null, which hides the timer and skips
                            // both the countdown and its layout.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'H:m:ssZZZZZ");
                            Date date = null;
                            try {
                                date = sdf.parse(timerLabel.getTime());
                            } catch (ParseException e1) {
                                e1.printStackTrace();
                            }
                            if (date == null) {
                                timer.setVisibility(View.GONE);
                                return false;
                            }
                            // Time left until the deadline. If the deadline has passed, millis is
                            // zero or negative and CountDownTimer finishes at once, showing the
                            // expired text.
                            long millis = date.getTime() - System.currentTimeMillis();

                            if (countDownTimer != null) countDownTimer.cancel();
                            // Ticks every second. 3,725,000 ms gives 1 hour, 62 - 60 = 2 minutes
                            // and 3725 - 3720 = 5 seconds, shown as 01:02:05. Hours do not wrap at
                            // 24, so a two-day deadline shows 48 or more.
                            countDownTimer = new CountDownTimer(millis, 1000) {
                                @Override
                                public void onTick(long millis) {
                                    String hms = String.format(new Locale(DeviceInfo.getInstance(TeleChat.getCurrentActivity().getCurrentActivity(), TeleChat.getCurrentActivity().getCurrentActivity()).appLocale), "%02d:%02d:%02d",
                                            TimeUnit.MILLISECONDS.toHours(millis),
                                            TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                                            TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
                                    timer.setText(hms);
                                }
                                @Override
                                public void onFinish() {
                                    timer.setText(TeleChat.getCurrentActivity().getCurrentActivity().getResources().getString(R.string.offer_expired));
                                }
                            }.start();

                            ConstraintSet set = new ConstraintSet();
                            set.clone(cons);
                            // Unlike the price label, X and Y are used as plain percentages and
                            // the size is not halved: W 50 on a 1080-pixel screen gives a
                            // 540-pixel width.
                            set.setVerticalBias(timer.getId(),(float)timerLabel.getY()/100f);
                            set.setHorizontalBias(timer.getId(),(float)timerLabel.getX()/100f);
                            set.constrainWidth(timer.getId(),(int)(DeviceInfo.getInstance(TeleChat.getCurrentActivity().getCurrentActivity(), TeleChat.getCurrentActivity().getCurrentActivity()).screenWidth * timerLabel.getW()/100.0));
                            set.constrainMaxWidth(timer.getId(),(int)(DeviceInfo.getInstance(TeleChat.getCurrentActivity().getCurrentActivity(), TeleChat.getCurrentActivity().getCurrentActivity()).screenWidth * timerLabel.getW()/100.0));
                            set.constrainHeight(timer.getId(),(int)(DeviceInfo.getInstance(TeleChat.getCurrentActivity().getCurrentActivity(), TeleChat.getCurrentActivity().getCurrentActivity()).screenWidth * 0.8130081295967102 * timerLabel.getH()/100.0));
                            set.constrainMaxHeight(timer.getId(),(int)(DeviceInfo.getInstance(TeleChat.getCurrentActivity().getCurrentActivity(), TeleChat.getCurrentActivity().getCurrentActivity()).screenWidth * 0.8130081295967102 * timerLabel.getH()/100.0));
                            set.applyTo(cons);
                            timer.setMaxWidth((int)(DeviceInfo.getInstance(TeleChat.getCurrentActivity().getCurrentActivity(), TeleChat.getCurrentActivity().getCurrentActivity()).screenWidth * timerLabel.getW()/100.0));
                            timer.setMaxHeight((int)(DeviceInfo.getInstance(TeleChat.getCurrentActivity().getCurrentActivity(), TeleChat.getCurrentActivity().getCurrentActivity()).screenWidth * 0.8130081295967102 * timerLabel.getH()/100.0));
                            timer.setMaxLines(1);
                            timer.setTextColor(Color.parseColor(timerLabel.getColor()));
                        }

                        return false;
                    }
                }).into(img);

            // Set Click Listener
            mainLayout.setOnClickListener(view -> {
                // A non-empty store product id wins and starts a purchase with the shared helper
                // and the logging handler. Otherwise a non-empty deep link is opened, and with
                // neither a tap does nothing. Each bind replaces the previous offer's listener.
                if(!TextUtils.isEmpty(offer.getStoreProductId())) {
                    FlowPayment payment = new FlowPayment(PurchaseManager.getInstance().getmHelper(), TeleChat.getCurrentActivity().getCurrentActivity(), TeleChat.getCurrentActivity().getCurrentActivity(), offer.getStoreProductId(), offer.getId(), true, mTransactionHandler);
                    payment.launchPayment();
                }
                else if(!TextUtils.isEmpty(offer.getDeeplinkUrl())){
                    // The link is stored as the last deep link first, because executeLastDeepLink
                    // takes no argument and runs whatever was stored.
                    DeepLinkManager.getInstance().setLastDeepLinkUri(Uri.parse(offer.getDeeplinkUrl()));
                    DeepLinkManager.getInstance().executeLastDeepLink();
                }

            });

            }
        else
            errorOffer();


    }

    /**
     * Collects the store ids of chat-group offers, then of chat-group products, and asks
     * PurchaseManager to run the inventory query. If products is null, nothing is queried and the
     * card goes to errorOffer.
     */
    private void getOfferInStore(Offer offer){
        // An id found in both offers and products is added twice.
        ArrayList storeIds = new ArrayList<String>();
        List<Product> products =  DataStorage.getInstance().getProducts();
        // The list is wrapped in a one-element array; the lambda reads element 0, which is the
        // list captured at this point.
        List<Offer> allOffers[] = new List[]{DataStorage.getInstance().getListOffers()};
        ArrayList<Product> listProducts = new ArrayList<Product>();

        if(products != null) {
            for (int i = 0; i < products.size(); i++) {
                Product p = products.get(i);
                if (p.getGroupId().equalsIgnoreCase("chat")) {
                    listProducts.add(p);
                }
            }

            for (int j = 0; j < allOffers[0].size(); j++) {
                Offer o = allOffers[0].get(j);
                if (o.getGroupId() != null && o.getGroupId().equalsIgnoreCase("chat")) {
                    storeIds.add(o.getStoreProductId());
                }
            }


            for (int i = 0; i < listProducts.size(); i++)
                storeIds.add(listProducts.get(i).getStoreProductId());

            QueryInventory q = null;
            try {
                // Runs when the query finishes and first clears PurchaseManager's working flag. A
                // chat product with no SkuDetails ends the whole lookup in errorOffer, even if
                // other products have details.
                q = new QueryInventory(true, storeIds, (result, inv) -> {
                    Log.i("DEBUG", "In Listener ! ");
                    PurchaseManager.getInstance().setIsWorking(false);
                    if (result.isFailure()) {
                        Log.d("onIabSetupFinished", "query failure");
                        errorOffer();
                        return;
                    }

                    for (int i = 0; i < listProducts.size(); i++) {
                        SkuDetails details = inv.getSkuDetails(listProducts.get(i).getStoreProductId());
                        if (details == null) {
                            Log.d("onIabSetupFinished", "details=null");
                            errorOffer();
                            return;
                        }
                        for (int j = 0; j < products.size(); j++) {
                            Log.d("onIabSetupFinished", "details=" + details);
                            // A null currency marks an item not yet filled, so items filled by an
                            // earlier query keep their values. break stops at the first match, so
                            // a second product with the same SKU is not filled in this pass.
                            if (details != null && details.getSku().equalsIgnoreCase(products.get(j).getStoreProductId()) && products.get(j).getCurrency() == null) {
                                products.get(j).setTitle(details.getTitle());
                                products.get(j).setDetails(details.getDescription());
                                products.get(j).setPrice(details.getPrice());
                                products.get(j).setPriceAmountMicros(details.getPriceAmountMicros());
                                products.get(j).setCurrency(details.getPriceCurrencyCode());
                                break;
                            }
                        }

                        // Offers are filled only from SKUs of chat products; a queried offer SKU
                        // that matches no chat product leaves that offer unfilled here.
                        for (int j = 0; j < allOffers[0].size(); j++) {
                            if (details != null && details.getSku().equalsIgnoreCase(allOffers[0].get(j).getStoreProductId()) && allOffers[0].get(j).getCurrency() == null) {
                                allOffers[0].get(j).setTitle(details.getTitle());
                                allOffers[0].get(j).setDetails(details.getDescription());
                                allOffers[0].get(j).setPrice(details.getPrice());
                                allOffers[0].get(j).setPriceAmountMicros(details.getPriceAmountMicros());
                                allOffers[0].get(j).setCurrency(details.getPriceCurrencyCode());
                                break;
                            }
                        }
                    }

                    // The offer is taken from the list again by id so that the filled object is
                    // shown. If no id matches, setOfferContent is not called and the card keeps
                    // its current state.
                    for (Offer o : allOffers[0]) {
                        if (o.getId().equalsIgnoreCase(offer.getId())) {
                            setOfferContent(o);
                            break;
                        }
                    }

                });
                // Building or queuing the query can throw; any exception sends the card to
                // errorOffer.
                PurchaseManager.getInstance().requestQueryInventory(q);
            }
            catch (Exception e){
                e.printStackTrace();
                errorOffer();
            }
        }
        else
            errorOffer();

    }

    /**
     * Case-insensitive linear search over the cached offers; returns the first offer whose id
     * matches, or null when none does.
     */
    private Offer getOfferWithId(String offerId){

        List<Offer> allOffers = DataStorage.getInstance().getListOffers();
        for (Offer o : allOffers) {
            if (o.getId().equalsIgnoreCase(offerId)){
                return o;
            }

        }
        return null;
    }

    /**
     * Hides the whole card and replaces the text with the no-offer string. The next bind makes the
     * layout visible again and sets the message text anew through setContentMessage.
     */
    private void errorOffer(){
        offerIsFounded = false;
        mainLayout.setVisibility(View.GONE);
        messageBody.setText(R.string.chat_offers_incentive_message_no_offer);
    }



}
