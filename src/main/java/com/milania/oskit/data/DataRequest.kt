/*
 * Decodes a failure's raw error body into the given class with Gson.
 */
package com.milania.oskit.data

import com.google.gson.Gson
import kotlin.reflect.KClass

fun <T : Any> DataError.parseErrorBody(klass: KClass<T>): T? {
    val gson = Gson()
    return gson.fromJson(rawErrorBody?.string(), klass.java)
}
