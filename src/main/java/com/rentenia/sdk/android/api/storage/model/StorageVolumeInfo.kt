package com.rentenia.sdk.android.api.storage.model

import com.rentenia.sdk.android.utils.getLongValue

class StorageVolumeInfo (val uri:String = "", val capacity:Long = 0, val available:Long = 0, val resources:Long = 0){

    override fun toString() = "(uri:$uri, capacity:$capacity, available:$available, resources:$resources)"

    fun map(lines: List<String>): StorageVolumeInfo {
        if (lines.isNotEmpty()) {
            // Only the first line is read. Fields are split on ", ", and the uri is the text after
            // the first ": ". A missing capacity, available or resources field counts as "0".
            val strValues = lines.get(index = 0).split(", ")
            return StorageVolumeInfo(
                    strValues[0].split(": ")[1],
                    getDefaultItem(strValues, 1).getLongValue(),
                    getDefaultItem(strValues, 2).getLongValue(),
                    getDefaultItem(strValues, 3).getLongValue())
        }

        return StorageVolumeInfo()
    }

    private fun getDefaultItem(list: List<String>, idx: Int) = if(idx < list.size) list[idx] else "0"

}
