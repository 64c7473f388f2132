/*
 * Shows the astrology study products as a list. onResume empties the list and starts a
 * ProductLoader, and parseProducts turns an XML reply into Product entries, binds them to a
 * ProductAdapter, and reports a bad reply with a dialog that closes the screen. When the activity
 * is started with the horoscope_advert extra, the first product is either offered for purchase
 * through a PurchaseTask, whose result reaches PurchaseHandler, or opened at once in
 * EtudesAstroWebView. openStudy opens a product by id once a purchase completes. The options menu
 * offers a contact action, and the home button toggles the side menu.
 */
package fr.belvoto.horoscope;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.agimind.widget.SlideHolder;

import fr.belvoto.common.AppInfo;
import fr.belvoto.common.DensityUtils;
import fr.belvoto.horoscope.billing.PurchaseTask;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class EtudesAstroProducts extends MySherlockActivity implements AdapterView.OnItemClickListener
{
	/**
	 * Replaced by an empty list on each onResume, filled by parseProducts and searched by
	 * openStudy, so both of those rely on onResume having created it first.
	 */
	private ArrayList<Product> products;
	ListView productList;
	private AppInfo appInfo2;
	/**
	 * The activity itself as a Context; intents are built from it and PurchaseHandler reads it to
	 * build its dialog.
	 */
	Context context = this;
	/**
	 * Read from the horoscope_advert extra in onCreate; parseProducts clears it on first use so a
	 * later reload does not open the first product again.
	 */
	private Boolean openProductOnLoad = false;
	
	/**
	 * Created during activity construction, so it is bound to the main thread's looper and is
	 * ready before parseProducts may hand it to a PurchaseTask.
	 */
	public Handler handler = new PurchaseHandler(this);
	
    /** Called when the activity is first created. */
    @Override
	protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreateLayout(savedInstanceState, "etudes_astro_products", false, false);
        appInfo2 = AppInfo.getInstance(this, this);
		// Get tracker.
        ((MyApplication) getApplication()).getTracker(TrackerName.APP_TRACKER);
        
        productList = (ListView)this.findViewById(R.id.list);
        productList.setScrollingCacheEnabled(true);
        // A transparent drawable as divider hides the lines between rows.
        productList.setDivider(getResources().getDrawable(android.R.color.transparent));
        
        try
        {
        	// getExtras returns null when the intent carries no extras; the resulting
        	// NullPointerException is caught below and the flag stays false.
        	Bundle extras = getIntent().getExtras();
        	openProductOnLoad = extras.getBoolean("horoscope_advert", false);
        }
        catch (Throwable e)
        {
        	openProductOnLoad = false;
        }
        
        registerForContextMenu(productList);
        
    }
    
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
  		
  		// Detaching the adapter keeps the old rows off screen while the list is reloaded;
  		// parseProducts sets a new adapter.
  		productList.setAdapter(null);

  		// A fresh list on every resume, so coming back to the screen reloads the products instead
  		// of adding duplicates to the old ones.
  		products = new ArrayList<Product>();
  		
		productList.setOnItemClickListener(this);
		productList.setClickable(true);
		productList.setEnabled(true);
		productList.setFocusable(true);
		productList.setFocusableInTouchMode(true);
		productList.setVerticalScrollBarEnabled(true);

  		ProductLoader loader = new ProductLoader(this);
  		loader.execute();
	}

	/** Opens a study just bought, at the page its product gives. */
	final void openStudy(String productId)
	{
		// Every product whose id matches exactly (case-sensitive, unlike the checks in
		// parseProducts) gets its own web view launch; an id with no match opens nothing.
		for (Product product : products)
		{
			if (product.getProductId().equals(productId))
			{
				// Same extras as the auto-open path in parseProducts: the page to load and the
				// product id.
				Intent intent = new Intent(context, EtudesAstroWebView.class);
				intent.putExtra("urlInside", product.getUrl());
				intent.putExtra("productId", product.getProductId());
				startActivity(intent);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
	{
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu)
	{
		// The submenu shows as an always-visible action button with the menu icon; its single
		// entry has id 1, which onOptionsItemSelected handles.
		SubMenu subMenu1 = menu.addSubMenu("Action Item");
		subMenu1.add(0, 1, 0, R.string.contact_menu).setIcon(R.drawable.contact);
		
		MenuItem subMenu1Item = subMenu1.getItem();
		subMenu1Item.setIcon(R.drawable.menu);
		subMenu1Item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS|MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		
		return super.onCreateOptionsMenu(menu);
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
        switch (item.getItemId())
        {
        	
        	// Id 1 is the contact entry; AppManager decides whether another contact request is
        	// allowed, and if not an alert with a dismiss-only button explains it.
        	case 1:
				if (AppManager.getInstance().canContact())
				{
					DensityUtils.openContact(this, appInfo2, "Horoscope", getString(R.string.contact_begin), getString(R.string.contact_request_number));
				}
				else
				{
					AlertDialog errorDialog = new AlertDialog.Builder(this).create();
	        		errorDialog.setTitle(getString(R.string.contact_menu));
	        		errorDialog.setMessage(getString(R.string.contact_over));
	        		errorDialog.setIcon(R.drawable.alert_dialog_icon);
	        		errorDialog.setButton( AlertDialog.BUTTON_POSITIVE, "OK", new DismissListener(this) );
	        		errorDialog.show();
				}
			return true;
			
        	// The action-bar home button opens or closes the side menu.
        	case android.R.id.home:
        	{
        		SlideHolder holder = (SlideHolder) findViewById(R.id.slideHolder);
				holder.toggle();
        		return true;
        	}
			
        	// Any other item is reported as handled too, so super never sees it.
        	default:
			return true;
        }
	}
    
	public final void parseProducts(String xmlString)
	{
		/*
		 * Parse le XML de la liste des produits et affiche le resultat a l'ecran
		 */
		//reponse en xml. on l'a parse afin de l'utiliser.
		Element elementContent = null;
		// True when the reply cannot be read or its RESPONSE is not "true"; the first try block
		// also leaves elementContent pointing at CONTENT for the item loop.
		boolean responseInvalid;
		try 
		{ 
			DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = domFactory.newDocumentBuilder();
			InputSource source = new InputSource(new StringReader(xmlString));
			Document doc = builder.parse(source);
			
			// on recupere la balise content
			NodeList nodeListContent = doc.getElementsByTagName("CONTENT");
			// Only the first CONTENT element is used; if there is none, item(0) is null and the
			// next call throws, which marks the reply invalid.
			Node liContent = nodeListContent.item(0);
			elementContent = (Element) liContent;
			
			// on recupere la reponse
			NodeList nodeListResponse = elementContent.getElementsByTagName("RESPONSE");
			
			// on recupere la valeurs de la reponse
			Node response = nodeListResponse.item(0);
			// The RESPONSE text is its first child node, and an empty RESPONSE has none, so it
			// also ends in the catch; only "true" in any case is valid, e.g. "TRUE" passes while
			// "yes" or "false" fail.
			String txtQuest = response.getFirstChild().getNodeValue();
			
			// si reponse ne vaut pas true, on affiche une erreur
			responseInvalid = txtQuest.equalsIgnoreCase("false") || !txtQuest.equalsIgnoreCase("true");
		}
		catch (Throwable t)
		{
			// Any failure here, such as malformed XML or a missing tag, counts as an invalid
			// reply.
			responseInvalid = true;
		}
		
		// An invalid reply shows an error whose OK button finishes the activity, and no list is
		// bound.
		if (responseInvalid)
		{
    		AlertDialog errorDialog = new AlertDialog.Builder(this).create();
    		errorDialog.setTitle(getString(R.string.title_error));
    		errorDialog.setMessage(getString(R.string.error_parse));
    		errorDialog.setIcon(R.drawable.alert_dialog_icon);
    		errorDialog.setButton( AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), new ParseErrorFinishListener(this) );
    		errorDialog.show();
    		return;
		}
		
		// si reponse vaut true, alors on parse chaque item pour obtenir la liste des produits.
		try
		{
			// on recupere la liste des produits
			NodeList nodeListLiens = elementContent.getElementsByTagName("ITEM");
			
			// on recupere le nombre de produits
			int nbQuestions = nodeListLiens.getLength();
			
			// on boucle sur les produits de la liste
			for (int j=0; j<nbQuestions; j++)
			{
				// on recupere le produit
				Node liens = nodeListLiens.item(j);
				
				// Each field stays empty when its child tag is missing or has no text.
				String p_title = "";
				String p_image = "";
				String p_subtile = "";
				String p_details = "";
				String p_footer = "";
				String p_price = "";
				String p_id = "";
				String p_purchased = "";
				String p_url = "";
				
				// on recupere les informations sur le produit actuel dans le code XML
				NodeList nodeListErreur = liens.getChildNodes();
				
				// on boucle sur les informations du produit
				for (int k=0; k<nodeListErreur.getLength();k++)
				{
					// on recupere l'information du produit
					Node attributErreur = nodeListErreur.item(k);
					// Children are matched by name ignoring case; whitespace text nodes are named
					// "#text" and match no branch, and a repeated tag keeps its last value.
					String attr_name = attributErreur.getNodeName();
					
					// le titre du produit a afficher
					if (attr_name.equalsIgnoreCase("TITLE"))
					{
						// getFirstChild is null for an empty element such as <TITLE/>; without
						// this check the call would throw and abort the whole list.
						if (attributErreur.getFirstChild() != null)
						{
							p_title = attributErreur.getFirstChild().getNodeValue();
						}
						
						
					}
					else if (attr_name.equalsIgnoreCase("IMG"))
					{
						if (attributErreur.getFirstChild() != null)
						{
							p_image	= attributErreur.getFirstChild().getNodeValue();
						}
						
						
					}
					else if (attr_name.equalsIgnoreCase("SUBTITLE"))
					{
						if (attributErreur.getFirstChild() != null)
						{
							p_subtile = attributErreur.getFirstChild().getNodeValue();
						}
							
					}
					else if (attr_name.equalsIgnoreCase("DETAILS"))
					{
						if (attributErreur.getFirstChild() != null)
						{
							p_details = attributErreur.getFirstChild().getNodeValue();
						}
						
					}
					else if (attr_name.equalsIgnoreCase("FOOTER"))
					{
						if (attributErreur.getFirstChild() != null)
						{
							p_footer = attributErreur.getFirstChild().getNodeValue();
						}
						
					}
					else if (attr_name.equalsIgnoreCase("PRICE"))
					{
						if (attributErreur.getFirstChild() != null)
						{
							p_price = attributErreur.getFirstChild().getNodeValue();
						}
						
					}
					else if (attr_name.equalsIgnoreCase("PRODUCTID"))
					{
						if (attributErreur.getFirstChild() != null)
						{
							p_id	= attributErreur.getFirstChild().getNodeValue();
						}
							
					}
					else if (attr_name.equalsIgnoreCase("PURCHASED"))
					{
						if (attributErreur.getFirstChild() != null)
						{
							p_purchased = attributErreur.getFirstChild().getNodeValue();
						}
						
					}
					else if (attr_name.equalsIgnoreCase("URL"))
					{
						if (attributErreur.getFirstChild() != null)
						{
							p_url = attributErreur.getFirstChild().getNodeValue();
						}
					}
				}
				
				// An item needs both a non-empty price and id; others are dropped, e.g. an ITEM
				// with PRODUCTID but no PRICE never appears.
				if (p_price.length() > 0 && !p_id.equalsIgnoreCase(""))
				{
                    Product newProduct = new Product(p_title, p_price,
                    		p_image, p_subtile, p_details, p_footer, p_id, p_purchased, p_url);
                    products.add(newProduct);
                    
                    // When the item is the current astro product, its id is saved under
                    // astro_product_last; commit writes it synchronously.
                    if (p_id.equalsIgnoreCase(AppManager.getInstance().getAstroProductId()))
        			{
                    	SharedPreferences prefsProducts = PreferenceManager.getDefaultSharedPreferences(this);
        				SharedPreferences.Editor prefsEditorProducts = prefsProducts.edit();
        				prefsEditorProducts.putString("astro_product_last", p_id);
        				prefsEditorProducts.commit();
        			}
                    
				}
			}

			products.toString();
			 	// The inherited billingHelper is shared with the adapter and, below, with
			 	// PurchaseTask.
			 	ProductAdapter productAdapter = new ProductAdapter(this, context, products, billingHelper);
			 	productList.setAdapter(productAdapter);
			 	
			 	// Auto-open uses the first product of the list; if the list is empty, get(0)
			 	// throws and the catch below shows the error dialog.
			 	if (openProductOnLoad)
			 	{
			 		// Cleared before use so a later onResume reload does not repeat the purchase
			 		// or the opening.
			 		openProductOnLoad = false;
			 		// An unpurchased first product starts a purchase of the astro product id;
			 		// returning keeps this screen open so PurchaseHandler can show the result and
			 		// then open the study.
			 		if (!products.get(0).isPurchased())
			 		{
			 			PurchaseTask purchaseTask = new PurchaseTask(billingHelper, this, context, AppManager.getInstance().getAstroProductId(), true, handler, true, true);
			 			purchaseTask.start();
			 			return;
			 		}
			 		
			 		// A purchased first product opens straight in the web view with its URL and
			 		// id, and this screen is finished; the web view's back key starts a new
			 		// product list.
			 		Intent intent;
		 			if (products.get(0).getProductId().contains(".free."))
				{	
		 				intent = new Intent(context, EtudesAstroWebView.class);
		 				intent.putExtra("urlInside", products.get(0).getUrl());
		 				intent.putExtra("productId", products.get(0).getProductId());
				}
				else
				{
					intent = new Intent(context, EtudesAstroWebView.class);
					intent.putExtra("urlInside", products.get(0).getUrl());
					intent.putExtra("productId", products.get(0).getProductId());
				}
		 			startActivity(intent);
		 			finish();
			 	}
		}
		catch (Throwable t)
		{ 
    		// Any error while building the list or auto-opening shows a dialog whose OK button
    		// finishes the activity.
    		t.printStackTrace();
    		AlertDialog errorDialog = new AlertDialog.Builder(this).create();
    		errorDialog.setTitle(getString(R.string.title_error));
    		errorDialog.setMessage(getString(R.string.error_parse));
    		errorDialog.setIcon(R.drawable.alert_dialog_icon);
    		errorDialog.setButton( AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), new ErrorFinishListener(this) );
    		errorDialog.show();
		}
	}
}
