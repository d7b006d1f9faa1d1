/*
 * Converts AlertDataActionJSON to and from JSON with Moshi, passing the url value to a nullable
 * string adapter taken from the Moshi instance. fromJson walks the object's keys and records in a
 * bit mask whether url was seen. It then picks either a plain constructor call or a reflective one
 * that lets the default value apply. toJson writes the url key every time, even when its value is
 * null.
 */
package com.seltetor.cheetahdirectoryandroidlib.networking.homepage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("UNCHECKED_CAST", "DEPRECATION", "PLATFORM_CLASS_MAPPED_TO_KOTLIN",
    "SENSELESS_COMPARISON")
public class AlertDataActionJSONJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AlertDataActionJSON>() {
  private val options: JsonReader.Options = JsonReader.Options.of("url")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "url")

  @Volatile
  private var constructorRef: Constructor<AlertDataActionJSON>? = null

  public override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("AlertDataActionJSON").append(')') }

  public override fun fromJson(reader: JsonReader): AlertDataActionJSON? {
    var url: String? = null
    // All bits set means no parameter has been seen yet. Reading url clears bit 0, which gives -2.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          url = stringAdapter.fromJson(reader)
          // Mark the url parameter as present
          mask0 = mask0 and 1.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If url was read, mask0 is -2 and the primary constructor takes the value directly. Otherwise
    // mask0 stays -1 and the defaults-filling constructor runs with url still null.
    return if (mask0 == -2) {
      AlertDataActionJSON(
        url = url
      )
    } else {
      // The constructor found by lookup is cached in the volatile field, so later calls without
      // url skip the reflective search.
      val localConstructor: Constructor<AlertDataActionJSON> = this.constructorRef ?:
          AlertDataActionJSON::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      localConstructor.newInstance(
          /* url = */ url,
          /* mask0 = */ mask0,
          /* constructorMarker = */ null)
    }
  }

  public override fun toJson(writer: JsonWriter, value: AlertDataActionJSON?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("url")
    stringAdapter.toJson(writer, value.url)
    writer.endObject()
  }
}
