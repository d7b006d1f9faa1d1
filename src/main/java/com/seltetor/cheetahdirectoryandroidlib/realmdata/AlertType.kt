/*
 * Names the two alert types; nullValueOf maps null to null and throws IllegalArgumentException for
 * unknown names.
 */
package com.seltetor.cheetahdirectoryandroidlib.realmdata

enum class AlertType {
    popup,
    slider;

    companion object {
        fun nullValueOf(value: String?): AlertType? {
            return value?.let { AlertType.valueOf(it) }
        }
    }
}
