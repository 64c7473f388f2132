/*
 * Drives a home-screen horoscope widget that rotates through today's reading for the sign saved
 * under the "widget_sign" preference, one rubric at a time. onUpdate and the "next"/"previous"
 * broadcasts feed changePositionThenUpdate, which fetches content through downloadFeed when a
 * widget has no articles and otherwise moves the position and redraws through update. The static
 * maps, keyed by widget ID, and the static sign_id are shared by all these methods and by the
 * per-widget Handler loops. The preferences "widget_sign", "last_error" and "widget_exist" connect
 * these steps to each other and to the rest of the app.
 */
package fr.belvoto.horoscope;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import fr.belvoto.horoscope.model.Horoscope;
import fr.belvoto.telenet.helpers.AuthTokenHelper;
import fr.belvoto.telenet.model.ActivityCallback;
import fr.belvoto.toolbox.DeviceInfo;

import java.text.BreakIterator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * An AppWidgetProvider whose instances keep no state of their own; everything that must survive
 * between broadcasts lives in the static fields below.
 */
public class WidgetProvider2 extends AppWidgetProvider
{
  // Dix secondes d'intervalle entre les articles
  private static final int DELAY = 10000;
  
  /**
   * Sign index last read by downloadFeed; changePositionThenUpdate compares it with the current
   * preference to notice that the user picked another sign.
   */
  private static String sign_id = "-1";
  
  
  /**
   * Articles per widget ID; an empty list or a missing key makes the next tick start a download
   * instead of drawing.
   */
  private static HashMap<Integer,ArrayList<WidgetArticle>> articles = new HashMap<Integer,ArrayList<WidgetArticle>>();
  /**
   * Sign captured per widget ID the first time its buttons are wired; later changes to the
   * preference do not replace it, so the icon keeps the first sign seen.
   */
  private static HashMap<Integer,String> widgets_signs = new HashMap<Integer,String>();
  // Une map stockant les information des widgets créés, indexée par ID widget
  private static HashMap<Integer,WidgetContext> 
    widgets = new HashMap<Integer,WidgetContext>();

