/*
 * The two HTTP request methods, GET and POST, as constants.
 */
package com.seltetor.cheetahdirectoryandroidlib.utils;

public enum HttpMethod {
    GET,
    POST
}
