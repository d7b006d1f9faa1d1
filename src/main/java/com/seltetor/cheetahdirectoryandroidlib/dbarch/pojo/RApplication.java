/*
 * Maps one row of the application table and also serves as a sync record, a navigation-menu entry
 * and a Parcelable. Stored columns come from the server, while the @Ignore fields live only in
 * memory yet still go through the parcel, so a parceled copy keeps the hash URL, uid, group name
 * and error text. getApplicationType and getExpirationTimeAsDate read the raw type and expiry
 * strings on demand. equals and hashCode make two copies of the same application compare equal by
 * id and a few key columns.
 */
package com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.interfaces.ISyncable;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Entity;
import androidx.room.Ignore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.menu.ListItemType;
import app.navmenu.NavMenuGroup;
import apptypes.ApplicationType;

/**
 * A group's web application (feed, calendar, check-in, web page ...), table application. type holds
 * the server's type string (see ApplicationType). urlWithHash, uid and groupName are not stored: they
 * are filled when the app is opened or read with its group's name.
 */
@Entity(tableName = "application", primaryKeys = {"applicationId"})
public class RApplication implements Parcelable, ISyncable, NavMenuGroup {
    // -1 until set; hashCode depends on this field alone.
    private long applicationId = -1;
    private Long groupId;
    private String name;
    private String type;
    private String image;
    private String reg_url;
    private String viewer_xml_url;
    private String viewer_hash;
    private String timestamp;
    private String expiration_time;
    private String extGroupID;

    @Ignore
    private String urlWithHash;
    @Ignore
    private String uid;
    @Ignore
    private String groupName;
    // Public and not a column, but written to and read from the parcel like the other fields.
    @Ignore
    public String errorObtainingHash;

    // Room builds rows with this no-arg constructor; the Parcel constructor is protected and used
    // only by CREATOR.
    public RApplication() {
    }

    public long getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(long applicationId) {
        this.applicationId = applicationId;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    // Returns the same field as getGroupId under a second name.
    public Long getGroupID() {
        return groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * In the navigation menu an application is an AppItem entry of its group.
     */
    @Override
    public ListItemType getNmiType() {
        return ListItemType.AppItem;
    }

    // The enum value is worked out from the stored type string on every call; nothing is cached.
    public ApplicationType getApplicationType() {
        return ApplicationType.fromTypeName(type);
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getReg_url() {
        return reg_url;
    }

    public void setReg_url(String reg_url) {
        this.reg_url = reg_url;
    }

    public String getViewer_xml_url() {
        return viewer_xml_url;
    }

    public void setViewer_xml_url(String viewer_xml_url) {
        this.viewer_xml_url = viewer_xml_url;
    }

    public String getViewer_hash() {
        return viewer_hash;
    }

    public void setViewer_hash(String viewer_hash) {
        this.viewer_hash = viewer_hash;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getExpiration_time() {
        return expiration_time;
    }

    public void setExpiration_time(String expiration_time) {
        this.expiration_time = expiration_time;
    }

    /**
     * expiration_time read as UTC "yyyy-MM-dd HH:mm:ss" (or as epoch seconds); null when absent or
     * unreadable.
     */
    public Date getExpirationTimeAsDate() {
        if (expiration_time == null || expiration_time.trim().isEmpty()) return null;
        String s = expiration_time.trim();
        // A string of only digits counts as seconds since the epoch: "1500" becomes a Date
        // 1,500,000 ms after the epoch.
        if (s.matches("\\d+")) {
            return new Date(Long.parseLong(s) * 1000L);
        }
        // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe;
        // Locale.US keeps the pattern's reading independent of the device locale.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // Without this the text would be read in the device's default time zone.
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // parse(String) may stop before the end of the text, so characters after the seconds
            // field are ignored rather than rejected.
            return f.parse(s);
        } catch (ParseException e) {
            return null;
        }
    }

    public String getExtGroupID() {
        return extGroupID;
    }

    public void setExtGroupID(String extGroupID) {
        this.extGroupID = extGroupID;
    }

    public String getUrlWithHash() {
        return urlWithHash;
    }

    public void setUrlWithHash(String urlWithHash) {
        this.urlWithHash = urlWithHash;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    @Override
    public String getSyncModelName() {
        return "application";
    }

    @Override
    public long getSyncModelId() {
        return applicationId;
    }

    @Override
    public long getSyncGroupId() {
        // An application without a group is reported to sync under group 0.
        return groupId == null ? 0 : groupId;
    }

    @Override
    public long getSyncContactId() {
        return 0;
    }

    @Override
    public long getSyncSecondId() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RApplication)) return false;
        RApplication other = (RApplication) o;
        // Only id, group, name, type and viewer URL are compared; copies differing in image, hash,
        // timestamps or the @Ignore fields still count as equal.
        return applicationId == other.applicationId
                && eq(groupId, other.groupId) && eq(name, other.name) && eq(type, other.type)
                && eq(viewer_xml_url, other.viewer_xml_url);
    }

    private static boolean eq(Object a, Object b) {
        // Null-safe: two nulls are equal, and null never equals a non-null value.
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        // Same fold as Long.hashCode, the high 32 bits XORed into the low; equal objects share
        // applicationId, so they share this hash.
        return (int) (applicationId ^ (applicationId >>> 32));
    }

    // Reads fields in exactly the order writeToParcel writes them; adding or moving a field in one
    // method but not the other shifts every later value.
    protected RApplication(Parcel in) {
        applicationId = in.readLong();
        // readValue pairs with writeValue, which records a type tag, so a null groupId survives
        // the round trip where readLong could not hold null.
        groupId = (Long) in.readValue(Long.class.getClassLoader());
        name = in.readString();
        type = in.readString();
        image = in.readString();
        reg_url = in.readString();
        viewer_xml_url = in.readString();
        viewer_hash = in.readString();
        timestamp = in.readString();
        expiration_time = in.readString();
        extGroupID = in.readString();
        urlWithHash = in.readString();
        uid = in.readString();
        groupName = in.readString();
        errorObtainingHash = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(applicationId);
        // writeValue rather than writeLong because groupId may be null.
        dest.writeValue(groupId);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(image);
        dest.writeString(reg_url);
        dest.writeString(viewer_xml_url);
        dest.writeString(viewer_hash);
        dest.writeString(timestamp);
        dest.writeString(expiration_time);
        dest.writeString(extGroupID);
        dest.writeString(urlWithHash);
        dest.writeString(uid);
        dest.writeString(groupName);
        dest.writeString(errorObtainingHash);
    }

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so the flags are 0.
        return 0;
    }

    // Parcelable needs this static CREATOR to rebuild instances and arrays from a Parcel.
    public static final Creator<RApplication> CREATOR = new Creator<RApplication>() {
        @Override
        public RApplication createFromParcel(Parcel in) {
            return new RApplication(in);
        }

        @Override
        public RApplication[] newArray(int size) {
            return new RApplication[size];
        }
    };

    /**
     * An application with its group's name (column groupName of the query).
     */
    public static class WithGroupName extends RApplication {
        /**
         * Adds no fields of its own; Room needs this no-arg constructor to build result rows of
         * the subclass.
         */
        public WithGroupName() {
        }
    }
}
