/*
 * Runs the chat module's advisor screen: it loads advisor store details through a billing helper,
 * shows whether the chat connection is online, offline or connecting, and offers refresh, contact
 * and help pages. Layout views are looked up by resource name at runtime. Each onResume binds to
 * the Polling service and registers one callback. That callback updates the connection banner,
 * handles forced logout and starts pending status refreshes. onPause unbinds it again. Leaving the
 * screen, by back key, forced logout or init error, unbinds, stops Polling, and returns to
 * My_iHoroscope when the session or horoscope-app flag is set.
 */
package fr.belvoto.horoscope.libchat;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.google.android.gms.analytics.GoogleAnalytics;

import fr.belvoto.common.AppInfo;
import fr.belvoto.common.DensityUtils;
import fr.belvoto.horoscope.TrackerName;
import fr.belvoto.horoscope.My_iHoroscope;
import fr.belvoto.horoscope.MyApplication;
import fr.belvoto.horoscope.PreferencesManager;
import fr.belvoto.horoscope.R;
import fr.belvoto.horoscope.billing.BillingHelper;
import fr.belvoto.horoscope.billing.ConnectionCallback;
import fr.belvoto.horoscope.billing.ConnectionResult;
import fr.belvoto.horoscope.billing.StatusCallback;
import fr.belvoto.horoscope.billing.StatusData;
import fr.belvoto.horoscope.libchat.pulltorefresh.OnRefreshListener;
import fr.belvoto.horoscope.libchat.pulltorefresh.PullMode;
import fr.belvoto.horoscope.libchat.pulltorefresh.PullToRefreshBase;
import fr.belvoto.horoscope.libchat.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Map;

/**
 * Holds the UI state for one advisor screen. SessionManager and PreferencesManager singletons
 * carry the state that outlives it.
 */
public class Chat extends ListActivity {

    private AsyncTask<Void, Void, Void> loadTask;
    ArrayList<StoreItem> items;
    Map<String, Object> params;

    LinearLayout connectedLayout;
    LinearLayout disconnectedLayout;
    ImageView connectionIndicator;
    TextViewRobotoLight creditsText;

    ListActivity activity = this;
    Context context = this;
    /**
     * A new connection object is built on every onResume, and each exit path and onPause unbinds
     * whichever one is current. Unbind calls are wrapped in try blocks, so unbinding twice or
     * before binding is only logged.
     */
    public ServiceConnection serviceConnection = null;
    AlertDialog forceLogoutDialog = null;
	/**
	 * Set to the newest instance in onCreate; its onDestroy clears it.
	 */
	public static Chat current;

    ChatAdapter adapter;
    
    PullToRefreshListView refreshList;
    
    ImageView creditsButton;
	ImageView backButton;
	
	ProgressBar progressBar;
	
	ContextWrapper contextWrapper;

	private TextViewRobotoRegular titleText;
    /**
     * Billing helper created in onCreate and disposed and nulled in onDestroy. The setup callback
     * checks it for null because setup can finish after destruction.
     */
    BillingHelper session = null;
    
    TextView problemText;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        contextWrapper = new ContextWrapper(this);
        
        // The layout id is resolved by name, so renaming the voyance_chat resource gives id 0 and
        // setContentView fails at runtime rather than at build time.
        setContentView(contextWrapper.getResources().getIdentifier("voyance_chat", "layout", this.getPackageName()));
      
		final MyApplication application = (MyApplication) getApplication();
		application.getTracker(TrackerName.APP_TRACKER);
   
        System.gc();
        
		session = SessionManager.getInstance().createBillingHelper(this);
	
