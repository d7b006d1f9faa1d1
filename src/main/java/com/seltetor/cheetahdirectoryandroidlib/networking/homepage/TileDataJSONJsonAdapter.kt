/*
 * Converts TileDataJSON to and from a JSON object, using one adapter per key fetched from Moshi
 * when the adapter is built. fromJson accepts members in any order and lets a repeated key
 * overwrite the earlier value. It checks for a missing id only after the object closes. toJson
 * writes all four keys in a fixed order.
 */
package com.seltetor.cheetahdirectoryandroidlib.networking.homepage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * The JSON adapter that converts the JSON representation of `TileDataJSON` into
 * `TileDataJSON` objects and vice versa.
 */
public class TileDataJSONJsonAdapter(moshi: Moshi) : JsonAdapter<TileDataJSON>() {
    /**
     * selectName returns an index into this list, so its order must match the branches 0 to 3 in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "icon", "action")

    private val idAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "id")

    private val titleAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")

    private val iconAdapter: JsonAdapter<TileDataIconJSON> = moshi.adapter(TileDataIconJSON::class.java, emptySet(),
        "icon")

    private val actionAdapter: JsonAdapter<TileDataActionJSON> =
        moshi.adapter(TileDataActionJSON::class.java, emptySet(), "action")

    override fun fromJson(reader: JsonReader): TileDataJSON {
        var id: Int? = null
        var title: String? = null
        var icon: TileDataIconJSON? = null
        var action: TileDataActionJSON? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for id fails at once, while an absent id is caught only after
                // endObject.
                0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> title = titleAdapter.fromJson(reader)
                2 -> icon = iconAdapter.fromJson(reader)
                3 -> action = actionAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An absent title, icon or action and an explicit JSON null for it both end up as null
        // here, so the two cases cannot be told apart afterwards.
        return TileDataJSON(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            title = title,
            icon = icon,
            action = action
        )
    }

    override fun toJson(writer: JsonWriter, value: TileDataJSON?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.name("title")
        titleAdapter.toJson(writer, value.title)
        writer.name("icon")
        iconAdapter.toJson(writer, value.icon)
        writer.name("action")
        actionAdapter.toJson(writer, value.action)
        writer.endObject()
    }

    /**
     * The capacity 34 is the exact length of the result: 21 characters for
     * "GeneratedJsonAdapter(", 12 for the class name and 1 for the closing parenthesis.
     */
    public override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("TileDataJSON").append(')')
    }
}
