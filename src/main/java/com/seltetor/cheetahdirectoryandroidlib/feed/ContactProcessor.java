/*
 * Builds ContactAndProps objects from start and end tag events for contact elements named c. Each
 * c holds plain contact fields and optional attrs, photos and positions sections. startElement
 * creates the current contact and the current nested item. endElement fills fields from the
 * collected text, moves finished items into per-contact lists and, on the closing c, attaches
 * those lists and appends the contact to contacts. With a ContactBatchHandler, contacts are
 * flushed in batches and on the closing contacts tag; without one they all stay for getContacts.
 * Events must arrive in document order.
 */
package com.seltetor.cheetahdirectoryandroidlib.feed;

import android.util.Log;

import app.net.ContactBatchHandler;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Attribute;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.ComplexAttribute;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.ContactAndProps;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Photo;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Position;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

class ContactProcessor
{
    /**
     * May be null; then no batches are sent and every stored contact stays in contacts.
     */
    private ContactBatchHandler listener;

    public ContactProcessor(ContactBatchHandler listener)
    {
        this.listener = listener;
    }

    private ContactAndProps currentContact = null;
    /**
     * At most one section flag is true: startElement sets one only when all are false, and
     * endElement clears it on the section's closing tag.
     */
    private boolean inAttributes = false;
    private boolean inPhotos = false;
    private boolean inPositions = false;

    private List<Photo> photos = null;
    private Photo currentPhoto = null;

    private List<ComplexAttribute> attributes = null;
    private ComplexAttribute currentAttribute = null;

    private Position currentPosition = null;
    private List<Position> positions = null;

    /**
     * Stays null until the first complete contact is stored.
     */
    private List<ContactAndProps> contacts;

    /**
     * Names are matched case-insensitively. The vms_md and validated checks must precede the
     * generic v branch, since both names begin with v. Numeric fields go through Long.parseLong,
     * so non-numeric text throws NumberFormatException out of endElement.
     */
    private void setAttributeField(Attribute attr, String name, String value)
    {
        if(name.equalsIgnoreCase("id"))
            attr.setAttributeId(Long.parseLong(value));
        else if(name.equalsIgnoreCase("cid"))
            attr.setContactId(Long.parseLong(value));
        else if(name.equalsIgnoreCase("typeId"))
            attr.setAttributeTypeId(Long.parseLong(value));
        else if(name.equalsIgnoreCase("vms_md"))
            attr.setVms_modified_date(value);
        else if(name.equalsIgnoreCase("validated"))
        {
            // yes and no in any case map to true and false; other text goes through
            // Boolean.parseBoolean, which yields true only for "true" in any case.
            if("yes".equalsIgnoreCase(value) || "no".equalsIgnoreCase(value))
                attr.setValidated("yes".equalsIgnoreCase(value));
            else
                attr.setValidated(Boolean.parseBoolean(value));
        }
        else if(name.startsWith("v"))
        {
            // v3 sets value slot 3. v0 and v11 parse but are dropped silently, a bare v has an
            // empty index and is ignored, and vx is only logged.
            String index = name.substring(1);
            if(index.length()>0)
            {
                try
                {
                    int i=Integer.parseInt(index);
                    if(i>=1 && i<=10)
                        attr.setValue(i, value);
                }
                catch(NumberFormatException nfe)
                {
                    Log.d(ContactProcessor.class.getSimpleName(),"Wrong attribute value index ["+index+"]");
                }
            }
        }
        else Log.d(ContactProcessor.class.getSimpleName(),"Cannot recognize attribute xml tag name [" + name + "]");
    }

    /**
     * id and photoId are parsed as longs; unknown names are only logged.
     */
    private void setContactField(ContactAndProps props, String name, String value)
    {
        if(name.equalsIgnoreCase("id")) props.contact.setContactId(Long.parseLong(value));
        else if(name.equalsIgnoreCase("type")) props.contact.setType(value);
        else if(name.equalsIgnoreCase("title")) props.contact.setTitle(value);
        else if(name.equalsIgnoreCase("preferredName"))
            props.contact.setPreferredName(value);
        else if(name.equalsIgnoreCase("firstName")) props.contact.setFirstName(value);
        else if(name.equalsIgnoreCase("middleName")) props.contact.setMiddleName(value);
        else if(name.equalsIgnoreCase("lastName")) props.contact.setLastName(value);
        else if(name.equalsIgnoreCase("suffix")) props.contact.setSuffix(value);
        else if(name.equalsIgnoreCase("photoId"))
            props.contact.setPhotoId(Long.parseLong(value));
        else Log.d(ContactProcessor.class.getSimpleName(),"Cannot recognize contact xml tag name [" + name + "]");
    }

