package com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo;

/**
 * An attribute together with its type's name and category, as a profile lists it. isFavorite marks
 * it as the default one for calls, texts or e-mails to a favourite contact.
 */
public class ComplexAttribute extends Attribute {
    public boolean isFavorite;

    private String attributeTypeName;
    private String category;

    public String getAttributeTypeName() {
        return attributeTypeName;
    }

    public void setAttributeTypeName(String attributeTypeName) {
        this.attributeTypeName = attributeTypeName;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

}
