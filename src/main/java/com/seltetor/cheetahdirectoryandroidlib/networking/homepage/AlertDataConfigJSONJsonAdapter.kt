/*
 * Reads and writes AlertDataConfigJSON through Moshi, matching the five JSON keys by index against
 * a prebuilt options table. Four optional fields share one nullable string adapter. The type field
 * uses a separate non-null adapter, so a null or absent value fails. fromJson gathers values into
 * locals, skips unknown keys, and builds the object only after the closing brace. toJson writes
 * all five keys in fixed order, nulls included.
 */
package com.seltetor.cheetahdirectoryandroidlib.networking.homepage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("UNCHECKED_CAST", "DEPRECATION", "PLATFORM_CLASS_MAPPED_TO_KOTLIN",
    "SENSELESS_COMPARISON")
public class AlertDataConfigJSONJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AlertDataConfigJSON>() {
  /**
   * The positions here are the indices selectName returns, so the when branches in fromJson must
   * follow this order.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("ok_button", "dis_button", "type", "subtype", "interval")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "agreeButtonTxt")

  private val alertTypeAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "alertType")

  public override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("AlertDataConfigJSON").append(')') }

  public override fun fromJson(reader: JsonReader): AlertDataConfigJSON? {
    var agreeButtonTxt: String? = null
    var snoozeButtonTxt: String? = null
    // Kept nullable so that absence can be detected after the loop. The constructor call below
    // turns absence into an error.
    var alertType: String? = null
    var alertSubType: String? = null
    var alertInterval: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> agreeButtonTxt = stringAdapter.fromJson(reader)
        1 -> snoozeButtonTxt = stringAdapter.fromJson(reader)
        2 -> {
          alertType = alertTypeAdapter.fromJson(reader)
          // An explicit JSON null for type fails at once, and the error names both the property
          // and the JSON key.
          if (alertType == null) {
            throw Util.unexpectedNull("alertType", "type", reader)
          }
        }
        3 -> alertSubType = stringAdapter.fromJson(reader)
        4 -> alertInterval = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AlertDataConfigJSON(
        agreeButtonTxt = agreeButtonTxt,
        snoozeButtonTxt = snoozeButtonTxt,
        alertType = alertType ?: throw Util.missingProperty("alertType", "type", reader),
        alertSubType = alertSubType,
        alertInterval = alertInterval
    )
  }

  public override fun toJson(writer: JsonWriter, value: AlertDataConfigJSON?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ok_button")
    stringAdapter.toJson(writer, value.agreeButtonTxt)
    writer.name("dis_button")
    stringAdapter.toJson(writer, value.snoozeButtonTxt)
    writer.name("type")
    alertTypeAdapter.toJson(writer, value.alertType)
    writer.name("subtype")
    stringAdapter.toJson(writer, value.alertSubType)
    writer.name("interval")
    stringAdapter.toJson(writer, value.alertInterval)
    writer.endObject()
  }
}
