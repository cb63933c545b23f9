/*
 * Sends a file as a mail attachment through an ACTION_SEND intent aimed at one package, with a
 * fixed recipient, a subject built from codeForEmail and the given body text. It runs inside the
 * IO dispatcher.
 */
package com.mitedex.connect.ui.devicesettings.productSetting

import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ProductSettingFragment.shareFile(emailFile: File, msgContent: String) {
    withContext(Dispatchers.IO) {
        emailFile.let {
            val uri =
                FileProvider.getUriForFile(requireContext(), "com.mitedex.connect", it)
            try {
                Intent().apply {
                    type = ProductSettingFragment.MSG_TYPE
                    action = Intent.ACTION_SEND
                    `package` = ProductSettingFragment.GM_PACKAGE
                    putExtra(Intent.EXTRA_STREAM, uri)
                    putExtra(Intent.EXTRA_SUBJECT, "${ProductSettingFragment.MSG_SUBJECT}$codeForEmail")
                    val emailArr = arrayOf(EMAIL_TO_SEND)
                    putExtra(Intent.EXTRA_EMAIL, emailArr)
                    putExtra(
                        Intent.EXTRA_TEXT,
                        msgContent
                    )
                    // Without this grant the receiving app could not read the attachment URI.
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    startActivity(this)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
