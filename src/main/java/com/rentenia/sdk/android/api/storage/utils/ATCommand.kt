/*
 * Holds the command strings for device storage operations, each made of "AT", the delimiter and a
 * STORAGE query or assignment, plus fixed error messages for failed storage steps.
 */
package com.rentenia.sdk.android.api.storage.utils

object ATCommand {

    /**
     * Read once, when the object is initialised, to build AT and every command below. Assigning a
     * new value later leaves those strings unchanged.
     */
    var DELIMITER = "."

    private var AT = "AT"+DELIMITER

    private const val STORAGE = "STORAGE"
    final val STORAGE_GENERAL_INFO = "$AT"+"STORAGE?"
    final val STORAGE_INFO = "$AT"+"STORAGE=info"
    final val STORAGE_FORMAT = "$AT"+"STORAGE=format"
    final val STORAGE_DISCOVER = "$AT"+"STORAGE=discover"
    final val STORAGE_MKDIR = "$AT"+"STORAGE=mkdir"
    final val STORAGE_RMDIR = "$AT"+"STORAGE=rmdir"
    /**
     * Sends the same command as STORAGE_RMDIR.
     */
    final val DELETE_RECORD = STORAGE_RMDIR

    const val ERROR_GLOBAL_STORAGE = "Device storage information is not available"
    const val ERROR_VOLUME_STORAGE = "Device storage information for \"Records\" volume is not available"
    const val ERROR_FORMAT_ALL = "Device storage is not formatted"
    const val ERROR_FORMAT_RECORDS = "Device \"Records\" volume is not formatted"
    const val ERROR_DIRECTORY_NOT_CREATED = "Directory not created"
    const val ERROR_DIRECTORY_NOT_REMOVED = "Directory not removed"
    const val ERROR_START_DISCOVERY = "Device \"Records\" volume is not available"
    const val ERROR_NEXT_DISCOVERY = "No more recordings in \"Records\" volume"
    const val ERROR_END_ERROR_NEXT_DISCOVERY = "Device discovery is not finished"


}
