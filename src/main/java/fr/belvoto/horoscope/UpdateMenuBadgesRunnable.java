/*
 * Wraps the activity's updateMenuBadges call as a Runnable, so it can be posted to run later.
 */
package fr.belvoto.horoscope;


final class UpdateMenuBadgesRunnable implements Runnable {
    final MySherlockActivity activity;

    UpdateMenuBadgesRunnable(MySherlockActivity activity) {
        this.activity = activity;
    }

	@Override
	public final void run()
	{
		activity.updateMenuBadges();
	}
}
