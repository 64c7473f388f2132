package fr.belvoto.horoscope.libchat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import fr.belvoto.common.AppInfo;
import fr.belvoto.common.DensityUtils;
import fr.belvoto.horoscope.TrackerName;
import fr.belvoto.horoscope.MyApplication;
import fr.belvoto.horoscope.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

/**
 * Shows the profile of one voyant picked from the session list. onStart reads the selected
 * position from SessionManager. onResume then uses that position to fetch the StoreItem, fill in
 * the name, rating and availability, hide the chat and phone buttons, and start
 * FicheVoyantLoadTask with a fresh item list. The chat button passes the same position and item to
 * ChatAdapter.openRoom, and the phone button dials the session phone number. Tapping the photo
 * runs BigImageLoadTask on photoUrl, and openBigImage launches BigImgVoyant through the intent
 * built in onCreate.
 */
public class FicheVoyant extends MyActivity {

    private String voyantName;
    private String rating;
    ImageView frameView; 
    TextView nameView;
    private RatingBar ratingBar;
    TextView availabilityView;
    String photoUrl;
    TextView detailsView;
    TextView jobView;
    TextView supportView; 
    private Intent bigImageIntent;
	LinearLayout infoLayout;
	ExpandableHeightGridView gridView;
	GridItemAdapter adapter;
	Context context = this;
	DisplayImageOptions imageOptions;
	ArrayList<GridItem> items;
	StoreItem voyant;
	RelativeLayout chatButton;
	RelativeLayout phoneButton;
	String price;
	String detailsUrl = null;
	String freeFlag = "false";
	Map<String, Object>extras;
	private int position;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// on fait appel à la méthode de la classe mère
		setupLayout(savedInstanceState, "voyance_fiche_voyant", getString(R.string.fichevoyant_title));
		//Appel du tracker analytics
		((MyApplication)getApplication()).getTracker(TrackerName.APP_TRACKER);

