/*
 * Room entity for one sub-item row, plus helpers that turn the stored date text into Date values
 * and lazily fetch related rows through the AppDatabase singleton. A row is keyed by the pair id
 * and applicationId. equals and hashCode compare every persisted field through values(), and the
 * two @Ignore caches are left out, so loading them never changes equality. The nested
 * WithCalPagingInfo wraps an item with calendar paging columns for a DatedItem list. Its
 * simpleEquals matches rows by identity, while its equals also compares content.
 */
package com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo;

import androidx.room.Entity;
import androidx.room.Ignore;
import app.status.AppSubItemStatus;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.database.AppDatabase;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import model.DatedItem;

/**
 * An item of a feed or calendar application (table app_sub_item): a post, event, file or photo. date_inst
 * is "yyyy-MM-dd HH:mm:ss", in UTC when isDateInUTC, else local to the event. The posting application and
 * contact are read on first use (post-loaded).
 */
@Entity(tableName = "app_sub_item", primaryKeys = {"id", "applicationId"})
public class AppSubItem {
    private String id;
    // Boxed and part of the key; when null, getPostLoadedApplication skips the lookup and returns
    // null.
    private Long applicationId;
    private String application_type;
    private Long groupId;
    private Long postedGroupId;
    private String filebucket_item_id;
    private String name;
    private String description;
    private String type;
    private String category;
    private String url;
    private String image;
    private AppSubItemStatus status;
    // Parsed on demand by the date helpers below; text that does not match the pattern yields null
    // rather than an exception.
    private String date_inst;
    // Chooses the zone that the no-argument getDateInstUTC reads date_inst in; the overloads that
    // take a format ignore it.
    private boolean isDateInUTC;
    private boolean has_options;
    private Long length_minutes;
    private String reminder_time_utc;
    private Boolean is_registered;
    // When null, getPostLoadedContact never queries and always returns null.
    private Long postedby_contact_id;
    private String postedby_name;
    private String postedbyPhoto;
    private int likes_count;
    private boolean liked;
    private int comments_count;
    // Counted in equals and hashCode like every other column, so two items differing only in
    // position are not equal.
    private int position;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(Long applicationId) {
        this.applicationId = applicationId;
    }

    public String getApplication_type() {
        return application_type;
    }

