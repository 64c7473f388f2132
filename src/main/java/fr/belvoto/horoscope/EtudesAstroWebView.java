package fr.belvoto.horoscope;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.actionbarsherlock.view.MenuItem;
import com.agimind.widget.SlideHolder;

import fr.belvoto.common.AppInfo;

import java.lang.reflect.Method;

@SuppressLint("SetJavaScriptEnabled")
public class EtudesAstroWebView extends MySherlockActivity
{
	WebView webView;
	ProgressBar progressBar;
	private JsBridge jsBridge;
	private String url;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreateLayout(savedInstanceState, "astro_webview", false, false);
		webView = (WebView) this.findViewById(R.id.webkit);
		progressBar = (ProgressBar)findViewById(R.id.progress);
		webView.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		
		webView.setWebViewClient(new WebClient(this));
		
		try
		{
			Class<?> wbc = Class.forName("android.webkit.CacheManager");
			Method m = wbc.getDeclaredMethod("setCacheDisabled", boolean.class);
			m.setAccessible(true);
			m.invoke(null, true);
		}
		catch (Throwable e){}
		
		// On ne veut pas de scroll bar horizontal
		webView.setHorizontalScrollBarEnabled(false);
		// On autorise le javascript
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setGeolocationEnabled(false);
		getSupportActionBar().hide();
		Bundle extras = getIntent().getExtras();
		url = extras.getString("urlInside");
		url += "&os=android&v="+AppInfo.getInstance(this, this).version;
		
		// On ne veut pas de scroll bar horizontal
		webView.setHorizontalScrollBarEnabled(false);
		// On autorise le javascript
		webView.getSettings().setJavaScriptEnabled(true);
		// On active le dom storage pour les questionnaires ( specifique Android )
		webView.getSettings().setDomStorageEnabled(true);
		// On active le plugin pour flash
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		// On autorise le fichier a pouvoir toucher aux fichiers locaux.
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setGeolocationEnabled(false);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		// On donne le focus au contenu de la webview pas a la webview elle meme.
		webView.requestFocus(View.FOCUS_UP);
		webView.loadUrl(url);       
		jsBridge = new JsBridge(this, this, webView);
		jsBridge.javaFnCall();
		webView.addJavascriptInterface(jsBridge, "JsHandler");
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		SlideHolder holder = (SlideHolder) findViewById(R.id.slideHolder);
		holder.setEnabled(false);
		getSupportActionBar().setTitle(getString(R.string.etudes_astro));
		System.gc();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
        switch (item.getItemId())
        {
			case android.R.id.home:
			{
				SlideHolder holder = (SlideHolder) findViewById(R.id.slideHolder);
				holder.toggle();
			}
		}
		return true;
	}

	/*
	 * Gere les touches menu et retour (la touche retour revient a la liste des produits si le menu lateral n'est pas ouvert).
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{	
		if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			SlideHolder holder = (SlideHolder) findViewById(R.id.slideHolder);
			holder.toggle();
		}
		else if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (event.getRepeatCount() == 0)
			{
				SlideHolder holder = (SlideHolder) findViewById(R.id.slideHolder);
			
				if (!holder.isOpened())
				{
					Intent intent = new Intent(EtudesAstroWebView.this, EtudesAstroProducts.class);
					startActivity(intent);
					finish();
				}
				else
				{
					holder.close();
				}
				
			}
		}
		return keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
