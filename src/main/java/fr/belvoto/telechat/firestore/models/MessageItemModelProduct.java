/*
 * Renders a chat message that offers a product for purchase. The bound message supplies text and a
 * product id. That id is matched against the locally stored product list, which is fetched from
 * the server with the "chat" key when it is null or empty. The matched product's store id is then
 * queried for store details (title, description, price, micros and currency), which overwrite the
 * product's fields before the card is drawn. The billing helper is shared through the
 * PurchaseManager singleton and its setup must finish before any query, so bind chains helper
 * setup, product lookup and store query in that order. A failure at any step hides the card and
 * swaps in a fallback text.
 */
package fr.belvoto.telechat.firestore.models;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.SuperscriptSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import fr.belvoto.telechat.R;
import fr.belvoto.telechat.TeleChat;
import fr.belvoto.telechat.billing.FlowPayment;
import fr.belvoto.telechat.billing.IabHelper;
import fr.belvoto.telechat.billing.IabResult;
import fr.belvoto.telechat.billing.Inventory;
import fr.belvoto.telechat.billing.Security;
import fr.belvoto.telechat.billing.SkuDetails;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTConversation;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTMessage;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTMessageProduct;
import fr.belvoto.telechat.manager.PurchaseManager;
import fr.belvoto.telechat.manager.QueryInventory;
import fr.belvoto.telechat.model.Product;
import fr.belvoto.telechat.tools.DataStorage;
import fr.belvoto.telechat.views.StoreActivity;
import fr.belvoto.telenet.model.ActivityCallback;
import fr.belvoto.toolbox.DeviceInfo;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

/**
 * View holder for one product message. A bind resets the card to visible before the asynchronous
 * steps decide whether to hide it again.
 */
public class MessageItemModelProduct extends IMessageItemModel {

    private TextView messageBody;
    private ImageView img;
    private TextView title;
    private TextView subtitle;
    private TextView store;
    private TextView price;

    private LinearLayout mainLayout;
    private TCTMessageProduct request;

    /**
     * Starts true and only errorProduct sets it to false; bind does not reset it.
     */
    private Boolean productIsFounded = true;

    // Create handler with message. See more about handlers and messages in google developer docs
    private Handler mTransactionHandler = new Handler(new Handler.Callback() {
        // Function which will handle messages
        @Override
        public boolean handleMessage(Message message) {

            Log.i("iVoyance-StoreActivity", "Transaction complete");
            // Only message code 666 gets the extra purchase log line; every message gets the first
            // one.
            if (message.what == 666) {
                Log.i("Store", "Achat Package effectue");
            }

            // Returning false lets the Handler run its own handleMessage after this callback.
            return false;
        }
    });

    /**
     * Avatar and availability are only looked up for isMine rows; otherwise this constructor
     * leaves them as the superclass set them.
     */
    public MessageItemModelProduct(View itemView, Boolean isMine) {
        super(itemView, isMine);

        if (isMine) {
            avatar = (ImageView) itemView.findViewById(R.id.avatar);
            availability = itemView.findViewById(R.id.availability);
        }

        messageStatus = (TextView) itemView.findViewById(R.id.message_info);
        messageBody = (TextView) itemView.findViewById(R.id.text);
        img = (ImageView) itemView.findViewById(R.id.img_center);
        title = (TextView) itemView.findViewById(R.id.title_center);
        subtitle = (TextView) itemView.findViewById(R.id.subtitle_center);
        price = (TextView) itemView.findViewById(R.id.price_center);
        mainLayout = (LinearLayout)itemView.findViewById(R.id.main_layout);
        store = (TextView)itemView.findViewById(R.id.redir_store);
    }

    /**
     * Casts to the product subtype, so it must only be called with product messages; any other
     * subtype throws ClassCastException. Text and status are set at once, while the product card
     * is filled later from callbacks.
     */
    public void bind(final TCTMessage message, final TCTConversation conversation) {
        request = (TCTMessageProduct)message;
        mainLayout.setVisibility(View.VISIBLE);

        setAvatarBot();
        setStatusMessage(message);
        setContentMessage();
        img.setClipToOutline(true);

        // The shared helper is created lazily on the first bind, with the application context, and
        // later binds from any holder reuse it.
        if(PurchaseManager.getInstance().getmHelper() == null)
            PurchaseManager.getInstance().setmHelper(new IabHelper(TeleChat.getInstance().getApplication().getApplicationContext(), Security.getKeyTLMQ()));

        // Setup is asynchronous: manageProduct runs from the callback only when setup succeeds,
        // and runs directly when setup has already been done.
        if(!PurchaseManager.getInstance().getmHelper().isSetupDone()){
            PurchaseManager.getInstance().getmHelper().startSetup(
                    new IabHelper.OnIabSetupFinishedListener() {
                        public void onIabSetupFinished(IabResult result) {
                            Log.d("onIabSetupFinished", "Setup finished.");

                            if (result.isFailure()) {
                                // Oh noes, there was a problem.
                                errorProduct();
                                return;
                            }
                            manageProduct();
                        }
                    });
        }else{
            manageProduct();
        }
    }

