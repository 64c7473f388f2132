/* Stand-in for PageIndicatorView's AnimationType (not served): the animation names the app uses. */
package com.rd.animation.type;

public enum AnimationType {
    THIN_WORM
}
