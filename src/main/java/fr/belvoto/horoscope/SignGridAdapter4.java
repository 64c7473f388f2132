/*
 * A one-cell adapter whose validate button reads the current item of both wheels. It maps each
 * item to a sign number and starts CompatResults with the two numbers as extras.
 */
package fr.belvoto.horoscope;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/*
 * The validate button of CompatChoice: opens the compatibility result for the two signs on the
 * wheels. The wheels number the signs 0-11 (item % 12); CompatResults reads them 1-12.
 */
public class SignGridAdapter4 extends BaseAdapter {

	private final CompatChoice activity;

	public SignGridAdapter4(CompatChoice activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so each call builds a new button with its own listener.
		TextView button = new TextView(activity);
		button.setText(R.string.signs_validate);
		button.setGravity(Gravity.CENTER);
		button.setBackgroundResource(R.drawable.signs_button);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, CompatResults.class);
				// Example: a wheel at item 305 gives 305 % 12 = 5, sent as sign 6; item 300 gives
				// 0, sent as sign 1.
				intent.putExtra("compat_sign_me", activity.leftWheel.getCurrentItem() % 12 + 1);
				intent.putExtra("compat_sign_you", activity.rightWheel.getCurrentItem() % 12 + 1);
				activity.startActivity(intent);
			}
		});
		return button;
	}
}
