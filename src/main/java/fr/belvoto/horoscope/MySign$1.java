/*
 * Change listener shared by the three date wheels. Any callback to onChanged reruns access$900
 * with all three wheels.
 */
package fr.belvoto.horoscope;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

final class MySign$1 implements OnWheelChangedListener {

	final MySign sign;

	MySign$1(MySign sign1) {
		sign = sign1;
	}

	public final void onChanged(WheelView wheel, int oldValue, int newValue) {
		MySign.access$900(sign, sign.yearWheel, sign.monthWheel, sign.dayWheel, false);
	}
}
