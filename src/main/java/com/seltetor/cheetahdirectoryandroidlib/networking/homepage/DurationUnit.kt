package com.seltetor.cheetahdirectoryandroidlib.networking.homepage

/**
 * Units of an alert interval such as "5m", by their one-letter symbol.
 */
enum class DurationUnit(val symbol: String) {
    SECOND("s"), MINUTE("m"), HOUR("h"), DAY("d");

    companion object Parser {
        /**
         * Null gives null. Otherwise the unit whose symbol or constant name equals the input;
         * any other input throws IllegalArgumentException, as valueOf does.
         */
        fun parse(input: String?): DurationUnit? {
            if (input == null) return null
            return values().firstOrNull { it.symbol == input } ?: DurationUnit.valueOf(input)
        }
    }
}
