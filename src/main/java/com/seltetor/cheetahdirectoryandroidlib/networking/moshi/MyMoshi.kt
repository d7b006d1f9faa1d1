/*
 * Builds the Retrofit converter factory that reads and writes JSON with Moshi. The Moshi instance
 * gets a two-way adapter between JSON strings and java.net.URL, and a reflective adapter factory
 * for Kotlin classes. The converter is then made lenient.
 */
package com.seltetor.cheetahdirectoryandroidlib.networking.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.net.MalformedURLException
import java.net.URL
import retrofit2.converter.moshi.MoshiConverterFactory

class MyMoshi {
    companion object {
        fun createConverterFactory(): MoshiConverterFactory {
            // URLAdapter is added before KotlinJsonAdapterFactory, so Moshi uses it for URL values
            // first.
            val moshi = Moshi.Builder()
                .add(URLAdapter)
                .add(KotlinJsonAdapterFactory())
                .build()
            return MoshiConverterFactory.create(moshi).asLenient()
        }

        @Suppress("UNUSED")
        object URLAdapter {
            @FromJson
            @Throws(MalformedURLException::class)
            fun fromJson(string: String): URL {
                // A string that is not a valid URL throws MalformedURLException, which fails the
                // whole response parse.
                return URL(string)
            }

            @ToJson
            fun toJson(value: URL): String {
                return value.toString()
            }
        }

    }

}
