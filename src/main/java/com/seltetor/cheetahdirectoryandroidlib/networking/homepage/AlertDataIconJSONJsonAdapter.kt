/*
 * Converts AlertDataIconJSON to and from JSON, using one nullable string adapter for both fields.
 * fromJson leaves any missing key as null and skips keys other than fa_name and iconUrl, so an
 * empty object yields an icon with both fields null. toJson rejects a null value and otherwise
 * writes both keys, including null values.
 */
package com.seltetor.cheetahdirectoryandroidlib.networking.homepage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("UNCHECKED_CAST", "DEPRECATION", "PLATFORM_CLASS_MAPPED_TO_KOTLIN",
    "SENSELESS_COMPARISON")
public class AlertDataIconJSONJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AlertDataIconJSON>() {
  /**
   * Index 0 maps to fa_name and index 1 to iconUrl in the when branches of fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("fa_name", "iconUrl")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "iconFAName")

  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("AlertDataIconJSON").append(')') }

  public override fun fromJson(reader: JsonReader): AlertDataIconJSON? {
    var iconFAName: String? = null
    var iconUrl: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> iconFAName = stringAdapter.fromJson(reader)
        1 -> iconUrl = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Unlike the action adapter, this needs no bit mask, because neither parameter has a default
    // value.
    return AlertDataIconJSON(
        iconFAName = iconFAName,
        iconUrl = iconUrl
    )
  }

  public override fun toJson(writer: JsonWriter, value: AlertDataIconJSON?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("fa_name")
    stringAdapter.toJson(writer, value.iconFAName)
    writer.name("iconUrl")
    stringAdapter.toJson(writer, value.iconUrl)
    writer.endObject()
  }
}
