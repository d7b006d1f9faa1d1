/*
 * Parses a group list response by creating a fresh GroupFeedParser, bound to the shared
 * GroupStore, for each item element. Every nested tag is forwarded to that parser, and
 * finishDocument is called on it when the item closes. The item tag name is the inherited itemTag,
 * matched case-insensitively.
 */
package com.seltetor.cheetahdirectoryandroidlib.feed;

import app.net.ResetParser;
import store.GroupStore;

class GroupListParser2 extends ResetParser
{
    private GroupStore store;
    private GroupFeedParser groupParser = null;

    public GroupListParser2(GroupStore store)
    {
        super(ResponseTag.GROUP_LIST_TAG_NAME, false);
        this.store = store;
    }

    @Override
    protected boolean handleEndTag(String tag)
    {
        boolean rv;
        if(tag.equalsIgnoreCase(itemTag))
        {
            // The item's result is whatever finishDocument reports.
            rv = groupParser.finishDocument();
            groupParser = null;
        }
        else if(groupParser != null)
        {
            rv = groupParser.endElement(tag, textBuffer);
        }
        else
        {
            // Tags outside an item are unhandled.
            rv = false;
        }

        textBuffer.setLength(0);
        return rv;
    }

    @Override
    protected boolean handleStartTag(String tag)
    {
        boolean rv;
        if(tag.equalsIgnoreCase(itemTag))
        {
            groupParser = new GroupFeedParser(store, false);
            rv = true;
        }
        else if(groupParser != null)
        {
            rv = groupParser.startElement(tag);
        }
        else
        {
            rv = false;
        }

        return rv;
    }
}
