package model;

/**
 * A change to the user's profile privacy: show or hide one attribute in one group.
 */
public class ProfilePresenter {

    private final Long groupId;
    private final long attributeId;
    private final boolean hidden;

    public ProfilePresenter(Long groupId, long attributeId, boolean hidden) {
        this.groupId = groupId;
        this.attributeId = attributeId;
        this.hidden = hidden;
    }

    public Long getGroupId() {
        return groupId;
    }

    public long getAttributeId() {
        return attributeId;
    }

    public boolean isHidden() {
        return hidden;
    }
}
