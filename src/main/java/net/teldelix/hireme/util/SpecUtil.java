package net.teldelix.hireme.util;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import net.teldelix.hireme.data.JobType;

/**
 * Collection of utility functions collecting, closely related to the domain
 */
public class SpecUtil {
    public static final int CLOUD_ERROR_CODE_EMAIL_NOT_VERIFIED = 1401;
    public static final int CLOUD_ERROR_CODE_USER_BLOCKED = 1405;
    public static final int CLOUD_ERROR_CODE_COUPON_REDEMPTION_FAILED = 1406;
    public static final int MAX_OFFERS_FOR_NOT_YET_PRESENT_NOTIFICATION = 5;
    public static final int REGULAR_OFFER_EXPIRES_AFTER = 14;
    public static final int ONETIME_OFFER_EXPIRES_AFTER = 3;
    public static final int MAX_EMPLOYEE_NAME_LENGTH = 25;
    public static final String CONFIG_KEY_OFFER_PRICE = "offerPrice";
    public static final String CONFIG_KEY_OFFER_PRICE_REDUCED = "offerPriceReduced";
    public static final String CONFIG_KEY_OUTDATED_VERSION = "outdatedVersionAndroid";
    public static final String CONFIG_KEY_MINIMAL_VERSION = "minimalVersionAndroid";
    /**
     * 7 * 1000 = 7000.
     */
    public static final int REFRESH_TIMEOUT = 7 * 1000;

    /**
     * ONCE expires 3 hours after the job date. REGULARLY expires 14 days from now and ignores
     * jobDate. Any other type throws.
     */
    public static Calendar calculateJobOfferExpires(JobType type, Calendar jobDate) {
        Calendar result = null;
        switch (type) {
            case ONCE:
                // Cloned so the caller's calendar is left unchanged.
                result = (Calendar) jobDate.clone();
                result.add(Calendar.HOUR_OF_DAY, ONETIME_OFFER_EXPIRES_AFTER);
                break;
            case REGULARLY:
                // Starts from the current time, not from jobDate.
                result = Calendar.getInstance();
                result.add(Calendar.DAY_OF_MONTH, REGULAR_OFFER_EXPIRES_AFTER);
                break;
            default:
                throw new AssertionError();
        }
        return result;
    }

    /**
     * @param dateTime Calendar needed to determine weekday
     * @return Number 1-7 of the day of the week, starting with monday = 1
     */
    public static int getWeekdayFromCalendar(Calendar dateTime) {
        // DAY_OF_WEEK is 1 (sunday) - 7 (saturday). we need 1 (monday) - 7 (sunday)
        int dayOfWeek = dateTime.get(Calendar.DAY_OF_WEEK);

        // Calendar.MONDAY is 2. Sunday: 1-2 = -1, plus 7 is 6, so it returns 7. Monday: 2-2 = 0,
        // so it returns 1.
        int dayOfWeekAdjusted = dayOfWeek - Calendar.MONDAY;
        if (dayOfWeekAdjusted < 0) {
            dayOfWeekAdjusted += 7;
        }

        return dayOfWeekAdjusted + 1;
    }

    /**
     * @param dateTime Date needed to determine weekday
     * @return Number 1-7 of the day of the week, starting with monday = 1
     */
    public static int getWeekdayFromDate(Date dateTime) {
        // Uses the device's default time zone, so the weekday follows local time.
        Calendar cal = new GregorianCalendar();
        cal.setTime(dateTime);
        return getWeekdayFromCalendar(cal);
    }
}
