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
   final ImageView tmp;
   final float angle;
   final float maxRadius;
   final PointF p;
   final int finalI;

   CoinSpreadAnimatorListener(ConfirmedPhoneCodeActivity activity, ImageView tmp, float angle, float maxRadius, PointF p, int finalI) {
      this.activity = activity;
      this.tmp = tmp;
      this.angle = angle;
      this.maxRadius = maxRadius;
      this.p = p;
      this.finalI = finalI;
   }

   @Override
   public void onAnimationStart(Animator animation) {
      this.tmp.setVisibility(View.VISIBLE);
      Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
      fadeIn.setInterpolator(new DecelerateInterpolator());
      fadeIn.setDuration(300L);
      this.tmp.startAnimation(fadeIn);
   }

   @Override
   public void onAnimationEnd(Animator animation) {
      PointF end = this.activity.getCoordinatesForCoinWithAngle(this.angle, this.maxRadius);
      this.tmp.animate().x(this.p.x + end.x).y(this.p.y + end.y).setDuration(800L).setStartDelay(1500L - (long)(100 * this.finalI)).setListener(new CoinFadeOutAnimatorListener(this)).start();
   }

   @Override
   public void onAnimationCancel(Animator animation) {
   }

   @Override
   public void onAnimationRepeat(Animator animation) {
   }
}
