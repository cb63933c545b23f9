/*
 * Helpers for reading and writing SharedPreferences through Kotlin property delegates, for bytes
 * and byte arrays, for SparseArray lookups, and for parsing "label: value" strings. Each delegate
 * uses the explicit key if one is given, otherwise the property's name. It reads the stored value
 * on every get and writes it with apply() on every set. Some delegates take a callback that runs
 * before the put, others one that runs after it. The Extensions object exposes the string and
 * SparseArray helpers as plain functions.
 */
package com.rentenia.sdk.android.utils

import android.content.SharedPreferences
import android.util.SparseArray
import com.rentenia.sdk.android.devices.ConnectionState
import com.rentenia.sdk.android.model.ExposedDevice
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * indexOfKey returns a negative number when the key is absent, so any index of zero or more means
 * the key is present.
 */
fun <E> SparseArray<E>.hasItemForKey(key: Int): Boolean = indexOfKey(key) > -1

/**
 * The getter receives the resolved key and the default. The setter must return the editor so that
 * apply() can be chained onto its result.
 */
private inline fun <T> SharedPreferences.delegate(
    defaultValue: T,
    key: String? = null,
    crossinline getter: SharedPreferences.(String, T) -> T,
    crossinline setter: SharedPreferences.Editor.(String, T) -> SharedPreferences.Editor
): ReadWriteProperty<Any, T> = object : ReadWriteProperty<Any, T> {
    override fun getValue(thisRef: Any, property: KProperty<*>) = getter(key ?: property.name, defaultValue)
    override fun setValue(thisRef: Any, property: KProperty<*>, value: T) = setter(edit(), key ?: property.name, value).apply()
}

inline fun SharedPreferences.boolean(def: Boolean, key: String? = null, crossinline afterSetter: (Boolean) -> Unit = {}): ReadWriteProperty<Any, Boolean> = object : ReadWriteProperty<Any, Boolean> {
    val defaultValue = def

    override fun getValue(thisRef: Any, property: KProperty<*>): Boolean = getBoolean(key ?: property.name, defaultValue)

    override fun setValue(thisRef: Any, property: KProperty<*>, value: Boolean) {
        // afterSetter runs once the value is put on the editor but before apply(), so preferences
        // read inside the callback still hold the old value.
        edit().putBoolean(key ?: property.name, value).also { afterSetter(value) }.apply()
    }
}

inline fun SharedPreferences.strings(def: Set<String>, key: String? = null, crossinline afterSetter: (Set<String>) -> Unit = {}): ReadWriteProperty<Any, Set<String>> = object : ReadWriteProperty<Any, Set<String>> {
    val defaultValue = def

    // When the key is absent, the default set is returned.
    override fun getValue(thisRef: Any, property: KProperty<*>): Set<String> = getStringSet(key ?: property.name, defaultValue)!!

    override fun setValue(thisRef: Any, property: KProperty<*>, value: Set<String>) {
        edit().putStringSet(key ?: property.name, value).also { afterSetter(value) }.apply()
    }
}

fun SharedPreferences.string(def: String, key: String? = null, afterSetter: (String) -> Unit = {}): ReadWriteProperty<Any, String> = object : ReadWriteProperty<Any, String> {
    private val defaultValue = def

    override fun getValue(thisRef: Any, property: KProperty<*>): String = getString(key ?: property.name, defaultValue)!!

    override fun setValue(thisRef: Any, property: KProperty<*>, value: String) {
        edit().putString(key ?: property.name, value).also { afterSetter(value) }.apply()
    }
}

fun SharedPreferences.int(def: Int = 0, key: String? = null, beforeSetter: (Int) -> Unit = {}): ReadWriteProperty<Any, Int> = object : ReadWriteProperty<Any, Int> {
    private val defaultValue = def

    override fun getValue(thisRef: Any, property: KProperty<*>): Int = getInt(key ?: property.name, defaultValue)

    override fun setValue(thisRef: Any, property: KProperty<*>, value: Int) {
        // Unlike the boolean, strings and string delegates, this callback runs before the put. In
        // every delegate the callback runs before apply().
        edit().also { beforeSetter(value) }.putInt(key ?: property.name, value).apply()
    }
}

fun SharedPreferences.float(def: Float = 0f, key: String? = null, beforeSetter: (Float) -> Unit = {}): ReadWriteProperty<Any, Float> = object : ReadWriteProperty<Any, Float> {
    private val defaultValue = def

    override fun getValue(thisRef: Any, property: KProperty<*>): Float = getFloat(key ?: property.name, defaultValue)

    override fun setValue(thisRef: Any, property: KProperty<*>, value: Float) {
        edit().also { beforeSetter(value) }.putFloat(key ?: property.name, value).apply()
    }
}

/**
 * Assigning null passes null to putStringSet, which removes the key, so the next read returns def.
 */
fun SharedPreferences.set(def: Set<String> = mutableSetOf(), key: String? = null, beforeSetter: (Set<String>?) -> Unit = {}): ReadWriteProperty<Any, MutableSet<String>?> = object : ReadWriteProperty<Any, MutableSet<String>?> {
    private val defaultValue = def

    override fun getValue(thisRef: Any, property: KProperty<*>): MutableSet<String>? = getStringSet(key ?: property.name, defaultValue)

    override fun setValue(thisRef: Any, property: KProperty<*>, value: MutableSet<String>?) {
        edit().also { beforeSetter(value) }.putStringSet(key ?: property.name, value).apply()
    }
}

fun ExposedDevice?.isConnected() = this?.connectionState == ConnectionState.CONNECTED

/**
 * Formats as two uppercase hex digits, for example (-1).toByte() gives "FF" and 10 gives "0A".
 */
fun Byte.asHex() = String.format("%02X", this)

/**
 * If i is larger than the array, the whole array is copied. A negative i throws
 * IllegalArgumentException.
 */
fun ByteArray.takeLastBytes(i: Int) = takeLast(i).toByteArray()
fun ByteArray.takeFirstBytes(i: Int) = take(i).toByteArray()

/**
 * Zeroes every byte in place; the array keeps its size.
 */
fun ByteArray.clear() {
    fill(0, 0, size)
}

/**
 * For "Battery: 87 " this yields "87". Without a colon, indexOf gives -1, so the whole string is
 * trimmed and returned.
 */
fun String.getStringValue() = substring(indexOf(":") + 1).trim()
/**
 * Non-numeric or empty values fall back to 0, for example "Level: abc" or "Level:".
 */
fun String.getIntValue(): Int = try {getStringValue().toInt()} catch (ex: NumberFormatException) {0}
fun String.getLongValue(): Long = try {
    getStringValue().toLong()
} catch (ex: NumberFormatException) {
    0L
}

/**
 * Masks off sign extension, so byte -1 becomes 255 rather than -1.
 */
fun Byte.asUInt(): Int = toInt() and 0xFF

/**
 * The parsing helpers above under the name the response parsers call them by.
 */
object Extensions {
    fun getStringValue(value: String) = value.getStringValue()
    fun getIntValue(value: String) = value.getIntValue()
    fun getLongValue(value: String) = value.getLongValue()
    fun <E> hasItemForKey(array: SparseArray<E>, key: Int) = array.hasItemForKey(key)
}
