package fr.belvoto.horoscope;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import fr.belvoto.common.AppInfo;

/*
 * The "JsHandler" object of the astro-study web view. javaFnCall hands the page the app's platform,
 * version and language, through the page's own javaFnCall(os, version, language) when it has one.
 */
public class JsBridge {

	private final Activity activity;
	private final WebView webView;
	private final String call;

	public JsBridge(Activity activity, Context context, WebView webView) {
		this.activity = activity;
		this.webView = webView;
		AppInfo appInfo = AppInfo.getInstance(context, activity);
		call = "if(window.javaFnCall){javaFnCall('android','" + appInfo.versionName + "','" + appInfo.language + "');}";
	}

	@JavascriptInterface
	public void javaFnCall() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				webView.evaluateJavascript(call, null);
			}
		});
	}
}
