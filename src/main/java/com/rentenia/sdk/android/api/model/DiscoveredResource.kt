/*
 * Parses discovery reply lines into resource entries, of which only the path is filled. map and
 * mapList are instance methods, so an instance is needed to call them.
 */
package com.rentenia.sdk.android.api.model

import com.rentenia.sdk.android.utils.getStringValue
import com.rentenia.sdk.android.utils.mergeItem

class DiscoveredResource constructor(
        val path: String = "",
        val rt: String = "",
        val sz: Long = 0,
        val cdt: String = "") {

    override fun toString(): String {
        return "(path:$path, rt:$rt, sz:$sz, cdt:$cdt)"
    }

    /**
     * Keeps the text between ": " and the first ";" as the path. A line without ": " yields an
     * all-default instance.
     */
    fun map(string: String): DiscoveredResource {
        val pathPart = string.split(": ")
        return if (pathPart.size > 1) {
            val resultPart = pathPart[1].split(";")
            DiscoveredResource(path = resultPart[0].getStringValue())
        } else {
            // for cases where the reply is empty
            DiscoveredResource()
        }
    }

    /**
     * Each parsed item goes through mergeItem rather than a plain add.
     */
    fun mapList(list: List<String>): List<DiscoveredResource> {
        val result = ArrayList<DiscoveredResource>()
        for (item in list) {
            result.mergeItem(map(item))
        }
        return result
    }
}
