/*
 * Skeleton SAX handler that turns a flat XML response into a list of items plus a status flag and
 * a message. startElement first checks for the flag or message tag; otherwise it passes the
 * lowercased name to handleStartTag, which creates an item on the item tag. characters appends
 * text to textBuffer. endElement records any flag or message value, then handleEndTag stores child
 * text through setItemField or appends the finished item. Subclasses supply createItem,
 * setItemField and the two tag names. startDocument must run before any other callback, because it
 * creates textBuffer and, when collecting, the items list.
 */
package com.seltetor.cheetahdirectoryandroidlib.feed;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public abstract class BaseXmlHandler<T> extends DefaultHandler {
    protected String itemTag;
    protected StringBuilder textBuffer;
    protected List<T> items;
    protected T currentItem;
    /**
     * Set between the flag tag's start and end so handleEndValue knows which value it is reading.
     */
    private boolean inFlagTag = false;
    private boolean flagValue = false;
    private boolean inMessageTag = false;
    private String message = null;
    /**
     * When false, startDocument creates no list, so items keeps whatever value it already holds.
     */
    private boolean collectItems = true;


    protected abstract T createItem();

    public BaseXmlHandler(String tag){
        itemTag = tag;
    }

    public BaseXmlHandler(String tag, boolean collectItems){
        itemTag = tag;
        this.collectItems = collectItems;
    }

    /**
     * Only acts while an item is open; outside one it returns false and leaves the buffer as is.
     * Inside, the item's own end tag appends the item, and any other end tag passes its text,
     * possibly empty, to setItemField.
     */
    protected boolean handleEndTag(String localName){
        if (currentItem != null){
            if (localName.equalsIgnoreCase(itemTag)){
                items.add(currentItem);
                currentItem = null;
            } else {
                setItemField(localName, textBuffer.toString());
            }
            textBuffer.setLength(0);
            return true;
        }
        return false;
    }

    protected abstract String getFlagTag();
    protected abstract String getMessageTag();
    /**
     * The flag becomes true only for text "true" in any case. Any other non-empty text sets it
     * false, and empty text keeps the previous value. Both markers are cleared so the next end tag
     * is not read as a value. The buffer is not cleared here.
     */
    protected boolean handleEndValue(String localName){
        if (inFlagTag || inMessageTag){
            String value = textBuffer.toString();
            if (value.length() > 0){
                if (inFlagTag){
                    if (value.equalsIgnoreCase("true")){
                        flagValue = true;
                    } else{
                        flagValue = false;
                    }
                } else{
                    message = value;
                }
            }
            inFlagTag = false;
            inMessageTag = false;
            return true;
        }
        return false;
    }

    @Override
    public void characters(char[] ch, int start, int length)throws SAXException{
        super.characters(ch, start, length);
        // SAX may split one text node over several calls, so text is appended rather than
        // assigned.
        textBuffer.append(ch, start, length);
    }


    protected boolean handleStartTag(String localName){
        // Text between tags (indentation) is dropped, so a field's value holds only its own text.
        textBuffer.setLength(0);
        if (localName.equalsIgnoreCase(this.itemTag)){
            currentItem = this.createItem();
            return true;
        }
        return false;
    }

    /**
     * Runs before handleStartTag, so a flag or message tag is never treated as an item tag. A null
     * tag name from the subclass disables that check.
     */
    protected boolean handleStartValue(String localName){
        String flagTag = getFlagTag();
        if (flagTag != null && localName.equalsIgnoreCase(flagTag)){
            inFlagTag = true;
            textBuffer.setLength(0);
            return true;
        }
        String messageTag = getMessageTag();
        if (messageTag != null && localName.equalsIgnoreCase(messageTag)){
            inMessageTag = true;
            textBuffer.setLength(0);
            return true;
        }
        return false;
    }

    protected abstract void setItemField(String localName, String value);

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);
        // The result is ignored, so the end tag of a flag or message value also reaches
        // handleEndTag next. Names are lowercased with Locale.ROOT so that locale case rules, such
        // as Turkish dotted I, cannot alter the name.
        handleEndValue(localName);
        this.handleEndTag(localName.toLowerCase(Locale.ROOT));
    }

    public List<T> getItems() {
        return items;
    }

    public String getMessage() {
        return message;
    }

    public boolean getFlagValue() {
        return flagValue;
    }

    protected void setFlagValue(boolean value){
        flagValue = value;
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        // A new list on each document means reusing the handler discards earlier results.
        if (collectItems)
            items = new ArrayList<T>();
        textBuffer = new StringBuilder();
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // handleStartValue sees the raw name, but handleStartTag sees it lowercased.
        if (!handleStartValue(localName))
            this.handleStartTag(localName.toLowerCase(Locale.ROOT));
    }

}
