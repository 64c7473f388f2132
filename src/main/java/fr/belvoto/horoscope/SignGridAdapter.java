/*
 * A one-cell adapter whose only view is a validate button. A tap copies the form text into
 * MyProfile's fields, stores the completeness result there, and then either reports the error or
 * saves and starts SignSaveTask.
 */
package fr.belvoto.horoscope;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/*
 * The validate button of MyProfile. A complete form (gender, birth date, birth place) is saved in
 * the profile_* preferences and sent to SignSaveTask, which shows the results; an incomplete one
 * opens ResultsContent in its error mode, whose rows lead back to the form.
 */
public class SignGridAdapter extends BaseAdapter {

	private final MyProfile activity;
	private final Context context;

	public SignGridAdapter(MyProfile activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Exactly one cell, so getItem, getItemId and getView only ever see position 0.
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
		TextView button = new TextView(context);
		button.setText(R.string.signs_validate);
		button.setGravity(Gravity.CENTER);
		button.setBackgroundResource(R.drawable.signs_button);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				validate();
			}
		});
		return button;
	}

	private void validate() {
		// The first name is trimmed, so a name of only spaces becomes empty before isFormComplete
		// checks the form.
		activity.firstname = activity.firstnameInput.getText().toString().trim();
		activity.birthDateDisplay = activity.birthdayValue.getText().toString();
		// The result is kept on the activity, so it reflects the latest tap.
		activity.profileComplete = activity.isFormComplete();
		if (!activity.profileComplete) {
			Intent intent = new Intent(activity, ResultsContent.class);
			intent.putExtra("error_content", context.getString(R.string.signs_profile_incomplete));
			// A String extra, not a boolean: "true" when no birth date was picked, otherwise
			// "false".
			intent.putExtra("error_date", String.valueOf(!activity.birthDateSet));
			activity.startActivity(intent);
			return;
		}
		// The month is zero-based, hence the +1: year 1990, month 2, day 7 is stored as
		// "19900307". commit finishes the write before the task below starts.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("profile_firstname", activity.firstname)
				.putBoolean("profile_male", activity.male)
				.putBoolean("profile_female", activity.female)
				.putString("profile_birth_date_new", String.format("%04d%02d%02d", activity.year, activity.month + 1, activity.day))
				.putString("profile_birth_date_hour", activity.birthTimeDisplay.getText().toString())
				.putBoolean("profile_full_profile", true)
				.commit();
		new SignSaveTask(activity, context).execute();
	}
}
