/*
 * Runs a device setup page for the dynamic bass setting, with a switch, a Lottie animation and a
 * looping demo clip. Pressing the switch sends the new value through the view model, and render
 * copies the state's dynamicBass flag back onto the switch. The play icon starts the clip and
 * tapping the animation stops it. Each time the clip ends, the completion listener re-prepares it
 * and mediaCompletion flips the setting, unless the user pressed the switch during that playback,
 * then restarts the clip. onPause gives up audio focus and stops playback, and onDestroy releases
 * the player.
 */
package com.mitedex.connect.ui.devicesetupfives

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.button.MaterialButton
import com.google.android.material.switchmaterial.SwitchMaterial
import com.mitedex.connect.R
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.AppStateRelay
import com.mitedex.connect.domain.state.devicebleinteractions.getBytesForDynamicBass
import com.mitedex.connect.ui.views.Toolbar
import com.mitedex.connect.util.CinemaStreamUtil
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView
import kotlin.LazyThreadSafetyMode
import org.koin.androidx.viewmodel.ext.android.getViewModel

class DynamicBassFragment : StateFragment<AppState>(R.layout.setup_dynamic_bass) {
    /**
     * The lazy delegate has no lock, so its first access is expected on a single thread.
     */
    override val viewModel by lazy(LazyThreadSafetyMode.NONE) { getViewModel<DeviceSetupFivesViewModel>() }
    private val toolbar by bindView<Toolbar>(R.id.toolbar)
    private val skipText by bindView<TextView>(R.id.txt_skip)
    private val continueButton by bindView<MaterialButton>(R.id.btn_continue)
    private val cinemaStreamUtil = CinemaStreamUtil()
    /**
     * Set true when playback starts and false whenever it is stopped, paused or resumed into the
     * page.
     */
    private var isAudioPlaying = false
    private val animationView by bindView<LottieAnimationView>(R.id.animation_view_db)
    private val dynamicBassSwitch by bindView<SwitchMaterial>(R.id.switch_dynamic_bass)
    private val ivPlay by bindView<ImageView>(R.id.ivPlay)
    /**
     * Stays null until onActivityCreated runs, and MediaPlayer.create gives null if it cannot load
     * the clip, so every use goes through a null-safe call.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Makes render play the intro animation only on the first state it receives, not on each later
     * state.
     */
    private var isFirstTimeLoadAnimation = false
    /**
     * Cleared when the play icon starts playback and set when the user presses the switch; while
     * set, mediaCompletion keeps the user's choice instead of flipping it.
     */
    private var hasUserChangedDynamicBass = false
    /**
     * Kept so the same request can be abandoned later; only used on API 26 and above.
     */
    private var focusRequest: AudioFocusRequest? = null

