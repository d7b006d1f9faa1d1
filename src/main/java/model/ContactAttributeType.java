package model;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.ComplexAttribute;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A contact's attributes grouped by category (phone, e-mail, social), with the social ones told
 * apart by network through the attribute type name.
 */
public class ContactAttributeType {

    public enum AttributeCategory {
        PHONE("phone"), EMAIL("email"), SOCIAL("social");

        private final String key;

        AttributeCategory(String key) {
            this.key = key;
        }

        /** The category as stored in attributetype.category (lower case). */
        public String getKey() {
            return key;
        }
    }

    public enum SocialNetwork {
        FACEBOOK("Facebook", "facebook"), SKYPE("Skype", "skype"), TWITTER("Twitter", "twitter"),
        LINKEDIN("LinkedIn", "linkedin"), YAHOO("Yahoo", "yahoo");

        private final String name;
        private final String key;

        SocialNetwork(String name, String key) {
            this.name = name;
            this.key = key;
        }

        /** Display name, e.g. for analytics labels. */
        public String getName() {
            return name;
        }

        /** The attribute type name of this network (lower case). */
        public String getKey() {
            return key;
        }
    }

    private final List<ComplexAttribute> attributes;

    public ContactAttributeType(List<ComplexAttribute> attributes) {
        this.attributes = attributes != null ? attributes : new ArrayList<ComplexAttribute>();
    }

    /**
     * The attributes of the category, in list order; null when the contact has none.
     */
    public List<ComplexAttribute> getAttributes(AttributeCategory category) {
        List<ComplexAttribute> result = new ArrayList<>();
        for (ComplexAttribute attribute : attributes) {
            if (attribute.getCategory() != null && attribute.getCategory().equalsIgnoreCase(category.getKey())) {
                result.add(attribute);
            }
        }
        return result.isEmpty() ? null : result;
    }

    /**
     * The social attributes of one network; null when the contact has none.
     */
    public List<ComplexAttribute> getSocialAttributes(SocialNetwork network) {
        List<ComplexAttribute> social = getAttributes(AttributeCategory.SOCIAL);
        if (social == null) {
            return null;
        }
        List<ComplexAttribute> result = new ArrayList<>();
        for (ComplexAttribute attribute : social) {
            if (getSocialNetwork(attribute) == network) {
                result.add(attribute);
            }
        }
        return result.isEmpty() ? null : result;
    }

    /**
     * The network named by the attribute's type name, null for a name no network has.
     */
    public static SocialNetwork getSocialNetwork(ComplexAttribute attribute) {
        String typeName = attribute.getAttributeTypeName();
        if (typeName == null) {
            return null;
        }
        String key = typeName.toLowerCase(Locale.ROOT);
        for (SocialNetwork network : SocialNetwork.values()) {
            if (key.contains(network.getKey())) {
                return network;
            }
        }
        return null;
    }
}
