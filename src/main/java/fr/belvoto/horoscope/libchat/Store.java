/*
 * Shows the purchasable packs held by SessionManager as a list and starts a billing purchase when
 * one is tapped. onCreate binds the views and the row click handler. onStart fills the screen:
 * either an empty-state message, or a header image, the list adapter and an optional promo block.
 * onResume builds a fresh BillingHelper; if there are no packs and the session is locked, it
 * offers a dialog that unlocks the session and moves on to Chat. The purchase click uses the
 * BillingHelper set in onResume, and onDestroy releases it.
 */
package fr.belvoto.horoscope.libchat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import fr.belvoto.toolbox.DeviceInfo;
import fr.belvoto.horoscope.MyApplication;
import fr.belvoto.horoscope.R;
import fr.belvoto.horoscope.TrackerName;
import fr.belvoto.horoscope.billing.BillingConfig;
import fr.belvoto.horoscope.billing.BillingHelper;
import fr.belvoto.horoscope.billing.PurchaseTask;

import java.util.ArrayList;

public class Store extends MyActivity {

	/**
	 * Reference to this activity, handed to StoreAdapter alongside the context in onStart.
	 */
	private Activity activity = this;
    /**
     * Used in onCreate only to resolve view ids by name through getIdentifier.
     */
    private ContextWrapper contextWrapper;
    
    private StoreAdapter adapter;
    
    private ProgressBar waitingProgress;
    private ListView storeListView;
 
    private TextView problemText;

    
    /**
     * Pack list taken from SessionManager in onCreate; onItemClick indexes it directly with the
     * clicked row position.
     */
    ArrayList<StoreItem> products;
    
    private DisplayImageOptions displayOptions;
    
    /**
     * This field and the local img in onStart are both looked up by R.id.img_store, so they refer
     * to the same view; the loading listener toggles it against productProgress.
     */
    ImageView productImage;
    ProgressBar productProgress;
    
    
Context context = this;
    
    
    /**
     * Product id of the last tapped row; it is set before the hwuid check, so it is filled even
     * when no purchase starts.
     */
    String selectedProductId = "";


