/*
 * Decides when to show an in-app satisfaction prompt and drives the dialogs that follow it,
 * reporting each step through the callback. showPlayStorePrompt stores the context, owner and
 * callback, then isPromptShow compares days since the last prompt with stored preferences and
 * updates them. A sad tap leads to a help dialog offering support, and a happy tap leads to a
 * rating dialog or, once rated, a thanks dialog.
 */
package com.mitedex.connect.util

import android.content.Context
import androidx.cardview.widget.CardView
import androidx.lifecycle.LifecycleOwner
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.mitedex.connect.R
import com.mitedex.connect.domain.repositories.AppPreferencesRepository
import com.mitedex.connect.ui.DemoMode
import java.util.Date
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit

class PlayStorePrompt {
    /**
     * Resolved once per instance when the prompt object is constructed, from the root Koin scope
     * without qualifier or parameters.
     */
    private val appPreferences: AppPreferencesRepository = AppPreferencesInjector(null, null).value

    /**
     * Set only by showPlayStorePrompt; a dialog handler or sendTelemetry call before that throws
     * because the lateinit is uninitialized.
     */
    private lateinit var callback: OnPlayStorePromptCallback
    private var context: Context? = null
    private var ratingDialog: MaterialDialog? = null
    private var thanksDialog: MaterialDialog? = null
    private var helpDialog: MaterialDialog? = null
    private var quickQuestionPromptDialog: MaterialAlertDialogBuilder? = null
    /**
     * Snapshots written by isPromptShow and read later by the click handlers to choose between the
     * 3-day and monthly telemetry keys.
     */
    private var noOfPromptDays: Int = 0
    private var firstTimeShowStatus: Boolean = false

    private lateinit var owner: LifecycleOwner

    fun showPlayStorePrompt(
        context: Context,
        owner: LifecycleOwner,
        callback: OnPlayStorePromptCallback
    ) {
        this.context = context
        this.callback = callback
        this.owner = owner

        // In demo mode the fields are still stored, but no dialog appears and the stored prompt
        // date is left untouched.
        if (DemoMode.isEnabled) return

        // isPromptShow persists the new prompt date itself, so a second call right after a true
        // result sees a count of 1 and returns false.
        if (isPromptShow()) {
            showQuickQuestionPrompt()
            sendTelemetry(
                Companion.NUMBER_OF_DEVICE_REGISTER,
                appPreferences.userDevices.size.toString()
            )
        }
    }

    // The first prompt comes after 3 days, later ones every 30 days.
    private fun isPromptShow(): Boolean {

        // Whole days are truncated and then 1 is added: a last prompt 2.5 days ago gives 2 + 1 =
        // 3, which already meets the 3-day threshold.
        val lastUseDateDiffInDays = TimeUnit.DAYS.convert(
            Date().time - appPreferences.lastPromptedDate,
            TimeUnit.MILLISECONDS
        ).toInt() + 1

        // Read before the branch below may set firstPromptShown, so the handlers can tell the
        // first prompt from later ones.
        firstTimeShowStatus = appPreferences.firstPromptShown
        noOfPromptDays = lastUseDateDiffInDays

        if (!appPreferences.firstPromptShown) {
            if (lastUseDateDiffInDays >= Companion.INTERVAL_3_DAY) {
                appPreferences.firstPromptShown = true
                appPreferences.lastPromptedDate = Date().time
                return true
            }
        } else {
            if (lastUseDateDiffInDays >= Companion.INTERVAL_30_DAYS) {
                appPreferences.lastPromptedDate = Date().time
                return true
            }
        }
        return false
    }

    private fun showQuickQuestionPrompt() {
        val dialog =
            context?.let { MaterialDialog(it).customView(R.layout.dialog_experience) }

        val dialogView = dialog?.getCustomView()

        dialogView?.findViewById<CardView>(R.id.cardSad)?.setOnClickListener {
            dialog?.dismiss()
            showHelpDialog()
            // The 3-day key is used only when this was the first prompt and the count was exactly
            // 3; a first prompt reached at 5 days reports as monthly.
            if (!firstTimeShowStatus && noOfPromptDays == Companion.INTERVAL_3_DAY) {
                sendTelemetry(Companion.RATING_PROMPT_3_DAYS, Companion.FROWN)
            } else {
                sendTelemetry(Companion.RATING_PROMPT_MONTHLY_DAYS, Companion.FROWN)
            }

        }

        dialogView?.findViewById<CardView>(R.id.cardHappy)?.setOnClickListener {
            dialog?.dismiss()
            // Users who already tapped yes to rate get a thanks dialog instead of being asked
            // again.
            if (appPreferences.hasRated) {
                showThanksDialog()
            } else {
                showRatingDialog()
            }
            if (!firstTimeShowStatus && noOfPromptDays == Companion.INTERVAL_3_DAY) {
                sendTelemetry(Companion.RATING_PROMPT_3_DAYS, Companion.SMILE)
            } else {
                sendTelemetry(Companion.RATING_PROMPT_MONTHLY_DAYS, Companion.SMILE)
            }
        }
        dialog?.show()
    }

