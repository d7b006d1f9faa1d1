/*
 * Clears textBuffer after the base handler reports an element value as handled, so the next
 * element's text starts empty.
 */
package app.net;

import com.seltetor.cheetahdirectoryandroidlib.feed.ResponseTag;

public class ResetParser extends ContentValuesParser
{
  public ResetParser(ResponseTag tag, boolean flag)
  {
    super(tag, flag);
  }

  @Override
  protected boolean handleEndValue(String fieldName)
  {
    boolean handled = super.handleEndValue(fieldName);
    if (handled) {
      textBuffer.setLength(0);
    }
    return handled;
  }
}
