/*
 * Walks a group-change section with a small state machine. State 0 waits for addedgroups,
 * changedgroups or deletedgroups, which set state 1, 2 or 3 until the matching end tag returns it
 * to 0. In states 1 and 2, a GroupFeedParser fills a ParsedGroup for each group element, and the
 * callback receives it as added or changed when the group closes. In state 3 group ids are
 * collected and reported in one onGroupsDeleted call when the section closes.
 */
package com.seltetor.cheetahdirectoryandroidlib.feed;

import java.util.ArrayList;
import java.util.List;

import callbacks.AttributeCallback;

class GroupListParser {
    private AttributeCallback callback;

    private GroupFeedParser groupParser;
    private ParsedGroup currentGroup;
    private List<Long> deletedGroupIds;

    /**
     * 0 idle, 1 added groups, 2 changed groups, 3 deleted groups.
     */
    private int state;

    GroupListParser(AttributeCallback callback) {

        this.callback = callback;
        groupParser = null;
        currentGroup = null;
        state = 0;
        deletedGroupIds = null;
    }

    boolean endElement(String tagName, StringBuilder textBuffer) {
        boolean ret = false;

        if ((state > 0) && (state < 4)) {

            int tag = 0;

            if (tagName.equals("addedgroups")) {
                tag = 1;
            }
            else if (tagName.equals("changedgroups")) {
                tag = 2;
            }
            else if (tagName.equals("deletedgroups")) {
                tag = 3;
            }

            if (tag != 0) {

                // Deleted ids are reported once per section, and only if at least one was read;
                // the list is then dropped for the next section.
                if (tag == 3) {
                    if (deletedGroupIds != null) {
                        if (deletedGroupIds.size() > 0) {
                            callback.onGroupsDeleted(deletedGroupIds);
                        }
                    }

                    deletedGroupIds = null;
                }

                state = 0;
                groupParser = null;
                ret = true;
            }
            else {

                if (state < 3) {
                    if (tagName.equals("group")) {

                        if (state == 1) {
                            callback.onGroupAdded(currentGroup);
                        }
                        else if (state == 2) {
                            callback.onGroupChanged(currentGroup);
                        }

                        groupParser = null;
                        currentGroup = null;
                    }
                    else if (groupParser != null) {
                        ret = groupParser.endElement(tagName, textBuffer);
                    }

                }
                else if (state == 3) {
                    // Inside deletedgroups the text of each closing tag is parsed as a long; empty
                    // text is skipped, and non-numeric text throws NumberFormatException.
                    String value = textBuffer.toString();

                    if (value.length() > 0) {
                        deletedGroupIds.add(Long.parseLong(value));
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Returns true for tags taken here, section tags in state 0 included. Inner tags of a group
     * are delegated, and the list for deleted ids is created at the first groupid tag.
     */
    boolean startElement(String tagName) {
        boolean ret = true;

        if (state == 0) {
            if (tagName.equals("addedgroups")) {
                state = 1;
            }
            else if (tagName.equals("changedgroups")) {
                state = 2;
            }
            else if (tagName.equals("deletedgroups")) {
                state = 3;
            }
        }
        else if ((state > 0) && (state < 3)) {
            if (tagName.equals("group")) {
                currentGroup = new ParsedGroup();
                groupParser = new GroupFeedParser(currentGroup, false);
            }
            else if (groupParser != null) {
                ret = groupParser.startElement(tagName);
            }
        }
        else if (state == 3) {
            if (tagName.equalsIgnoreCase("groupid") && deletedGroupIds == null) {
                deletedGroupIds = new ArrayList<Long>(10);
            }
        }
        else {
            ret = false;
        }

        return ret;
    }

}
