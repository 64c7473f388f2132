/* Stand-in for AlertView's AlertActionStyle (com.irozon.alertview, not served). */
package com.irozon.alertview;

public enum AlertActionStyle { POSITIVE, NEGATIVE, DEFAULT }
