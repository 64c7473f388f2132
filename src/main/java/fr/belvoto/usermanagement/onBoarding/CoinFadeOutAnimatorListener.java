/*
 * Listens to one coin's move toward its spot: when the move starts it schedules the coin's
 * fade-out, and when the move ends it asks the confirmation activity to show its congratulation
 * message, once for each coin that finishes.
 */
package fr.belvoto.usermanagement.onBoarding;

import android.animation.Animator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class CoinFadeOutAnimatorListener implements Animator.AnimatorListener {
    final CoinSpreadAnimatorListener owner;

    CoinFadeOutAnimatorListener(CoinSpreadAnimatorListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        final Animation animation1 = new AlphaAnimation(1.0f, 0.0f);
        animation1.setInterpolator(new AccelerateInterpolator());
        // The fade starts 600 ms into the 800 ms move and lasts 300 ms, so it ends about 100 ms
        // after the coin stops.
        animation1.setStartOffset(600);
        animation1.setDuration(300);
        owner.coin.startAnimation(animation1);
        owner.coin.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        owner.activity.showCongrateMessage();
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // Do nothing
    }
    @Override
    public void onAnimationRepeat(Animator animator) {
        // Do nothing
    }
}