    /**
     * groupId and gid are accepted and dropped, so they never reach the unknown-name log.
     */
    private void setPhotoField(Photo photo, String name, String value)
    {
        if(name.equalsIgnoreCase("id"))
            photo.setPhotoId(Long.parseLong(value));
        else if(name.equalsIgnoreCase("cid"))
            photo.setContactId(Long.parseLong(value));
        else if(name.equalsIgnoreCase("groupId") || name.equalsIgnoreCase("gid"))
            ; //group ids are ignored
        else if(name.equalsIgnoreCase("uploadDateTime"))
            photo.setUploadDateTime(value);
        else if(name.equalsIgnoreCase("url"))
            photo.setPhotoUrl(value);
        else if(name.equalsIgnoreCase("thumbUrl"))
            photo.setThumbnailUrl(value);
        else
            Log.d(ContactProcessor.class.getSimpleName(),"Cannot recognize photo xml tag name [" + name + "]");
    }

    /**
     * contactId and cid both set the contact id, and type is stored as a numeric position type id,
     * so its text must be a number.
     */
    private void setPositionField(Position attr, String name, String value)
    {
        if(name.equalsIgnoreCase("id"))
            attr.setPositionId(Long.parseLong(value));
        else if(name.equalsIgnoreCase("contactId"))
            attr.setContactId(Long.parseLong(value));
        else if(name.equalsIgnoreCase("cid"))
            attr.setContactId(Long.parseLong(value));
        else if(name.equalsIgnoreCase("type"))
            attr.setPositionTypeId(Long.parseLong(value));
        else if(name.equalsIgnoreCase("startDate"))
            attr.setStartDate(value);
        else if(name.equalsIgnoreCase("endDate"))
            attr.setEndDate(value);
        else Log.d(ContactProcessor.class.getSimpleName(),"Cannot recognize attribute xml tag name [" + name + "]");
    }

