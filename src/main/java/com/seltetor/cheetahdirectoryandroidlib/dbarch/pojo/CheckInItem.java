/*
 * Room entity for check-in slots, keyed by registrationId, applicationId and is_admin, so the same
 * slot can be stored once with is_admin false and once with it true. Times are kept as strings;
 * the Date getters parse them with a SimpleDateFormat the caller passes in, and give null on a
 * missing or unparseable value. isBeaconRequired and isGPSRequired choose which checks a
 * CheckAction needs from the beacon flags. equals and hashCode cover every field through values().
 * The nested WithCalPagingInfo wraps a slot, or no slot for a day header, in a DatedItem row for
 * the dated list.
 */
package com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo;

import androidx.room.Entity;
import com.seltetor.cheetahdirectoryandroidlib.utils.CheckAction;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import model.DatedItem;

/**
 * A check-in slot (table check_in_items): when check-in opens (check_in_time_utc) and closes
 * (check_in_end_time_utc), when check-out is due, where (latitude, longitude, radius in metres) and the
 * user's state. Times are UTC "yyyy-MM-dd HH:mm:ss". is_admin marks the admin list's copy. first_in_day,
 * last_in_day and even (the day's parity) place the slot within its day; CheckInItemDao.insert sets them.
 */
@Entity(tableName = "check_in_items", primaryKeys = {"registrationId", "applicationId", "is_admin"})
public class CheckInItem {
    // Together with applicationId and is_admin this forms the primary key; simpleEquals below
    // compares exactly these three.
    private long registrationId;
    private long applicationId;
    private String application_type;
    private String name;
    private String description;
    // Null until set; the enum has just two constants.
    private ServerCheckInType type;
    // Boxed, so a slot can have no location. radius is a primitive int and defaults to 0.
    private Double latitude;
    private Double longitude;
    private int radius;
    // These strings are parsed only by the Date getters below, which call parse.
    private String check_in_time_utc;
    private String check_in_end_time_utc;
    private String check_out_time_utc;
    private String reminder_time_utc;
    private String date_inst_utc;
    private boolean is_checked_in;
    private boolean is_checked_out;
    private boolean is_admin;
    private boolean is_registered;
    private boolean is_end_user;
    private boolean is_flex_shift;
    private boolean automatic_beacon;
    private boolean require_check_in_beacon;
    private boolean require_check_out_beacon;
    private int attendee_count;
    private int attendee_min;
    private int attendee_max;
    // Like every other field, these three flags take part in equals. Two copies of a slot that
    // differ only in where they fall within the day are therefore unequal.
    private boolean first_in_day;
    private boolean last_in_day;
    private boolean even;

    public long getRegistrationId() {
        return registrationId;
    }

    public void setRegistrationId(long registrationId) {
        this.registrationId = registrationId;
    }

    public long getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(long applicationId) {
        this.applicationId = applicationId;
    }

    public String getApplication_type() {
        return application_type;
    }