		// If setup is not done yet, it runs asynchronously and the advisor check waits for the
		// callback. Otherwise the same check runs at once.
		if (!session.isSetupDone()) {
			session.startSetup(new ConnectionCallback() {
	            @Override
	            public final void onResult(ConnectionResult result) {
	                // On a failed setup only the error dialog is shown; the helper is not stored
	                // and advisor details are not loaded.
	                if (!result.isSuccess()) {
	                    AlertDialog.Builder builder = new AlertDialog.Builder(Chat.this);
	                    builder.setMessage(fr.belvoto.horoscope.R.string.error_connection);
	                    builder.setNeutralButton("OK", null);
	                    builder.create().show();
	                } else {
	                    if (session != null) {
	                        // Storing the helper in SessionManager lets other screens share the
	                        // connected instance.
	                        SessionManager.getInstance().setBillingHelper(session);
	                	
	                	// Details are loaded only when at least one advisor exists and the first
	                	// advisor's price has fewer than two characters. For example, "" or "0"
	                	// triggers a load, while "4,99" does not. Only the first advisor is
	                	// checked.
	                	if (SessionManager.getInstance().getAdvisors().size() > 0 && (SessionManager.getInstance().getAdvisors().get(0).getPrice()).length() < 2) {
		                	try {
		                		loadAdvisors();
		                	} catch (Throwable e) {
		                		e.printStackTrace();
		                	}
	                	}
	                    }
	                }
	            }
	        });
        } else {
    	if (SessionManager.getInstance().getAdvisors().size() > 0 && (SessionManager.getInstance().getAdvisors().get(0).getPrice()).length() < 2) {
    		try {
    			loadAdvisors();
    		} catch (Throwable e) {
    			e.printStackTrace();
    		}
    	}
        }

        current = this;
       
        connectedLayout = (LinearLayout) findViewById(contextWrapper.getResources().getIdentifier("layout_connected", "id", this.getPackageName()));
        disconnectedLayout = (LinearLayout) findViewById(contextWrapper.getResources().getIdentifier("layout_not_connected", "id", this.getPackageName()));
   
        backButton= (ImageView) findViewById(contextWrapper.getResources().getIdentifier("back_actionbar", "id", this.getPackageName()));
        // Clears any tint left on the back icon so it starts in its normal look; onResume does the
        // same.
        backButton.getDrawable().clearColorFilter();
        backButton.setOnClickListener(new ChatBackClickListener(this));
        
        ImageView menuButton= (ImageView) findViewById(contextWrapper.getResources().getIdentifier("menu_bis", "id", this.getPackageName()));
        menuButton.setOnClickListener(new ChatMenuClickListener(this));
    
        creditsButton= (ImageView) findViewById(contextWrapper.getResources().getIdentifier("credits_button", "id", this.getPackageName()));
        creditsButton.getDrawable().clearColorFilter();
        creditsButton.setOnClickListener(new ChatStoreClickListener(this));
      
        creditsText= (TextViewRobotoLight) findViewById(contextWrapper.getResources().getIdentifier("credits_left", "id", this.getPackageName()));
      
        connectionIndicator= (ImageView) findViewById(contextWrapper.getResources().getIdentifier("connection_indicator", "id", this.getPackageName()));

        titleText = (TextViewRobotoRegular) findViewById(contextWrapper.getResources().getIdentifier("title", "id", this.getPackageName()));
        titleText.setText(R.string.chat_title_bar_vos_voyants);      
        
        progressBar= (ProgressBar) findViewById(contextWrapper.getResources().getIdentifier("chat_waiting_list", "id", this.getPackageName()));

        refreshList = (PullToRefreshListView) findViewById(contextWrapper.getResources().getIdentifier("pull_refresh_list", "id", this.getPackageName()));

        // Scrolling is disabled while a refresh runs, so the list cannot move under the refresh
        // header.
        refreshList.setScrollingWhileRefreshingEnabled(false);

