/*
 * Two static helpers. publish runs a Facebook request on AsyncTask's shared executor and only logs
 * failures. tweet sets the Twitter status through the application's client and reports the outcome
 * in a long toast.
 */
package fr.belvoto.horoscope;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.android.Facebook;

import java.io.IOException;
import java.net.MalformedURLException;

import garvolor.jtwitter.TwitterException;

/** Posts a reading screen's share to Facebook or Twitter off the main thread. */
final class ReadingShare {

	/**
	 * Holds static methods only; it is never instantiated.
	 */
	private ReadingShare() {
	}

	/**
	 * Fire and forget: the caller gets nothing back, and a failed request shows nothing to the
	 * user.
	 */
	static void publish(final Facebook facebook, final Bundle parameters) {
		AsyncTask.execute(new Runnable() {
			public void run() {
				try {
					facebook.request(parameters);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** Tweets the status, then shows the outcome on the screen. */
	static void tweet(final Activity screen, final String status) {
		// The status is sent in doInBackground, and onPostExecute shows the result on the main
		// thread.
		new AsyncTask<Void, Void, String>() {
			protected String doInBackground(Void... none) {
				try {
					((MyApplication) screen.getApplication()).getTwitter().setStatus(status);
					return "Successfully posted !";
				} catch (TwitterException e) {
					// On failure, the exception's message becomes the toast text instead of the
					// success text.
					return e.getMessage();
				}
			}

			protected void onPostExecute(String res) {
				Toast.makeText(screen, res, Toast.LENGTH_LONG).show();
			}
		}.execute();
	}
}
