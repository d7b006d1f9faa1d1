/*
 * Configures a ContentValuesParser for ResponseTag.NAKED_TAG_NAME and adds no behaviour of its
 * own.
 */
package com.seltetor.cheetahdirectoryandroidlib.feed;

import app.net.ContentValuesParser;

class NakedParser extends ContentValuesParser
{
    public NakedParser()
    {
        super(ResponseTag.NAKED_TAG_NAME);
    }
}
