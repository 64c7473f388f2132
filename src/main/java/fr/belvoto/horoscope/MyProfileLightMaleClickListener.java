/*
 * Click on the male row selects male, clears female and swaps the star icons; clicking an already
 * selected male row does nothing, so gender can be switched but never cleared.
 */
package fr.belvoto.horoscope;

import android.view.View;

final class MyProfileLightMaleClickListener implements View.OnClickListener {

	final MyProfileLight activity;
	
	MyProfileLightMaleClickListener(MyProfileLight profileLight) {
		this.activity = profileLight;
	}

	/*
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		
		if(!activity.isMale) {
			activity.isMale = true;
			activity.genderMaleImage.setImageResource(R.drawable.yellowstar);
			activity.isFemale = false;
			activity.genderFemaleImage.setImageResource(R.drawable.greystar);
		}
	}
	
}
