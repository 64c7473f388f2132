/*
 * Runnable whose only step is calling the activity's showRatingPopup, so the popup can be posted
 * to run later.
 */
package fr.belvoto.horoscope;


final class ShowRatingPopupRunnable implements Runnable {
    final MySherlockActivity activity;

    ShowRatingPopupRunnable(MySherlockActivity activity) {
        this.activity = activity;
    }

	@Override
	public final void run()
	{
		activity.showRatingPopup();
	}
}
