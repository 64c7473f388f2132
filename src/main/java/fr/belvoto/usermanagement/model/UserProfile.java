/*
 * Holds the pre-account profile as a plain Java-serialized object, which createAnonymeUser in
 * UserHelperApi turns into request fields.
 */
package fr.belvoto.usermanagement.model;

import java.io.Serializable;

/**
 * The profile the app kept on the device before accounts existed (serialized file).
 */
public class UserProfile implements Serializable {

    /**
     * Kept fixed so that files written earlier still deserialize; changing it makes those reads
     * fail.
     */
    private static final long serialVersionUID = 1L;

    /**
     * -1 means no sign chosen; createAnonymeUser sends this value plus one, so -1 goes out as "0".
     */
    private int signPosition = -1;
    private String gender;
    private String firstname;
    private String birthDate;
    private String birthTime;

    public int getSignPosition() {
        return signPosition;
    }

    public String getGender() {
        return gender;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getBirthTime() {
        return birthTime;
    }

    /**
     * Birth time is optional and plays no part in completeness.
     */
    public boolean isProfileComplete() {
        return gender != null && firstname != null && birthDate != null;
    }

    @Override
    public String toString() {
        return "UserProfile{signPosition=" + signPosition + ", gender=" + gender + ", firstname=" + firstname
                + ", birthDate=" + birthDate + ", birthTime=" + birthTime + '}';
    }
}