    public void setApplication_type(String application_type) {
        this.application_type = application_type;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public Long getPostedGroupId() {
        return postedGroupId;
    }

    public void setPostedGroupId(Long postedGroupId) {
        this.postedGroupId = postedGroupId;
    }

    public String getFilebucket_item_id() {
        return filebucket_item_id;
    }

    public void setFilebucket_item_id(String filebucket_item_id) {
        this.filebucket_item_id = filebucket_item_id;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public AppSubItemStatus getStatus() {
        return status;
    }

    public void setStatus(AppSubItemStatus status) {
        this.status = status;
    }

    public String getDate_inst() {
        return date_inst;
    }

    public void setDate_inst(String date_inst) {
        this.date_inst = date_inst;
    }

    public boolean isDateInUTC() {
        return isDateInUTC;
    }

    public void setDateInUTC(boolean isDateInUTC) {
        this.isDateInUTC = isDateInUTC;
    }

    public boolean isHas_options() {
        return has_options;
    }

    public void setHas_options(boolean has_options) {
        this.has_options = has_options;
    }

    public Long getLength_minutes() {
        return length_minutes;
    }

    public void setLength_minutes(Long length_minutes) {
        this.length_minutes = length_minutes;
    }

    public String getReminder_time_utc() {
        return reminder_time_utc;
    }

    public void setReminder_time_utc(String reminder_time_utc) {
        this.reminder_time_utc = reminder_time_utc;
    }

    public Boolean getIs_registered() {
        return is_registered;
    }

    public void setIs_registered(Boolean is_registered) {
        this.is_registered = is_registered;
    }

    public Long getPostedby_contact_id() {
        return postedby_contact_id;
    }

    public void setPostedby_contact_id(Long postedby_contact_id) {
        this.postedby_contact_id = postedby_contact_id;
    }

    public String getPostedby_name() {
        return postedby_name;
    }

    public void setPostedby_name(String postedby_name) {
        this.postedby_name = postedby_name;
    }

    public String getPostedbyPhoto() {
        return postedbyPhoto;
    }

    public void setPostedbyPhoto(String postedbyPhoto) {
        this.postedbyPhoto = postedbyPhoto;
    }

    public int getLikes_count() {
        return likes_count;
    }

    public void setLikes_count(int likes_count) {
        this.likes_count = likes_count;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public int getComments_count() {
        return comments_count;
    }

    public void setComments_count(int comments_count) {
        this.comments_count = comments_count;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    // Not a column. It is a cache filled by getPostLoadedApplication and is left out of values(),
    // so it never affects equality.
    @Ignore
    private RApplication postLoadedApplication;
    @Ignore
    private Contact postLoadedContact;

    // Despite its name, the zone comes only from the caller's format, so this behaves exactly like
    // getDateInstNoTZ(format); isDateInUTC is not consulted.
    public Date getDateInstUTC(SimpleDateFormat format) {
        return parse(format, date_inst);
    }

    /**
     * date_inst as a moment: read as UTC when isDateInUTC, else in the device zone.
     */
    public Date getDateInstUTC() {
        // A new formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe;
        // Locale.US keeps digit parsing independent of the device locale. With isDateInUTC false
        // on a device at UTC+2, the same text gives a moment two hours earlier than the UTC
        // reading.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        if (isDateInUTC) f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return parse(f, date_inst);
    }

    // Same result as getDateInstUTC(format): the zone of the passed format decides the moment.
    public Date getDateInstNoTZ(SimpleDateFormat format) {
        return parse(format, date_inst);
    }

    /**
     * The application this item belongs to, read from Room on first use.
     */
    public RApplication getPostLoadedApplication() {
        // Only a non-null result is kept, so if Room has no row, each later call runs the query
        // again. The query runs on the calling thread.
        if (postLoadedApplication == null && applicationId != null) {
            postLoadedApplication = AppDatabase.shared().applicationModel().getApplicationByApplicationId(applicationId);
        }
        return postLoadedApplication;
    }

    /**
     * The contact who posted this item, read from Room on first use; null when not known locally.
     */
    public Contact getPostLoadedContact() {
        // Same lazy pattern as the application lookup: a null from contactModel is not cached, so
        // the query repeats until a contact row exists.
        if (postLoadedContact == null && postedby_contact_id != null) {
            postLoadedContact = AppDatabase.shared().contactModel().getContact(postedby_contact_id);
        }
        return postLoadedContact;
    }

    // The single list that equals and hashCode share, which keeps them consistent. A new persisted
    // field must be added here, or two items differing only in it would compare equal.
    private Object[] values() {
        return new Object[]{id, applicationId, application_type, groupId, postedGroupId, filebucket_item_id, name, description,
                type, category, url, image, status, date_inst, isDateInUTC, has_options, length_minutes, reminder_time_utc,
                is_registered, postedby_contact_id, postedby_name, postedbyPhoto, likes_count, liked, comments_count, position};
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof, so an instance of a subclass never equals a plain
        // AppSubItem.
        if (o == null || getClass() != o.getClass()) return false;
        // deepEquals compares elements with equals, so boxed Long and Boolean values match by
        // value, and null matches only null.
        return Arrays.deepEquals(values(), ((AppSubItem) o).values());
    }

    @Override
    public int hashCode() {
        return Arrays.deepHashCode(values());
    }

    // Returns null for a null value, a null format, or text that throws ParseException.
    // SimpleDateFormat.parse reads only a leading match, so extra characters after a valid date
    // are ignored.
    private static Date parse(SimpleDateFormat format, String value) {
        if (value == null || format == null) return null;
        try {
            return format.parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * A row of the dated calendar list: a day header (ord_type "A", no item) or an event (ord_type
     * "B"). main_date is the day "yyyy-MM-dd"; utc_date is set for events dated in UTC;
     * non_null_date is the date-time shown.
     */
    public static class WithCalPagingInfo implements DatedItem {
        /**
         * Null for day header rows; simpleEquals and equals both handle that case.
         */
        private AppSubItem appSubItem;
        private String main_date;
        private String utc_date;
        private String non_null_date;
        private String ord_type;

        public AppSubItem getAppSubItem() {
            return appSubItem;
        }

        public void setAppSubItem(AppSubItem appSubItem) {
            this.appSubItem = appSubItem;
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

        /**
         * When utc_date is present, only its nullness is used: non_null_date is handed to
         * DatedItem.parseUtc. Otherwise non_null_date is read in the device zone with Locale.US,
         * and a bad value gives null.
         */
        @Override
        public Date getDateInstNoTZ() {
            if (utc_date != null) return DatedItem.parseUtc(non_null_date);
            return parse(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US), non_null_date);
        }

        @Override
        public boolean simpleEquals(DatedItem other) {
            // Different row types never match, even if their dates agree.
            if (!(other instanceof WithCalPagingInfo)) return false;
            WithCalPagingInfo o = (WithCalPagingInfo) other;
            // If exactly one side has an item, the reference comparison is false, so a header
            // never matches an event. If both are headers, they match when main_date and ord_type
            // agree.
            if (appSubItem == null || o.appSubItem == null) {
                return appSubItem == o.appSubItem && Arrays.equals(new Object[]{main_date, ord_type}, new Object[]{o.main_date, o.ord_type});
            }
            // Events match on key alone, so an event whose likes_count or name changed is still
            // the same row here while equals reports it as changed.
            return Arrays.equals(new Object[]{appSubItem.id, appSubItem.applicationId}, new Object[]{o.appSubItem.id, o.appSubItem.applicationId});
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof WithCalPagingInfo)) return false;
            WithCalPagingInfo w = (WithCalPagingInfo) o;
            // Unlike simpleEquals, this compares full content, including the nested item through
            // AppSubItem.equals.
            return Arrays.deepEquals(new Object[]{appSubItem, main_date, utc_date, non_null_date, ord_type},
                    new Object[]{w.appSubItem, w.main_date, w.utc_date, w.non_null_date, w.ord_type});
        }

        @Override
        public int hashCode() {
            // Hashes a subset of the fields equals compares; equal objects share these values, so
            // equal objects always get equal hashes.
            return Arrays.deepHashCode(new Object[]{appSubItem, main_date, ord_type});
        }
    }
}
