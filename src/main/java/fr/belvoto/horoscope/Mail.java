package fr.belvoto.horoscope;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/*
 * Shares a horoscope by mail: the sign (positionSigne, 0-based) and the period of "button"
 * (2 tomorrow, 3 week, 4 year) make the subject, the app's recommendation the text.
 */
public class Mail extends Activity {

	private static final int[] SIGNS = { R.string.aries, R.string.taurus, R.string.gemini, R.string.cancer, R.string.leo,
			R.string.virgo, R.string.libra, R.string.scorpio, R.string.sagittarius, R.string.capricorn, R.string.aquarius,
			R.string.pisces };
	/** The home_pages entry of each button. */
	private static final int[] PAGES = { 1, 1, 2, 4, 6 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		String period = getResources().getStringArray(R.array.home_pages)[PAGES[extras.getInt("button")]];
		Intent mail = new Intent(Intent.ACTION_SEND);
		mail.setType("message/rfc822");
		mail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.mail_horoscope_subject,
				getString(SIGNS[extras.getInt("positionSigne")]), period));
		mail.putExtra(Intent.EXTRA_TEXT, getString(R.string.mail_recommand_header_content)
				+ String.format(getString(R.string.mail_recommand_footer_content),
						"http://play.google.com/store/apps/details?id=fr.belvoto.horoscope",
						"http://itunes.apple.com/us/app/horoscope/id329504506?mt=8"));
		startActivity(Intent.createChooser(mail, getString(R.string.send_mail)));
		finish();
	}
}