    /**
     * Character.toChars returns a surrogate pair for code points above U+FFFF, so the string may
     * hold two chars for one symbol.
     */
    private fun getEmojiByUnicode(unicode: Int): String {
        return String(Character.toChars(unicode))
    }

    private fun showRatingDialog() {
        // Skips creating a second rating dialog while one is on screen; the thanks and help
        // dialogs use the same guard.
        if (ratingDialog?.isShowing == true) return

        ratingDialog = context?.let {
            MaterialDialog(it).apply {
                // Binds the dialog to the owner's lifecycle so the library dismisses it when the
                // owner is destroyed.
                lifecycleOwner(owner)
                title(R.string.great)
                cancelable(false)
                message(R.string.rate_app_dialog)
                // The positive slot carries the postpone label and the negative slot carries the
                // yes label, so the yes action lives in negativeButton.
                positiveButton(text = context.getString(R.string.may_be_later)) {
                    sendTelemetry(Companion.SMILE_TAPPED, Companion.MAYBE_LATER_TO_RATE)
                    dismiss()
                }
                negativeButton(text = context.getString(R.string.yes)) {
                    // Stored before the store is opened, so the next happy tap goes to
                    // showThanksDialog.
                    appPreferences.hasRated = true
                    callback.showPlayStore()
                    sendTelemetry(Companion.SMILE_TAPPED, Companion.YES_TO_RATE)
                }
                show()
            }
        }

    }

    private fun showThanksDialog() {
        if (thanksDialog?.isShowing == true) return

        thanksDialog = context?.let {
            MaterialDialog(it).apply {
                lifecycleOwner(owner)
                title(R.string.title_thanks)
                cancelable(false)
                message(R.string.text_thanks_dialog)
                positiveButton(text = context.getString(R.string.ok)) {
                    dismiss()
                }
                show()
            }
        }

    }

    private fun showHelpDialog() {
        if (helpDialog?.isShowing == true) return
        helpDialog = context?.let {
            MaterialDialog(it).apply {
                lifecycleOwner(owner)
                title(R.string.let_us_help_title)
                cancelable(false)
                message(R.string.let_us_help_text)
                positiveButton(text = context.getString(R.string.may_be_later)) {
                    sendTelemetry(Companion.FROWN_TAPPED, Companion.MAYBE_LATER_TO_CUSTOMER_CARE)
                    dismiss()
                }
                negativeButton(text = context.getString(R.string.yes)) {
                    // Unlike the rating yes path, nothing is stored here, so a later sad tap
                    // offers help again.
                    callback.showSupport()
                    sendTelemetry(Companion.FROWN_TAPPED, Companion.YES_TO_CUSTOMER_CARE)
                }
                show()
            }
        }
    }

    /**
     * Each event is a single-entry map under the RATING_PROMPT name, and a new map is built per
     * call, so events never share entries.
     */
    private fun sendTelemetry(key: String, value: String) {
        val map = LinkedHashMap<String, String>()
        map[key] = value
        callback.sendPromptTelemetryStatus(
            Companion.RATING_PROMPT,
            map
        )
    }

    companion object {
        /**
         * Thresholds in days, compared against the truncated day count plus one from isPromptShow.
         */
        const val INTERVAL_30_DAYS = 30
        const val INTERVAL_3_DAY = 3
        const val SMILE_EMOJI = 0x1F642
        const val FROWN_EMOJI = 0x1F641
        const val SMILE = "Smile"
        const val FROWN = "Frown"
        const val SMILE_TAPPED = "Smile Tapped"
        const val FROWN_TAPPED = "Frown Tapped"
        const val MAYBE_LATER_TO_RATE = "Maybe Later to Rate"
        const val YES_TO_RATE = "Yes to Rate"
        const val MAYBE_LATER_TO_CUSTOMER_CARE = "Maybe Later to Customer Care"
        const val YES_TO_CUSTOMER_CARE = "Yes to Customer Care"
        const val RATING_PROMPT = "Rating Prompt"
        const val RATING_PROMPT_MONTHLY_DAYS = "Rating Prompt (monthly)"
        const val RATING_PROMPT_3_DAYS = "Rating Prompt (3 Days)"
        const val NUMBER_OF_DEVICE_REGISTER = "Number of devices registered in the app"
    }
}
