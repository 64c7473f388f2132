/*
 * Base screen for the chat module's activities. A subclass calls setupLayout to inflate a layout
 * looked up by name and to wire the shared action bar: back button, credits button, title and
 * connection indicator. onStart and onResume draw that bar from the connection state held in
 * SessionManager. Each onResume also connects a new BillingHelper and binds to the Polling
 * service, registering a Callback that the service calls from its timer thread; the callback moves
 * to the UI thread, redraws the bar and may open a force-logout dialog. onPause removes the
 * listeners and unbinds, so the binding exists only while the activity is resumed.
 */
package fr.belvoto.horoscope.libchat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import fr.belvoto.horoscope.PreferencesManager;
import fr.belvoto.horoscope.R;
import fr.belvoto.horoscope.billing.BillingConfig;
import fr.belvoto.horoscope.billing.BillingHelper;
import fr.belvoto.common.AppInfo;
import fr.belvoto.common.DensityUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MyActivity extends Activity {

    /**
     * Alias of this, used by the polling callback to post its work with runOnUiThread.
     */
    Activity activity = this;
    /**
     * Rebuilt on every onResume and null before the first one; onActivityResult checks for null
     * before passing results to it.
     */
    protected BillingHelper billingHelper = null;
    /**
     * Wraps this activity and is used only to reach Resources for the name-based id lookups in
     * setupLayout.
     */
    private ContextWrapper contextWrapper;

    private TextViewRobotoRegular titleText;
    LinearLayout connectedLayout,notConnectedLayout;
    TextViewRobotoLight creditsLeftText;
    ImageView backButton,connectionIndicator,creditsButton;
    /**
     * Replaced on each onResume. Every unbindService call in this class is wrapped in try/catch,
     * because the connection may not be created yet or may already be unbound.
     */
    ServiceConnection serviceConnection = null;
    /**
     * Set when the service connects and cleared in onPause, which uses it to strip listeners
     * before unbinding.
     */
    ChatService chatService = null;
    /**
     * Last force-logout dialog shown, kept so that later poll ticks do not stack a second dialog
     * while this one is still visible.
     */
    AlertDialog forceLogoutDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On API 9 and later, StrictMode's LAX thread policy is installed through reflection, so
        // network and disk work may run on the main thread. Any reflection failure is swallowed
        // and the default policy stays in place.
        if (Integer.valueOf(android.os.Build.VERSION.SDK_INT) >= 9) { //Build.VERSION_CODES.GINGERBREAD
            try {
                Class strictModeClass = Class.forName("android.os.StrictMode", true, Thread.currentThread().getContextClassLoader());
                Class threadPolicyClass = Class.forName("android.os.StrictMode$ThreadPolicy", true, Thread.currentThread().getContextClassLoader());
                Field laxField = threadPolicyClass.getField("LAX");
                Method method_setThreadPolicy = strictModeClass.getMethod("setThreadPolicy", threadPolicyClass);
                method_setThreadPolicy.invoke(strictModeClass, laxField.get(null));
            } catch (Exception e) { }
        }
    }

    /**
     * Inflates the layout named layout_id and binds the bar widgets. It must run before onStart
     * and onResume, which use these views without null checks. Every id is resolved by name with
     * getIdentifier, so each layout passed here must contain back_actionbar, credits_button,
     * credits_left, connection_indicator, title, layout_connected and layout_not_connected. It
     * repeats onCreate's LAX policy setup.
     */
    protected final void setupLayout(Bundle savedInstanceState,String layout_id,String title) {
        super.onCreate(savedInstanceState);

        if (Integer.valueOf(android.os.Build.VERSION.SDK_INT) >= 9) { //Build.VERSION_CODES.GINGERBREAD
            try {
                Class strictModeClass = Class.forName("android.os.StrictMode", true, Thread.currentThread().getContextClassLoader());
                Class threadPolicyClass = Class.forName("android.os.StrictMode$ThreadPolicy", true, Thread.currentThread().getContextClassLoader());
                Field laxField = threadPolicyClass.getField("LAX");
                Method method_setThreadPolicy = strictModeClass.getMethod("setThreadPolicy", threadPolicyClass);
                method_setThreadPolicy.invoke(strictModeClass, laxField.get(null));
            } catch (Exception e) { }
        }


        contextWrapper = new ContextWrapper(this);

        setContentView(contextWrapper.getResources().getIdentifier(layout_id, "layout", getPackageName()));
        connectedLayout = (LinearLayout) findViewById(contextWrapper.getResources().getIdentifier("layout_connected", "id", getPackageName()));
        notConnectedLayout = (LinearLayout) findViewById(contextWrapper.getResources().getIdentifier("layout_not_connected", "id", getPackageName()));

        backButton = (ImageView) findViewById(contextWrapper.getResources().getIdentifier("back_actionbar", "id", getPackageName()));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tints the icon translucent black as press feedback; onResume clears the tint.
                // The click then drops the service binding and closes the screen.
                backButton.getDrawable().setColorFilter(0x80000000,PorterDuff.Mode.SRC_ATOP);
                try {
                    unbindService(serviceConnection);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            }
        });
        creditsButton = (ImageView) findViewById(contextWrapper.getResources().getIdentifier("credits_button", "id", getPackageName()));
        // Removes any tint left on the credits button by an earlier press.
        creditsButton.getDrawable().clearColorFilter();
        // When the layout name is voyance_store (any case), the credits button is disabled so the
        // store cannot open itself again. On any other layout, the button tints itself and opens
        // Store.
        if (!layout_id.equalsIgnoreCase("voyance_store")) {
            creditsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    creditsButton.getDrawable().setColorFilter(0x80000000,PorterDuff.Mode.SRC_ATOP);
                    Intent i = new Intent(MyActivity.this,Store.class);
                    startActivity(i);
                }
            });
        } else {
            creditsButton.setEnabled(false);
            creditsButton.setClickable(false);
            creditsButton.setFocusable(false);
        }
        creditsLeftText = (TextViewRobotoLight) findViewById(contextWrapper.getResources().getIdentifier("credits_left", "id", getPackageName()));
        connectionIndicator = (ImageView) findViewById(contextWrapper.getResources().getIdentifier("connection_indicator", "id", getPackageName()));

        titleText =(TextViewRobotoRegular) findViewById(contextWrapper.getResources().getIdentifier("title","id",getPackageName()));
        titleText.setText(title);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Reports the start to analytics; onStop reports the matching stop.
        com.google.android.gms.analytics.GoogleAnalytics.getInstance(this).reportActivityStart(this);

        // When SessionManager holds no advisors, the activity unbinds and finishes. finish() does
        // not return from onStart, so the steps below still run on the finishing activity.
        if (SessionManager.getInstance().getAdvisors().size() <= 0) {
            try {
                unbindService(serviceConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
            finish();
        }
        // Suggests a garbage collection to the VM; nothing below depends on it.
        System.gc();

        // Keeps the screen on while the activity is started; onStop clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // State 1 hides the not-connected layout and shows credits with the online icon. State 0
        // shows the connection-error text with the offline icon. Any other value shows the
        // initialising text with the connecting icon.
        if (SessionManager.getInstance().getState() == 1) {
            notConnectedLayout.setVisibility(View.GONE);
            connectedLayout.setVisibility(View.VISIBLE);
            creditsLeftText.setText(SessionManager.getInstance().getCreditsText(this));
            connectionIndicator.setImageResource(R.drawable.online);
        } else if (SessionManager.getInstance().getState() == 0) {
            notConnectedLayout.setVisibility(View.VISIBLE);
            connectedLayout.setVisibility(View.GONE);
            creditsLeftText.setText(getString(R.string.polling_error_connection));
            connectionIndicator.setImageResource(R.drawable.offline);
        } else {
            notConnectedLayout.setVisibility(View.VISIBLE);
            connectedLayout.setVisibility(View.GONE);
            creditsLeftText.setText(getString(R.string.polling_init));
            connectionIndicator.setImageResource(R.drawable.connecting);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Marks the app as in the foreground; onPause sets it back to false.
        PreferencesManager.getInstance().setForeground(true);

        // Clears the press tint the back button set before leaving this screen.
        backButton.getDrawable().clearColorFilter();

        // A fresh BillingHelper is built and connected on every resume; onActivityResult routes
        // purchase results to it.
        billingHelper = new BillingHelper(this, BillingConfig.getConfig());
        billingHelper.connect(true);

        // Same three-way rendering as onStart, repeated so the bar is current when the user
        // returns from another screen without a restart.
        if (SessionManager.getInstance().getState() == 1) {
            notConnectedLayout.setVisibility(View.GONE);
            connectedLayout.setVisibility(View.VISIBLE);
            creditsLeftText.setText(SessionManager.getInstance().getCreditsText(this));
            connectionIndicator.setImageResource(R.drawable.online);
        } else if (SessionManager.getInstance().getState() == 0) {
            notConnectedLayout.setVisibility(View.VISIBLE);
            connectedLayout.setVisibility(View.GONE);
            creditsLeftText.setText(getString(R.string.polling_error_connection));
            connectionIndicator.setImageResource(R.drawable.offline);
        } else {
            notConnectedLayout.setVisibility(View.VISIBLE);
            connectedLayout.setVisibility(View.GONE);
            creditsLeftText.setText(getString(R.string.polling_init));
            connectionIndicator.setImageResource(R.drawable.connecting);
        }
        // Explicit intent for Polling. bindService with BIND_AUTO_CREATE creates the service if
        // needed, and Polling's onCreate then starts its poll timer.
        Intent intent = new Intent(getApplicationContext(),
                Polling.class);

        // Polling calls onUpdate from its Timer thread at the start of each tick, before that
        // tick's request. The bar therefore shows the state left by the previous poll, and all
        // view work is posted to the UI thread.
        final Callback cb = new Callback() {
            @Override
            public void onUpdate() {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        String credits = "Crédits:" + SessionManager.getInstance().getCreditsText(MyActivity.this);

                        if (SessionManager.getInstance().getState() == 1) {
                            notConnectedLayout.setVisibility(View.GONE);
                            connectedLayout.setVisibility(View.VISIBLE);
                            creditsLeftText.setText(SessionManager.getInstance().getCreditsText(MyActivity.this));
                            connectionIndicator.setImageResource(R.drawable.online);
                        } else if (SessionManager.getInstance().getState() == 0) {
                            notConnectedLayout.setVisibility(View.VISIBLE);
                            connectedLayout.setVisibility(View.GONE);
                            creditsLeftText.setText(getString(R.string.polling_error_connection));
                            connectionIndicator.setImageResource(R.drawable.offline);
                        } else {
                            notConnectedLayout.setVisibility(View.VISIBLE);
                            connectedLayout.setVisibility(View.GONE);
                            creditsLeftText.setText(getString(R.string.polling_init));
                            connectionIndicator.setImageResource(R.drawable.connecting);
                        }

                        // A non-empty force-logout message opens a dialog only if none is showing,
                        // since the message stays set in SessionManager across ticks.
                        if (!SessionManager.getInstance().getForceLogoutMessage().equalsIgnoreCase("")
                                && (forceLogoutDialog == null || !forceLogoutDialog.isShowing())) {
                            AlertDialog dialog = new AlertDialog.Builder(MyActivity.this).create();
                            forceLogoutDialog = dialog;
                            dialog.setIcon(android.R.drawable.ic_dialog_alert);
                            dialog.setTitle(getString(R.string.polling_force_logout_title));
                            dialog.setMessage(SessionManager.getInstance().getForceLogoutMessage());
                            dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // OK unbinds, wipes all default shared preferences, stops the
                                    // Polling service and finishes the activity. commit() writes
                                    // synchronously, so the preferences are empty before the
                                    // service stops.
                                    try {
                                        unbindService(serviceConnection);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyActivity.this);
                                    SharedPreferences.Editor editor = settings.edit();
                                    editor.clear();
                                    editor.commit();

                                    Intent intent = new Intent(MyActivity.this,Polling.class);
                                    stopService(intent);

                                    MyActivity.this.finish();
                                }
                            });
                            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface arg0, int keyCode,
                                                     android.view.KeyEvent event) {
                                    // Returning true consumes the back key, so the dialog cannot
                                    // be dismissed with it; other keys get default handling.
                                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                                        return true;
                                    } else {
                                        return false;
                                    }
                                }
                            });
                            dialog.show();
                        }

                        // Clears the unread flag that Polling sets when new messages arrive,
                        // unless the session is muted.
                        if (SessionManager.getInstance().hasUnread()) {
                            if (!SessionManager.getInstance().isMuted()) {
                                SessionManager.getInstance().setUnread(false);
                            }
                        }
                    }
                });
            }
        };

        // On connect, every listener already on the service is removed from the end of its list,
        // then cb is added. Each bind therefore leaves this activity's callback as the only
        // listener, even if an earlier screen left one behind.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                ChatService cs = ((ServiceBinder) service).getService();
                chatService = cs;
                int listeners = 0;
                // Polling's listener list is null until its first addListener, so getListenerCount
                // throws NullPointerException then; catching it leaves the count at 0 and goes
                // straight to addListener.
                try {
                    listeners = cs.getListenerCount();
                } catch (NullPointerException e) {

                }
                String.valueOf(listeners);
                if (listeners != 0) {
                    for (int i = 0; i < listeners; i++) {
                        cs.removeListener();
                    }
                    cs.addListener(cb);
                } else {
                    cs.addListener(cb);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        String strLog = "onActivityResult(" + requestCode + "," + resultCode + "," + String.valueOf(data);

        // allow billing session to respond to this result
        if (billingHelper != null && !billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            // Only results the helper does not handle reach the default implementation; when
            // billingHelper is null, nothing is forwarded.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Strips every listener before unbinding so the timer stops calling into a paused
        // activity; the next onResume registers a fresh callback.
        if (chatService != null) {
            try {
                int listeners = chatService.getListenerCount();
                for (int i = 0; i < listeners; i++) {
                    chatService.removeListener();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            chatService = null;
        }
        try {
            unbindService(serviceConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
        PreferencesManager.getInstance().setForeground(false);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Reports the stop to analytics and lets the screen turn off again, undoing onStart.
        com.google.android.gms.analytics.GoogleAnalytics.getInstance(this).reportActivityStop(this);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        try {
            // Unbinds again in case the activity is destroyed without a successful unbind earlier.
            // Unbinding an already unbound connection throws IllegalArgumentException, which is
            // caught here.
            unbindService(serviceConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press (repeat count 0) unbinds, opens Chat and finishes this screen
        // instead of returning through the back stack. Key repeats and other keys get default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            try {
                unbindService(serviceConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent i = new Intent(this, Chat.class);
            startActivity(i);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Rebuilt from scratch with item ids 1, 2 and 3, which onOptionsItemSelected switches on.
        menu.clear();

        MenuItem contactItem=menu.add(0, 1, 0, "Contact");
        contactItem.setIcon(R.drawable.contact);
        MenuItem contactCgv=menu.add(0, 2, 0, getString(R.string.help_cgv));
        MenuItem contactDeonto=menu.add(0, 3, 0, getString(R.string.help_deonto));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId())

        {
            case 1:
                // Contact is offered only when SessionManager allows it. After confirmation, a
                // user with a non-empty stored user id sends the request through ContactTask;
                // otherwise DensityUtils.openContact is used.
                if (SessionManager.getInstance().canContact()) {
                    new AlertDialog.Builder(this).setMessage(getString(R.string.help_contact_alertmsg)).setTitle(R.string.app_name).setCancelable(true).setPositiveButton(getString(R.string.yes),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    if (PreferencesManager.getInstance().getUserId(getApplicationContext()).length() >0) {
                                        ContactTask storeTask = new ContactTask(MyActivity.this,getApplicationContext(), AppInfo.getInstance(MyActivity.this, MyActivity.this));
                                        storeTask.execute();
                                    } else {
                                        DensityUtils.openContact(MyActivity.this, AppInfo.getInstance(MyActivity.this, MyActivity.this), "Horoscope - Chat", getString(R.string.help_contact_header), "Request number : ");
                                    }
                                }
                            }).setNegativeButton(getString(R.string.no),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                }
                            }).create().show();
                }
                break;

            case 2: {

                Intent intent = new Intent(getApplicationContext(),
                        InsideBrowser.class);
                // Terms page in InsideBrowser: a profile language of fr (any case) gets the French
                // page, and every other language gets the English one.
                if (SessionManager.getInstance().getProfile().language.equalsIgnoreCase("fr")) {
                    intent.putExtra("urlInside", "http://mobile-gw.example/ws_pub/libchat_module_cgv_fr.php");
                } else {
                    intent.putExtra("urlInside", "http://mobile-gw.example/ws_pub/libchat/cgv.php?lang=en");
                }
                startActivity(intent);
            }
            break;
            case 3: {

                Intent intent = new Intent(getApplicationContext(),
                        InsideBrowser.class);
                // The ethics-code page passes the profile language straight through as the lang
                // parameter.
                intent.putExtra("urlInside", "http://mobile-gw.example/ws_pub/libchat/deonto.php?lang=" + SessionManager.getInstance().getProfile().language);
                startActivity(intent);
            }
            break;
        }
        // Reports every selection as handled, including unknown ids.
        return true;

    }
}