    /**
     * Resolves the message's product id to a Product and hands it to the store query. An unknown
     * id or a failed fetch ends in errorProduct.
     */
    private void manageProduct() {
        if(PurchaseManager.getInstance().getmHelper() == null) return;

        // Null and empty are both treated as not loaded, so an empty catalogue triggers a fetch on
        // each bind.
        if(DataStorage.getInstance().getProducts() == null || DataStorage.getInstance().getProducts().size() == 0){
            Product.getProducts("chat", new ActivityCallback<List<Product>>() {
                @Override
                public void onResponse(List<Product> response) {
                    // Searches the DataStorage list through getProductWithId rather than the
                    // response argument.
                    Product current = getProductWithId(request.getProductId());

                    if(current != null) getProductInStore(current);
                    else errorProduct();
                }

                @Override
                public void onError(fr.belvoto.telenet.model.Error error) {
                    errorProduct();
                }
            });
        }else{
            Product current = getProductWithId(request.getProductId());

            if(current != null) getProductInStore(current);
            else errorProduct();
        }
    }

    /**
     * The store link opens the store screen from whichever activity is current at tap time.
     */
    private void setContentMessage() {
        messageBody.setText(request.getText());
        store.setOnClickListener(v -> TeleChat.getCurrentActivity().getCurrentActivity().startActivity(new Intent(TeleChat.getCurrentActivity().getCurrentActivity(), StoreActivity.class)));
    }

    private void setProductContent(final Product product){
        if(product != null) {

            // Keeps only the text before the first '(': "Pack (Extra)" becomes "Pack ", and a
            // title without '(' is kept whole.
            title.setText(product.getTitle().split("\\(")[0]);
            subtitle.setText(product.getDetails());

            SpannableString price;// init spannable string

            // Builds the price from its parts, e.g. "4" + "€" + "99" = "4€99", then superscripts
            // the last two characters (the decimals) and shrinks them to 11dp.
            try {
                // The currency symbol is localized with the app locale. An unsupported currency
                // code makes Currency.getInstance throw, which lands in the plain-price fallback.
                String symbol = Currency.getInstance(product.getCurrency()).getSymbol(new Locale(DeviceInfo.getInstance(TeleChat.getCurrentActivity().getCurrentActivity(), TeleChat.getCurrentActivity().getCurrentActivity()).appLocale)); // init symbol

                // Left price and Decimal price make the price string
                price = new SpannableString(product.getLeftPartPrice() + symbol + product.getDecimalPartPrice());

                // Decimal price set to superscript
                price.setSpan(new SuperscriptSpan(), price.length() - 2, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Decimal price size set
                price.setSpan(new AbsoluteSizeSpan(11, true), price.length() - 2, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                // Fallback shows the price string copied from the store details as is, with no
                // spans.
                price = new SpannableString(product.getPrice());
            }

            this.price.setText(price);

            // The coin drawable is shown while loading, when the image url is null, and when
            // loading fails.
            Glide.with(TeleChat.getInstance().getContext()).load(product.getImg()).placeholder(R.drawable.coin_10).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).fallback(R.drawable.coin_10).error(R.drawable.coin_10).into(img);

            // Tapping the card starts a payment for this store product id, and results are
            // reported to mTransactionHandler.
            mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v){
                    new FlowPayment(PurchaseManager.getInstance().getmHelper(), TeleChat.getCurrentActivity().getCurrentActivity(),
                            TeleChat.getCurrentActivity().getCurrentActivity(), product.getStoreProductId(),
                            product.getId(), true, mTransactionHandler).launchPayment();
                }
            });
        }else{
            errorProduct();
        }
    }

    /**
     * Submits a query for this single store id through the purchase manager. The listener copies
     * the returned details into the product and then draws it.
     */
    private void getProductInStore(final Product product){
        List<String> mAdditionalSkuList = new ArrayList<>();
        mAdditionalSkuList.add(product.getStoreProductId());
        try {
            PurchaseManager.getInstance().requestQueryInventory(new QueryInventory(true, mAdditionalSkuList, new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                    // Clears the manager's working flag before anything else, so it is reset after
                    // failures as well as successes.
                    PurchaseManager.getInstance().setIsWorking(false);

                    if (result.isFailure())
                        errorProduct();
                    else {
                        // Null details mean the inventory holds nothing for this id, so the card
                        // is hidden.
                        SkuDetails skuDetail = inv.getSkuDetails(product.getStoreProductId());
                        if (skuDetail == null) {
                            errorProduct();
                            return;
                        }

                        // Only a case-insensitive sku match copies the store values into the
                        // product and draws the card.
                        if (skuDetail.getSku().equalsIgnoreCase(product.getStoreProductId())) {
                            product.setTitle(skuDetail.getTitle());
                            product.setDetails(skuDetail.getDescription());
                            product.setPrice(skuDetail.getPrice());
                            product.setPriceAmountMicros(skuDetail.getPriceAmountMicros());
                            product.setCurrency(skuDetail.getPriceCurrencyCode());

                            setProductContent(product);
                        }
                    }
                }
            }));
        } catch (Exception e) {
            // Exceptions thrown while submitting the query hide the card, as a failed query does.
            errorProduct();
            e.printStackTrace();
        }
    }

    /**
     * Linear case-insensitive search that returns the first match or null. It reads the
     * DataStorage list directly, so it is only called after manageProduct's null check or fetch.
     */
    private Product getProductWithId(String id) {
        for(Product product: DataStorage.getInstance().getProducts()){
            if(product.getId().equalsIgnoreCase(id)){
                return product;
            }
        }

        return null;
    }

    /**
     * Collapses the product card and replaces the text set by setContentMessage with the
     * no-product string.
     */
    private void errorProduct(){
        productIsFounded = false;
        mainLayout.setVisibility(View.GONE);
        messageBody.setText(R.string.chat_products_incentive_message_no_product);
    }

}
