/*
 * Package-private integer constants numbering six items from 0 to 5.
 */
package fr.belvoto.usermanagement.onBoarding;

public class OnBoardingEnum {
     static final int GENDER = 0;
     static final int NAME = 1;
     static final int DOB = 2;
     static final int TOB = 3;
     static final int COB = 4;
     static final int PHONE = 5;
}