    public void setApplication_type(String application_type) {
        this.application_type = application_type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ServerCheckInType getType() {
        return type;
    }

    public void setType(ServerCheckInType type) {
        this.type = type;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public String getCheck_in_time_utc() {
        return check_in_time_utc;
    }

    public void setCheck_in_time_utc(String check_in_time_utc) {
        this.check_in_time_utc = check_in_time_utc;
    }

    public String getCheck_in_end_time_utc() {
        return check_in_end_time_utc;
    }

    public void setCheck_in_end_time_utc(String check_in_end_time_utc) {
        this.check_in_end_time_utc = check_in_end_time_utc;
    }

    public String getCheck_out_time_utc() {
        return check_out_time_utc;
    }

    public void setCheck_out_time_utc(String check_out_time_utc) {
        this.check_out_time_utc = check_out_time_utc;
    }

    public String getReminder_time_utc() {
        return reminder_time_utc;
    }

    public void setReminder_time_utc(String reminder_time_utc) {
        this.reminder_time_utc = reminder_time_utc;
    }

    public String getDate_inst_utc() {
        return date_inst_utc;
    }

    public void setDate_inst_utc(String date_inst_utc) {
        this.date_inst_utc = date_inst_utc;
    }

    public boolean is_checked_in() {
        return is_checked_in;
    }

    public void setIs_checked_in(boolean is_checked_in) {
        this.is_checked_in = is_checked_in;
    }

    public boolean is_checked_out() {
        return is_checked_out;
    }

    public void setIs_checked_out(boolean is_checked_out) {
        this.is_checked_out = is_checked_out;
    }

    public boolean is_admin() {
        return is_admin;
    }

    public void setIs_admin(boolean is_admin) {
        this.is_admin = is_admin;
    }

    public boolean is_registered() {
        return is_registered;
    }

    public void setIs_registered(boolean is_registered) {
        this.is_registered = is_registered;
    }

    public boolean is_end_user() {
        return is_end_user;
    }

    public void setIs_end_user(boolean is_end_user) {
        this.is_end_user = is_end_user;
    }

    public boolean is_flex_shift() {
        return is_flex_shift;
    }

    public void setIs_flex_shift(boolean is_flex_shift) {
        this.is_flex_shift = is_flex_shift;
    }

    public boolean isAutomatic_beacon() {
        return automatic_beacon;
    }

    public void setAutomatic_beacon(boolean automatic_beacon) {
        this.automatic_beacon = automatic_beacon;
    }

    public boolean isRequire_check_in_beacon() {
        return require_check_in_beacon;
    }

    public void setRequire_check_in_beacon(boolean require_check_in_beacon) {
        this.require_check_in_beacon = require_check_in_beacon;
    }

    public boolean isRequire_check_out_beacon() {
        return require_check_out_beacon;
    }

    public void setRequire_check_out_beacon(boolean require_check_out_beacon) {
        this.require_check_out_beacon = require_check_out_beacon;
    }

    public int getAttendee_count() {
        return attendee_count;
    }

    public void setAttendee_count(int attendee_count) {
        this.attendee_count = attendee_count;
    }

    public int getAttendee_min() {
        return attendee_min;
    }

    public void setAttendee_min(int attendee_min) {
        this.attendee_min = attendee_min;
    }

    public int getAttendee_max() {
        return attendee_max;
    }

    public void setAttendee_max(int attendee_max) {
        this.attendee_max = attendee_max;
    }

    public boolean isFirstInDay() {
        return first_in_day;
    }

    public void setFirstInDay(boolean first_in_day) {
        this.first_in_day = first_in_day;
    }

    public boolean isLastInDay() {
        return last_in_day;
    }

    public void setLastInDay(boolean last_in_day) {
        this.last_in_day = last_in_day;
    }

    public boolean isEven() {
        return even;
    }

    public void setEven(boolean even) {
        this.even = even;
    }

    // The caller owns the format, including its time zone, so the same string can yield different
    // instants under different formats. SimpleDateFormat is not thread-safe, so one instance
    // should not be shared across threads that call these getters at the same time.
    public Date getCheckInTimeUTC(SimpleDateFormat format) {
        return parse(format, check_in_time_utc);
    }

    public Date getCheckInEndTimeUTC(SimpleDateFormat format) {
        return parse(format, check_in_end_time_utc);
    }

    public Date getCheckOutTimeUTC(SimpleDateFormat format) {
        return parse(format, check_out_time_utc);
    }

    // Parses reminder_time_utc, whatever the method's name suggests.
    public Date getReminderDateInstUTC(SimpleDateFormat format) {
        return parse(format, reminder_time_utc);
    }

    /**
     * The slot's date: date_inst_utc, or else when check-in opens.
     */
    public Date getDateInstUTC(SimpleDateFormat format) {
        // The fallback is chosen only when date_inst_utc is null. If date_inst_utc is set but
        // cannot be parsed, the result is null and the check-in time is not tried.
        return parse(format, date_inst_utc != null ? date_inst_utc : check_in_time_utc);
    }

    /**
     * Whether a beacon must be seen for this action: the check-in or check-out flag, or for an
     * automatic action the automatic-beacon flag.
     */
    public boolean isBeaconRequired(CheckAction action) {
        // Any action other than CheckIn and CheckOut, including null, falls through to
        // automatic_beacon; comparing with == does not throw on null.
        if (action == CheckAction.CheckIn) return require_check_in_beacon;
        if (action == CheckAction.CheckOut) return require_check_out_beacon;
        return automatic_beacon;
    }

    /**
     * GPS range is checked unless the group switched GPS off, or a beacon is required for this
     * action and one was seen.
     */
    public boolean isGPSRequired(CheckAction action, boolean beaconSeen, boolean noGps) {
        // Trace: with noGps false, beaconSeen true, action CheckIn and require_check_in_beacon
        // true, the result is false because the beacon is enough. With beaconSeen true but no
        // beacon required, or with beaconSeen false, the result is true. With noGps true the
        // result is false in every case.
        if (noGps) return false;
        return !(beaconSeen && isBeaconRequired(action));
    }

    // Primitives are autoboxed into the array. equals and hashCode both build from this one list,
    // so a new field must be added here or both methods will ignore it.
    private Object[] values() {
        return new Object[]{registrationId, applicationId, application_type, name, description, type, latitude, longitude,
                radius, check_in_time_utc, check_in_end_time_utc, check_out_time_utc, reminder_time_utc, date_inst_utc,
                is_checked_in, is_checked_out, is_admin, is_registered, is_end_user, is_flex_shift, automatic_beacon,
                require_check_in_beacon, require_check_out_beacon, attendee_count, attendee_min, attendee_max,
                first_in_day, last_in_day, even};
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact-class check means a subclass instance is never equal to a CheckInItem, even
        // with the same field values.
        if (o == null || getClass() != o.getClass()) return false;
        // Compares element by element in values() order with equals, so the boxed Doubles and the
        // enum compare by value and null fields compare equal to null.
        return Arrays.deepEquals(values(), ((CheckInItem) o).values());
    }

    @Override
    public int hashCode() {
        // Hashes the same array that equals compares, which keeps the two methods consistent.
        return Arrays.deepHashCode(values());
    }

    // A null value, a null format and a ParseException all give null, so callers cannot tell a
    // missing time from a malformed one. DateFormat.parse(String) also accepts a string with
    // trailing text after a valid date.
    private static Date parse(SimpleDateFormat format, String value) {
        if (value == null || format == null) return null;
        try {
            return format.parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * How the slot is attended: check in and later out, or check in only.
     */
    public enum ServerCheckInType {
        IN_OUT,
        IN_ONLY
    }

    /**
     * A row of the dated check-in list: a day header (ord_type "A", no item) or a slot (ord_type "B").
     * main_date is the day "yyyy-MM-dd"; utc_date and non_null_date the UTC date-time it is shown by.
     */
    public static class WithCalPagingInfo implements DatedItem {
        /**
         * Null on day-header rows.
         */
        private CheckInItem checkInItem;
        private String main_date;
        private String utc_date;
        private String non_null_date;
        private String ord_type;

        public CheckInItem getCheckInItem() {
            return checkInItem;
        }

        public void setCheckInItem(CheckInItem checkInItem) {
            this.checkInItem = checkInItem;
        }

        @Override
        public String getMain_date() {
            return main_date;
        }

        public void setMain_date(String main_date) {
            this.main_date = main_date;
        }

        public String getUtc_date() {
            return utc_date;
        }

        public void setUtc_date(String utc_date) {
            this.utc_date = utc_date;
        }

        public String getNon_null_date() {
            return non_null_date;
        }

        public void setNon_null_date(String non_null_date) {
            this.non_null_date = non_null_date;
        }

        @Override
        public String getOrd_type() {
            return ord_type;
        }

        public void setOrd_type(String ord_type) {
            this.ord_type = ord_type;
        }

        @Override
        public Date getDateInstNoTZ() {
            // Parses non_null_date, not utc_date.
            return DatedItem.parseUtc(non_null_date);
        }

        /**
         * Same row: the same day header, or the same slot.
         */
        @Override
        public boolean simpleEquals(DatedItem other) {
            // A row of another class is never the same row.
            if (!(other instanceof WithCalPagingInfo)) return false;
            WithCalPagingInfo o = (WithCalPagingInfo) other;
            // When either row has no slot, both must have none, since == holds with a null side
            // only when both are null. main_date and ord_type must then also match; Arrays.equals
            // compares them null-safely.
            if (checkInItem == null || o.checkInItem == null) {
                return checkInItem == o.checkInItem && Arrays.equals(new Object[]{main_date, ord_type}, new Object[]{o.main_date, o.ord_type});
            }
            // Only the key fields are compared, so a slot whose check-in state or times changed
            // still counts as the same row. The same registrationId and applicationId with a
            // different is_admin gives false.
            return checkInItem.registrationId == o.checkInItem.registrationId
                    && checkInItem.applicationId == o.checkInItem.applicationId
                    && checkInItem.is_admin == o.checkInItem.is_admin;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof WithCalPagingInfo)) return false;
            WithCalPagingInfo w = (WithCalPagingInfo) o;
            // Unlike simpleEquals, this compares the whole nested CheckInItem and every date
            // column, so any change to a slot makes the rows unequal.
            return Arrays.deepEquals(new Object[]{checkInItem, main_date, utc_date, non_null_date, ord_type},
                    new Object[]{w.checkInItem, w.main_date, w.utc_date, w.non_null_date, w.ord_type});
        }

        @Override
        public int hashCode() {
            // Hashes fewer fields than equals compares, but stays consistent, because rows that
            // are equal have equal checkInItem, main_date and ord_type.
            return Arrays.deepHashCode(new Object[]{checkInItem, main_date, ord_type});
        }
    }
}
