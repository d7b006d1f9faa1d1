/*
 * Converts UserDataContainerJSON to and from JSON, reading the api_ver key into apiVersion and
 * groupData as a list decoded element by element through the UserGroupDataJSON adapter that Moshi
 * supplies. Both properties are required: a JSON null fails as soon as it is read, and a missing
 * key fails once the object has been fully consumed. Unknown keys are skipped, so extra fields in
 * the input do not stop parsing.
 */
package com.seltetor.cheetahdirectoryandroidlib.networking.homepage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * The JSON adapter that converts the JSON representation of `UserDataContainerJSON` into
 * `UserDataContainerJSON` objects and vice versa.
 */
public class UserDataContainerJSONJsonAdapter(moshi: Moshi) : JsonAdapter<UserDataContainerJSON>() {
    /**
     * The index order here must stay aligned with the numbered branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("api_ver", "groupData")

    private val apiVersionAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(),
        "apiVersion")

    /**
     * Types.newParameterizedType builds the List<UserGroupDataJSON> type at runtime, because
     * List::class.java alone carries no element type.
     */
    private val groupDataAdapter: JsonAdapter<List<UserGroupDataJSON>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, UserGroupDataJSON::class.java), emptySet(),
            "groupData")

    override fun fromJson(reader: JsonReader): UserDataContainerJSON {
        var apiVersion: Int? = null
        var groupData: List<UserGroupDataJSON>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> apiVersion = apiVersionAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("apiVersion", "api_ver", reader)
                1 -> groupData = groupDataAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("groupData", "groupData", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"api_ver": 2} with no groupData passes the loop but fails here with a
        // missing-property error naming groupData.
        return UserDataContainerJSON(
            apiVersion = apiVersion ?: throw Util.missingProperty("apiVersion", "api_ver", reader),
            groupData = groupData ?: throw Util.missingProperty("groupData", "groupData", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: UserDataContainerJSON?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("api_ver")
        apiVersionAdapter.toJson(writer, value.apiVersion)
        writer.name("groupData")
        groupDataAdapter.toJson(writer, value.groupData)
        writer.endObject()
    }

    /**
     * 43 is the exact result length: 21 for the prefix, 21 for the class name and 1 for the
     * closing parenthesis.
     */
    public override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("UserDataContainerJSON")
            .append(')')
    }
}
