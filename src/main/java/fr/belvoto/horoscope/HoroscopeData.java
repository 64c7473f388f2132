/*
 * Holds a parsed reading through getters only. Every field starts at a placeholder (an index of
 * -1, empty text, an empty icon array), so a reading sent without some part still returns non-null
 * values. The ProfileCallback text getters return the same strings as the content getters. The
 * transit getters read through the two Transit objects.
 */
package fr.belvoto.horoscope;

/**
 * An astro reading as the server sends it (JSON): the five parts of a profile (index, name, text) and, for a
 * premium profile, its two transits of the day. Each transit reads "planet en planetSign aspect targetPlanet en
 * targetSign", with its title, icon file name, the icon file names of those five parts, and its good and bad sides.
 */
public class HoroscopeData implements ProfileCallback {
	private String profileName = "";

	/**
	 * Each part index stays -1 until the reading sets it, so -1 marks a part that did not come
	 * with it.
	 */
	private int signIndex = -1;
	private String signName = "";
	private String signContent = "";
	private int decanIndex = -1;
	private String decanName = "";
	private String decanContent = "";
	private int ascendantIndex = -1;
	private String ascendantName = "";
	private String ascendantContent = "";
	private int elementIndex = -1;
	private String elementName = "";
	private String elementContent = "";
	private int chineseIndex = -1;
	private String chineseName = "";
	private String chineseContent = "";

	/**
	 * Both transits are created up front, so for a profile sent without transits the getters
	 * return empty values instead of failing.
	 */
	private Transit first = new Transit();
	private Transit second = new Transit();

	/**
	 * Field bag shared by the first and second transit, with one field per part of the "planet en
	 * planetSign aspect targetPlanet en targetSign" sentence.
	 */
	static class Transit {
		String planet = "";
		String planetSign = "";
		String aspect = "";
		String targetPlanet = "";
		String targetSign = "";
		String title = "";
		String icon = "";
		/**
		 * An empty array rather than null, so callers can loop over the icons of a transit that
		 * has none.
		 */
		String[] icons = {};
		String positiveText = "";
		String negativeText = "";
	}

	public String getProfileName() { return profileName; }

	public int getSignIndex() { return signIndex; }
	public String getSignName() { return signName; }
	public String getSignContent() { return signContent; }
	public int getDecanIndex() { return decanIndex; }
	public String getDecanName() { return decanName; }
	public String getDecanContent() { return decanContent; }
	public int getAscendantIndex() { return ascendantIndex; }
	public String getAscendantName() { return ascendantName; }
	public String getAscendantContent() { return ascendantContent; }
	public int getElementIndex() { return elementIndex; }
	public String getElementName() { return elementName; }
	public String getElementContent() { return elementContent; }
	public int getChineseIndex() { return chineseIndex; }
	public String getChineseName() { return chineseName; }
	public String getChineseContent() { return chineseContent; }

	/**
	 * The ProfileCallback view of the reading: each text is the same string as the matching
	 * content getter, so getSignText() and getSignContent() both return signContent.
	 */
	@Override public String getSignText() { return signContent; }
	@Override public String getDecanText() { return decanContent; }
	@Override public String getAscendantText() { return ascendantContent; }
	@Override public String getElementText() { return elementContent; }
	@Override public String getChineseText() { return chineseContent; }

	public String getFirstPlanet() { return first.planet; }
	public String getFirstPlanetSign() { return first.planetSign; }
	public String getFirstAspect() { return first.aspect; }
	public String getFirstTargetPlanet() { return first.targetPlanet; }
	public String getFirstTargetSign() { return first.targetSign; }
	public String getFirstTitle() { return first.title; }
	public String getFirstIcon() { return first.icon; }
	/**
	 * Returns the array itself, so a caller that writes into it changes this reading;
	 * getSecondIcons behaves the same way.
	 */
	public String[] getFirstIcons() { return first.icons; }
	public String getFirstPositiveText() { return first.positiveText; }
	public String getFirstNegativeText() { return first.negativeText; }

	public String getSecondPlanet() { return second.planet; }
	public String getSecondPlanetSign() { return second.planetSign; }
	public String getSecondAspect() { return second.aspect; }
	public String getSecondTargetPlanet() { return second.targetPlanet; }
	public String getSecondTargetSign() { return second.targetSign; }
	public String getSecondTitle() { return second.title; }
	public String getSecondIcon() { return second.icon; }
	public String[] getSecondIcons() { return second.icons; }
	public String getSecondPositiveText() { return second.positiveText; }
	public String getSecondNegativeText() { return second.negativeText; }
}
