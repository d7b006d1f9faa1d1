/*
 * Holds an alert icon's fa_name value and its iconUrl, both optional JSON strings.
 */
package com.seltetor.cheetahdirectoryandroidlib.networking.homepage

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AlertDataIconJSON(

    @Json(name = "fa_name")
    val iconFAName: String?,
    @Json(name = "iconUrl")
    val iconUrl: String?
)
