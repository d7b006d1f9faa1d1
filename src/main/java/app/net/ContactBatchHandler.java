/*
 * Callback for contacts delivered in batches: batchSize stays 2000 because nothing here changes
 * it, and subclasses supply the handling and the total count.
 */
package app.net;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.ContactAndProps;

import java.util.List;

public abstract class ContactBatchHandler
{
  private int batchSize = 2000;

  public int getBatchSize()
  {
    return batchSize;
  }

  public abstract void onContactsBatch(List<ContactAndProps> contacts);

  public abstract int getTotalCount();
}
