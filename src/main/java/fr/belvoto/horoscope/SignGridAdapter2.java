/*
 * One-cell adapter for MyProfileLight's validate button. A tap trims and copies the first name and
 * date text into the activity, runs isProfileValid, and stores the result there. An invalid form
 * opens the error screen; a valid one is saved to preferences and handed to SignSaveTask.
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
 * The validate button of MyProfileLight: as SignGridAdapter, with no birth place, and the
 * results shown in ResultsContentLight.
 */
public class SignGridAdapter2 extends BaseAdapter {

	private final MyProfileLight activity;
	private final Context context;

	public SignGridAdapter2(MyProfileLight activity, Context context) {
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
		// The first name is trimmed, so a name of only spaces becomes empty before isProfileValid
		// checks the form.
		activity.firstName = activity.firstNameInput.getText().toString().trim();
		activity.birthDateText = activity.birthdayValue.getText().toString();
		activity.profileComplete = activity.isProfileValid();
		if (!activity.profileComplete) {
			Intent intent = new Intent(activity, ResultsContentLight.class);
			intent.putExtra("error_content", context.getString(R.string.signs_profile_incomplete));
			// A String extra, not a boolean: "true" when hasBirthDate is false, so the error
			// screen can point at the date.
			intent.putExtra("error_date", String.valueOf(!activity.hasBirthDate));
			activity.startActivity(intent);
			return;
		}
		// birthMonth is zero-based, hence the +1: 1985, 11, 3 is stored as "19851203". commit
		// finishes the write before SignSaveTask starts.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("profile_firstname", activity.firstName)
				.putBoolean("profile_male", activity.isMale)
				.putBoolean("profile_female", activity.isFemale)
				.putString("profile_birth_date_new", String.format("%04d%02d%02d", activity.birthYear, activity.birthMonth + 1, activity.birthDay))
				.putString("profile_birth_date_hour", activity.birthTimeValue.getText().toString())
				.putBoolean("profile_full_profile", true)
				.commit();
		new SignSaveTask(activity, context).execute();
	}
}
