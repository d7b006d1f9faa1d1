/*
 * SAX handler that builds Feature objects from "feature" elements, with the same item-tracking
 * steps as FavoritesHandler. An item start creates a Feature, child end tags set its fields, and
 * the item end keeps it when the feature id is above -1. A "No features found" message on the
 * response element sets the inherited flag. startDocument resets the list for each parse.
 */
package com.seltetor.cheetahdirectoryandroidlib.feed;

import android.util.Log;

import app.launcher.AppUtils;
import app.net.ResetParser;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Feature;

import java.util.LinkedList;
import java.util.List;

import org.xml.sax.SAXException;

class FeaturesHandler extends ResetParser {

    private List<Feature> features;

    private Feature currentFeature;

    public FeaturesHandler() {
        super(ResponseTag.FEATURE_TAG_NAME, true);
    }

    /**
     * Unknown tag names are logged and ignored. Numeric fields throw NumberFormatException on text
     * that is not a number. The name is passed through AppUtils.cleanText, while value is stored
     * exactly as received.
     */
    private void setFeatureField(Feature feature, String fieldName, String value) {
        if (fieldName.equals("id")) {
            feature.setFeatureId(Long.parseLong(value));
        } else if (fieldName.equals("gid")) {
            feature.setGroupId(Long.parseLong(value));
        } else if (fieldName.equals("name")) {
            feature.setName(AppUtils.cleanText(value));
        } else if (fieldName.equals("enabled")) {
            // Only the integer 1 enables the feature. For example, "0" or "2" disable it, and
            // "yes" throws.
            int enabledInt = Integer.parseInt(value);
            if (enabledInt == 1) {
                feature.setEnabled(true);
            } else {
                feature.setEnabled(false);
            }
        } else if (fieldName.equals("value")) {
            feature.setValue(value);
        } else {
            Log.d("FeaturesXMLHandler", "Cannot recognize feature xml tag name [" + fieldName + "]");
        }
    }

    @Override
    protected boolean handleEndTag(String tagName) {
        if (tagName.equalsIgnoreCase(itemTag)) {
            // No contact id is stamped here, unlike favorites. A feature whose id is not above -1
            // is dropped.
            if (currentFeature != null && currentFeature.getFeatureId() > -1) {
                if (features != null) {
                    features.add(currentFeature);
                }
            }
            currentFeature = null;
        } else {
            if (currentFeature != null) {
                String tagValue = null;
                if (textBuffer.length() > 0)
                    tagValue = textBuffer.toString();
                if (tagValue != null) {
                    setFeatureField(currentFeature, tagName, tagValue);
                }
            } else {
                // Outside an item, only the end of the features response is inspected, using a
                // case-sensitive substring test.
                if (tagName.equalsIgnoreCase("directoryFeaturesResponse")) {
                    String errorMessage = getMessage();

                    if (errorMessage != null) {
                        if (errorMessage.contains("No features found")) {
                            setFlagValue(true);
                        }
                    }
                }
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
            currentFeature = new Feature();
        } else {
            // Child start tags are accepted only while a feature is open.
            return (currentFeature != null);
        }
        return true;
    }

    public List<Feature> getFeatures() {
        return features;
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        // The list is created fresh after the superclass setup on every document.
        features = new LinkedList<Feature>();
    }
}
