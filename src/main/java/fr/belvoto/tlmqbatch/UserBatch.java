/*
 * Copies a TLMQUser profile into Batch user attributes and tag collections, or clears the
 * attributes. setUserBatch writes every attribute in one editor and saves, then calls setUserFlags
 * and setUserBonuses, and each of those opens its own editor to rebuild one tag collection. Every
 * method here that writes returns at once unless TLMQBatch.init has run. Date strings are turned
 * into Date objects by the two converters before they are stored.
 */
package fr.belvoto.tlmqbatch;

import android.content.res.Resources;

import com.batch.android.Batch;
import com.batch.android.BatchUserDataEditor;

import fr.belvoto.usermanagement.model.TLMQUser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UserBatch {

    /**
     * This is loaded on first use of the class, so an Application must be set in TLMQBatch
     * beforehand.
     */
    private static Resources resource = TLMQBatch.getApplication().getApplicationContext().getResources();

    public static void setUserBatch(TLMQUser user) {

        // Nothing is sent before init has configured Batch.
        if (!TLMQBatch.getInstance().isConnected()) {
            return;
        }

        BatchUserDataEditor editor = Batch.User.editor()
                .setAttribute(
                        resource.getString(R.string.BATCH_DOB_KEY),
                        convertBirthdayStringToDate(user.getBirthDate(), user.getBirthTime()));
        String age = user.getAge();
        // Age is optional and is skipped only when it is null or empty; a non-numeric value makes
        // parseInt throw NumberFormatException.
        if (age != null && !age.isEmpty()) {
            editor.setAttribute(resource.getString(R.string.BATCH_AGE_KEY), Integer.parseInt(age));
        }
        // Gender is unboxed with intValue. Created time is parsed only when it is present,
        // otherwise null is passed as its value.
        editor.setAttribute(resource.getString(R.string.BATCH_GENDER_KEY), user.getGender().intValue())
                .setAttribute(
                        resource.getString(R.string.BATCH_CREATED_TIME_KEY),
                        user.getCreatedTime() != null ? convertStringToDate(user.getCreatedTime()): null)
                .setAttribute(resource.getString(R.string.BATCH_CITY_BIRTH_NAME_KEY), user.getCityOfBirthName())
                .setAttribute(resource.getString(R.string.BATCH_CITY_BIRTH_ID_KEY), user.getCityOfBirthId())
                .setAttribute(resource.getString(R.string.BATCH_FIRSTNAME_KEY), user.getFirstname())
                .setAttribute(resource.getString(R.string.BATCH_NICKNAME_KEY), user.getNickname())
                .setAttribute(resource.getString(R.string.BATCH_CREDIT_NUMBER_KEY), user.getCreditsBalance())
                .setAttribute(resource.getString(R.string.BATCH_SIGN_KEY), user.getZodiacSignId())
                .setAttribute(resource.getString(R.string.BATCH_ASCENDANT_KEY), user.getZodiacAscendantSignId())
                .setAttribute(resource.getString(R.string.BATCH_CHINESE_KEY), user.getChineseSignId())
                .setAttribute(resource.getString(R.string.BATCH_DECAN_KEY), user.getDecan())
                .setAttribute(resource.getString(R.string.BATCH_ELEMENT_KEY), user.getElementId())
                .save();

        // The tag collections are saved after the attributes, each in a separate editor.
        setUserFlags(user);
        setUserBonuses(user);
    }

    public static void clearUserBatch() {
        if (!TLMQBatch.getInstance().isConnected()) {
            return;
        }
        Batch.User.editor()
                .clearAttributes()
                .save();
    }

    private static void setUserFlags(TLMQUser user) {

        if (!TLMQBatch.getInstance().isConnected()) {
            return;
        }

        BatchUserDataEditor editor = Batch.User.editor();
        // Clearing before adding makes the saved collection hold exactly the current flags, each
        // stored as its toString text; a null or empty list leaves the collection empty.
        editor.clearTagCollection(resource.getString(R.string.BATCH_FLAGS_KEY));

        if (user.getFlags() != null) {
            for (Object flag : user.getFlags()) {
                editor.addTag(resource.getString(R.string.BATCH_FLAGS_KEY), flag.toString());
            }

        }
        editor.save();
    }

    private static void setUserBonuses(TLMQUser user) {

        if (!TLMQBatch.getInstance().isConnected()) {
            return;
        }

        BatchUserDataEditor editor = Batch.User.editor();
        // This is the same rebuild as for flags: clear, add one tag per bonus string, then save.
        editor.clearTagCollection(resource.getString(R.string.BATCH_BONUSES_KEY));

        if (user.getBonuses() != null) {
            for (String bonus : user.getBonuses()) {
                editor.addTag(resource.getString(R.string.BATCH_BONUSES_KEY), bonus);
            }
        }

        editor.save();
    }

    private static Date convertStringToDate(String dateString) {
        // The pattern needs a 'T' between date and time and a numeric zone offset such as +0100
        // after the seconds. Text that fails to parse prints its stack trace and yields null.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        Date outputDate = null;
        try {
            outputDate = sdf.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        return outputDate;
    }

    private static Date convertBirthdayStringToDate(String dateString, String timeString) {


        // Both parts are required. They are joined with a space to fit the pattern, so a
        // yyyy-MM-dd date and a time such as 14:30 parse as one instant in the default time zone.
        if (dateString == null || timeString == null) {
            return null;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date outputDate = null;
        try {
            outputDate = sdf.parse(dateString + " " + timeString);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        return outputDate;
    }

}
