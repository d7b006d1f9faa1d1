/*
 * Converts between JSON objects and AlertDataJSON values using Moshi's reader and writer. fromJson
 * walks the object's keys once and matches each one against a fixed name table. It keeps the
 * latest value for each key in locals and records in a bit mask whether config and action were
 * seen. Once the object closes, it builds the result through the plain constructor, or through a
 * cached reflective constructor that takes the mask when either of those keys was absent. toJson
 * writes all eight keys in a fixed order, with nested values going through adapters taken from the
 * Moshi instance at construction.
 */
package com.seltetor.cheetahdirectoryandroidlib.networking.homepage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

// region - Code generated with moshi-kotlin-codegen
class AlertDataJSONJsonAdapter(moshi: Moshi) : JsonAdapter<AlertDataJSON>() {
  /**
   * selectName returns a key's position in this list, so the when branches below depend on this
   * order; the JSON key body feeds the description property.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "body",
      "start_date", "end_date", "config", "action", "icon")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "description")

  private val configAdapter: JsonAdapter<AlertDataConfigJSON?> =
      moshi.adapter(AlertDataConfigJSON::class.java, emptySet(), "config")

  private val actionAdapter: JsonAdapter<AlertDataActionJSON?> =
      moshi.adapter(AlertDataActionJSON::class.java, emptySet(), "action")

  private val iconAdapter: JsonAdapter<AlertDataIconJSON?> =
      moshi.adapter(AlertDataIconJSON::class.java, emptySet(), "icon")

  /**
   * Looked up by the first fromJson call that needs defaults and reused afterwards; concurrent
   * first calls may each do the lookup and store an equivalent constructor.
   */
  @Volatile
  private var constructorRef: Constructor<AlertDataJSON>? = null

  override fun fromJson(reader: JsonReader): AlertDataJSON {
    var id: String? = null
    var title: String? = null
    var description: String? = null
    var startDateStr: String? = null
    var endDateStr: String? = null
    var config: AlertDataConfigJSON? = null
    var action: AlertDataActionJSON? = null
    var icon: AlertDataIconJSON? = null
    // Starts with every bit set; bit 5 is cleared when config is read and bit 6 when action is
    // read, matching those parameters' zero-based constructor positions, and the mask-taking
    // constructor treats a set bit as use the declared default.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A present but null id fails here with unexpectedNull, while an absent id fails only
        // after the object closes, with missingProperty; title behaves the same way.
        0 -> id = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("id", "id", reader)
        1 -> title = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("title", "title", reader)
        // Nullable strings need no mask bit, because an absent key and an explicit null both leave
        // null.
        2 -> description = nullableStringAdapter.fromJson(reader)
        3 -> startDateStr = nullableStringAdapter.fromJson(reader)
        4 -> endDateStr = nullableStringAdapter.fromJson(reader)
        5 -> {
          config = configAdapter.fromJson(reader)
          // The bit is cleared even when the value read is JSON null, so an explicit null
          // overrides the default while an absent key keeps it.
          mask = mask and 0xffffffdf.toInt()
        }
        6 -> {
          action = actionAdapter.fromJson(reader)
          mask = mask and 0xffffffbf.toInt()
        }
        7 -> icon = iconAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // selectName does not consume an unmatched name, so both the name and its value are
          // skipped to reach the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Equals 0xffffff9f only when bits 5 and 6 are both cleared, that is, when both the config and
    // action keys appeared.
    if (mask == 0xffffff9f.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return AlertDataJSON(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        title = title ?: throw Util.missingProperty("title", "title", reader),
        description = description,
        startDateStr = startDateStr,
        endDateStr = endDateStr,
        config = config,
        action = action,
        icon = icon
      )
    } else {
      // Example: config present but action absent gives mask -1 and 0xffffffdf = 0xffffffdf, which
      // differs from 0xffffff9f, so this path runs and bit 6 makes the constructor supply action's
      // default; the trailing null fills the marker parameter.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<AlertDataJSON> = constructorRef ?:
          AlertDataJSON::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java,
          AlertDataConfigJSON::class.java, AlertDataActionJSON::class.java,
          AlertDataIconJSON::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
              ).also { constructorRef = it }
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          title ?: throw Util.missingProperty("title", "title", reader),
          description,
          startDateStr,
          endDateStr,
          config,
          action,
          icon,
          mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, json: AlertDataJSON?) {
    if (json == null) {
      // The object itself has no null form here; wrapping with nullSafe handles null before this
      // method is reached.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, json.id)
    writer.name("title")
    stringAdapter.toJson(writer, json.title)
    writer.name("body")
    // Null values are passed to the writer, which under Moshi's default serializeNulls setting
    // drops the name along with the null.
    nullableStringAdapter.toJson(writer, json.description)
    writer.name("start_date")
    nullableStringAdapter.toJson(writer, json.startDateStr)
    writer.name("end_date")
    nullableStringAdapter.toJson(writer, json.endDateStr)
    writer.name("config")
    configAdapter.toJson(writer, json.config)
    writer.name("action")
    actionAdapter.toJson(writer, json.action)
    writer.name("icon")
    iconAdapter.toJson(writer, json.icon)
    writer.endObject()
  }

  /**
   * The capacity 35 is the exact length of GeneratedJsonAdapter(AlertDataJSON): 21 + 13 + 1
   * characters.
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("AlertDataJSON").append(')') }
}
// endregion - Code generated with moshi-kotlin-codegen
