/*
 * Stand-in for the legacy AdMob SDK's com.google.ads.AdRequest (an ad service: not served, not
 * rebuilt). It keeps the targeting values the app sets and serves no ad.
 */
package com.google.ads;

public class AdRequest {

    public enum Gender {
        MALE, FEMALE
    }

    public enum ErrorCode {
        NO_FILL, NETWORK_ERROR, INVALID_REQUEST, INTERNAL_ERROR
    }

    private Gender gender;
    private final java.util.Set<String> testDevices = new java.util.HashSet<>();
    private android.location.Location location;
    private String birthday;

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public Gender getGender() {
        return gender;
    }

    public void addTestDevice(String device) {
        testDevices.add(device);
    }

    public void setLocation(android.location.Location location) {
        this.location = location;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
}
