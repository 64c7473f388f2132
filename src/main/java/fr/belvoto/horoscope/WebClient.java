/*
 * Web view client for EtudesAstroWebView that swaps the web view and its progress bar as pages
 * load, hiding each page until it has finished. On a load error it shows a bundled empty page and
 * an alert whose OK button closes the activity.
 */
package fr.belvoto.horoscope;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/*
 * WebViewClient qui permet de switcher d'un layout a un autre lors du chargement d'une page (cela evite de voir des widgets s'afficher pendant le
 * onload).
 */

@SuppressWarnings("deprecation")
final class WebClient extends WebViewClient
{
	final EtudesAstroWebView owner;

	WebClient(EtudesAstroWebView activity)
	{
		owner = activity;
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		owner.webView.setVisibility(View.INVISIBLE);
		owner.progressBar.setVisibility(View.VISIBLE);
		super.onPageStarted(view, url, favicon);
	}
	
 	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	{
 		// Loading the bundled empty page keeps the web view's own error page from showing; that
 		// load also passes through onPageStarted and onPageFinished.
 		owner.webView.loadUrl("file:///android_asset/empty.html");
 		AlertDialog dialog = new AlertDialog.Builder(owner).create();
		dialog.setTitle(owner.getString(R.string.title_error));
		dialog.setMessage(owner.getString(R.string.problem_internet));
		dialog.setIcon(R.drawable.alert_dialog_icon);
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new WebErrorDismissListener(this));
		// If show throws, the trace is printed and the error still reaches super.
		try{
			dialog.show();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public final void onPageFinished(WebView view, String url)
	{
		// Reverses onPageStarted once the page is complete, so the content appears only when fully
		// loaded.
		owner.progressBar.setVisibility(View.INVISIBLE);
		owner.webView.setVisibility(View.VISIBLE);
		super.onPageFinished(view, url);
	}
}
