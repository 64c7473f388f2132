package fr.belvoto.horoscope;

import java.io.Serializable;

/** One saved premium profile (file "horoscope_premium_profiles"); a profile with no first name is an empty row. */
public class ProfileData implements Serializable {
	private static final long serialVersionUID = 1L;

	private String firstName = "";
	/** dd/MM/yyyy */
	private String birthDate = "";
	/** HH:mm */
	private String birthTime = "";
	/** The birth city's id. */
	private String birthCountry = "";
	/** The birth city's name. */
	private String birthPlace = "";

	public ProfileData() {
	}

	public ProfileData(String firstName, String birthDate, String birthTime, String birthCountry, String birthPlace) {
		this.firstName = firstName;
		this.birthDate = birthDate;
		this.birthTime = birthTime;
		this.birthCountry = birthCountry;
		this.birthPlace = birthPlace;
	}

	public boolean isEmpty() {
		return firstName.length() == 0;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getBirthDate() {
		return birthDate;
	}

	public String getBirthTime() {
		return birthTime;
	}

	public String getBirthCountry() {
		return birthCountry;
	}

	public String getBirthPlace() {
		return birthPlace;
	}
}