		// These lookups need the layout installed by setupLayout above, so they must stay after
		// that call.
		nameView = (TextView)findViewById(R.id.fiche_voyant_fiche_voyant_name);
		availabilityView = (TextView)findViewById(R.id.fiche_availability);
		ratingBar = (RatingBar) findViewById(R.id.fiche_voyant_ratingBar);
		infoLayout = (LinearLayout)findViewById(R.id.fiche_voyant_LinearLayout05);
		detailsView = (TextView)findViewById(R.id.fiche_voyant_fiche_voyant_details);
		jobView = (TextView)findViewById(R.id.fiche_voyant_fiche_voyant_metier);
		supportView = (TextView)findViewById(R.id.fiche_voyant_fiche_voyant_support);		
		frameView = (ImageView)findViewById(R.id.fiche_voyant_fiche_voyant_cadre);
		// The grid is made non-clickable and non-focusable so it takes neither touches nor focus
		// from the page around it.
		gridView = (ExpandableHeightGridView)findViewById(R.id.fiche_voyant_listview);
		gridView.setClickable(false);
		gridView.setFocusable(false);
		gridView.setFocusableInTouchMode(false);
		gridView.setPressed(false);
		// les boutons
		chatButton = (RelativeLayout)findViewById(R.id.fiche_voyant_bouton_chat);
		phoneButton = (RelativeLayout)findViewById(R.id.fiche_voyant_bouton_tel);
		// le chat ouvre le salon comme la liste des voyants, le telephone appelle comme le salon
		chatButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position and voyant are read when the click happens, so the index and item last
				// set by onStart and onResume are the ones used.
				ChatAdapter.openRoom(FicheVoyant.this, position, voyant);
			}
		});
		phoneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Builds a tel: URI from the session phone number with its first six
					// characters removed and the rest URI-encoded. A null or too-short number, or
					// no app to handle the intent, lands in the catch, which only prints the stack
					// trace.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel://" + Uri.encode(SessionManager.getInstance().getPhoneNumber().substring(6)))).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		imageOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.undefined_thumb_rond)
		.showImageOnFail(R.drawable.undefined_thumb_rond)
		.cacheOnDisk(true)
		.cacheInMemory(true)
		.displayer(new RoundedBitmapDisplayer(DensityUtils.scaleSize(((int)(106.0 * AppInfo.getInstance(FicheVoyant.this, FicheVoyant.this).density)))))
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();
		// Built once here and reused each time openBigImage runs.
		bigImageIntent = new Intent(this, BigImgVoyant.class);
	}

	@Override
	public void onStart(){
		super.onStart();
		// Initialisation Google Analytics
		com.google.android.gms.analytics.GoogleAnalytics.getInstance(this).reportActivityStart(this);
		//on reinitialise linearlayout
		infoLayout.setVisibility(View.INVISIBLE);
		availabilityView.setVisibility(View.INVISIBLE);
		detailsView.setVisibility(View.INVISIBLE);
		jobView.setVisibility(View.INVISIBLE);
		supportView.setVisibility(View.INVISIBLE);
		
		// Read here because onResume runs after onStart and uses it to pick the item from the
		// session list.
		position = SessionManager.getInstance().getSelectedPosition();
	}

	@Override
	public void onStop(){
		super.onStop();
		// Arret Google Analytics
		com.google.android.gms.analytics.GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears any image left in the session before this profile loads.
		SessionManager.getInstance().setVoyantImage((Bitmap)null);
		// recuperation de l'objet dans la collection
		voyant = SessionManager.getInstance().getVoyants().get(position);
		
		boolean isAvailable = voyant.isAvailable();
		boolean isOnline = voyant.isOnline();
		// Available and online shows a green "available". Available but not online shows an orange
		// "busy". Not available shows red whatever the online flag says.
		if (isAvailable) {
			if (isOnline) {
				availabilityView.setText(getString(R.string.available));
				availabilityView.setTextColor(Color.rgb(0, 145, 0));
			}
			else {
				availabilityView.setText(getString(R.string.busy));
				availabilityView.setTextColor(Color.rgb(195, 110, 0));
			}
		}
		else {
			// affichage d'un etat indisponible
			availabilityView.setText(getString(R.string.unavailable));
			availabilityView.setTextColor(Color.rgb(195, 0, 0));
		}
		
		// Both buttons start hidden on each resume.
		chatButton.setVisibility(View.INVISIBLE);
		phoneButton.setVisibility(View.INVISIBLE);
		price = voyant.getPrice();
		voyantName = voyant.getName();
		this.rating = voyant.getRating();
		
		nameView.setText(voyantName);
		// The rating string must parse as a float, so a value of "3.5" gives a rating of 3.5.
		ratingBar.setRating(Float.valueOf(this.rating));

		// A new list on each resume means items from an earlier load are not carried over.
		items = new ArrayList<GridItem>();
		new FicheVoyantLoadTask(this, context).execute();

		//Listener sur l'image du voyant
		frameView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses whatever photoUrl holds when the tap happens.
				new BigImageLoadTask(FicheVoyant.this, photoUrl).execute();
			}
		});
	}

	public final void openBigImage() {
		startActivity(bigImageIntent);
	}

	//Telecharge l'image du voyant en Bitmap
	public static Bitmap downloadBitmap(String url) {
		// ouverture d'une connexion via un objet URL
		URL urlConn = null;
		try {
			urlConn = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		// A malformed URL leaves urlConn null, so the method returns null without connecting.
		if (urlConn == null) {
			return null;
		}
		HttpURLConnection httpConn = null;
		// on recupere un flux qu'on transformera plus tard en Bitmap
		InputStream is = null;
		Bitmap bm = null;
		try {
			// ouverture de la connexion
			httpConn = (HttpURLConnection)urlConn.openConnection();
			httpConn.setDoInput(true);
			httpConn.connect();
			is = httpConn.getInputStream();
			// decodeStream returns null when the data is not a decodable image, and an IOException
			// also leaves bm null, so callers must handle a null result.
			bm = BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The stream is closed before the connection is dropped, and both steps run whether
			// decoding succeeded or failed.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (httpConn != null) {
				httpConn.disconnect();
			}
		}
		return bm;
	}

}
