/*
 * Shows a web page inside the app. onCreate loads the URL passed under the "urlInside" extra into
 * a JavaScript-enabled WebView, and links open in that same WebView. Back returns to Chat, and the
 * screen stays on between onStart and onStop.
 */
package fr.belvoto.horoscope.libchat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import fr.belvoto.horoscope.R;

public class InsideBrowser extends Activity {
	
    WebView webView;
    String url;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browserinside);
        // The intent must carry extras with "urlInside"; with no extras, bundle is null and
        // getString throws.
        Bundle bundle = getIntent().getExtras();
        url = bundle.getString("urlInside");
        webView = (WebView) findViewById(R.id.webkit);
        webView.setHorizontalScrollBarEnabled(false);
        webView.requestFocus(View.FOCUS_DOWN);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new InsideWebViewClient());
        webView.loadUrl(url);
    }
    
	@Override
    protected void onStart() {
		super.onStart();
        // Initialisation Google Analytics
        com.google.android.gms.analytics.GoogleAnalytics.getInstance(this).reportActivityStart(this); 
        //Garde éveillé le process
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
	}

	@Override
    public void onStop() {
        super.onStop();
        // Arret Google Analytics
        com.google.android.gms.analytics.GoogleAnalytics.getInstance(this).reportActivityStop(this);
        // Reinitialisation de l'ecran
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    
    private class InsideWebViewClient extends WebViewClient {
    	@Override
    	public boolean shouldOverrideUrlLoading(WebView view, String url) {
    		// Loading the link in the same view and returning true keeps navigation inside this
    		// WebView instead of handing it to another app.
    		view.loadUrl(url);
    		return true;
    	}   
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // The first Back press opens Chat and closes this page, so the web history is never
	    // stepped back through. Repeated key events fall through to the default handling.
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	    	// on revient au chat
	    	Intent i = new Intent(this, Chat.class);
	    	startActivity(i);
	    	// fermeture de l'activite
	    	finish();
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);        
	} 
}
