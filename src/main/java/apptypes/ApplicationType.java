package apptypes;

/**
 * Kinds of group application, by the type string the server sends and Room stores in
 * application.type.
 */
public enum ApplicationType {
    FEED("activity"),
    CALENDAR("calendar"),
    SELF_CHECK_IN("checkin"),
    SELF_CHECK_IN_ADMIN("checkin_admin"),
    CHECK_IN_PROCESS("checkin_process"),
    SHTML("shtml"),
    HTML("html"),
    FACEBOOK("facebook"),
    APPS("apps"),
    PROFILE_EDIT("profile_edit"),
    CONTACT_UPDATE("contact_update"),
    HIERARCHY_FEED("hierarchy_feed"),
    USER_CONFIG_FEED("user_config_feed"),
    UPLOAD("upload"),
    UNKNOWN("");

    private final String typeName;

    ApplicationType(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getValue() {
        return typeName;
    }

    /**
     * The type with this type string (case ignored), UNKNOWN for any other or null.
     */
    public static ApplicationType fromTypeName(String typeName) {
        if (typeName != null) {
            for (ApplicationType t : values()) {
                if (t != UNKNOWN && t.typeName.equalsIgnoreCase(typeName)) return t;
            }
        }
        return UNKNOWN;
    }
}
