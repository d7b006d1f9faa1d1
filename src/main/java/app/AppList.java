package app.proto;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.reflect.jvm.internal.impl.protobuf.CodedOutputStream;
import kotlin.reflect.jvm.internal.impl.protobuf.InvalidProtocolBufferException;

/**
 * Immutable list of ClientMapRoute messages. Instances come only from the parser, the builder or
 * the shared default.
 */
public final class AppList extends kotlin.reflect.jvm.internal.impl.protobuf.h implements kotlin.reflect.jvm.internal.impl.protobuf.p_2
{
  private static final AppList defaultInstance;
  private final kotlin.reflect.jvm.internal.impl.protobuf.d_2 unknownFields;

  public static kotlin.reflect.jvm.internal.impl.protobuf.q_2<AppList> PARSER = new AppListParser();

  static
  {
    // The default is built with the no-init constructor and then gets an empty list, so
    // getItemList never returns null for it.
    AppList localAppList = new AppList(true);
    defaultInstance = localAppList;
    localAppList.initFields();
  }


  private List<ClientMapRoute> items;
  /**
   * -1 means not computed yet; 1 means initialized.
   */
  private byte memoizedIsInitialized = -1;
  /**
   * -1 means not computed yet; set by d() on first call.
   */
  private int memoizedSerializedSize = -1;

  static class AppListParser extends kotlin.reflect.jvm.internal.impl.protobuf.b_2<AppList>
  {
    @Override
    public AppList b(kotlin.reflect.jvm.internal.impl.protobuf.e_2 input, kotlin.reflect.jvm.internal.impl.protobuf.f_2 extensionRegistry) throws InvalidProtocolBufferException
    {
      return new AppList(input, extensionRegistry);
    }
  }

  public static AppList getDefaultInstance()
  {
    return defaultInstance;
  }

  private void initFields()
  {
    this.items = Collections.emptyList();
  }

  public static AppListBuilder newBuilder()
  {
    return AppListBuilder.create();
  }

  public static AppListBuilder newBuilderFrom(AppList prototype)
  {
    return newBuilder().k(prototype);
  }

  @Override
  public AppListBuilder e()
  {
    return newBuilder();
  }

  @Override
  public AppListBuilder b()
  {
    return newBuilderFrom(this);
  }

  @Override
  public void c(CodedOutputStream output) throws IOException
  {
    // The size is computed and cached before writing; its value is not used here.
    d();
    // Each item is written as field 1 in list order, then the unknown fields, so fields this class
    // does not know survive a round trip.
    for (int i = 0; i < this.items.size(); i++)
    {
      output.d0(1, this.items.get(i));
    }
    output.i0(this.unknownFields);
  }

  @Override
  public int d()
  {
    // Caching holds because the message never changes after construction.
    int size = this.memoizedSerializedSize;
    if (size != -1)
    {
      return size;
    }
    size = 0;
    for (int i = 0; i < this.items.size(); ++i)
    {
      size = size + CodedOutputStream.s(1, this.items.get(i));
    }
    this.memoizedSerializedSize = size + this.unknownFields.size();
    return this.memoizedSerializedSize;
  }

  @Override
  public kotlin.reflect.jvm.internal.impl.protobuf.q_2<AppList> f()
  {
    return PARSER;
  }

  @Override
  public final boolean isInitialized()
  {
    byte isInitialized = this.memoizedIsInitialized;
    if (isInitialized == 1)
    {
      return true;
    }
    if (isInitialized == 0)
    {
      return false;
    }
    // There are no required fields, so every message is initialized and the answer is cached as 1.
    this.memoizedIsInitialized = 1;
    return true;
  }

  public int getItemCount()
  {
    return this.items.size();
  }

  public List<ClientMapRoute> getItemList()
  {
    // The list cannot be modified: it is the shared empty list, a wrapped parsed list, or a list
    // the builder wrapped or shared.
    return items;
  }

  private AppList(kotlin.reflect.jvm.internal.impl.protobuf.h.b_2 builder)
  {
    super(builder);
    this.unknownFields = builder.j();
  }

  private AppList(boolean noInit)
  {
    this.unknownFields = kotlin.reflect.jvm.internal.impl.protobuf.d_2.a;
  }

