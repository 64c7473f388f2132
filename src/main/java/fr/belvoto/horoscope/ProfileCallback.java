package fr.belvoto.horoscope;

/** The texts of a profile's five parts, shown by the detail screens. */
public interface ProfileCallback {
	String getSignText();

	String getDecanText();

	String getAscendantText();

	String getElementText();

	String getChineseText();
}
