/*
 * Reads an entire input stream into one string, decoding it as UTF-8.
 */
package com.mitedex.connect.util

import org.apache.commons.io.IOUtils
import java.io.InputStream
import java.nio.charset.Charset

fun readHtmlFromFile(stream: InputStream): String {
    return IOUtils.toString(stream, Charset.forName("UTF-8"))
}
