/* Stand-in for AlertView's AlertStyle (com.irozon.alertview, not served). */
package com.irozon.alertview;

public enum AlertStyle { BOTTOM_SHEET, IOS, DIALOG }
