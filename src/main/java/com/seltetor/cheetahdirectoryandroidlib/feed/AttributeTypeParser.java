/*
 * Builds a list of attribute type records from an XML feed. A start tag matching the item tag
 * creates a fresh record, and each child element's text is routed by tag name into a field setter.
 * The item's end tag appends the record only if it has an id above -1 and a name. startDocument
 * creates a new list, so results of an earlier parse are dropped and getAttributeTypes returns
 * null until a document has started.
 */
package com.seltetor.cheetahdirectoryandroidlib.feed;

import android.util.Log;

import app.launcher.AppUtils;

import app.net.ResetParser;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.AttributeType;

import java.util.LinkedList;
import java.util.List;

import org.xml.sax.SAXException;

class AttributeTypeParser extends ResetParser {
    public AttributeTypeParser() {
        super(ResponseTag.ATTRIBUTE_TYPE_TAG_NAME, false);
    }

    private AttributeType currentType;
    private List<AttributeType> attributeTypes;

    /**
     * Tag names match in any case. The two id fields go through Long.parseLong, so non-numeric
     * text throws NumberFormatException to the caller. name and allowedValues are decoded,
     * category is stored as given, and unknown tags are only logged.
     */
    private void setAttributeField(AttributeType t, String s, String text){
        if (s.equalsIgnoreCase("attributeTypeId")){
            t.setAttributeTypeId(Long.parseLong(text));
        }else if (s.equalsIgnoreCase("groupId")){
            t.setGroupId(Long.parseLong(text));
        }else if (s.equalsIgnoreCase("name")){
            t.setName(AppUtils.decodeText(text));
        }else if (s.equalsIgnoreCase("allowedValues")){
            t.setAllowedValues(AppUtils.decodeText(text));
        }else if (s.equalsIgnoreCase("category")){
            t.setCategory(text);
        }else{
            Log.d("FeedAttributeTypeXML", "Cannot recognize attribute type xml tag name [" + s + "]");
        }
    }

    @Override
    protected boolean handleEndTag(String localName) {
        boolean isOK = true;
        String text = null;
        if (localName.equalsIgnoreCase(itemTag)){
            if (this.currentType != null){
                // Records failing this check are dropped silently; for example, an item with no
                // name element is never added.
                if (this.currentType.getAttributeTypeId() > -1 && this.currentType.getName() != null){
                    if (attributeTypes != null){
                        attributeTypes.add(this.currentType);
                    }
                }
            }
            // Cleared whether or not the record was kept, so a child tag arriving after the item
            // closed falls to the else branch and reports false.
            this.currentType = null;

        }else if (currentType != null){
            // An element with empty text leaves its field untouched rather than setting an empty
            // value.
            if(textBuffer.length() > 0)
                text = textBuffer.toString();
            if (text != null){
                setAttributeField(currentType, localName, text);
            }
        }else{
            isOK = false;
        }
        // Reset after every end tag so the next element's text starts empty.
        textBuffer.setLength(0);
        return isOK;
    }

    @Override
    protected boolean handleStartTag(String localName) {
        if (localName.equalsIgnoreCase(itemTag)){
            this.currentType = new AttributeType();
        }else{
            // Child tags are accepted only while a record is open.
            return currentType != null;
        }
        return true;
    }

    public List<AttributeType> getAttributeTypes() {
        return attributeTypes;
    }


    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        attributeTypes = new LinkedList<AttributeType>() ;
    }
}
