/*
 * Change listener shared by the three date wheels. Any callback to onChanged reruns
 * updateDateAndDisplay with all three wheels.
 */
package fr.belvoto.horoscope;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

final class MySignDateChangedListener implements OnWheelChangedListener {

	final MySign sign;

	MySignDateChangedListener(MySign sign) {
		this.sign = sign;
	}

	public final void onChanged(WheelView wheel, int oldValue, int newValue) {
		MySign.updateDateAndDisplay(sign, sign.yearWheel, sign.monthWheel, sign.dayWheel, false);
	}
}