  // On crée un intent pour cliquer sur un widget et un changement de page se produit.
  private static void addIntentToButton (Context context, final RemoteViews views, int id, String action, int UID)
  {
    // Wires one button to a broadcast back to this provider, then sets the sign icon and title
    // from the cached sign of this widget.
    Log.w("WIDGET","addIntentToButton with WidgetID = " + id);
    Intent intent = new Intent (context, WidgetProvider2.class);
    intent.setAction (action);
    intent.putExtra (AppWidgetManager.EXTRA_APPWIDGET_ID, id);
    // The widget ID is the request code, so each widget gets its own PendingIntent;
    // FLAG_UPDATE_CURRENT refreshes the extras when one already exists for that code and action.
    PendingIntent pi = PendingIntent.getBroadcast (context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    views.setOnClickPendingIntent (UID, pi);
    
    // Only a set, non-empty sign is cached; with "-1" sign_on_create stays "" and the view keeps
    // its layout defaults.
    SharedPreferences myPref = PreferenceManager.getDefaultSharedPreferences(context);
	String sign = myPref.getString("widget_sign", "-1");

	String sign_on_create = "";
	
	if (!sign.equalsIgnoreCase("-1") && sign.length() > 0) {
		
		// The first sign seen for an ID wins: if the preference later goes from "2" to "5", this
		// widget still shows the "2" icon.
		if(!widgets_signs.containsKey(id)){
			
			Log.w("WIDGET", "N'est pas dans HASHMAP id= "+id+" & sign="+sign);
			widgets_signs.put(id, sign);
		}else{
			
			Log.w("WIDGET", "Est deja dans HASHMAP id= "+id+" & sign="+sign);
		}
		sign_on_create = widgets_signs.get(id);  
		
	}

             
     // Signs are 0-based indices, "0" through "11", in zodiac order; any other value leaves the
     // image and title untouched.
     if (!sign_on_create.equalsIgnoreCase("-1") && sign_on_create.length() > 0) {
			if (sign_on_create.equalsIgnoreCase("0")) {
				views.setImageViewResource(R.id.widget_img_signe, R.drawable.s1_orange);
				views.setTextViewText(R.id.widget_title, context.getString(R.string.aries));
				
				Log.w("WIDGET","Je mets tout 0");
			} else if (sign_on_create.equalsIgnoreCase("1")) {
				views.setImageViewResource(R.id.widget_img_signe, R.drawable.s2_orange);
				views.setTextViewText(R.id.widget_title, context.getString(R.string.taurus));
				
				Log.w("WIDGET","Je mets tout 1");
			} else if (sign_on_create.equalsIgnoreCase("2")) {
				views.setImageViewResource(R.id.widget_img_signe, R.drawable.s3_orange);
				views.setTextViewText(R.id.widget_title, context.getString(R.string.gemini));
				
				Log.w("WIDGET","Je mets tout 2");
			} else if (sign_on_create.equalsIgnoreCase("3")) {
				views.setImageViewResource(R.id.widget_img_signe, R.drawable.s4_orange);
				views.setTextViewText(R.id.widget_title, context.getString(R.string.cancer));
				
				Log.w("WIDGET","Je mets tout 3");
			} else if (sign_on_create.equalsIgnoreCase("4")) {
				views.setImageViewResource(R.id.widget_img_signe, R.drawable.s5_orange);
				views.setTextViewText(R.id.widget_title, context.getString(R.string.leo));
				
				Log.w("WIDGET","Je mets tout 4");
			} else if (sign_on_create.equalsIgnoreCase("5")) {
				views.setImageViewResource(R.id.widget_img_signe, R.drawable.s6_orange);
				views.setTextViewText(R.id.widget_title, context.getString(R.string.virgo));
				
				Log.w("WIDGET","Je mets tout 5");
			} else if (sign_on_create.equalsIgnoreCase("6")) {
				views.setImageViewResource(R.id.widget_img_signe, R.drawable.s7_orange);
				views.setTextViewText(R.id.widget_title, context.getString(R.string.libra));
				
				Log.w("WIDGET","Je mets tout 6");
			} else if (sign_on_create.equalsIgnoreCase("7")) {
				views.setImageViewResource(R.id.widget_img_signe, R.drawable.s8_orange);
				views.setTextViewText(R.id.widget_title, context.getString(R.string.scorpio));
				
				Log.w("WIDGET","Je mets tout 7");
			} else if (sign_on_create.equalsIgnoreCase("8")) {
				views.setImageViewResource(R.id.widget_img_signe, R.drawable.s9_orange);
				views.setTextViewText(R.id.widget_title, context.getString(R.string.sagittarius));
				
				Log.w("WIDGET","Je mets tout 8");
			} else if (sign_on_create.equalsIgnoreCase("9")) {
				views.setImageViewResource(R.id.widget_img_signe, R.drawable.s10_orange);
				views.setTextViewText(R.id.widget_title, context.getString(R.string.capricorn));
				
				Log.w("WIDGET","Je mets tout 9");
			} else if (sign_on_create.equalsIgnoreCase("10")) {
				views.setImageViewResource(R.id.widget_img_signe, R.drawable.s11_orange);
				views.setTextViewText(R.id.widget_title, context.getString(R.string.aquarius));
				
				Log.w("WIDGET","Je mets tout 10");
			} else if (sign_on_create.equalsIgnoreCase("11")) {
				views.setImageViewResource(R.id.widget_img_signe, R.drawable.s12_orange);
				views.setTextViewText(R.id.widget_title, context.getString(R.string.pisces));
				
				Log.w("WIDGET","Je mets tout 11");
			}

		}
    
  }
  
  /**
   * Moves the widget by delta articles (1 forward, -1 back) and redraws, or starts a download when
   * there is nothing to show yet.
   */
  private static void changePositionThenUpdate (int delta,
                                                Context context, WidgetContext wc)
  {
	  Log.w("WIDGET","changePositionThenUpdate with paramWidgetContext = " + wc);
		
	  SharedPreferences myPref = PreferenceManager.getDefaultSharedPreferences(context);
	  String new_sign = myPref.getString("widget_sign", "-1");
	  
	  // A sign change empties the list so the branch below downloads content for the new sign;
	  // when no list exists yet the NullPointerException is caught and printed.
	  if(!sign_id.equalsIgnoreCase(new_sign)){
		  Log.w("WIDGET","Les signes sont différents !");
		  try{
			  articles.get(wc.id).clear();
		  }catch(Exception e){
			  e.printStackTrace();
		  }	  
	  }
      
      // The list is only put into the map by downloadFeed, so null means no download has stored
      // anything for this widget yet.
      if (articles.get(wc.id) != null)
      {

        // Content arrives asynchronously, so this tick only requests it; a later tick draws the
        // stored list.
        if (articles.get(wc.id).size() == 0)
        {     
        	Log.w("WIDGET","changePositionThenUpdate 0");
          downloadFeed (context, wc.id);
          return;
        }

        
        // Écriture du message "veuillez patienter" grâce à l'attribut 'visibility'.
        RemoteViews views = new RemoteViews (context.getPackageName (), R.layout.widget);
        // The wait indicator is chosen from the article about to be shown (subtitle shorter than 2
        // characters), computed with the same wrap-around index as the new position.
        if (articles.get(wc.id).get(mod(wc.position + delta, articles.get(wc.id).size())).subtitle.length () < 2)
        
          views.setViewVisibility (R.id.widget_wait, View.VISIBLE);
        else
          views.setViewVisibility (R.id.widget_wait, View.INVISIBLE);    

        addIntentToButton (context, views, wc.id, "next", R.id.widget_button_next);
        addIntentToButton (context, views, wc.id, "previous", R.id.widget_button_previous);
       
        // Wraps both ways: with 6 articles, position 5 plus 1 gives 0, and position 0 minus 1
        // gives 5.
        wc.position = mod (delta + wc.position, articles.get(wc.id).size ());
        update (context, views, wc);

        AppWidgetManager m = AppWidgetManager.getInstance (context);
        m.updateAppWidget (wc.id, views);          
      }
      else
      {
    	  Log.w("WIDGET","changePositionThenUpdate 1");
        downloadFeed (context, wc.id);
      }
  }

  /**
   * Java's % keeps the sign of x, so the extra +y and second % map negatives into 0..y-1: mod(-1,
   * 6) = ((-1) + 6) % 6 = 5. y must be non-zero; callers check the list size first.
   */
  private static int mod (int x, int y)
  {
    // To account for negativity
    return ((x % y) + y) % y;
  }

  /**
   * Requests today's horoscope for the saved sign and, in its callback, stores the widget's
   * articles; when the auth token is unusable or an error is recorded it stores a single message
   * asking the user to reopen the app instead.
   */
  private static void downloadFeed (final Context context, final int widgetId)
  {
	  SharedPreferences myPref = PreferenceManager.getDefaultSharedPreferences(context);
	  final SharedPreferences.Editor edit = myPref.edit();
	  
	  String last_error = myPref.getString("last_error", "");
	  // Recording the sign here is what lets changePositionThenUpdate detect a later change of
	  // preference.
	  sign_id = myPref.getString("widget_sign", "-1");
	  
	  // A network request is made only when no error is pending, a sign is chosen, and the auth
	  // token is longer than 4 characters.
	  if(last_error.equalsIgnoreCase("") && !sign_id.equalsIgnoreCase("-1") && !AuthTokenHelper.getAuthToken(context).equalsIgnoreCase("") && AuthTokenHelper.getAuthToken(context).length() > 4){
		 
		ActivityCallback callback = new ActivityCallback<List<Horoscope>>()
		  {
			@Override
	        public void onResponse(List<Horoscope> data)
	        {
	        	
	        	Log.i("Horoscope-Widget recupHoroscopes", "onResponse");
	        	
	    		// Built into a new list and put in the map in one step, so ticks meanwhile still
	    		// see the previous list.
	    		ArrayList<WidgetArticle> articles_temp = new ArrayList<WidgetArticle>();    		
	    		for(int i=0; i<data.size(); i++){
	    			// Only the first entry with id "today" is used; the break below stops after
	    			// it.
	    			if(data.get(i).getId().equalsIgnoreCase("today")){
	        			for(int j=0; j<data.get(i).getContents().size(); j++){
	        				String id = String.valueOf(data.get(i).getContents().get(j).getId());
	        				String text = data.get(i).getContents().get(j).getText();
	        				// Love yields two articles (in a relationship, single) taken from its
	        				// sections, each titled with the rubric heading and a sub-heading in
	        				// parentheses.
	        				if(id.equalsIgnoreCase("love")){
	        					for(int k=0; k<data.get(i).getContents().get(j).getSections().size(); k++){
	        						String id_sec = String.valueOf(data.get(i).getContents().get(j).getSections().get(k).getId());
	        	    				String text_sec = data.get(i).getContents().get(j).getSections().get(k).getText();
	        	    				if(id_sec.equalsIgnoreCase("love.in_relationship")){
	        	    					articles_temp.add(new WidgetArticle (context.getString (R.string.hp_quot_rub1_titre) + " (" + context.getString (R.string.hp_quot_rub11_sstitre) + ")", text_sec));
	        						}else if(id_sec.equalsIgnoreCase("love.single")){	        							
	        							articles_temp.add(new WidgetArticle (context.getString (R.string.hp_quot_rub1_titre) + " (" + context.getString (R.string.hp_quot_rub12_sstitre) + ")", text_sec));
	        						}
	        	    			}	        					
	        				}else if(id.equalsIgnoreCase("career")){
	        					articles_temp.add(new WidgetArticle (context.getString (R.string.hp_quot_rub2_titre), text));
	        				}else if(id.equalsIgnoreCase("social_life")){
	        				   // Social life is used only when it has exactly three sections, and
	        				   // then only its friends and family sections become articles; so a
	        				   // full day gives 2 + 1 + 2 + 1 = 6 articles and a day without it
	        				   // gives 4, the two sizes update draws dots for.
	        				   if(data.get(i).getContents().get(j).getSections().size() == 3){
	        					for(int k=0; k<data.get(i).getContents().get(j).getSections().size(); k++){
	        						String id_sec = String.valueOf(data.get(i).getContents().get(j).getSections().get(k).getId());
	        	    				String text_sec = data.get(i).getContents().get(j).getSections().get(k).getText();
	        	    				if(id_sec.equalsIgnoreCase("social_life.friends")){
	        	    					articles_temp.add(new WidgetArticle (context.getString (R.string.hp_quot_rub3_titre) + " (" + context.getString (R.string.hp_quot_rub31_sstitre) + ")", text_sec));
	        						}else if(id_sec.equalsIgnoreCase("social_life.family")){	        							
	        							articles_temp.add(new WidgetArticle (context.getString (R.string.hp_quot_rub3_titre) + " (" + context.getString (R.string.hp_quot_rub32_sstitre) + ")", text_sec));
	        						}
	        	    			}
	        				   }
	        				}else if(id.equalsIgnoreCase("wellbeing")){
	        					articles_temp.add(new WidgetArticle (context.getString (R.string.hp_quot_rub4_titre), text));
	        				}
	        			}
	        			break;
	        		}
	        	}
	    		
	    		// Replaces whatever the widget showed before, including a placeholder message.
	    		articles.put(widgetId, articles_temp);
	    		
	    		// A success clears any stored error code, so later calls take the network branch
	    		// again.
	    		edit.putString("widget_exist", "1");
	    		edit.putString("last_error", "");
	    		edit.commit();   		
	    		
					
			}

			@Override
	        public void onError(fr.belvoto.telenet.model.Error error)
	        { 
				// A stored error code makes every later call take the placeholder branch until
				// something clears "last_error".
				edit.putString("last_error", String.valueOf(error.getCode()));
	    		edit.commit();
													
			}
	                          
		  };
		  
		  // The stored index is 0-based and is passed plus one, so "0" is sent as 1 and "11" as
		  // 12; a non-numeric value makes Integer.valueOf throw.
		  Horoscope.getHoroscopes(Integer.valueOf(sign_id)+1, callback);
	  }else if(AuthTokenHelper.getAuthToken(context).equalsIgnoreCase("") || AuthTokenHelper.getAuthToken(context).length() < 4 || !last_error.equalsIgnoreCase("")){
		  
		  
		  	// The placeholder path: one article with an empty title and a prompt in French when
		  	// the app language is "fr", otherwise in English.
		  	Log.i("DEBUG", " Error ici");
			// This local list hides the static field of the same name, hence the class-qualified
			// put below.
			ArrayList<WidgetArticle> articles = new ArrayList<WidgetArticle>();
			
			String language = DeviceInfo.getInstance(null, context).appLanguage;
		
			if(language.equalsIgnoreCase("fr")){
				articles.add (new WidgetArticle ("", "Veuillez lancer votre application iHoroscope et recréer le widget."));	
			}else{
				articles.add (new WidgetArticle ("", "Please launch your iHoroscope app and regenerate the widget."));
			}
			
			// With a single article, mod keeps the position at 0, so the same message stays on
			// screen.
			WidgetProvider2.articles.put(widgetId, articles);
	  }
	  	  
  }

  /**
   * Returns the per-widget context, creating and registering it on first use so its Handler and
   * position persist between broadcasts; returns null only if an exception was caught.
   */
  private static WidgetContext getWidget (int id)
  {
	  Log.w("WIDGET","getWidget with paramInt = " + id);
    try
    {
      WidgetContext lwc = widgets.get (id);
      if (lwc == null)
      {
        lwc = new WidgetContext (id);
        widgets.put (id, lwc);
      }
      return lwc;
    }

    catch(Exception e)
    {
      e.printStackTrace ();
    }
    return null;
  }

  /**
   * Cuts text at the first word boundary after the given length; text that is null or short enough
   * comes back unchanged.
   */
  private static String truncateText (String text, int length)
  {
    if (text == null || text.length () <= length)
      return text;

    BreakIterator iterator = BreakIterator.getWordInstance ();
    iterator.setText (text);
    int start = iterator.first ();
    // With "Une belle journée" and a length of 5, the boundary after index 5 is 9, giving "Une
    // belle"; since the text is longer than length, a boundary always exists.
    int end = iterator.following (length);
    text = text.substring (start, end);
 
    return text;
  }

  /**
   * Stops the widget's rotation loop, drops its context and resets the shared widget preferences.
   */
  private static void removeWidget (int id, Context context)
  {
	  Log.w("WIDGET","removeWidget with paramInt = " + id);
    WidgetContext lwc = widgets.get (id);
    if (lwc != null)
    {
      // Passing null removes every pending callback and message, which ends the self-reposting
      // loop started by waitThenShowNextArticle.
      lwc.handler.removeCallbacksAndMessages (null);
      widgets.remove (id);
    }
    SharedPreferences myPref = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferences.Editor edit = myPref.edit();
    // These preferences are global rather than per widget, so deleting one widget also resets the
    // sign and error that any other widget reads.
    edit.putString("widget_exist", "0");
    edit.putString("widget_sign", "-1");
    edit.putString("last_error", "");
    edit.commit();
  }

  /**
   * Builds the PendingIntent that opens the app's launcher activity from the widget.
   */
  public static PendingIntent configLaunchApp (Context context)
  {
	  
	  Log.w("WIDGET","configLaunchApp");
	  
	  SharedPreferences myPref = PreferenceManager.getDefaultSharedPreferences(context);
	  SharedPreferences.Editor edit = myPref.edit();
	  
	  
	  // Clearing the error here means every redraw through update resets "last_error", so the next
	  // download attempt goes back to the network branch.
	  edit.putString("last_error", "");
	  edit.commit(); 
	  
	  // Intent qui lance l'application depuis le widget.
	    Intent intentLaunchApp = new Intent("android.intent.action.MAIN");
	    intentLaunchApp.addCategory("android.intent.category.LAUNCHER");
	    intentLaunchApp.setComponent(new ComponentName("fr.belvoto.horoscope", "fr.belvoto.horoscope.EntryPoint"));
	    // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a context that is not an
	    // activity, as happens for a widget click.
	    intentLaunchApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    PendingIntent pendingIntentLaunchApp = PendingIntent.getActivity(context, 0, intentLaunchApp, PendingIntent.FLAG_IMMUTABLE);
	    
    return pendingIntentLaunchApp;
  }

  /**
   * Fills views from the current article of the widget: click target, sign title, rubric subtitle,
   * shortened text, localized date and the page dots. Exceptions are caught and printed, so a
   * failure leaves views partly filled and the caller still pushes it.
   */
  private static void update (Context context, RemoteViews views, WidgetContext wc)
  {
	  Log.w("WIDGET","update with widgetContext = " + wc);
    try
    {  
    	
        // An empty list has no article to draw; a missing list throws here and is handled by the
        // catch below.
        if (articles.get(wc.id).size() == 0){
      	  Log.w("WIDGET","Size article 0");
          return;
        }

      
      
    	
      // The caller has already wrapped position into the list's range, so this get stays in
      // bounds.
      WidgetArticle article = articles.get(wc.id).get(wc.position);   

      // Calling configLaunchApp also clears the stored error as a side effect.
      views.setOnClickPendingIntent(R.id.widget_click, configLaunchApp(context));
      
      SharedPreferences myPref = PreferenceManager.getDefaultSharedPreferences(context);
  	  String sign_id = myPref.getString("widget_sign", "-1");
  	  
  	  if (!sign_id.equalsIgnoreCase("-1") && sign_id.length() > 0) {
  			if (sign_id.equalsIgnoreCase("0")) {
  				views.setTextViewText(R.id.widget_title, context.getString(R.string.aries));
  			} else if (sign_id.equalsIgnoreCase("1")) {
  				views.setTextViewText(R.id.widget_title, context.getString(R.string.taurus));				
  			} else if (sign_id.equalsIgnoreCase("2")) {
  				views.setTextViewText(R.id.widget_title, context.getString(R.string.gemini));
  			} else if (sign_id.equalsIgnoreCase("3")) {
  				views.setTextViewText(R.id.widget_title, context.getString(R.string.cancer));
  			} else if (sign_id.equalsIgnoreCase("4")) {
  				views.setTextViewText(R.id.widget_title, context.getString(R.string.leo));
  			} else if (sign_id.equalsIgnoreCase("5")) {
  				views.setTextViewText(R.id.widget_title, context.getString(R.string.virgo));
  			} else if (sign_id.equalsIgnoreCase("6")) {
  				views.setTextViewText(R.id.widget_title, context.getString(R.string.libra));				
  			} else if (sign_id.equalsIgnoreCase("7")) {
  				views.setTextViewText(R.id.widget_title, context.getString(R.string.scorpio));
  			} else if (sign_id.equalsIgnoreCase("8")) {
  				views.setTextViewText(R.id.widget_title, context.getString(R.string.sagittarius));
  			} else if (sign_id.equalsIgnoreCase("9")) {
  				views.setTextViewText(R.id.widget_title, context.getString(R.string.capricorn));
  			} else if (sign_id.equalsIgnoreCase("10")) {
  				views.setTextViewText(R.id.widget_title, context.getString(R.string.aquarius));
  			} else if (sign_id.equalsIgnoreCase("11")) {
  				views.setTextViewText(R.id.widget_title, context.getString(R.string.pisces));
  			}
  			
  		}
    
      
      
      // Gives for instance "Today, career": the localized "today" string followed by the rubric
      // title in lower case.
      views.setTextViewText(R.id.widget_subtitle, context.getString(R.string.today) + ", " + article.title.toLowerCase());
    
      // About 30 characters cut at a word boundary, with "..." always appended even when nothing
      // was cut.
      views.setTextViewText(R.id.widget_content, truncateText(article.subtitle, 30) + "...");

    
      SimpleDateFormat sdf;
		String language = DeviceInfo.getInstance(null, context).appLanguage;
		   
		// German, Spanish and French put the day first ("d MMMM y"); any other language gets the
		// US order "MMMM d, y".
		if (language.equalsIgnoreCase("de")){
		    sdf = new SimpleDateFormat("d MMMM y", Locale.GERMANY);	
		    views.setTextViewText(R.id.widget_date, sdf.format(new Date(System.currentTimeMillis())));
		    
		}else if (language.equalsIgnoreCase("es")){
			sdf = new SimpleDateFormat("d MMMM y", new Locale("es","ES"));	
		    views.setTextViewText(R.id.widget_date, sdf.format(new Date(System.currentTimeMillis())));
			
		}else if (language.equalsIgnoreCase("fr")){
			sdf = new SimpleDateFormat("d MMMM y", Locale.FRANCE);	
		    views.setTextViewText(R.id.widget_date, sdf.format(new Date(System.currentTimeMillis())));
		    
		}else {
			sdf = new SimpleDateFormat("MMMM d, y", Locale.US);
		    views.setTextViewText(R.id.widget_date, sdf.format(new Date(System.currentTimeMillis())));
		}
                          
   		int position=0;
    	position = wc.position;
                	
       // Four articles (no social life) use dots 1, 2, 3 and 6 with 4 and 5 hidden; otherwise six
       // dots, which the single-message placeholder also shows. In both cases any position past
       // the last named one lights dot 6.
       if(articles.get(wc.id).size() == 4){
   		// Calcul du changement de rond plein
    	views.setViewVisibility(R.id.pageview5, View.GONE);
    	views.setViewVisibility(R.id.pageview4, View.GONE);
            
   		// Only position 0 lights the first dot; the rest are drawn empty.
   		if ( position ==0 ){
   			// la premiere page
   			views.setImageViewResource (R.id.pageview1, R.drawable.icon_rondplein);
   			views.setImageViewResource (R.id.pageview2, R.drawable.icon_rondvide);
   			views.setImageViewResource (R.id.pageview3, R.drawable.icon_rondvide);
   			views.setImageViewResource (R.id.pageview6, R.drawable.icon_rondvide);
   		} else if ( position ==1){
       		//deuxiere page 
   			views.setImageViewResource (R.id.pageview1, R.drawable.icon_rondvide);
   			views.setImageViewResource (R.id.pageview2, R.drawable.icon_rondplein);
   			views.setImageViewResource (R.id.pageview3, R.drawable.icon_rondvide);
   			views.setImageViewResource (R.id.pageview6, R.drawable.icon_rondvide);
   		} else if ( position ==2){
   			// troisieme page 
   			views.setImageViewResource (R.id.pageview1, R.drawable.icon_rondvide);
   			views.setImageViewResource (R.id.pageview2, R.drawable.icon_rondvide);
   			views.setImageViewResource (R.id.pageview3, R.drawable.icon_rondplein);
   			views.setImageViewResource (R.id.pageview6, R.drawable.icon_rondvide);
   		} else {
   			// quatrieme page 
   			views.setImageViewResource (R.id.pageview1, R.drawable.icon_rondvide);
   			views.setImageViewResource (R.id.pageview2, R.drawable.icon_rondvide);
   			views.setImageViewResource (R.id.pageview3, R.drawable.icon_rondvide);
   			views.setImageViewResource (R.id.pageview6, R.drawable.icon_rondplein);
   		}
   	}else{
   		// Calcul du changement de rond plein
   		if ( position ==0 ){
   			// la premiere page
   			views.setImageViewResource (R.id.pageview1, R.drawable.icon_rondplein);
   			views.setImageViewResource (R.id.pageview2, R.drawable.icon_rondvide);
   			views.setImageViewResource (R.id.pageview3, R.drawable.icon_rondvide);
   			views.setImageViewResource (R.id.pageview4, R.drawable.icon_rondvide);
   			views.setImageViewResource (R.id.pageview5, R.drawable.icon_rondvide);
   			views.setImageViewResource (R.id.pageview6, R.drawable.icon_rondvide);
   		} 
   		else if ( position ==1){
       		//deuxiere page 
   			views.setImageViewResource (R.id.pageview1, R.drawable.icon_rondvide);
   			views.setImageViewResource (R.id.pageview2, R.drawable.icon_rondplein);
   			views.setImageViewResource (R.id.pageview3, R.drawable.icon_rondvide);
   			views.setImageViewResource (R.id.pageview4, R.drawable.icon_rondvide);
   			views.setImageViewResource (R.id.pageview5, R.drawable.icon_rondvide);
   			views.setImageViewResource (R.id.pageview6, R.drawable.icon_rondvide);
   		} else if ( position ==2){
   			// troisieme page 
   			views.setImageViewResource (R.id.pageview1, R.drawable.icon_rondvide);
   			views.setImageViewResource (R.id.pageview2, R.drawable.icon_rondvide);
   			views.setImageViewResource (R.id.pageview3, R.drawable.icon_rondplein);
   			views.setImageViewResource (R.id.pageview4, R.drawable.icon_rondvide);
   			views.setImageViewResource (R.id.pageview5, R.drawable.icon_rondvide);
   			views.setImageViewResource (R.id.pageview6, R.drawable.icon_rondvide);
   		} else if ( position ==3){
   			// quatrieme page
   			views.setImageViewResource (R.id.pageview1, R.drawable.icon_rondvide);
   			views.setImageViewResource (R.id.pageview2, R.drawable.icon_rondvide);
   			views.setImageViewResource (R.id.pageview3, R.drawable.icon_rondvide);
   			views.setImageViewResource (R.id.pageview4, R.drawable.icon_rondplein);
   			views.setImageViewResource (R.id.pageview5, R.drawable.icon_rondvide);
   			views.setImageViewResource (R.id.pageview6, R.drawable.icon_rondvide);
   		} else if ( position ==4){
   			// cinquieme page 
   			views.setImageViewResource (R.id.pageview1, R.drawable.icon_rondvide);
   			views.setImageViewResource (R.id.pageview2, R.drawable.icon_rondvide);
   			views.setImageViewResource (R.id.pageview3, R.drawable.icon_rondvide);
   			views.setImageViewResource (R.id.pageview4, R.drawable.icon_rondvide);
   			views.setImageViewResource (R.id.pageview5, R.drawable.icon_rondplein);
   			views.setImageViewResource (R.id.pageview6, R.drawable.icon_rondvide);
   		} else {
   			// sixieme page
   			views.setImageViewResource (R.id.pageview1, R.drawable.icon_rondvide);
   			views.setImageViewResource (R.id.pageview2, R.drawable.icon_rondvide);
   			views.setImageViewResource (R.id.pageview3, R.drawable.icon_rondvide);
   			views.setImageViewResource (R.id.pageview4, R.drawable.icon_rondvide);
   			views.setImageViewResource (R.id.pageview5, R.drawable.icon_rondvide);
   			views.setImageViewResource (R.id.pageview6, R.drawable.icon_rondplein);
   		}
   	}
      
    }

    catch(Exception e)
    {
      e.printStackTrace ();
    }
  }

  /**
   * Starts, or restarts, the per-widget loop that moves one article forward every DELAY
   * milliseconds.
   */
  private static void waitThenShowNextArticle (final Context context, final WidgetContext wc)
  {
	  Log.w("WIDGET","waitThenShowNextArticle with paramWidgetContext = " + wc);
    Runnable waitThenShowNextArticleRun = new Runnable () {
  public void run ()
  {
    try
    {
      changePositionThenUpdate (1, context, wc);
      // The runnable reposts itself, so the loop runs until removeWidget clears the handler.
      wc.handler.postDelayed (this, DELAY);
    }
    catch(Exception e)
    {
      e.printStackTrace ();
    }
  }
      };

    // Clearing first keeps one loop per widget; after a button press the next automatic move comes
    // a full 10 seconds later.
    wc.handler.removeCallbacksAndMessages (null);
    wc.handler.postDelayed (waitThenShowNextArticleRun, DELAY);
  }

  /**
   * Handles this provider's own button actions and widget deletion in addition to the standard
   * dispatch.
   */
  public void onReceive (Context context, Intent intent)
  {
	  Log.w("WIDGET","onReceive with Intent = " + intent);
    // The superclass dispatches standard widget broadcasts, such as updates, to onUpdate.
    super.onReceive (context, intent);
    String action = intent.getAction ();
    Log.w("WIDGET","Intent with Action = " + action);

    // "next" moves forward one article and "previous" back one, then the automatic timer restarts.
    if (action.equals ("next") || action.equals ("previous"))
    {
      WidgetContext wc = getWidget (intent.getIntExtra (AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID));
      changePositionThenUpdate (action.equals ("next") ? 1 : -1, context, wc);
      waitThenShowNextArticle (context, wc);
    }

    // Reads the single widget ID extra and tears that widget down.
    if (action.equals (AppWidgetManager.ACTION_APPWIDGET_DELETED))
    {
      removeWidget (intent.getIntExtra (AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID), context);
    }
  }
  
  /**
   * For each widget: wire the buttons and show the sign, push that frame at once, start a download
   * and start the rotation loop.
   */
  public void onUpdate (Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
  {
	Log.w("WIDGET","onUpdate with paramAppWidgetManager = " + appWidgetManager + " & paramArrayOfInt = " + appWidgetIds);  

    for (int widgetId : appWidgetIds)
    {
    RemoteViews views = new RemoteViews (context.getPackageName (), R.layout.widget);
    
    WidgetContext wc = getWidget (widgetId);
    addIntentToButton (context, views, wc.id, "next", R.id.widget_button_next);
    addIntentToButton (context, views, wc.id, "previous", R.id.widget_button_previous);

    // This first frame has buttons and sign but no article text; content is drawn on the first
    // tick after the download has stored it.
    appWidgetManager.updateAppWidget (wc.id, views);

    // The download is asynchronous, so by the time the first tick runs the list may already be
    // filled.
    downloadFeed (context, wc.id);

    waitThenShowNextArticle (context, wc);
    }
  }

  /**
   * Per-widget mutable state: the widget ID, the index of the displayed article and the Handler
   * that schedules its rotation.
   */
  protected static class WidgetContext
  {
	public int id;
    /**
     * Index into the widget's list in the articles map, kept in range by mod in
     * changePositionThenUpdate.
     */
    public int position = 0;
    /**
     * Created with the calling thread's Looper, so runnables run on the thread that first created
     * this context.
     */
    public Handler handler = new Handler ();

    public WidgetContext (int id)
    {
      this.id = id;
    }

	@Override
	public String toString() {
		return "WidgetContext [handler=" + handler + ", id=" + id + ", position=" + position + "]";
	}

    
  }

  /**
   * One page of the widget: title is the rubric heading and subtitle the reading text shown in the
   * content line.
   */
  private static class WidgetArticle
  {
    public String title;
    /**
     * Text used both for the shortened content line and for the wait indicator test (length under
     * 2).
     */
    public String subtitle;

    public WidgetArticle (String title, String subtitle)
    {
      this.title    = title;
      this.subtitle = subtitle;
    }
  }
}
