package helpers;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.ComplexAttribute;

import java.util.List;

/**
 * The profile's attributes as shown, and the edited copy not yet saved (pendingAttributes, null
 * while nothing is edited).
 */
public class AttributeSet {

    public List<ComplexAttribute> attributes;
    public List<ComplexAttribute> pendingAttributes;

    public AttributeSet(List<ComplexAttribute> attributes) {
        this.attributes = attributes;
    }

    /** New stored attributes; edits made on the old ones are dropped. */
    public void update(List<ComplexAttribute> attributes) {
        this.attributes = attributes;
        this.pendingAttributes = null;
    }

    public boolean hasPending() {
        return pendingAttributes != null;
    }
}
