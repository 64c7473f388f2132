package fr.belvoto.horoscope;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/** The rows of PremiumListProfiles: the sign of each saved profile with its name and birth, or an empty row. */
public class ProfileAdapter extends ArrayAdapter<ProfileData> {

	/** First day (MMdd) of each sign, in the order of profileImages. */
	private static final int[] SIGN_START = {321, 421, 521, 621, 723, 823, 923, 1024, 1123, 1223, 120, 219};

	private final PremiumListProfiles activity;
	private final int layoutId;

	public ProfileAdapter(PremiumListProfiles activity, Context context, int layoutId, ArrayList<ProfileData> profiles) {
		super(context, layoutId, profiles);
		this.activity = activity;
		this.layoutId = layoutId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
		ProfileData profile = getItem(position);
		ImageView image = (ImageView) row.findViewById(R.id.premium_row_image);
		TextView name = (TextView) row.findViewById(R.id.premium_row_name);
		TextView birth = (TextView) row.findViewById(R.id.premium_row_birth);
		if (profile.isEmpty()) {
			image.setImageResource(R.drawable.premium_unknown2);
			name.setText(R.string.premium_new_profile_row);
			birth.setText("");
		} else {
			image.setImageResource(activity.profileImages[signOf(profile.getBirthDate())]);
			name.setText(profile.getFirstName());
			birth.setText(profile.getBirthDate() + " " + profile.getBirthTime() + " - " + profile.getBirthPlace());
		}
		return row;
	}

	/** The sign index of a dd/MM/yyyy date. */
	static int signOf(String date) {
		int monthDay = Integer.parseInt(date.substring(3, 5)) * 100 + Integer.parseInt(date.substring(0, 2));
		int sign = -1;
		for (int i = 0; i < SIGN_START.length; i++) {
			if (monthDay >= SIGN_START[i] && (sign < 0 || SIGN_START[i] > SIGN_START[sign])) {
				sign = i;
			}
		}
		// before January 20: still Capricorn
		return sign < 0 ? 9 : sign;
	}
}
