/*
 * Click on the female row selects female, clears male and swaps the star icons; clicking an
 * already selected female row does nothing, so gender can be switched but never cleared.
 */
package fr.belvoto.horoscope;

import android.view.View;

final class MyProfileLightFemaleClickListener implements View.OnClickListener {

	final MyProfileLight activity;
	
	MyProfileLightFemaleClickListener(MyProfileLight profileLight) {
		this.activity = profileLight;
	}

	/*
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		
		if(!activity.isFemale) {
			activity.isFemale = true;
			activity.genderFemaleImage.setImageResource(R.drawable.yellowstar);
			activity.isMale = false;
			activity.genderMaleImage.setImageResource(R.drawable.greystar);
		}
	}
	
}
