package com.seltetor.cheetahdirectoryandroidlib.networking.homepage

/**
 * symbol is only a constructor parameter, not a property, so it cannot be read after construction.
 */
enum class DurationUnit(symbol: String) {
    SECOND("s"), MINUTE("m"), HOUR("h"), DAY("d");

    companion object Parser {
        /**
         * Null gives null. Any other input must exactly equal a constant name such as "HOUR", or
         * valueOf throws IllegalArgumentException.
         */
        fun parse(input: String?): DurationUnit? {
            if (input == null) return null
            return DurationUnit.valueOf(input)
        }
    }
}
