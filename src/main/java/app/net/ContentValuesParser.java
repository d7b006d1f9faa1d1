/*
 * Adapts the base XML handler to collect each item as ContentValues, storing every field as a
 * String under its element name, and returns responseMessage and validRequest as the message and
 * flag element names.
 */
package app.net;

import android.content.ContentValues;

import com.seltetor.cheetahdirectoryandroidlib.feed.BaseXmlHandler;
import com.seltetor.cheetahdirectoryandroidlib.feed.ResponseTag;

public class ContentValuesParser extends BaseXmlHandler<ContentValues>
{
  public ContentValuesParser(ResponseTag tag, boolean keepTagNameInItem)
  {
    super(tag.getTagName(), keepTagNameInItem);
  }

  public ContentValuesParser(ResponseTag tag)
  {
    super(tag.getTagName());
  }

  @Override
  protected void setItemField(String fieldName, String value)
  {
    // A field name that repeats within one item overwrites the earlier value.
    currentItem.put(fieldName, value);
  }

  @Override
  protected String getMessageTag()
  {
    return "responseMessage";
  }

  @Override
  protected String getFlagTag()
  {
    return "validRequest";
  }

  @Override
  protected ContentValues createItem()
  {
    return new ContentValues();
  }
}
