/*
 * Change listener shared by the three date wheels. Any callback to a(int) reruns access$900 with
 * all three wheels.
 */
package fr.belvoto.horoscope;

import kankan.wheel.widget.b;

final class MySign$1 implements b {

	final MySign sign;

	MySign$1(MySign sign1) {
		sign = sign1;
	}

	public final void a(int i) {
		MySign.access$900(sign, sign.yearWheel, sign.monthWheel, sign.dayWheel, false);
	}
}