    /**
     * Applies the text gathered for a closing tag. Returns false only when a tag other than c
     * arrives with no contact open. It does not clear textBuffer; the caller does that.
     */
    boolean endElement(String tag, StringBuilder textBuffer) throws Exception
    {
        boolean rv = true;

        // The closing contacts tag sends whatever remains below the batch size, as a copy, so
        // clearing the list afterwards does not touch what the handler received.
        if(tag.equals("contacts") && listener != null && contacts != null)
        {
            listener.onContactsBatch(new ArrayList<ContactAndProps>(contacts));
            contacts.clear();
        }

        if(tag.equals("c"))
        {
            //Store currentContact
            if(currentContact != null && currentContact.getContactId() != null)
            {
                // Reached only for a contact whose id is set; a contact without an id is discarded
                // along with its photos, attributes and positions.
                if(photos != null && photos.size() > 0)
                    currentContact.setPhotos(photos);

                if(attributes != null && attributes.size() > 0)
                    currentContact.setAttributes(attributes);

                if(positions != null && positions.size() > 0)
                    currentContact.setPositions(positions);

                if(contacts == null)
                    contacts = new LinkedList<ContactAndProps>();

                contacts.add(currentContact);

                if(listener != null)
                {
                    // A flush happens once the list exceeds the batch size: with a batch size of
                    // 50, the 51st contact triggers a batch of 51.
                    if(contacts.size() > listener.getBatchSize())
                    {
                        listener.onContactsBatch(new ArrayList<ContactAndProps>(contacts));
                        contacts.clear();
                    }
                }
            }

            // Per-contact state is reset whether or not the contact was kept, so the next c starts
            // empty.
            currentContact = null;
            inAttributes = false;
            inPhotos = false;
            inPositions = false;
            currentPhoto = null;
            photos = null;
            currentAttribute = null;
            attributes = null;
            currentPosition = null;
            positions = null;
        }
        else if(currentContact != null)
        {
            if(inAttributes || inPhotos || inPositions)
            {
                if(inPhotos)
                {
                    if(tag.equalsIgnoreCase("photo"))
                    {
                        // A finished photo is added only when its id is above -1. Either way the
                        // end tag is consumed here and not treated as a field name.
                        if(currentPhoto != null)
                        {
                            if(currentPhoto.getPhotoId() > -1)
                            {
                                if(photos == null)
                                    photos = new ArrayList<Photo>(5);

                                photos.add(currentPhoto);
                                currentPhoto = null;
                            }

                            return rv;
                        }
                    }

                    if(tag.equalsIgnoreCase("photos"))
                    {
                        inPhotos = false;
                    }
                    else
                    {
                        // Empty elements leave the field unchanged.
                        String value = null;
                        if(textBuffer.length() > 0)
                            value = textBuffer.toString();

                        if(value != null)
                            setPhotoField(currentPhoto, tag, value);
                    }
                }
                else if(inAttributes)
                {
                    if(tag.equalsIgnoreCase("a"))
                    {
                        if(currentAttribute != null)
                        {
                            // The same rule as for photos applies: the attribute is kept only with
                            // an id above -1, and the closing a is never applied as a field.
                            if(currentAttribute.getAttributeId() > -1)
                            {
                                if(attributes == null)
                                    attributes = new ArrayList<ComplexAttribute>(10);

                                attributes.add(currentAttribute);
                                currentAttribute = null;
                            }

                            return rv;
                        }
                    }

                    if(tag.equalsIgnoreCase("attrs"))
                    {
                        inAttributes = false;
                    }
                    else
                    {
                        String value = null;
                        if(textBuffer.length() > 0)
                            value = textBuffer.toString();

                        if(value != null)
                        {
                            setAttributeField(currentAttribute, tag, value);
                        }
                    }
                }
                else if(inPositions)
                {
                    if(tag.equalsIgnoreCase("position"))
                    {
                        if(currentPosition != null)
                        {
                            // A position is kept only with an id above -1.
                            if(currentPosition.getPositionId() > -1)
                            {
                                if(positions == null)
                                    positions = new ArrayList<Position>(10);

                                positions.add(currentPosition);
                                currentPosition = null;
                            }

                            return rv;
                        }
                    }

                    if(tag.equalsIgnoreCase("positions"))
                    {
                        inPositions = false;
                    }
                    else
                    {
                        String value = null;
                        if(textBuffer.length() > 0)
                            value = textBuffer.toString();

                        if(value != null)
                        {
                            setPositionField(currentPosition, tag, value);
                        }
                    }
                }
            }
            else
            {
                // Outside any section, a tag's text sets a plain contact field.
                String value = null;
                if(textBuffer.length() > 0)
                    value = textBuffer.toString();

                if(value != null)
                {
                    setContactField(currentContact, tag, value);
                }
            }
        }
        else
            rv = false;

        return rv;
    }

    /**
     * Opens a contact on c, a section when none is open, or a new item inside the open section;
     * other tags are accepted without effect while a contact is open. Returns false only for tags
     * other than c before any contact exists.
     */
    boolean startElement(String tag) throws Exception
    {
        boolean rv = true;
        if(tag.equals("c"))
        {
            currentContact = new ContactAndProps();

            return rv;
        }
        else if(currentContact != null)
        {
            if(!inAttributes && !inPhotos && !inPositions)
            {
                if(tag.equals("attrs"))
                    inAttributes = true;
                else if(tag.equals("photos"))
                    inPhotos = true;
                else if(tag.equals("positions"))
                    inPositions = true;
            }
            else if(inPhotos)
            {
                // A new photo is started only when none is in progress, so a second photo start
                // before the first closes keeps the current object.
                if(currentPhoto == null)
                    if(tag.equals("photo"))
                        currentPhoto = new Photo();
            }
            else if(inAttributes)
            {
                if(currentAttribute == null)
                    if(tag.equals("a"))
                        currentAttribute = new ComplexAttribute();
            }
            else if(inPositions)
            {
                if(currentPosition == null)
                {
                    if(tag.equals("position"))
                    {
                        currentPosition = new Position();
                        // The position takes the contact id known at this point, which is null if
                        // the contact's id element has not yet closed; a later cid or contactId
                        // element overrides it.
                        currentPosition.setContactId(currentContact.getContactId());
                    }
                }
            }
        }
        else
            rv = false;

        return rv;
    }

    /**
     * Null until a contact is stored; with a batch handler it holds only contacts that have not
     * yet been flushed.
     */
    List<ContactAndProps> getContacts()
    {
        return contacts;
    }
}
