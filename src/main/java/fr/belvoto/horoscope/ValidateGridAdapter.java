/*
 * A one-cell grid whose text button runs validate(). validate() reads the fields of the given
 * PremiumNewProfile and edits AppManager's shared profile list in place, then the activity's
 * saveProfiles stores that list.
 */
package fr.belvoto.horoscope;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The validate button of PremiumNewProfile: it checks the form, shows its errors, or stores the profile in
 * AppManager's list (in place of the edited one, else in the first empty row), saves the list without its empty
 * rows and goes back to PremiumListProfiles.
 */
public class ValidateGridAdapter extends BaseAdapter {

	private final Context context;
	private final PremiumNewProfile activity;

	public ValidateGridAdapter(Context context, PremiumNewProfile activity) {
		this.context = context;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView button = new TextView(context);
		button.setText(R.string.premium_validate);
		button.setGravity(Gravity.CENTER);
		button.setPadding(0, 20, 0, 20);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				validate();
			}
		});
		return button;
	}

	void validate() {
		// The trimmed first name is stored on the activity before getValidationErrors runs, so the
		// check sees the trimmed value.
		activity.firstName = activity.firstNameField.getText().toString().trim();
		String errors = activity.getValidationErrors();
		// An empty error text means the form passes. Otherwise the dialog's OK only closes the
		// dialog, and the form stays open.
		if (errors.length() > 0) {
			new AlertDialog.Builder(context).setTitle(R.string.premium).setMessage(errors).setPositiveButton("OK", null).show();
			return;
		}
		ProfileData profile = new ProfileData(activity.firstName, activity.birthDayValue.getText().toString(),
				activity.birthTimeValue.getText().toString(), activity.birthCountry, activity.birthPlace);
		ArrayList<ProfileData> profiles = AppManager.getInstance().getPremiumProfiles();
		int index = activity.profileIndex;
		// A new profile, or an index outside the list, takes the first empty row. Example: rows A,
		// empty, B give index 1. With no empty row the loop stops at size, and the profile is
		// appended.
		if (activity.newProfilePremium || index < 0 || index >= profiles.size()) {
			for (index = 0; index < profiles.size() && !profiles.get(index).isEmpty(); index++) {
			}
		}
		if (index < profiles.size()) {
			profiles.set(index, profile);
		} else {
			profiles.add(profile);
		}
		// Walking backwards keeps the indexes still to be visited valid after each removal.
		for (int i = profiles.size() - 1; i >= 0; i--) {
			if (profiles.get(i).isEmpty()) {
				profiles.remove(i);
			}
		}
		activity.saveProfiles(context);
		Intent intent = new Intent(activity, PremiumListProfiles.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.finish();
	}
}
