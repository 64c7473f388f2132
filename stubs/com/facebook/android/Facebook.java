/*
 * Stand-in for the old Facebook SDK's com.facebook.android.Facebook (a sign-in/social service,
 * not served and not rebuilt). The app only holds a reference to it.
 */
package com.facebook.android;

public class Facebook {
}