  /**
   * Tag 0 ends the input. Tag 0xa is field 1, length-delimited: (1 << 3) | 2 = 10. Any other tag
   * goes to o with the unknown-field stream, and a false result stops the loop.
   */
  private AppList(kotlin.reflect.jvm.internal.impl.protobuf.e_2 input, kotlin.reflect.jvm.internal.impl.protobuf.f_2 extensionRegistry) throws InvalidProtocolBufferException
  {
    boolean done = false;
    initFields();
    kotlin.reflect.jvm.internal.impl.protobuf.d_2.b_2 unknownFieldsBuilder = kotlin.reflect.jvm.internal.impl.protobuf.d_2.p();
    CodedOutputStream unknownFieldsCodedOutput = CodedOutputStream.J(unknownFieldsBuilder, 1);

    int mutable_bitField0_ = 0;
    try
    {
      while (!done)
      {
        int tag = input.K();
        switch (tag)
        {
          case 0:
            done = true;
            break;
          default:
            if (!o(input, unknownFieldsCodedOutput, extensionRegistry, tag))
            {
              done = true;
            }
            break;
          case 0xa:
            // The list is created only on the first item, so a message with no items keeps the
            // shared empty list.
            if ((mutable_bitField0_ & 0x1) != 0x1)
            {
              items = new ArrayList<>();
              mutable_bitField0_ |= 0x1;
            }
            items.add(input.u(ClientMapRoute.PARSER, extensionRegistry));
            break;
        }
      }
    } catch (InvalidProtocolBufferException e)
    {
      throw e.i(this);
    } catch (IOException e)
    {
      // Any other IOException is rethrown as InvalidProtocolBufferException with the same message.
      throw new InvalidProtocolBufferException(e.getMessage()).i(this);
    } finally
    {
      // This also runs when parsing throws, so a partial list is still frozen and the unknown
      // fields still kept.
      if ((mutable_bitField0_ & 0x1) == 0x1)
      {
        items = Collections.unmodifiableList(items);
      }
      try
      {
        // Flush errors are ignored. Whatever reached the builder becomes the unknown fields.
        unknownFieldsCodedOutput.I();
      } catch (IOException e)
      {
        //Ignored.
      } finally
      {
        this.unknownFields = unknownFieldsBuilder.s();
      }
      l();
    }
  }

  public static final class AppListBuilder extends kotlin.reflect.jvm.internal.impl.protobuf.h.b_2<AppList, AppListBuilder> implements kotlin.reflect.jvm.internal.impl.protobuf.p_2
  {
    /**
     * Bit 0x1 set means items is a private ArrayList this builder may change. Clear means the list
     * may be shared and must be copied before adding.
     */
    private int bitField0;

    private List<ClientMapRoute> items = Collections.emptyList();

    private AppListBuilder()
    {
      initFields();
    }

    private static AppListBuilder create()
    {
      return new AppListBuilder();
    }

    private void ensureItemsIsMutable()
    {
      if ((bitField0 & 0x1) != 0x1)
      {
        // Copy on first write, so a list shared with a message or another builder is never
        // changed.
        items = new ArrayList<>(items);
        bitField0 |= 0x1;
      }
    }

    @Override
    public AppList build()
    {
      AppList result = buildPartial();
      if (!result.isInitialized())
      {
        throw kotlin.reflect.jvm.internal.impl.protobuf.a_2.a_3.h(result);
      }
      return result;
    }

    public AppList buildPartial()
    {
      AppList result = new AppList(this);
      if (((bitField0 & 0x1) == 0x1))
      {
        items = Collections.unmodifiableList(items);
        // The bit is cleared so a later add copies again and leaves the built message untouched.
        bitField0 &= ~0x1;
      }
      result.items = items;
      return result;
    }

    @Override
    public AppListBuilder clone()
    {
      return create().k(buildPartial());
    }

    @Override
    public AppListBuilder k(AppList other)
    {
      // Merging the default instance changes nothing.
      if (other == getDefaultInstance())
      {
        return this;
      }
      if (!other.items.isEmpty())
      {
        // An empty builder shares the other list without copying. Example: merge [a] into an empty
        // builder, then merge [b]; the first merge shares, the second copies, giving [a, b].
        if (items.isEmpty())
        {
          items = other.items;
          bitField0 = bitField0 & ~0x1;
        } else
        {
          ensureItemsIsMutable();
          items.addAll(other.items);
        }
      }
      l(j().c(other.unknownFields));
      return this;
    }

    @Override
    public AppListBuilder r(kotlin.reflect.jvm.internal.impl.protobuf.e_2 input, kotlin.reflect.jvm.internal.impl.protobuf.f_2 extensionRegistry) throws IOException
    {
      AppList parsedMessage = null;
      try
      {
        parsedMessage = PARSER.b(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e)
      {
        // If the parse fails, the a() result of the exception is merged when it is not null, and
        // then the exception still propagates.
        parsedMessage = (AppList) e.a();
        throw e;
      } finally
      {
        if (parsedMessage != null)
        {
          k(parsedMessage);
        }
      }
      return this;
    }

    private void initFields()
    {
    }
  }
}