    /**
     * Handed to PurchaseTask; a message whose what is 666 closes the store, and every other code
     * is ignored.
     */
    public Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {

                case 666:
                    finish();
                    break;

                default:
                    break;
            }
        }
    };
    

	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setupLayout(savedInstanceState,"voyance_store", getString(R.string.store_title));
        ((MyApplication) getApplication()).getTracker(TrackerName.APP_TRACKER);
        contextWrapper = new ContextWrapper(this);
        
        System.gc();

        products = SessionManager.getInstance().getProducts();
        
        // These three ids are resolved by name at run time. getIdentifier returns 0 for an unknown
        // name and findViewById then gives null, so a renamed layout id would fail at the
        // setVisibility calls below.
        waitingProgress = (ProgressBar) findViewById(contextWrapper.getResources().getIdentifier("store_waiting_list", "id", getPackageName()));
        storeListView = (ListView) findViewById(contextWrapper.getResources().getIdentifier("store_list_store", "id", getPackageName()));
          problemText= (TextView) findViewById(contextWrapper.getResources().getIdentifier("store_store_problem", "id", getPackageName()));
        
        // Both start hidden; onStart shows problemText only when the pack list is empty.
        problemText.setVisibility(View.GONE);
        
        waitingProgress.setVisibility(View.GONE);

        storeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            	selectedProductId = products.get(position).getProductId();

                // A hwuid of "0" (compared ignoring case) blocks the purchase and only shows an
                // informational dialog; any other value starts a PurchaseTask.
                if (DeviceInfo.getInstance(Store.this, Store.this).hwuid.equalsIgnoreCase("0")) {
                    AlertDialog alertDialog;
                    alertDialog = new AlertDialog.Builder(Store.this.context).create();
                    alertDialog.setTitle(getString(R.string.app_name));
                    alertDialog.setMessage(getString(R.string.store_error_hwuid));
                    alertDialog.setIcon(R.drawable.alert_dialog_icon);
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });
                    // Consuming the back key keeps it from dismissing the dialog, leaving the OK
                    // button to close it.
                    alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                return true; // Swallow the back key
                            } else {
                                return false; // Propagate other KeyEvents to the system
                            }
                        }
                    });
                    alertDialog.show();
                }
                else
                {	
                    // The helper is the one built in the latest onResume; the true and the two
                    // false flags are passed as they stand, and handler is where a 666 message
                    // would close this screen.
                    PurchaseTask cba= new PurchaseTask(Store.this.billingHelper, Store.this, Store.this, selectedProductId, true, handler, false, false);
                    cba.start();
                }
                               
            }
        });
        
        
        // Options for the header image: the view is cleared before each load, and an empty URI or
        // a failed load shows the bundled img_store drawable. Bitmaps are kept in memory, decoded
        // as RGB_565 (2 bytes per pixel instead of 4) and scaled exactly to the view.
        displayOptions = new DisplayImageOptions.Builder()
        .resetViewBeforeLoading(true)
        .showImageForEmptyUri(R.drawable.img_store) // resource or drawable
        .showImageOnFail(R.drawable.img_store) // resource or drawable
        .cacheInMemory(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .imageScaleType(ImageScaleType.EXACTLY)
        .build();

		productImage = (ImageView) this.findViewById(R.id.img_store);
		// The image stays hidden and the spinner shown until onStart's load reports back through
		// its listener.
		productImage.setVisibility(View.INVISIBLE);
		productProgress = (ProgressBar) findViewById(R.id.waiting_img_product);
		productProgress.setVisibility(View.VISIBLE);
		

    }

    @Override
    public void onStart() {
        super.onStart();
        com.google.android.gms.analytics.GoogleAnalytics.getInstance(this).reportActivityStart(this);
        
        // size() cannot be negative, so this is the empty case: only the message is shown, and no
        // image, adapter or promo is set up.
        if(products.size() <= 0)
        {
        	problemText.setVisibility(View.VISIBLE);
            problemText.setText(getString(R.string.store_nopack));
            
    		
        }else
        {
    		
    		ImageView img = (ImageView) Store.this.findViewById(R.id.img_store);
    		
    		// Any exception thrown while starting the load is printed and swallowed, so the
    		// adapter and promo setup below still run.
    		try{
    		ImageLoader.getInstance().displayImage(SessionManager.getInstance().getStoreImageUrl(), img, displayOptions,  new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                	// Each callback pairs the image and spinner states: loading shows only the
                	// spinner, while failure, completion and cancellation all show the image (the
                	// fallback drawable on failure) and hide the spinner.
                	productImage.setVisibility(View.INVISIBLE);
                	productProgress.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                	productImage.setVisibility(View.VISIBLE);
                	productProgress.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
	                	if(bitmap != null)
		                { 
	                		// The 400 ms fade runs only when a bitmap arrived; the visibility
	                		// switch below happens either way.
	                		FadeInBitmapDisplayer.animate( (ImageView)view, 400);
		                }
	                	productImage.setVisibility(View.VISIBLE);
	                	productProgress.setVisibility(View.GONE);
	             
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                	productImage.setVisibility(View.VISIBLE);
                	productProgress.setVisibility(View.GONE);
                }
            });
    		
    		} catch (Exception e) {
				e.printStackTrace();
			}
        
        	
        	
        	// Created on every onStart, so returning to the screen rebinds the list with a new
        	// adapter.
        	adapter = new StoreAdapter(this, activity);
            storeListView.setAdapter(adapter);
        
        	RelativeLayout promoLayout = (RelativeLayout) Store.this.findViewById(R.id.store_promo_layout);

	        // Both strings need at least two characters; for example, a title of "A" (length 1)
	        // hides the whole promo block even when the text is long.
	        if(SessionManager.getInstance().getPromoTitle().length() > 1 && SessionManager.getInstance().getPromoText().length() > 1)
	        {	     
	        	promoLayout.setVisibility(View.VISIBLE);
	        	TextViewRobotoLight title = (TextViewRobotoLight)  Store.this.findViewById(R.id.store_promo_title);
	        	TextViewRobotoLight text = (TextViewRobotoLight)  Store.this.findViewById(R.id.store_promo_text);
	        	
	        	title.setText(SessionManager.getInstance().getPromoTitle());
	        	text.setText(SessionManager.getInstance().getPromoText());
	        	
	        }
	        else
	        {
	        	promoLayout.setVisibility(View.GONE);	        	
	        }
        	
        }
     
    }

    @Override
    public void onResume() {
        super.onResume();
              
        // A new BillingHelper is built on every resume and stored in the field that the purchase
        // click and onDestroy use.
        this.billingHelper= new BillingHelper(this, BillingConfig.getConfig());
	       	        
        this.billingHelper.enableDebugLogging(true);
        
        // Checked on every resume: with no packs and a locked session, the user is offered a way
        // through instead of an empty store. Once the session is unlocked, this dialog no longer
        // appears.
        if(products.size() <= 0 && !SessionManager.getInstance().isUnlocked())
        {
        	// Securité si erreur a la new version des packs on active le soft
        	AlertDialog alertDialog;
            alertDialog = new AlertDialog.Builder(context).create();
            alertDialog.setTitle(getString(R.string.store));
            alertDialog.setMessage(getString(R.string.store_nopack));
            alertDialog.setIcon(R.drawable.alert_dialog_icon);
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	dialog.dismiss();
                	
                	// The session is unlocked before Chat starts, and finish removes the store
                	// from the back stack so pressing back in Chat does not return here.
                	SessionManager.getInstance().setUnlocked(true);
                	
                	Intent otherIntent = new Intent(Store.this, Chat.class);
    				
    				startActivity(otherIntent);
    				Store.this.finish();
                }
            });
            alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true; // Swallow the back key
                    } else {
                        return false; // Propagate other KeyEvents to the system
                    }
                }
            });
            alertDialog.show();
        }
        
    }
    

    @Override
    public void onPause() {
        super.onPause();
        
    }
    

    @Override
    public void onStop() {
        super.onStop();
            com.google.android.gms.analytics.GoogleAnalytics.getInstance(this).reportActivityStop(this);
    
    }
    
    @Override
    protected void onDestroy()  {
      super.onDestroy();
    
      // release may throw; any Throwable is ignored so destruction completes, and the field is
      // nulled only when release returns normally.
      if(this.billingHelper != null)
    	  try {
    		  this.billingHelper.release();
    		  this.billingHelper = null;

    	    } catch (Throwable e) {
    	    }

    }
  
}
