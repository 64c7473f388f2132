package fr.belvoto.horoscope;


final class MySherlockActivityClosure12 implements Runnable {
    final MySherlockActivity activity;

    MySherlockActivityClosure12(MySherlockActivity activity) {
        this.activity = activity;
    }

	@Override
	public final void run()
	{
		activity.showRatingPopup();
	}
}
