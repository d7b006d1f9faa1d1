/*
 * Two kinds of indicator: a progress bar or text.
 */
package com.seltetor.cheetahdirectoryandroidlib.utils;

public enum IndicatorType {
    ProgressBar,
    Text,
}
