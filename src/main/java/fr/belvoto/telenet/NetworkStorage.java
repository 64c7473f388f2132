/*
 * Holds, as a lazily created process-wide singleton, the device info and context the networking
 * layer needs, and sets up the AndroidNetworking library. initNetworkStorage stores both values
 * and then runs a fixed chain: it builds an OkHttp client, reads the app version and screen
 * metrics, and initializes AndroidNetworking with that client and a user agent. setApplicationName
 * must be called before initNetworkStorage, because the name is read into the user agent during
 * that chain; otherwise the agent starts with "null".
 */
package fr.belvoto.telenet;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.androidnetworking.AndroidNetworking;

import fr.belvoto.telenet.network.NetworkingHelperInterceptor;
import fr.belvoto.toolbox.DeviceInfo;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class NetworkStorage {

    /**
     * volatile makes the instance written inside the lock visible to threads reading it outside,
     * which the double-checked locking in getInstance relies on.
     */
    private static volatile NetworkStorage ourInstance = null;

    private String appName;
    private DeviceInfo deviceInfo = null;
    private Context context = null;

    private OkHttpClient okHttpClient = null;

    /**
     * Singleton
     */
    public static NetworkStorage getInstance() {
        // The first check skips the lock once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each creating one.
        if (ourInstance == null) {
            synchronized (NetworkStorage.class) {
                if (ourInstance == null) {
                    ourInstance = new NetworkStorage();
                }
            }
        }
        return ourInstance;
    }

    /**
     * Init device infos
     */
    public void initNetworkStorage(DeviceInfo deviceInfo, Context context) {
        setDeviceInfo(deviceInfo);
        // Context is set before the client chain runs because setPackageManager and
        // setAndroidNetworking both read it.
        setContext(context);
        setOkHttpClient();
    }

    /**
     * Getter Device Infos.
     */
    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * Setter Device Infos.
     */
    private void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /**
     * Getter App Context.
     */
    public Context getContext() {
        return context;
    }
    /**
     * Setter Context.
     */
    private  void setContext(Context context) {
        this.context = context;
    }

    private void setOkHttpClient() {
        // Each timeout is 60 seconds, and with retryOnConnectionFailure false OkHttp does not
        // retry after a connection failure, so such failures reach the caller.
        okHttpClient =  new OkHttpClient()
                .newBuilder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(new NetworkingHelperInterceptor()).retryOnConnectionFailure(false)
                .build();

        setPackageManager();
    }
    private void setPackageManager() {
        String version;
        try {
            // Any Throwable falls back to an empty version so the user agent is still built; its
            // first part then reads just "Name/".
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Throwable e) {
            e.printStackTrace();
            version = "";
        }

        // Only metrics.density is used, in the Scale part of the user agent.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);

        setAndroidNetworking(version, metrics);
    }

    private void setAndroidNetworking( String version, DisplayMetrics metrics) {
        AndroidNetworking.initialize(context, okHttpClient);

        AndroidNetworking.enableLogging();

        // With name N, version V, model M, release R and density 2.0 the agent reads "N/V (M;
        // Android R; Scale/2.0)".
        AndroidNetworking.setUserAgent(getApplicationName() +
                "/" + version +
                " (" + Build.MODEL + "; " +
                "Android " + Build.VERSION.RELEASE +
                "; Scale/" + metrics.density + ")");
    }

    private String getApplicationName() {
        return appName;
    }

    public void setApplicationName(String applicationName) {
        this.appName = applicationName;
    }
}