    companion object {
        val TELE_DYNAMIC_BASS_VIEW_PAGE = "- View Page - Dynamic Bass"
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Page-view event whose text is the product name returned by the utility plus the page
        // suffix.
        cinemaStreamUtil.sendCinemaBarTelemetry(
            cinemaStreamUtil.isNameOfFivesSevensNines() + " " + TELE_DYNAMIC_BASS_VIEW_PAGE
        )
        toolbar.setNavigationOnClickListener { viewModel.back() }
        continueButton.setOnClickListener { viewModel.redirectToSubwoofer() }
        skipText.setOnClickListener {
            // The skip link leads to the registration prompt while a product is under setup, and
            // to help otherwise.
            if (AppStateRelay().state.setup.productUnderSetup != null) {
                viewModel.registrationPromptClicked()
            } else {
                viewModel.helpButtonClicked()
            }
        }

        // Frees a player left from an earlier call before a new one replaces it, so the native
        // player is not leaked.
        mediaPlayer?.release()
        mediaPlayer = MediaPlayer.create(activity, R.raw.fives_onboarding_test_loop_trimmed)
        // Re-prepares the clip after each play-through so it can loop
        mediaPlayer?.setOnCompletionListener {
            try {
                // reset returns the player to the idle state, which setDataSource requires.
                it.reset()
                val afd = resources.openRawResourceFd(R.raw.fives_onboarding_test_loop_trimmed)
                try {
                    it.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
                    it.prepare()
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // The descriptor is closed whether or not prepare succeeded.
                    afd.close()
                }
                // Runs even if re-preparing failed; any exception from start is caught inside
                // mediaCompletion.
                mediaCompletion()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        ivPlay.setOnClickListener {
            try {
                // A null player returns from the listener through the elvis branch, and a clip
                // that is already playing is left alone.
                if (mediaPlayer != null && !(mediaPlayer?.isPlaying ?: return@setOnClickListener)) {
                    hasUserChangedDynamicBass = false
                    // If other music is active, this asks for audio focus first.
                    stopExternalAudioSource()
                    isAudioPlaying = true
                    ivPlay.visibility = View.GONE
                    // Same mapping from switch state to animation as in render and the switch
                    // listener.
                    if (dynamicBassSwitch.isChecked) {
                        animationView.setAnimation(R.raw.db_on_to_off)
                    } else {
                        animationView.setAnimation(R.raw.db_off_to_on)
                    }
                    animationView.playAnimation()
                    mediaPlayer?.start()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        animationView.setOnClickListener {
            try {
                if (mediaPlayer != null && mediaPlayer?.isPlaying == true) {
                    isAudioPlaying = false
                    // A stopped MediaPlayer must be prepared again before start, so this lets the
                    // next tap on the play icon start it directly from the beginning.
                    mediaPlayer?.run { stop(); prepare() }
                    ivPlay.visibility = View.VISIBLE
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        dynamicBassSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            try {
                // Programmatic isChecked changes in render and mediaCompletion also fire this
                // listener. isPressed limits it to real taps, so incoming state is not sent back
                // to the device.
                if (buttonView.isPressed) {
                    hasUserChangedDynamicBass = true
                    viewModel.setDynamicBassUpdated(isChecked)
                    // The encoded bytes are sent along with the plain flag.
                    viewModel.setDynamicBass(getBytesForDynamicBass(isChecked), isChecked)
                    if (isChecked) {
                        animationView.setAnimation(R.raw.db_on_to_off)
                    } else {
                        animationView.setAnimation(R.raw.db_off_to_on)
                    }
                    animationView.playAnimation()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        isAudioPlaying = false
        // Reconnects if no device is connected, then asks the view model for the current setting.
        if (!CinemaStreamUtil().isCurrentDeviceConnected()) {
            viewModel.connectToDevice()
        }
        viewModel.getDynamicBass()
    }

    override fun render(state: AppState) {
        with(state.deviceBleInteractionsState) {
            // This fires the switch listener, but isPressed is false there, so nothing is sent.
            dynamicBassSwitch.isChecked = dynamicBass
            if (!isFirstTimeLoadAnimation) {
                if (dynamicBass) {
                    animationView.setAnimation(R.raw.db_on_to_off)
                } else {
                    animationView.setAnimation(R.raw.db_off_to_on)
                }
                animationView.playAnimation()
                isFirstTimeLoadAnimation = true
            }
        }
    }

    override fun onPause() {
        super.onPause()
        try {
            val audioManager = requireContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // API 26 and above abandon the stored request object; older versions abandon the
            // listener-less request made in stopExternalAudioSource.
            if (Build.VERSION.SDK_INT >= 26) {
                focusRequest?.let { audioManager.abandonAudioFocusRequest(it) }
                focusRequest = null
            } else {
                audioManager.abandonAudioFocus(null)
            }
            if (mediaPlayer != null && mediaPlayer?.isPlaying == true) {
                isAudioPlaying = false
                // Stop and re-prepare, so the play icon shown next can restart the clip.
                mediaPlayer?.run { stop(); prepare() }
                animationView.pauseAnimation()
                ivPlay.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            mediaPlayer?.run {
                release()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /*
    * Method to handle after audio completes.
    */
    private fun mediaCompletion() {
        try {
            // Example: the switch is on and was not pressed during playback. It becomes off,
            // db_off_to_on plays and false is sent; after the next play-through it flips back to
            // true.
            if (!hasUserChangedDynamicBass) {
                animationView.cancelAnimation()
                if (dynamicBassSwitch.isChecked) {
                    dynamicBassSwitch.isChecked = false
                    animationView.setAnimation(R.raw.db_off_to_on)
                } else {
                    dynamicBassSwitch.isChecked = true
                    animationView.setAnimation(R.raw.db_on_to_off)
                }
                animationView.playAnimation()
                viewModel.setDynamicBassUpdated(dynamicBassSwitch.isChecked)
                viewModel.setDynamicBass(
                    getBytesForDynamicBass(dynamicBassSwitch.isChecked),
                    dynamicBassSwitch.isChecked
                )
            }
            isAudioPlaying = true
            // Starts the re-prepared clip again, which keeps the loop going.
            mediaPlayer?.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /*
    * Helps to stop the music from App's background if anything is playing.
    */
    private fun stopExternalAudioSource() {
        try {
            val audioManager = requireContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // Focus is only requested when other music is playing; otherwise the clip just starts.
            if (audioManager.isMusicActive) {
                if (Build.VERSION.SDK_INT >= 26) {
                    val audioAttributes = AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build()

                    // Delayed gain is accepted, so the result can be DELAYED; the listener's GAIN
                    // branch then starts the player once focus arrives.
                    val audioFocusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(audioAttributes)
                        .setAcceptsDelayedFocusGain(true)
                        .setOnAudioFocusChangeListener(audioFocusChangeListener)
                        .build()

                    // Any previous request is abandoned before it is replaced, so only one stays
                    // outstanding.
                    focusRequest?.let { audioManager.abandonAudioFocusRequest(it) }
                    focusRequest = audioFocusRequest
                    val result = audioManager.requestAudioFocus(audioFocusRequest)

                    if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                        mediaPlayer?.run {
                            start()
                        }
                    }
                } else {
                    // Before API 26, transient focus is requested with no listener, so later focus
                    // changes are not handled on those versions.
                    audioManager.requestAudioFocus(
                        null, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reacts to focus changes from the request made in stopExternalAudioSource. A transient loss
     * pauses and rewinds to zero, so regaining focus replays from the start without showing the
     * play icon.
     */
    var audioFocusChangeListener =
        AudioManager.OnAudioFocusChangeListener { focusChange ->
            try {
                when (focusChange) {
                    AudioManager.AUDIOFOCUS_GAIN -> {
                        mediaPlayer!!.start()
                    }
                    AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                        mediaPlayer!!.pause()
                        mediaPlayer!!.seekTo(0)
                    }
                    // A permanent loss pauses the player and shows the play button again.
                    AudioManager.AUDIOFOCUS_LOSS -> {
                        mediaPlayer!!.pause()
                        isAudioPlaying = false
                        animationView.pauseAnimation()
                        ivPlay.visibility = View.VISIBLE
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
}
