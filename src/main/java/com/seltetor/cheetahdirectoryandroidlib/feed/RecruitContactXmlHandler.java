/*
 * Turns contact XML into Recruit objects, keeping state across SAX callbacks. A contact tag opens
 * a new recruit, and a group tag opens a group scope in which gid sets the current group id.
 * Closing a contact stores the recruit with that group id if its contact id is above -1, and other
 * tags inside a contact become fields through setRecruitField. The group id survives from one
 * contact to the next until another group tag resets it, so a contact with no group element
 * receives the id of the last group seen.
 */
package com.seltetor.cheetahdirectoryandroidlib.feed;

import android.util.Log;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Recruit;

import java.util.LinkedList;
import java.util.List;

class RecruitContactXmlHandler {
    private Recruit currentRecruit = null;
    /**
     * Null until a gid element with text is parsed inside a group.
     */
    private Long groupId = null;
    private String extGroupId = null;
    private List<Recruit> recruits;
    private List<String> groupNames;
    private boolean inGroup = false;

    public RecruitContactXmlHandler() {
    }

    /**
     * Names match in any case. Both photoUrl and photoid set the photo URL. contactId goes through
     * Long.parseLong, so non-numeric text throws, and the calling parser catches and logs it.
     */
    private void setRecruitField(Recruit currentRecruit, String s, String text){
        if (s.equalsIgnoreCase("ext_cid")){
            currentRecruit.setExtContactId(text);
        }else if (s.equalsIgnoreCase("preferredName")){
            currentRecruit.setPreferredName(text);
        }else if (s.equalsIgnoreCase("firstName")){
            currentRecruit.setFirstName(text);
        }else if (s.equalsIgnoreCase("middleName")){
            currentRecruit.setMiddleName(text);
        }else if (s.equalsIgnoreCase("lastName")){
            currentRecruit.setLastName(text);
        }else if (s.equalsIgnoreCase("photoUrl")){
            currentRecruit.setPhotoUrl(text);
        }else if (s.equalsIgnoreCase("photoid")){
            currentRecruit.setPhotoUrl(text);
        }else if (s.equalsIgnoreCase("contactId")){
            currentRecruit.setContactId(Long.parseLong(text));
        }else if (s.equalsIgnoreCase("title")) {
            currentRecruit.setTitle(text);
        }else if (s.equalsIgnoreCase("ext_cid")) {
            currentRecruit.setExtContactId(text);
        }else{
            Log.d("RecruitsProcessor", "Cannot recognize contact xml tag name [" + s + "]");
        }
    }

    public List<Recruit> getRecruits() {
        return recruits;
    }

    boolean handleEndTag(String s, StringBuilder charsBuffer) throws Exception{
        // The list wrapper needs no work but still reports the tag as handled.
        if (s.equals("contacts")){

        }else if (s.equals("contact")){
            if (currentRecruit != null){
                // Only recruits with a contact id above -1 are stored; one whose id is -1 is
                // dropped.
                if (currentRecruit.getContactId() > -1 ){
                    if (recruits == null){
                        recruits = new LinkedList<Recruit>();
                    }
                    // The group id is taken at contact end, so the latest gid seen before this
                    // point wins, whether it came from this contact or an earlier one.
                    currentRecruit.setGroupId(groupId);
                    recruits.add(currentRecruit);
                }
            }
            currentRecruit = null;
        }else if (s.equals("groups")){
            if (currentRecruit != null && groupNames != null){
                currentRecruit.setGroupId(groupId);
                currentRecruit.setExtGroupId(extGroupId);
            }
            groupNames = null;
        }else if (s.equals("group")){
            inGroup = false;
        }
        else if (inGroup && s.equals("gid")){
            String value = null;
            if (charsBuffer.length() > 0)
                value = charsBuffer.toString();
            if (value != null){
                    groupId= Long.parseLong(value);
            }
        }else{
            // Returning false hands tags outside a contact back to the calling parser.
            if (currentRecruit == null)
                return false;
            String text = null;
            // Empty text skips the setter, so the field keeps its default.
            if(charsBuffer.length() > 0) {
                text = charsBuffer.toString();
            }
            if (text != null) {
                setRecruitField(currentRecruit, s, text);
            }
        }
        return true;
    }

    /**
     * contacts matches in any case, while the other names must match exactly. Structural tags
     * return true, and any other tag returns true only while a recruit is open.
     */
    boolean handleStartTag(String s) throws Exception{
        if (s.equalsIgnoreCase("contacts")){
        }else if (s.equals("contact")){
            currentRecruit = new Recruit();
            return true;
        }else if (s.equals("groups")){
        }else if (s.equals("group")){
            inGroup = true;
            extGroupId = null;
            // Reset at each group so that a group without a gid leaves the id null.
            groupId = null;
        } else {
            return  currentRecruit != null;
        }
        return true;
    }


}
