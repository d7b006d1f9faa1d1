/*
 * SAX handler that turns each "fav" element of a favorites reply into a Favorite. A start tag for
 * the item creates a new object. Child end tags copy their buffered text into fields. The item's
 * end tag keeps the object when its favorite id is above -1, stamped with the id passed to the
 * constructor. Outside any item, a "No favorites found" message on the response element sets the
 * inherited flag. startDocument gives each parse a fresh list.
 */
package com.seltetor.cheetahdirectoryandroidlib.feed;

import android.util.Log;

import app.net.ResetParser;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Favorite;

import java.util.LinkedList;
import java.util.List;

import org.xml.sax.SAXException;

class FavoritesHandler extends ResetParser {

    private List<Favorite> favorites;
    private Favorite currentFavorite;
    private Long contactId;

    public FavoritesHandler(Long contactId) {
        super(ResponseTag.FAVORITE_CONTACT_TAG_NAME_API_2, true);
        this.contactId = contactId;
    }

    /**
     * Each field accepts a short and a long tag name. For example, "id" and "favoriteid" both set
     * the favorite id. Unknown names are logged and skipped. Non-numeric text makes Long.parseLong
     * throw NumberFormatException.
     */
    private void setFavoriteField(Favorite favorite, String fieldName, String value) {
        if (fieldName.equals("id")) {
            favorite.setFavoriteId(Long.parseLong(value));
        } else if (fieldName.equals("fid")) {
            favorite.setFavoriteContactId(Long.parseLong(value));
        } else if (fieldName.equals("defemailattrid")) {
            favorite.setDefaultEmailAttributeId(Long.parseLong(value));
        } else if (fieldName.equals("defsmsattrid")) {
            favorite.setDefaultSMSAttributeId(Long.parseLong(value));
        } else if (fieldName.equals("defphoneattrid")) {
            favorite.setDefaultPhoneAttributeId(Long.parseLong(value));
        } else if (fieldName.equals("favoriteid")) {
            favorite.setFavoriteId(Long.parseLong(value));
        } else if (fieldName.equals("contactid")) {
            favorite.setContactId(Long.parseLong(value));
        } else if (fieldName.equals("favoritecontactid")) {
            favorite.setFavoriteContactId(Long.parseLong(value));
        } else if (fieldName.equals("defaultemailattributeid")) {
            favorite.setDefaultEmailAttributeId(Long.parseLong(value));
        } else if (fieldName.equals("defaultsmsattributeid")) {
            favorite.setDefaultSMSAttributeId(Long.parseLong(value));
        } else if (fieldName.equals("defaultphoneattributeid")) {
            favorite.setDefaultPhoneAttributeId(Long.parseLong(value));
        } else {
            Log.d("FavoriteContactsHandler", "Cannot recognize favorite contact xml tag name [" + fieldName + "]");
        }
    }

    @Override
    protected boolean handleEndTag(String tagName) {
        if (tagName.equalsIgnoreCase(itemTag)) {
            // The object is kept only when its favorite id, set by an earlier child tag, is above
            // -1.
            if (currentFavorite != null && currentFavorite.getFavoriteId() > -1) {
                // This overwrites any contactid child value with the constructor's id.
                currentFavorite.setContactId(contactId);
                if (favorites != null) {
                    favorites.add(currentFavorite);
                }
            }
            currentFavorite = null;
        } else {
            if (currentFavorite != null) {
                String tagValue = null;
                // An empty text buffer yields null, so a child with no text leaves the field
                // unchanged.
                if (textBuffer.length() > 0)
                    tagValue = textBuffer.toString();
                if (tagValue != null) {
                    setFavoriteField(currentFavorite, tagName, tagValue);
                }
            } else {
                // This runs only outside an item. The message test is a case-sensitive substring
                // match.
                if (tagName.equalsIgnoreCase("directoryFavoritesResponse")) {
                    String errorMessage = getMessage();

                    if (errorMessage != null) {
                        if (errorMessage.contains("No favorites found")) {
                            setFlagValue(true);
                        }
                    }
                }
                // For every end tag outside an item, the buffer is cleared and the method returns
                // false.
                textBuffer.setLength(0);
                return false;
            }
        }
        textBuffer.setLength(0);
        return true;
    }

    @Override
    protected boolean handleStartTag(String tagName) {
        if (tagName.equalsIgnoreCase(itemTag)) {
            currentFavorite = new Favorite();
        } else {
            // A non-item start tag returns true only while an item is open.
            return (currentFavorite != null);
        }
        return true;
    }

    public List<Favorite> getFavorites() {
        return favorites;
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        // A new list is made after the superclass setup, so a reused handler does not carry
        // favorites over from the previous document.
        favorites = new LinkedList<Favorite>();
    }
}
