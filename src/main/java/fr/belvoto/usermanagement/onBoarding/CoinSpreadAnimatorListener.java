/*
 * Drives one coin of the phone-confirmation animation: when the watched animation starts, the coin
 * appears with a 300 ms fade-in; when it ends, the coin moves to the point the activity computes
 * for its angle and radius, and a CoinFadeOutAnimatorListener takes over for the fade and the
 * message.
 */
package fr.belvoto.usermanagement.onBoarding;

import android.animation.Animator;
import android.graphics.PointF;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

class CoinSpreadAnimatorListener implements Animator.AnimatorListener {
   final ConfirmedPhoneCodeActivity activity;
   final ImageView coin;
   final float angle;
   final float maxRadius;
   final PointF centre;
   final int coinIndex;

   CoinSpreadAnimatorListener(ConfirmedPhoneCodeActivity activity, ImageView coin, float angle, float maxRadius, PointF centre, int coinIndex) {
      this.activity = activity;
      this.coin = coin;
      this.angle = angle;
      this.maxRadius = maxRadius;
      this.centre = centre;
      this.coinIndex = coinIndex;
   }

   @Override
   public void onAnimationStart(Animator animation) {
      this.coin.setVisibility(View.VISIBLE);
      Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
      fadeIn.setInterpolator(new DecelerateInterpolator());
      fadeIn.setDuration(300L);
      this.coin.startAnimation(fadeIn);
   }

   @Override
   public void onAnimationEnd(Animator animation) {
      PointF end = this.activity.getCoordinatesForCoinWithAngle(this.angle, this.maxRadius);
      // x and y are absolute, so the activity's offset is added to the centre. The delay shrinks
      // by 100 ms per index: coin 0 waits 1500 ms and coin 3 waits 1200 ms, so higher indexes
      // leave first.
      this.coin.animate().x(this.centre.x + end.x).y(this.centre.y + end.y).setDuration(800L).setStartDelay(1500L - (long)(100 * this.coinIndex)).setListener(new CoinFadeOutAnimatorListener(this)).start();
   }

   @Override
   public void onAnimationCancel(Animator animation) {
   }

   @Override
   public void onAnimationRepeat(Animator animation) {
   }
}
