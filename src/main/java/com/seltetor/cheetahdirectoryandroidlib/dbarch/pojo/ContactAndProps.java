package com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A contact together with what a profile or contact list delivers about it: groups, photos,
 * attributes (with their types) and positions. Not a table; the parts are stored by their own DAOs.
 */
public class ContactAndProps implements Serializable {
    public Contact contact = new Contact();

    private List<Group> groups;
    private List<Photo> photos;
    private List<ComplexAttribute> attributes;
    private List<Position> positions;
    private Map<Long, AttributeType> attributeTypes = new HashMap<>();

    public Long getContactId() {
        return contact == null ? null : contact.getContactId();
    }

    public List<Group> getGroups() {
        return groups;
    }

    public void setGroups(List<Group> groups) {
        this.groups = groups;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }

    public List<ComplexAttribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<ComplexAttribute> attributes) {
        this.attributes = attributes;
    }

    public List<Position> getPositions() {
        return positions;
    }

    public void setPositions(List<Position> positions) {
        this.positions = positions;
    }

    public Map<Long, AttributeType> getAttributeTypes() {
        return attributeTypes;
    }

    public void setAttributeTypes(Map<Long, AttributeType> attributeTypes) {
        this.attributeTypes = attributeTypes;
    }
}
