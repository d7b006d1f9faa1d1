/*
 * Parses a changes response by splitting it into three sections (changed contacts, changed group
 * members and changed groups) and handing every tag inside a section to a sub-parser made for it.
 * Section state is held in three boolean flags plus the active sub-parser. A start tag opens a
 * section and that section's own end tag closes it. Contacts are gathered by a ContactProcessor
 * and, when their section closes, passed to the AttributeCallback in a single onContactsChanged
 * call, while the two group parsers are given the callback directly. hasChanges is read after
 * parsing to decide whether anything changed.
 */
package com.seltetor.cheetahdirectoryandroidlib.feed;

import android.util.Log;

import app.net.ResetParser;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.ContactAndProps;
import callbacks.AttributeCallback;

import java.util.List;

public class ChangesParser extends ResetParser
{
    /**
     * At most one of these flags is true: handleStartTag sets one only when all three are false,
     * and the section's closing tag clears it, so only one sub-parser receives tags at a time.
     */
    private boolean inContacts = false;
    private boolean inGroupMembers = false;
    private boolean inGroups = false;
    /**
     * Each sub-parser is created when its section opens and dropped when it closes, so a repeated
     * section gets a fresh instance.
     */
    private ContactProcessor contactProcessor = null;
    private GroupMembersParser groupMemberParser = null;
    private GroupListParser groupChangeParser = null;
    private AttributeCallback listener = null;

    public ChangesParser(AttributeCallback listener)
    {
        super(ResponseTag.CHANGES_TAG_NAME, false);
        this.listener = listener;
    }

    /**
     * Routes an end tag to the open section's sub-parser, or closes the section when the tag is
     * the section's own name. Returns false when no section is open or the section has no
     * sub-parser.
     */
    @Override
    protected boolean handleEndTag(String tag)
    {
        boolean rv;
        if(inContacts)
        {
            if(tag.equals("changedcontacts"))
            {
                inContacts = false;

                // The processor was built with a null batch handler, so it never flushes, and
                // getContacts holds every stored contact of the section, or null if none was
                // complete.
                List<ContactAndProps> contacts = contactProcessor.getContacts();
                if(listener != null && contacts != null && contacts.size() > 0)
                    listener.onContactsChanged(contacts);

                contactProcessor = null;
                rv = true;
            }
            else if(contactProcessor != null)
            {
                // A malformed numeric field makes the processor throw; the error is logged and the
                // tag reported as unhandled, and the rest of the document still parses.
                try
                {
                    rv = contactProcessor.endElement(tag, textBuffer);
                }
                catch(Exception ex)
                {
                    Log.e("Contact Parser", ex.getLocalizedMessage(), ex);
                    rv = false;
                }
            }
            else
            {
                rv = false;
            }
        }
        else if(inGroups)
        {
            if(tag.equals("changedgroups"))
            {
                inGroups = false;
                groupChangeParser = null;
                rv = true;
            }
            else if(groupChangeParser != null)
            {
                rv = groupChangeParser.endElement(tag, textBuffer);
            }
            else
            {
                rv = false;
            }
        }
        else if(inGroupMembers)
        {
            if(tag.equals("changedgroupmembers"))
            {
                groupMemberParser = null;
                inGroupMembers = false;
                rv = true;
            }
            else if(groupMemberParser != null)
            {
                rv = groupMemberParser.endElement(tag, textBuffer);
            }
            else
            {
                rv = false;
            }
        }
        else
        {
            rv = false;
        }

        // Cleared after every end tag, whichever branch ran, so the next element's text starts
        // empty.
        textBuffer.setLength(0);
        return rv;
    }

    /**
     * Opens a section only when none is open; while one is open, every start tag, even another
     * section name, is forwarded to that section's sub-parser.
     */
    @Override
    protected boolean handleStartTag(String tag)
    {
        boolean rv;
        if(!inContacts && !inGroupMembers && !inGroups)
        {
            if (tag.equals("changedcontacts"))
            {
                inContacts = true;
                // With a null handler, contacts accumulate in the processor until the section ends
                // instead of being delivered in batches.
                contactProcessor = new ContactProcessor(null);
                rv = true;
            }
            else if(tag.equals("changedgroupmembers"))
            {
                inGroupMembers = true;
                // Both group sub-parsers receive the same listener and report to it themselves.
                groupMemberParser = new GroupMembersParser(listener);
                rv = true;
            }
            else if(tag.equalsIgnoreCase("changedgroups"))
            {
                inGroups = true;
                groupChangeParser = new GroupListParser(listener);
                rv = true;
            }
            else
            {
                rv = false;
            }
        }
        else if(inContacts)
        {
            try
            {
                rv = contactProcessor.startElement(tag);
            }
            catch(Exception ex)
            {
                Log.e("Contact Parser", ex.getLocalizedMessage(), ex);
                rv = false;
            }
        }
        else if(inGroupMembers)
        {
            rv = groupMemberParser.startElement(tag);
        }
        else if(inGroups)
        {
            rv = groupChangeParser.startElement(tag);
        }
        else
        {
            rv = false;
        }

        return rv;
    }

    /**
     * Trace: items present gives true; no items and flag false gives false; no items, flag true
     * and a message such as "No changes found since last sync" (any case) gives false; no items,
     * flag true and any other or null message gives true.
     */
    public boolean hasChanges()
    {
        boolean rv;
        if(getItems() == null)
        {
            rv = false;
            if(getFlagValue())
            {
                //a message starting with "No changes found" means nothing has changed
                String message = getMessage();
                if(message != null && message.toLowerCase().startsWith("no changes found"))
                    return rv;
                else
                    rv = true;
            }
        }
        else
            rv = true;

        return rv;
    }
}
