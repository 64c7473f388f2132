package fr.belvoto.horoscope;


final class MySherlockActivityClosure54 implements Runnable {
    final MySherlockActivity activity;

    MySherlockActivityClosure54(MySherlockActivity activity) {
        this.activity = activity;
    }

	@Override
	public final void run()
	{
		activity.updateMenuBadges();
	}
}