        // A pull stamps the header with the current date and time, then starts RefreshTask. That
        // task calls onRefreshComplete in onPostExecute to close the header.
        refreshList.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            	  String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                          DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE);
            	  refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(getString(R.string.chat_last_refresh) + " " + label);
                new RefreshTask().execute();
            }
        });

        registerForContextMenu(refreshList);
        // Only a pull from the top of the list triggers a refresh.
        refreshList.setMode(PullMode.PULL_FROM_START);
     
        problemText= (TextView) findViewById(contextWrapper.getResources().getIdentifier("chat_chat_problem", "id", this.getPackageName()));
        // The problem banner stays hidden; nothing else in this class shows it.
        problemText.setVisibility(View.GONE);

        PauseOnScrollListener scrollListener =
                new PauseOnScrollListener(ImageLoader.getInstance(), false, true);
        refreshList.setOnScrollListener(scrollListener);      
        
        items = new ArrayList<StoreItem>(); 
         
    }
    
    @Override
    public void onStart() {
    	super.onStart();
    	// Paired with reportActivityStop in onStop so analytics sees the screen's visible span.
    	GoogleAnalytics.getInstance(this).reportActivityStart(this);
    	 System.gc();
  	
    	// Keeps the screen on only while the activity is started; onStop clears the flag.
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	
        // Connection state 1 shows the connected layout with credits and the online icon. State 0
        // shows the offline message. Any other value is treated as still connecting.
        if (SessionManager.getInstance().getConnectionState() == 1) {
        	disconnectedLayout.setVisibility(View.GONE);
        	connectedLayout.setVisibility(View.VISIBLE);
			creditsText.setText(SessionManager.getInstance().getCreditsText(this));
        	connectionIndicator.setImageResource(R.drawable.online);
		} else if (SessionManager.getInstance().getConnectionState() == 0) {
        	disconnectedLayout.setVisibility(View.VISIBLE);
        	connectedLayout.setVisibility(View.GONE);
			creditsText.setText(this.getString(R.string.polling_error_connection));
			connectionIndicator.setImageResource(R.drawable.offline);
		} else {
        	disconnectedLayout.setVisibility(View.VISIBLE);
        	connectedLayout.setVisibility(View.GONE);
			creditsText.setText(this.getString(R.string.polling_init));
			connectionIndicator.setImageResource(R.drawable.connecting);
		} 

        // With no advisors loaded yet, AppInfo is built with the locale saved under libchat_locale
        // (default en_XX) before LoadAdvisorsTask runs, so that task reads the locale from
        // SessionManager.
        if (SessionManager.getInstance().getAdvisors().size() <= 0) {
    		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());    		    		
    		AppInfo appInfo = AppInfo.getInstance(this, this);
    		appInfo.setLanguage(prefs.getString("libchat_locale", "en_XX"));
    		SessionManager.getInstance().setAppInfo(appInfo);
 
    		new LoadAdvisorsTask(Chat.this).execute();
    	}        
    }

    @Override
    public void onStop() {
      super.onStop();
      GoogleAnalytics.getInstance(this).reportActivityStop(this);
      
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Marks the app as inside the chat library while resumed; onPause resets it.
        PreferencesManager.getInstance().setInLib(true);
        
        AppInfo appInfo = AppInfo.getInstance(this, this);

        // AppInfo is rebuilt and replaced on every resume.
        SessionManager.getInstance().setAppInfo(appInfo);
        
        SessionManager.getInstance().setInBackground(false);
        
        creditsButton.getDrawable().clearColorFilter();
        backButton.getDrawable().clearColorFilter();
  
        // The banner is recomputed here as well because the connection state can change while the
        // activity is paused.
        if (SessionManager.getInstance().getConnectionState() == 1) {
        	disconnectedLayout.setVisibility(View.GONE);
        	connectedLayout.setVisibility(View.VISIBLE);
			creditsText.setText(SessionManager.getInstance().getCreditsText(this));
			connectionIndicator.setImageResource(R.drawable.online);
		} else if (SessionManager.getInstance().getConnectionState() == 0) {
        	disconnectedLayout.setVisibility(View.VISIBLE);
        	connectedLayout.setVisibility(View.GONE);
			creditsText.setText(this.getString(R.string.polling_error_connection));
			connectionIndicator.setImageResource(R.drawable.offline);
		} else {
        	disconnectedLayout.setVisibility(View.VISIBLE);
        	connectedLayout.setVisibility(View.GONE);
			creditsText.setText(this.getString(R.string.polling_init));
			connectionIndicator.setImageResource(R.drawable.connecting);
		} 
  

	    Intent i = new Intent(getApplicationContext(), Polling.class);
   
	    // The service invokes this callback when it has new state. All UI work is posted with
	    // runOnUiThread, so the callback can be called from any thread.
	    final Callback c = new Callback() {
	        @Override
	    
	        public void onUpdate() {
	          Chat.this.runOnUiThread(new Runnable() {
	            @Override
              public void run() {
        		  
        		  CharSequence cr = "Crédits:"+SessionManager.getInstance().getCreditsText(context);
        		  
                if (SessionManager.getInstance().getConnectionState()== 1) {
                	disconnectedLayout.setVisibility(View.GONE);
                	connectedLayout.setVisibility(View.VISIBLE);
        			creditsText.setText(SessionManager.getInstance().getCreditsText(context));
        			connectionIndicator.setImageResource(R.drawable.online);
        		} else if (SessionManager.getInstance().getConnectionState() == 0) {
                	disconnectedLayout.setVisibility(View.VISIBLE);
                	connectedLayout.setVisibility(View.GONE);
        			creditsText.setText(Chat.this.getString(R.string.polling_error_connection));
        			connectionIndicator.setImageResource(R.drawable.offline);
        		} else {
                	disconnectedLayout.setVisibility(View.VISIBLE);
                	connectedLayout.setVisibility(View.GONE);
        			creditsText.setText(Chat.this.getString(R.string.polling_init));
        			connectionIndicator.setImageResource(R.drawable.connecting);
        		} 

        		// A non-empty force-logout message opens a dialog whose back key is swallowed, so
        		// the user has to press OK.
        		if (!SessionManager.getInstance().getForceLogoutMessage().equalsIgnoreCase("")
        				&& (forceLogoutDialog == null || !forceLogoutDialog.isShowing())) {

        	  			forceLogoutDialog = new AlertDialog.Builder(Chat.this)
        	  					.setTitle(Chat.this.getString(R.string.polling_force_logout_title))
        	  					.setMessage(SessionManager.getInstance().getForceLogoutMessage())
        	  					.setIcon(android.R.drawable.ic_dialog_alert)
        	  					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
        	  								public void onClick(DialogInterface dialog,int which) {

        	  		        		            // Unbinding first detaches this callback before the
        	  		        		            // Polling service is stopped.
        	  		        		            try {
        	  		        		                unbindService(serviceConnection);
        	  		        		            } catch (Exception ex) {
        	  		        		                ex.printStackTrace();
        	  		        		            }

        	  			            			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Chat.this);
        	  			            			SharedPreferences.Editor e = prefs.edit();
        	  			            			// Clears every entry in the default shared
        	  			            			// preferences, including the saved libchat_locale.
        	  			            			e.clear();
        	  			            			e.commit();
        	  		                    
        	  		                    Intent polling = new Intent(Chat.this, Polling.class);
        	  		                    stopService(polling);
        	  		                    
        	  		        			// Returns to My_iHoroscope only when entered from a
        	  		        			// session or the horoscope app, and resets both flags so
        	  		        			// the return is not repeated.
        	  		        			if (SessionManager.getInstance().isInSession() || PreferencesManager.getInstance().isInHoroscopeApp()) {
        	  		        				SessionManager.getInstance().setInSession(false);
        	  		        				PreferencesManager.getInstance().setInHoroscopeApp(false);
        	  		        				
        	  		        				startActivity(new Intent(Chat.this, My_iHoroscope.class));
        	  		        			}
        	  		        			
        	  								Chat.this.finish();
        	  		        			
        	  						}
        	  					})
        					 .setOnKeyListener(new DialogInterface.OnKeyListener() {
    	  							public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    	  								// Swallow the back key so the logout has to be confirmed
    	  								return keyCode == KeyEvent.KEYCODE_BACK;
    	  							}
    	  						}).show();
        	  		    
        			}
        		
        		// The pending flag is cleared before the task starts, and a load already in
        		// progress blocks a new one. Repeated onReady calls therefore start at most one
        		// StatusTask per pending request.
        		if (SessionManager.getInstance().isStatusRefreshPending() && !SessionManager.getInstance().isStatusLoading()) {
 
        			SessionManager.getInstance().setStatusRefreshPending(false);

        			new StatusTask(Chat.this, context, false).execute();
        		}
	        }
	          });
	        }
	    };

	    serviceConnection = new ServiceConnection() {
	        @Override
	        public void onServiceConnected(ComponentName className, IBinder service) {
	          // The binder returned by the Polling service is expected to be a ServiceBinder
	          // giving access to the ChatService instance.
	          ChatService s = ((ServiceBinder)service).getService();
          
            int size = 0;
            try {
              // If the count cannot be read because of a null, size stays 0 and the callback is
              // simply added.
              size = s.getListenerCount();
            } catch (NullPointerException e) {
            	// count stays 0
            }
            String.valueOf(size);
            
            // Drop the registered callbacks before adding ours
            if (size != 0) {
              // Each removeListener call drops one entry, so calling it getListenerCount times
              // empties the list. For example, two callbacks left from earlier resumes give size
              // 2, two removals, and then c as the only callback.
              for (int i = 0; i < size; i++) {
                s.removeListener();
              }
              s.addListener(c);
            } else {
              s.addListener(c);
            }
	        }
          @Override
          public void onServiceDisconnected(ComponentName className) {
	        }};

	    // BIND_AUTO_CREATE starts the service if it is not running. The binding lasts until
	    // onPause or an exit path unbinds it.
	    bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);
	    
	    // A status refresh starts immediately, without waiting for the service connection.
	    new StatusTask(this, context, false).execute();
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press opens the dialog; auto-repeats from a held key do not stack
        // more dialogs. Returning true consumes the key, so the default finish never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
        	AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.exit_app_quit_lib))
                   .setCancelable(false)
                   .setPositiveButton(getString(R.string.exit_app_quit), new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int id) {
                    	   try {
                    		   // If unbinding fails it is only logged, so the exit sequence still
                    		   // stops Polling and finishes.
                    		   unbindService(serviceConnection); 
                           } catch (Exception e) {
                        	   e.printStackTrace();
                           }
                                    
                           Intent i = new Intent(getApplicationContext(), Polling.class);
                           stopService(i);
                           
                		    // Mirrors the forced-logout exit, but also clears the in-lib flag and
                		    // starts My_iHoroscope with CLEAR_TOP and REORDER_TO_FRONT.
                		    // Preferences are not cleared here.
                		    if (SessionManager.getInstance().isInSession() || PreferencesManager.getInstance().isInHoroscopeApp()) {
                		    	SessionManager.getInstance().setInSession(false);
                		    	PreferencesManager.getInstance().setInHoroscopeApp(false);
                		    	PreferencesManager.getInstance().setInLib(false);
                		           		    	
                		    	final Intent intent = new Intent(Chat.this, My_iHoroscope.class);
                		        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);                		        
                		        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                		        startActivity(intent);
                		    }
                		    
                		    // Runs on every exit path, whether or not My_iHoroscope was started.
                		    PreferencesManager.getInstance().setInLib(false);

                		    Chat.this.finish();
                       }
                   })
                   .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                       }
                   });
            AlertDialog alert = builder.create();
            alert.show();
            
            return true;
            
        }
        
        return super.onKeyDown(keyCode, event);
    }

    // Fetches the store details of the advisors and stores them back in the session
	final void loadAdvisors() {
		
		// The list is read from SessionManager and updated in place. On success each StoreItem
		// gets its price, title and description from the billing details for its id, and the same
		// list is written back. On failure nothing changes. Needs session to be set up first.
		final ArrayList<StoreItem> advisors = SessionManager.getInstance().getAdvisors();
		
		ArrayList<String> ids = new ArrayList<String>();

		for (int i = 0; i < advisors.size(); i++) {
			ids.add(advisors.get(i).getId());
		}
		
		try {
		// Any exception thrown while starting the query is logged and leaves the advisors
		// unchanged.
		session.queryStatus(true, ids, new StatusCallback() {
	        @Override
	        public void onStatusLoaded(ConnectionResult result,	final StatusData data) {
	            if (!result.isFailure()) {
	            	for (int i = 0; i< advisors.size(); i++) {
	            		// Details are looked up by the advisor's id, so every advisor id must have
	            		// been part of the ids queried above.
	            		advisors.get(i).setPrice(data.getDetails(advisors.get(i).getId()).getPrice());
	            		advisors.get(i).setTitle(data.getDetails(advisors.get(i).getId()).getTitle());
	            		advisors.get(i).setDescription(data.getDetails(advisors.get(i).getId()).getDescription());
	            	}
	            
	            	SessionManager.getInstance().setAdvisors(advisors);
	            }
	        }
		});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

    
    @Override
    public void onContextMenuClosed(Menu menu) {
        super.onContextMenuClosed(menu);
    }
     
    @Override
    protected void onDestroy() {
        // Cancels the loading task, if one is set, with interruption allowed.
        if (loadTask != null) loadTask.cancel(true);
    
        if (session != null) {
            // Nulling the helper after dispose makes the setup callback's null check skip further
            // work.
            session.release();
            session = null;
        }
        
        // Releases the SessionManager resources when the screen is destroyed.
        SessionManager.getInstance().release();
        if (current == this)
            current = null;
        super.onDestroy();
    }
	
	
	
	// MENU
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first keeps repeated calls from adding the items twice. Ids run from Menu.FIRST
        // to Menu.FIRST + 3 and match the cases in onOptionsItemSelected.
        menu.clear();
        menu.add(Menu.NONE, Menu.FIRST, 0, getString(R.string.refresh)).setIcon(contextWrapper.getResources().getIdentifier("refresh", "drawable", this.getPackageName()));
        menu.add(Menu.NONE, Menu.FIRST + 1, 0, "Contact").setIcon(contextWrapper.getResources().getIdentifier("contact", "drawable", this.getPackageName()));
        menu.add(Menu.NONE, Menu.FIRST + 2, 0, getString(R.string.help_cgv));
        menu.add(Menu.NONE, Menu.FIRST + 3, 0, getString(R.string.help_deonto));
        return true;
    }
	
	// On screens larger than "large" the layout is reported as large while the options menu opens
	@Override
	public void openOptionsMenu() {
	    Configuration config = getResources().getConfiguration();
	    // On a screen whose size bits exceed LARGE, for example XLARGE (4 > 3), the whole
	    // screenLayout field is set to LARGE while the super call opens the menu. It is then
	    // restored, including any non-size bits.
	    if((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) > Configuration.SCREENLAYOUT_SIZE_LARGE) {
	        int originalScreenLayout = config.screenLayout;
	        config.screenLayout = Configuration.SCREENLAYOUT_SIZE_LARGE;
	        super.openOptionsMenu();
	        config.screenLayout = originalScreenLayout;
	    } else {
	        super.openOptionsMenu();
	    }
	}
	
	 @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        
	        switch (item.getItemId()) {
	            case Menu.FIRST:
	            	try {
	            		// This case runs a StatusTask; any exception in it is dropped, and the
	            		// method still returns true.
	            		ImageLoader.getInstance().clearMemoryCache();
	            		
	                	new StatusTask(Chat.this, context, false).execute();
	                	
	            	}
	            	catch (Exception ex) {}
	                
	                break;
	                
	            case Menu.FIRST + 1:

	            	// When contact is disabled this item does nothing.
	            	if (SessionManager.getInstance().isContactEnabled()) {
	            	
	            		new AlertDialog.Builder(this)	            	
        	  			.setMessage(getString(R.string.help_contact_alertmsg))
        	  			.setTitle(R.string.app_name)
        	  			.setCancelable(true)
        	  			.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {              
        	  				
        	  				@Override
        	  				public void onClick(DialogInterface dialog, final int whichButton) {
        	  					// If contact info is already stored, ContactTask sends it.
        	  					// Otherwise DensityUtils sends a contact request with the chat
        	  					// subject and header.
        	  					if (PreferencesManager.getInstance().getContactInfo(getApplicationContext()).length() > 0) {
        	  							new ContactTask(Chat.this, getApplicationContext(), AppInfo.getInstance(Chat.this, Chat.this)).execute();
        	  					} else {
        	  						DensityUtils.openContact(Chat.this, AppInfo.getInstance(Chat.this, Chat.this), "Horoscope - Chat", 
     		                				getString(R.string.help_contact_header), "Request number : ");
     							
        	  					}
        	  				}
        	  				})
        	  				.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() { 
        	  					@Override
        	  					public void onClick(DialogInterface dialog, final int whichButton) {
        	  					}
        	  					}
        	  			).create().show();
	            	}
	                
	            	break;
	                
	                case Menu.FIRST + 2:

	                    Intent help_i = new Intent(getApplicationContext(), InsideBrowser.class);
	             
	                    // A language of fr, compared without regard to case, opens the French
	                    // terms page; any other language opens the English one.
	                    if (SessionManager.getInstance().getAppInfo().language.equalsIgnoreCase("fr"))
	                    	help_i.putExtra("urlInside", "http://gateway.example/ws_pub/libchat_module_cgv_fr.php");
	                    else
	                    	help_i.putExtra("urlInside", "http://gateway.example/ws_pub/libchat/cgv.php?lang=en");

	                    startActivity(help_i);
		                break;
		             
		              case Menu.FIRST + 3:
		  
		                 Intent help_i2 = new Intent(getApplicationContext(), InsideBrowser.class);
		                 // The AppInfo language is appended unchanged as the lang parameter.
		                 help_i2.putExtra("urlInside", "http://gateway.example/ws_pub/libchat/deonto.php?lang=" + SessionManager.getInstance().getAppInfo().language);

		                     startActivity(help_i2);
	        
		                 break;
		            
	            default:
	                break;
	        }
	        // Returns true for every item, including ids with no case.
	        return true;
	    }
	    
	    
	    @Override
	    public void onOptionsMenuClosed(Menu menu) {

	    }
	  
	    @Override
		protected void onPause() {
			super.onPause();
			
			try {
				// Pairs with bindService in onResume, so each resume and pause cycle binds and
				// unbinds once. A failed unbind is only logged.
				unbindService(serviceConnection); 
	       } catch (Exception e) {
	    	   e.printStackTrace();
	       }
			
			PreferencesManager.getInstance().setInLib(false);
		}
	
	    /**
	     * Reloads advisor details off the UI thread, then refreshes status and closes the pull
	     * header on the UI thread.
	     */
	    private class RefreshTask extends AsyncTask<Void, Void, Void> {
	    
        @Override
        protected Void doInBackground(Void... params) {
           
            // Skips the reload while no advisor is loaded. The same
            // short-price check as onCreate decides whether to reload.
            if (SessionManager.getInstance().getAdvisors().size() > 0 && SessionManager.getInstance().getAdvisors().get(0).getPrice().length() < 2) {
                try {
                    loadAdvisors();
                } catch (Throwable e) {
                	e.printStackTrace();
                }
            }
        	
            return null;
        }
        
        @Override
        protected void onPostExecute(Void result) {
            // Call onRefreshComplete when the list has been refreshed.
        	StatusTask status = new StatusTask(Chat.this, Chat.this, false);
        	status.execute();
        	
            // Closes the pull-to-refresh header only after the StatusTask has been started.
            refreshList.onRefreshComplete();
        }
    }
	    
	   /**
	    * Shows a blocking error dialog. OK returns to My_iHoroscope when the session or
	    * horoscope-app flag is set, then finishes. Unlike the other exit paths, it neither unbinds
	    * nor stops Polling.
	    */
	   public final void showInitError(final String msg) {

			AlertDialog dialog = new AlertDialog.Builder(Chat.this).create();
			dialog.setTitle(getString(R.string.init_error_title));
			dialog.setMessage(msg);
			dialog.setIcon(android.R.drawable.ic_dialog_alert);
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

        			if (SessionManager.getInstance().isInSession() || PreferencesManager.getInstance().isInHoroscopeApp()) {
        				SessionManager.getInstance().setInSession(false);
        				PreferencesManager.getInstance().setInHoroscopeApp(false);
        				
        				startActivity(new Intent(Chat.this, My_iHoroscope.class));
        			}
        			
   				Chat.this.finish();
			
				}
			});

			// Returning true for back swallows the key, so OK is the only way to close the dialog.
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						return keyCode == KeyEvent.KEYCODE_BACK;
					}
				});

			dialog.show();
			
	    }
}
