/*
 * Reports app launches, in-app events, install referrers and uninstalls to a remote tracking
 * service, and hands attribution data back to the app. The public entry points startTracking,
 * trackEvent and onReceive schedule work through sendTrackingAsync. sendTrackingWithEvent
 * assembles a key/value map of device, install, channel, identifier and deep-link data and runs a
 * SendToServerTask, while callServer and sendRequestToServer perform the HTTP POST. State is kept
 * in the "appsflyer-data" shared preferences, where the appsFlyerCount key marks whether a launch
 * has been recorded, and in the SettingsStore singleton. After a launch post, conversion data is
 * either fetched or read from the stored attributionId and delivered to the static
 * conversionListener.
 */
package com.appsflyer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.appsflyer.cache.ConversionCache;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class AppsFlyerLib
  extends BroadcastReceiver
{
  /**
   * Content provider that getFacebookAttributionId queries for its single "aid" column; the value
   * read there is sent as the fb parameter.
   */
  public static final Uri attributionUri = Uri.parse("content://com.facebook.katana.provider.AttributionIdProvider");
  /**
   * Keys that jsonToMap drops when it turns stored attribution JSON into a map, so the is_cache
   * marker never reaches callers or the conversion listener.
   */
  private static final List<String> ignoredKeys = Arrays.asList(new String[]{"is_cache"});
  /**
   * sendRequestToServer fetches or delivers conversion data only while this is non-null, so
   * leaving it null turns that whole path off.
   */
  static ConversionListener conversionListener = null;
  private static AppStateListener appStateListener = null;
  /**
   * sentOnce, retryExecutor and lastRetryTime gate the ResumeCheckTask scheduled after a
   * successful post. sendRequestToServer reads and writes them only under the class lock and
   * schedules only when sentOnce is false, retryExecutor is null and at least 15000 ms have passed
   * since lastRetryTime.
   */
  static boolean sentOnce = false;
  static ScheduledExecutorService retryExecutor;
  static long lastRetryTime;
  private static long startTime;

  static
  {
    retryExecutor = null;
    startTime = System.currentTimeMillis();
  }

  /**
   * Returns the whole seconds since the previous call and stores the current time as the new
   * reference, so every call restarts the interval, including calls that are not launches.
   */
  static long getTimePassedSincePrevLaunch(Context context, boolean isLaunch)
  {
    SharedPreferences preferences = context.getSharedPreferences("appsflyer-data", 0);
    long prevLaunchTime = preferences.getLong("AppsFlyerTimePassedSincePrevLaunch", 0L);
    preferences.edit();
    long now = System.currentTimeMillis();
    long timePassed = prevLaunchTime > 0L ? now - prevLaunchTime : -1L;
    saveLong(context, "AppsFlyerTimePassedSincePrevLaunch", now);
    // Example: a stored time 12,500 ms ago gives 12. With nothing stored, -1 / 1000 truncates to
    // 0, so the very first call returns 0.
    return timePassed / 1000L;
  }

  /**
   * Builds the parameter map for a launch (eventName null) or a named event and sends it on the
   * calling thread. referrer must be non-null because its length is read; every caller in this
   * file passes "" when none is known. Any Throwable that escapes the inner catches is logged,
   * broadcast as ERROR, and nothing is sent.
   */
  static void sendTrackingWithEvent(Context context, String devKey, String eventName, String eventValue, String referrer, boolean isEventsApi)
  {
    boolean isLaunch = eventName == null;
    Map<String, String> params = new HashMap<String, String>();
    // The timestamp is stored first because buildEventTag derives the tag that every monitor
    // broadcast for this event carries.
    params.put("af_timestamp", Long.toString(new Date().getTime()));
    String eventTag = buildEventTag(params);
    try
    {
      if (isLoggingEnabled())
      {
        debugLog("collect data for server", "", context);
        debugLog("********* sendTrackingWithEvent: ", isLaunch ? "Launch" : eventName, context);
      }
      sendMonitorBroadcast(context, eventTag, "EVENT_CREATED_WITH_NAME", isLaunch ? "Launch" : eventName);
      ConversionCache.getInstance().init(context);
      try
      {
        // A missing INTERNET permission only triggers a monitor broadcast and does not stop
        // tracking; if the permission lookup itself fails, the check is skipped.
        List<String> permissions = Arrays.asList(context.getPackageManager().getPackageInfo(context.getPackageName(), 4096).requestedPermissions);
        if (!permissions.contains("android.permission.INTERNET"))
          sendMonitorBroadcast(context, null, "PERMISSION_INTERNET_MISSING", null);
      }
      catch (Exception exception)
      {
      }
      StringBuilder urlBuilder = new StringBuilder();
      // Requests from trackEvent (isEventsApi true) go to the events host and are flagged with
      // af_events_api; launches and referrer-driven sends go to the tracking host.
      urlBuilder.append(isEventsApi ? "https://events.appsflyer.com/api/v3/androidevent?buildnumber=3.0&app_id="
          : "https://t.appsflyer.com/api/v3/androidevent?buildnumber=3.0&app_id=")
          .append(context.getPackageName());
      if (isEventsApi)
        params.put("af_events_api", "1");
      params.put("brand", Build.BRAND);
      params.put("device", Build.DEVICE);
      params.put("product", Build.PRODUCT);
      params.put("sdk", Integer.toString(Build.VERSION.SDK_INT));
      params.put("model", Build.MODEL);
      params.put("deviceType", Build.TYPE);
      String customData = SettingsStore.getInstance().getString("additionalCustomData");
      if (customData != null)
        params.put("customData", customData);
      try
      {
        String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        if (installerPackageName != null)
          params.put("installer_package", installerPackageName);
      }
      catch (Exception exception)
      {
      }
      String sdkExtension = SettingsStore.getInstance().getString("sdkExtension");
      if ((sdkExtension != null) && (sdkExtension.length() > 0))
        params.put("sdkExtension", sdkExtension);
      // channel is the first channel ever cached, and latestChannel is the current one. Example:
      // cached "storeA" and current "storeB" send channel=storeA and af_latestchannel=storeB. When
      // the two match, only channel is sent.
      String latestChannel = getChannel(context);
      String channel = getCachedChannel(context, latestChannel);
      if (channel != null)
        params.put("channel", channel);
      if (((channel != null) && (!channel.equals(latestChannel))) || ((channel == null) && (latestChannel != null)))
        params.put("af_latestchannel", latestChannel);
      SharedPreferences preferences = context.getSharedPreferences("appsflyer-data", 0);
      String installStore;
      // The install store is settled once. It is read from the manifest only while isFirstLaunch
      // is true, and later launches reuse the stored value.
      if (preferences.contains("INSTALL_STORE"))
      {
        installStore = preferences.getString("INSTALL_STORE", null);
      }
      else
      {
        if (isFirstLaunch(context))
          installStore = getInstallStore(context);
        else
          installStore = null;
        saveString(context, "INSTALL_STORE", installStore);
      }
      if (installStore != null)
        params.put("af_installstore", installStore.toLowerCase());
      String preInstallName = getPreInstallName(context);
      if (preInstallName != null)
        params.put("af_preinstall_name", preInstallName.toLowerCase());
      // Unlike af_installstore, the current store is read fresh from the manifest on every send,
      // so the two can differ after a store change.
      String currentStore = getInstallStore(context);
      if (currentStore != null)
        params.put("af_currentstore", currentStore.toLowerCase());
      // An explicit devKey wins over the configured AppsFlyerKey. If both are empty, the block
      // below is skipped and only DEV_KEY_MISSING is broadcast.
      if ((devKey == null) || (devKey.length() == 0))
        devKey = SettingsStore.getInstance().getString("AppsFlyerKey");
      if ((devKey != null) && (devKey.length() > 0))
      {
        params.put("appsflyerKey", devKey);
        // dkh carries only the first eight characters, and only for keys longer than eight; a key
        // of exactly eight characters sends no dkh.
        if (devKey.length() > 8)
          params.put("dkh", devKey.substring(0, 8));
        String appUserId = SettingsStore.getInstance().getString("AppUserId");
        if (appUserId != null)
          params.put("appUserId", appUserId);
        String[] userEmails = SettingsStore.getInstance().getStringArray("userEmails");
        if ((userEmails != null) && (userEmails.length > 0))
        {
          StringBuilder emailsBuilder = new StringBuilder();
          // cryptType selects the encoding of every address: 0 sends plain text, 2 sends MD5, and
          // any other value, including the default 1, sends SHA-1. The parameter name follows the
          // mode, for example sha1_el_arr.
          int cryptType = SettingsStore.getInstance().getInt("userEmailsCryptType", 1);
          String emailsKey = new String();
          for (String email : userEmails)
          {
            // A comma goes before each address once the builder already holds more than one
            // character, so the addresses end up comma-joined.
            if (emailsBuilder.length() > 1)
              emailsBuilder.append(',');
            switch (cryptType)
            {
            case 0:
              emailsBuilder.append(email);
              emailsKey = "plain_el_arr";
              break;
            case 2:
              emailsBuilder.append(HashUtils.md5(email));
              emailsKey = "md5_el_arr";
              break;
            default:
              emailsBuilder.append(HashUtils.sha1(email));
              emailsKey = "sha1_el_arr";
              break;
            }
          }
          params.put(emailsKey, emailsBuilder.toString());
        }
        else
        {
          // With no address array set, a single stored address is sent, always as SHA-1 under
          // sha1_el.
          String userEmail = SettingsStore.getInstance().getString("userEmail");
          if (userEmail != null)
            params.put("sha1_el", HashUtils.sha1(userEmail));
        }
        if (eventName != null)
        {
          params.put("eventName", eventName);
          if (eventValue != null)
            params.put("eventValue", eventValue);
        }
        if (SettingsStore.getInstance().getString("appid") != null)
          params.put("appid", SettingsStore.getInstance().getString("appid"));
        String currencyCode = SettingsStore.getInstance().getString("currencyCode");
        if (currencyCode != null)
          params.put("currency", currencyCode);
        String isUpdate = SettingsStore.getInstance().getString("IS_UPDATE");
        if (isUpdate != null)
          params.put("isUpdate", isUpdate);
        params.put("af_preinstalled", Boolean.toString(isPreinstalled(context)));
        String facebookAttributionId = getFacebookAttributionId(context.getContentResolver());
        if (facebookAttributionId != null)
          params.put("fb", facebookAttributionId);
        // Adds IMEI and Android ID unless device tracking is disabled; see addDeviceIds.
        addDeviceIds(context, params);
        // Each optional field below sits in its own try so that a failing lookup drops only that
        // field and the send still goes ahead.
        try
        {
          String uid = UidProvider.getUid(context);
          if (uid != null)
            params.put("uid", uid);
        }
        catch (Exception exception)
        {
        }
        try
        {
          params.put("lang", Locale.getDefault().getDisplayLanguage());
        }
        catch (Exception exception)
        {
        }
        try
        {
          params.put("lang_code", Locale.getDefault().getLanguage());
        }
        catch (Exception exception)
        {
        }
        try
        {
          params.put("country", Locale.getDefault().getCountry());
        }
        catch (Exception exception)
        {
        }
        try
        {
          TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
          params.put("operator", telephonyManager.getSimOperatorName());
          params.put("carrier", telephonyManager.getNetworkOperatorName());
        }
        catch (Exception exception)
        {
        }
        try
        {
          ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
          String network;
          // Wi-Fi is checked first and takes priority; otherwise the second network type decides
          // between MOBILE and the literal "unkown".
          NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
          if ((wifiInfo != null) && (wifiInfo.isConnectedOrConnecting()))
          {
            network = "WIFI";
          }
          else
          {
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(0);
            network = (mobileInfo != null) && (mobileInfo.isConnectedOrConnecting()) ? "MOBILE" : "unkown";
          }
          params.put("network", network);
        }
        catch (Throwable throwable)
        {
        }
        addAdvertisingId(context, params);
        try
        {
          // platformextension is android_unity when com.unity3d.player.UnityPlayer can be loaded,
          // and android_native when it cannot.
          Class.forName("com.unity3d.player.UnityPlayer");
          params.put("platformextension", "android_unity");
        }
        catch (ClassNotFoundException exception)
        {
          params.put("platformextension", "android_native");
        }
        catch (Exception exception)
        {
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HHmmZ", Locale.US);
        // firstInstallTime is read only on API level 9 and above; on older levels installDate is
        // simply absent.
        if (Build.VERSION.SDK_INT >= 9)
        {
          try
          {
            long firstInstallTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            params.put("installDate", dateFormat.format(new Date(firstInstallTime)));
          }
          catch (Exception exception)
          {
          }
        }
        try
        {
          PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
          // When the installed versionCode is higher than the stored one, the conversion-data
          // retry counter is reset to 0. This lets sendRequestToServer attempt the fetch again
          // after an upgrade.
          int savedVersionCode = context.getSharedPreferences("appsflyer-data", 0).getInt("versionCode", 0);
          if (packageInfo.versionCode > savedVersionCode)
          {
            saveInt(context, "appsflyerConversionDataRequestRetries", 0);
            saveInt(context, "versionCode", packageInfo.versionCode);
          }
          params.put("app_version_code", Integer.toString(packageInfo.versionCode));
          params.put("app_version_name", packageInfo.versionName);
          long firstInstallTime = packageInfo.firstInstallTime;
          long lastUpdateTime = packageInfo.lastUpdateTime;
          params.put("date1", dateFormat.format(new Date(firstInstallTime)));
          params.put("date2", dateFormat.format(new Date(lastUpdateTime)));
          // firstLaunchDate is computed once. The first launch stores the current time, and any
          // other launch with nothing stored stores "" so it is never recomputed. The stored value
          // is sent on every request.
          String firstLaunchDate = context.getSharedPreferences("appsflyer-data", 0).getString("appsFlyerFirstInstall", null);
          if (firstLaunchDate == null)
          {
            if (isFirstLaunch(context))
            {
              isLoggingEnabled();
              firstLaunchDate = dateFormat.format(new Date());
            }
            else
            {
              firstLaunchDate = "";
            }
            saveString(context, "appsFlyerFirstInstall", firstLaunchDate);
          }
          if (isLoggingEnabled());
          params.put("firstLaunchDate", firstLaunchDate);
        }
        catch (PackageManager.NameNotFoundException | NoSuchFieldError exception)
        {
        }
        if (referrer.length() > 0)
          params.put("referrer", referrer);
        // installAttribution is the conversion JSON that an earlier response saved under
        // attributionId.
        String installAttribution = context.getSharedPreferences("appsflyer-data", 0).getString("attributionId", null);
        if ((installAttribution != null) && (installAttribution.length() > 0))
          params.put("installAttribution", installAttribution);
        // Deep links are recorded only for launches started from an Activity whose intent is a
        // VIEW action with a data URI.
        if ((isLaunch) && (context instanceof Activity))
        {
          Intent intent = ((Activity)context).getIntent();
          if (("android.intent.action.VIEW".equals(intent.getAction())) && (intent.getData() != null))
          {
            Uri data = intent.getData();
            params.put("af_deeplink", data.toString());
            Map<String, String> deeplinkParams;
            // When the link carries an af_deeplink query parameter, its query is parsed like an
            // install referrer. For example, "af_deeplink=true&pid=x" yields media_source=x plus
            // the install_time and af_status defaults, and path and scheme are then added.
            if (data.getQueryParameter("af_deeplink") != null)
            {
              deeplinkParams = parseInstallReferrer(context, data.getQuery().toString());
              if (data.getPath() != null)
                deeplinkParams.put("path", data.getPath());
              if (data.getScheme() != null)
                deeplinkParams.put("scheme", data.getScheme());
            }
            else
            {
              deeplinkParams = new HashMap<String, String>();
              deeplinkParams.put("link", data.toString());
            }
            // Each qualifying launch overwrites the previously stored deepLinkAttribution JSON.
            saveString(context, "deeplinkAttribution", new JSONObject(deeplinkParams).toString());
          }
        }
        // The count is incremented only after every isFirstLaunch check above, so all of them
        // treat this launch as the first. The count is committed before sending, so
        // sendRequestToServer sees 1 after the first launch.
        if (isLaunch)
          getAndIncrementCount(context, "appsFlyerCount", true);
        System.out.println("AppsFlyerLib.sendTrackingWithEvent");
        // The task gets the application context and is run directly, so the POST happens on the
        // current thread.
        new SendToServerTask(urlBuilder.toString(), params, context.getApplicationContext(), isLaunch).run();
        return;
      }
      sendMonitorBroadcast(context, eventTag, "DEV_KEY_MISSING", null);
    }
    catch (Throwable throwable)
    {
      if (isLoggingEnabled())
        Logger.log("sendTrackingWithEvent error: " + throwable.getLocalizedMessage());
      sendMonitorBroadcast(context, eventTag, "ERROR", throwable.getLocalizedMessage());
    }
  }

  /**
   * Logs and broadcasts the payload, then marks the launch in SettingsStore before the request, so
   * it counts as sent even if the POST fails. On IOException it rethrows unless useHttpFallback is
   * set. When it is set, one more attempt is made with the same URL and data, and a failure of
   * that attempt propagates.
   */
  static void callServer(String urlString, String postData, String devKey, WeakReference<Context> contextReference, String cacheKey, String eventTag, boolean isLaunch)
    throws IOException
  {
    URL url = new URL(urlString);
    contextReference.get();
    if (isLoggingEnabled());
    debugLog("call server.", "\n" + url.toString() + "\nPOST:" + postData, contextReference.get());
    contextReference.get();
    if (isLoggingEnabled())
      Logger.log("data: " + postData);
    sendMonitorBroadcast(contextReference.get(), eventTag, "EVENT_DATA", postData);
    if (isLaunch)
      SettingsStore.getInstance().onLaunchSent();
    try
    {
      sendRequestToServer(url, postData, devKey, contextReference, cacheKey, eventTag, isLaunch);
    }
    catch (IOException exception)
    {
      if (!SettingsStore.getInstance().getBoolean("useHttpFallback", false))
      {
        sendMonitorBroadcast(contextReference.get(), eventTag, "ERROR", exception.getLocalizedMessage());
        throw exception;
      }
      debugLog("https failed: " + exception.getLocalizedMessage(), "", contextReference.get());
      sendRequestToServer(url, postData, devKey, contextReference, cacheKey, eventTag, isLaunch);
    }
  }

  /**
   * All three save helpers write to "appsflyer-data", using apply on API level 9+ and commit below
   * that. Storing a null value removes the key, so a later contains check on it returns false.
   */
  private static void saveString(Context context, String key, String value)
  {
    SharedPreferences preferences = context.getSharedPreferences("appsflyer-data", 0);
    SharedPreferences.Editor editor = preferences.edit();
    editor.putString(key, value);
    if (Build.VERSION.SDK_INT >= 9)
    {
      editor.apply();
      return;
    }
    editor.commit();
  }

  private static void saveInt(Context context, String key, int value)
  {
    SharedPreferences preferences = context.getSharedPreferences("appsflyer-data", 0);
    SharedPreferences.Editor editor = preferences.edit();
    editor.putInt(key, value);
    if (Build.VERSION.SDK_INT >= 9)
    {
      editor.apply();
      return;
    }
    editor.commit();
  }

  private static void saveLong(Context context, String key, long value)
  {
    SharedPreferences preferences = context.getSharedPreferences("appsflyer-data", 0);
    SharedPreferences.Editor editor = preferences.edit();
    editor.putLong(key, value);
    if (Build.VERSION.SDK_INT >= 9)
    {
      editor.apply();
      return;
    }
    editor.commit();
  }

  private static void setConfigValue(String key, String value)
  {
    SettingsStore.getInstance().set(key, value);
  }

  public static String getConfigValue(String key)
  {
    return SettingsStore.getInstance().getString(key);
  }

  public static void setHttpFallback(boolean useHttpFallback)
  {
    setConfigValue("useHttpFallback", Boolean.toString(useHttpFallback));
  }

  /**
   * Logs only when the running package name equals "com.appsflyer"; a null context logs nothing.
   */
  private static void debugLog(String message, String value, Context context)
  {
    if ((context != null) && ("com.appsflyer".equals(context.getPackageName())))
      DebugLogger.getInstance().log(message + value);
  }

  /**
   * Logging counts as enabled unless SettingsStore reports it disabled.
   */
  static boolean isLoggingEnabled()
  {
    return !SettingsStore.getInstance().isLoggingDisabled();
  }

  /**
   * The key is stored as the fallback for sends without an explicit devKey and is also handed to
   * Logger.
   */
  public static void setAppsFlyerKey(String key)
  {
    setConfigValue("AppsFlyerKey", key);
    Logger.setDevKey(key);
  }

  /**
   * Handles three kinds of broadcast: package removal with data removed (uninstall report), a
   * shouldMonitor extra (monitoring toggle), and anything else (install referrer).
   */
  @Override
  public void onReceive(Context context, Intent intent)
  {
    if ("android.intent.action.PACKAGE_REMOVED".equals(intent.getAction()))
    {
      Bundle extras = intent.getExtras();
      // Only a removal whose DATA_REMOVED extra is true is reported. Any other PACKAGE_REMOVED
      // intent falls through to the checks below.
      if ((extras.containsKey("android.intent.extra.DATA_REMOVED")) && (extras.getBoolean("android.intent.extra.DATA_REMOVED")))
      {
        String removedPackage = intent.getDataString();
        String uninstallUrl = "https://track.appsflyer.com/api/v3/uninstall" + "?buildnumber=3.0";
        if (isLoggingEnabled());
        Map<String, String> params = new HashMap<String, String>();
        params.put("packageName", removedPackage);
        params.put("senderPackageName", context.getPackageName());
        params.put("uid", UidProvider.getUid(context));
        // The removed package's Android ID comes only from the cached value written by
        // addDeviceIds. addDeviceIds may add it again when collection is enabled.
        String androidId = context.getSharedPreferences("appsflyer-data", 0).getString("androidIdCached", null);
        if (androidId != null)
          params.put("android_id", androidId);
        addAdvertisingId(context, params);
        addDeviceIds(context, params);
        UninstallTask uninstallTask = new UninstallTask(context);
        // params must be assigned before execute, because the task is given only the URL.
        uninstallTask.params = params;
        uninstallTask.execute(new String[] { uninstallUrl });
        return;
      }
    }
    String shouldMonitor = intent.getStringExtra("shouldMonitor");
    if (shouldMonitor != null)
    {
      // Monitoring is switched on only when the extra is exactly "true" and the host app is
      // debuggable; any other value switches it off.
      SettingsStore.getInstance().set("shouldMonitor", shouldMonitor.equals("true")
          && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
      sendMonitorBroadcast(context, null, "START_TRACKING", context.getPackageName());
    }
    else
    {
      isLoggingEnabled();
      debugLog("******* onReceive: ", "", context);
      SettingsStore.getInstance().onReceiverCalled();
      String referrer = intent.getStringExtra("referrer");
      if (isLoggingEnabled());
      if (referrer != null)
      {
        debugLog("BroadcastReceiver got referrer: ", referrer, context);
        debugLog("onRecieve called. refferer=", referrer, context);
        // The referrer is kept both in preferences and in SettingsStore, where startTracking,
        // trackEvent and getConversionData read it later.
        saveString(context, "referrer", referrer);
        SettingsStore.getInstance().setReferrer(referrer);
        // Whether a referrer alone triggers a launch send is decided by SettingsStore; this send
        // uses the tracking host, not the events host.
        if (SettingsStore.getInstance().shouldTrackOnReferrer())
          sendTrackingAsync(context, null, null, null, referrer, false);
      }
    }
  }

  public static void startTracking(Context context)
  {
    // A missing referrer is sent as "", which meets sendTrackingWithEvent's non-null requirement
    // and leaves out the referrer parameter.
    String referrer = SettingsStore.getInstance().getReferrer(context);
    if (referrer == null)
      referrer = "";
    sendTrackingAsync(context, null, null, null, referrer, false);
    if (isLoggingEnabled());
  }

  public static void onResume(Activity activity)
  {
    activity.getApplicationContext();
    if (isLoggingEnabled());
  }

  public static void onPause(Activity activity)
  {
    activity.getApplicationContext();
    if (isLoggingEnabled());
  }

  public static void trackEvent(Context context, String eventName, Map<String, Object> eventValues)
  {
    // A null map becomes "{}", so eventValue is always valid JSON; the event is sent to the events
    // host.
    JSONObject eventValue = new JSONObject(eventValues == null ? new HashMap<String, Object>() : eventValues);
    String referrer = SettingsStore.getInstance().getReferrer(context);
    sendTrackingAsync(context, null, eventName, eventValue.toString(), referrer == null ? "" : referrer, true);
  }

  static void sendMonitorBroadcast(Context context, String eventIdentifier, String message, String value)
  {
    // Does nothing unless shouldMonitor is true. The intent is addressed to one explicit package,
    // and eventIdentifier may be null for broadcasts not tied to an event.
    if (SettingsStore.getInstance().getBoolean("shouldMonitor", false))
    {
      Intent intent = new Intent("com.appsflyer.MonitorBroadcast");
      intent.setPackage("com.appsflyer.nightvision");
      intent.putExtra("message", message);
      intent.putExtra("value", value);
      intent.putExtra("packageName", "true");
      intent.putExtra("pid", new Integer(android.os.Process.myPid()));
      intent.putExtra("eventIdentifier", eventIdentifier);
      intent.putExtra("sdk", "3.3.0");
      context.sendBroadcast(intent);
    }
  }

  /**
   * A stored referrer containing af_tranid takes priority and is parsed directly. Otherwise the
   * saved attributionId JSON is used. When neither exists, AttributionNotFoundException is thrown.
   * Malformed JSON yields null, not an exception.
   */
  public static Map<String, String> getConversionData(Context context)
    throws AttributionNotFoundException
  {
    SharedPreferences preferences = context.getSharedPreferences("appsflyer-data", 0);
    String referrer = SettingsStore.getInstance().getReferrer(context);
    Map<String, String> conversionData;
    if ((referrer != null) && (referrer.length() > 0) && (referrer.contains("af_tranid")))
    {
      conversionData = parseInstallReferrer(context, referrer);
    }
    else
    {
      String attributionId = preferences.getString("attributionId", null);
      if ((attributionId == null) || (attributionId.length() <= 0))
        throw new AttributionNotFoundException();
      conversionData = jsonToMap(attributionId);
    }
    return conversionData;
  }

  /**
   * Splits a query-style string into an ordered map. It renames c to campaign, pid to media_source
   * and af_prt to agency. Example: "pid=net&c=spring&af_prt=ag" gives campaign=spring and
   * agency=ag, with media_source removed because an agency is present, plus the defaults added
   * below.
   */
  private static Map<String, String> parseInstallReferrer(Context context, String referrer)
  {
    Map<String, String> result = new LinkedHashMap<String, String>();
    String[] pairs = referrer.split("&");
    boolean hasAgency = false;
    for (String pair : pairs)
    {
      int separatorIndex = pair.indexOf("=");
      String key;
      if (separatorIndex > 0)
        key = pair.substring(0, separatorIndex);
      else
        key = pair;
      // A renamed key is stored under its new name, so a repeated c or pid is renamed again.
      // Either way, the later occurrence's value overwrites the earlier one.
      if (!result.containsKey(key))
      {
        if (key.equals("c"))
        {
          key = "campaign";
        }
        else if (key.equals("pid"))
        {
          key = "media_source";
        }
        else if (key.equals("af_prt"))
        {
          hasAgency = true;
          key = "agency";
        }
        result.put(key, new String());
      }
      // "k=" and a bare "k" both map to null. "=v" has its separator at index 0, so the whole pair
      // "=v" becomes the key with a null value.
      result.put(key, (separatorIndex > 0) && (pair.length() > separatorIndex + 1) ? pair.substring(separatorIndex + 1) : null);
    }
    try
    {
      // install_time defaults to the package's first install time formatted as yyyy-MM-dd
      // HH:mm:ss; if the lookup fails, it is left out.
      if (!result.containsKey("install_time"))
      {
        long firstInstallTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        result.put("install_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(firstInstallTime)));
      }
    }
    catch (Exception exception)
    {
    }
    // Any referrer that does not state af_status is reported as Non-organic.
    if (!result.containsKey("af_status"))
      result.put("af_status", "Non-organic");
    // When an agency (af_prt) is present, the media source is dropped from the result.
    if (hasAgency)
      result.remove("media_source");
    return result;
  }

  /**
   * Values are coerced to strings by getString, and keys in ignoredKeys are skipped. Invalid JSON
   * returns null, so callers must null-check.
   */
  static Map<String, String> jsonToMap(String json)
  {
    Map<String, String> result = new HashMap<String, String>();
    try
    {
      JSONObject jsonObject = new JSONObject(json);
      Iterator<String> keys = jsonObject.keys();
      while (keys.hasNext())
      {
        String key = keys.next();
        if (!ignoredKeys.contains(key))
          result.put(key, jsonObject.getString(key));
      }
    }
    catch (JSONException exception)
    {
      result = null;
    }
    return result;
  }

  private static void sendTrackingAsync(Context context, String devKey, String eventName, String eventValue, String referrer, boolean isEventsApi)
  {
    // Each call creates its own single-thread scheduler and runs the task after 5 ms; the
    // scheduler is handed to the task together with the tracking arguments.
    ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    scheduler.schedule(new DelayedTrackingTask(context, devKey, eventName, eventValue, referrer, isEventsApi, scheduler), 5L, TimeUnit.MILLISECONDS);
  }

  /**
   * POSTs postData, then handles the outcome. On 200 it clears the cache entry or records success
   * and may schedule the resume check. For any response code it then expires old conversion data
   * and either schedules a conversion fetch or delivers stored data. The connection is always
   * disconnected in the finally block.
   */
  static void sendRequestToServer(URL url, String postData, String devKey, WeakReference<Context> contextReference, String cacheKey, String eventTag, boolean isLaunch)
    throws IOException
  {
    Context context = contextReference.get();
    HttpURLConnection connection = null;
    try
    {
      connection = (HttpURLConnection)url.openConnection();
      connection.setRequestMethod("POST");
      // Content-Length is computed from the default-charset bytes, the same encoding the writer
      // below uses.
      connection.setRequestProperty("Content-Length", "" + postData.getBytes().length);
      connection.setRequestProperty("Connection", "close");
      connection.setConnectTimeout(10000);
      connection.setDoOutput(true);
      OutputStreamWriter writer = null;
      try
      {
        writer = new OutputStreamWriter(connection.getOutputStream());
        writer.write(postData);
      }
      finally
      {
        if (writer != null)
          writer.close();
      }
      int responseCode = connection.getResponseCode();
      if (isLoggingEnabled());
      sendMonitorBroadcast(context, eventTag, "SERVER_RESPONSE_CODE", Integer.toString(responseCode));
      debugLog("response from server. status=", Integer.toString(responseCode), context);
      SharedPreferences preferences = context.getSharedPreferences("appsflyer-data", 0);
      if (responseCode == 200)
      {
        // A request that carries a cacheKey has that entry removed from ConversionCache only after
        // a 200 response.
        if (cacheKey != null)
          ConversionCache.getInstance().remove(cacheKey, context);
        // Only requests without a cacheKey mark sentSuccessfully and may start the resume check.
        if ((contextReference.get() != null) && (cacheKey == null))
        {
          saveString(context, "sentSuccessfully", "true");
          synchronized (AppsFlyerLib.class)
          {
            if ((!sentOnce) && (System.currentTimeMillis() - lastRetryTime >= 15000L) && (retryExecutor == null))
            {
              retryExecutor = Executors.newSingleThreadScheduledExecutor();
              retryExecutor.schedule(new ResumeCheckTask(context), 1L, TimeUnit.SECONDS);
            }
          }
        }
      }
      // This part runs whatever the response code was.
      int retries = preferences.getInt("appsflyerConversionDataRequestRetries", 0);
      long cacheExpiration = preferences.getLong("appsflyerConversionDataCacheExpiration", 0L);
      // cached conversion data is dropped once it is older than this many milliseconds
      if ((cacheExpiration != 0L) && (System.currentTimeMillis() - cacheExpiration > 889032704L))
      {
        // Storing null removes attributionId, so the fetch branch below can run again on this
        // launch.
        saveString(context, "attributionId", null);
        saveLong(context, "appsflyerConversionDataCacheExpiration", 0L);
      }
      // Fetches conversion data after 10 ms when none is stored, the request is a launch with a
      // key, a listener is set and the stored retry counter is at most 5.
      if ((preferences.getString("attributionId", null) == null) && (devKey != null) && (isLaunch) && (conversionListener != null) && (retries <= 5))
      {
        ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.schedule(new ConversionFetchTask(context.getApplicationContext(), devKey, scheduler), 10L, TimeUnit.MILLISECONDS);
      }
      else if ((devKey != null) && (isLaunch) && (conversionListener != null) && (preferences.getString("attributionId", null) != null)
          && (getAndIncrementCount(context, "appsFlyerCount", false) > 1))
      {
        try
        {
          Map<String, String> conversionData = getConversionData(context);
          if (conversionData != null)
            conversionListener.onConversionDataLoaded(conversionData);
        }
        catch (AttributionNotFoundException exception)
        {
        }
      }
    }
    finally
    {
      if (connection != null)
        connection.disconnect();
    }
  }

  /**
   * Example: a 13-digit millisecond timestamp loses its first four digits, leaving nine digits
   * after "AppsFlyer_3.0-". Timestamps shorter than five characters yield the bare
   * "AppsFlyer_3.0".
   */
  private static String buildEventTag(Map<String, String> params)
  {
    String timestamp = params.get("af_timestamp");
    return (timestamp != null) && (timestamp.length() >= 5) ? "AppsFlyer_3.0-" + timestamp.substring(4) : "AppsFlyer_3.0";
  }

  /**
   * Values are URL-encoded as UTF-8 while keys are not, and null values become empty. Pairs follow
   * the map's iteration order. Example: {a="x y"} gives "a=x+y".
   */
  public static String buildQueryString(Map<String, String> params)
    throws UnsupportedEncodingException
  {
    StringBuilder builder = new StringBuilder();
    for (String key : params.keySet())
    {
      String value = params.get(key);
      String encodedValue = value == null ? "" : URLEncoder.encode(value, "UTF-8");
      if (builder.length() > 0)
        builder.append('&');
      builder.append(key).append('=').append(encodedValue);
    }
    return builder.toString();
  }

  private static void addDeviceIds(Context context, Map<String, String> params)
  {
    // With device tracking disabled, only the flag is sent and neither IMEI nor Android ID is read
    // or added.
    if (SettingsStore.getInstance().getBoolean("deviceTrackingDisabled", false))
    {
      params.put("deviceTrackingDisabled", "true");
      return;
    }
    SharedPreferences preferences = context.getSharedPreferences("appsflyer-data", 0);
    boolean collectImei = SettingsStore.getInstance().getBoolean("collectIMEI", true);
    String cachedImei = preferences.getString("imeiCached", null);
    if (collectImei)
    {
      try
      {
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId is called through reflection. The first non-null IMEI is cached and never
        // replaced; when the live call returns null, the cached value is sent.
        String imei = (String)telephonyManager.getClass().getMethod("getDeviceId").invoke(telephonyManager);
        if (imei == null)
          imei = cachedImei;
        else if (cachedImei == null)
          saveString(context, "imeiCached", imei);
        if (imei != null)
          params.put("imei", imei);
      }
      catch (Exception exception)
      {
      }
    }
    boolean collectAndroidId = SettingsStore.getInstance().getBoolean("collectAndroidId", true);
    String androidId = preferences.getString("androidIdCached", null);
    if (collectAndroidId)
    {
      try
      {
        // Unlike the IMEI, the cached Android ID is overwritten by every non-null live value and
        // is used only when the live lookup returns null.
        String currentAndroidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        if (currentAndroidId != null)
        {
          saveString(context, "androidIdCached", currentAndroidId);
          androidId = currentAndroidId;
        }
        if (androidId != null)
          params.put("android_id", androidId);
      }
      catch (Exception exception)
      {
      }
    }
  }

  /**
   * True until getAndIncrementCount first writes appsFlyerCount, which happens at the end of a
   * launch send.
   */
  static boolean isFirstLaunch(Context context)
  {
    SharedPreferences preferences = context.getSharedPreferences("appsflyer-data", 0);
    return !preferences.contains("appsFlyerCount");
  }

  /**
   * Reads the AF_STORE manifest meta-data and converts non-string values with toString. A missing
   * entry or a failed lookup gives null.
   */
  static String getInstallStore(Context context)
  {
    try
    {
      Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128).metaData;
      if (metaData != null)
      {
        Object store = metaData.get("AF_STORE");
        if (store != null)
          return store instanceof String ? (String)store : store.toString();
      }
    }
    catch (Exception exception)
    {
      isLoggingEnabled();
    }
    return null;
  }

  /**
   * Decided once: the manifest AF_PRE_INSTALL_NAME is read only on the first launch, and any other
   * launch stores null.
   */
  static String getPreInstallName(Context context)
  {
    String preInstallName = null;
    SharedPreferences preferences = context.getSharedPreferences("appsflyer-data", 0);
    if (preferences.contains("preInstallName"))
    {
      preInstallName = preferences.getString("preInstallName", null);
    }
    else
    {
      boolean firstLaunch = isFirstLaunch(context);
      preferences.edit();
      if (firstLaunch)
      {
        try
        {
          Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128).metaData;
          if (metaData != null)
          {
            Object value = metaData.get("AF_PRE_INSTALL_NAME");
            if (value != null)
            {
              if (value instanceof String)
                preInstallName = (String)value;
              else
                preInstallName = value.toString();
            }
            else
            {
              preInstallName = null;
            }
          }
          else
          {
            preInstallName = null;
          }
        }
        catch (Exception exception)
        {
          isLoggingEnabled();
        }
      }
      saveString(context, "preInstallName", preInstallName);
    }
    return preInstallName;
  }

  /**
   * A channel set in SettingsStore overrides the manifest CHANNEL meta-data, which is read only
   * when no setting exists.
   */
  static String getChannel(Context context)
  {
    String channel = SettingsStore.getInstance().getString("channel");
    if (channel == null)
    {
      try
      {
        Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128).metaData;
        if (metaData != null)
        {
          Object value = metaData.get("CHANNEL");
          if (value != null)
            channel = value instanceof String ? (String)value : value.toString();
        }
      }
      catch (Exception exception)
      {
      }
    }
    return channel;
  }

  public static String getAppsFlyerUid(Context context)
  {
    return UidProvider.getUid(context);
  }

  /**
   * Reads the counter and, when increment is true, adds one and commits it synchronously. Example:
   * a stored 2 becomes 3 and 3 is returned; with increment false, 2 is returned unchanged.
   */
  private static int getAndIncrementCount(Context context, String key, boolean increment)
  {
    SharedPreferences preferences = context.getSharedPreferences("appsflyer-data", 0);
    int count = preferences.getInt(key, 0);
    if (increment)
    {
      count++;
      SharedPreferences.Editor editor = preferences.edit();
      editor.putInt(key, count);
      editor.commit();
    }
    return count;
  }

  /**
   * A package that cannot be found counts as not preinstalled.
   */
  static boolean isPreinstalled(Context context)
  {
    boolean preinstalled = false;
    try
    {
      // ApplicationInfo.FLAG_SYSTEM
      if ((0x1 & context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).flags) != 0)
        preinstalled = true;
    }
    catch (PackageManager.NameNotFoundException exception)
    {
    }
    return preinstalled;
  }

  /**
   * The first channel seen is pinned and returned on every later call. A null channel is not
   * pinned, because storing null removes the key, so a later non-null channel becomes the cached
   * one.
   */
  static String getCachedChannel(Context context, String channel)
  {
    SharedPreferences preferences = context.getSharedPreferences("appsflyer-data", 0);
    if (preferences.contains("CACHED_CHANNEL"))
      channel = preferences.getString("CACHED_CHANNEL", null);
    else
      saveString(context, "CACHED_CHANNEL", channel);
    return channel;
  }

  private static String getFacebookAttributionId(ContentResolver contentResolver)
  {
    String attributionId = null;
    String[] columns = { "aid" };
    // A null cursor returns null immediately. Read failures leave the result null, and the cursor
    // is closed in every case once opened.
    Cursor cursor = contentResolver.query(attributionUri, columns, null, null, null);
    if (cursor == null)
      return null;
    try
    {
      if (cursor.moveToFirst())
        attributionId = cursor.getString(cursor.getColumnIndex("aid"));
    }
    catch (Exception exception)
    {
    }
    finally
    {
      try
      {
        cursor.close();
      }
      catch (Exception exception)
      {
      }
    }
    return attributionId;
  }

  private static void addAdvertisingId(Context context, Map<String, String> params)
  {
    try
    {
      // If the advertising-ID client class cannot be loaded, no advertiser fields are added and no
      // stored values are used.
      Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
      AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
      String advertiserId = advertisingIdInfo.getId();
      params.put("advertiserId", advertiserId);
      // advertiserIdEnabled is the inverse of limit-ad-tracking, and both values are stored so
      // they can serve as the fallback below.
      String advertiserIdEnabled = Boolean.toString(!advertisingIdInfo.isLimitAdTrackingEnabled());
      params.put("advertiserIdEnabled", advertiserIdEnabled);
      SettingsStore.getInstance().set("advertiserId", advertiserId);
      SettingsStore.getInstance().set("advertiserIdEnabled", advertiserIdEnabled);
    }
    catch (ClassNotFoundException exception)
    {
      isLoggingEnabled();
    }
    catch (Exception exception)
    {
      // When fetching the ID fails for any other reason, the last values stored in SettingsStore
      // are sent instead, if any exist.
      String cachedAdvertiserId = SettingsStore.getInstance().getString("advertiserId");
      if (cachedAdvertiserId != null)
        params.put("advertiserId", cachedAdvertiserId);
      String cachedAdvertiserIdEnabled = SettingsStore.getInstance().getString("advertiserIdEnabled");
      if (cachedAdvertiserIdEnabled != null)
        params.put("advertiserIdEnabled", cachedAdvertiserIdEnabled);
      if (exception.getLocalizedMessage() != null)
        exception.getLocalizedMessage();
      else
        exception.toString();
      debugLog("Could not fetch advertiser id: ", exception.getLocalizedMessage(), context);
    }
  }
}
