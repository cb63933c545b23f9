/*
 * Runs a demo screen where the user plays a bundled music track and toggles a Dirac HD sound
 * setting, while a Lottie animation shows the on or off state. onActivityCreated creates the
 * MediaPlayer and wires the listeners for play, pause, switch, track completion and the next
 * button. render copies the setting from the AppState's deviceInteractionsState into the switch.
 * onResume asks the view model for the setting again, and onPause and onDestroy pause and release
 * the player. Until the user touches the switch, each finished playback flips the setting and
 * restarts the track, so the demo alternates between on and off.
 */
package com.mitedex.connect.ui.dirachdsound

import android.content.Context
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.button.MaterialButton
import com.google.android.material.switchmaterial.SwitchMaterial
import com.mitedex.connect.R
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.ui.MainActivity
import com.mitedex.connect.ui.devicesetup.DeviceSetupViewModel
import com.mitedex.connect.ui.devicesetup.SetupStep
import com.mitedex.connect.ui.views.Toolbar
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.io.Serializable

class DiracHdSoundFragment : StateFragment<AppState>(R.layout.dirac_hd_sound_fragment) {

    override val viewModel by viewModel<DiracHdSoundViewModel>()
    private val toolbar: Toolbar by bindView(R.id.toolbar)
    val diracEnabledSwitch: SwitchMaterial by bindView(R.id.switch_dirac_hd_sound)
    private val nextButton: MaterialButton by bindView(R.id.btn_next)
    private var mediaPlayer1: MediaPlayer? = null
    private val animationView: LottieAnimationView by bindView(R.id.animation_view)
    private val ivPlay: ImageView by bindView(R.id.ivPlay)
    private val txtSetting: TextView by bindView(R.id.txt_setting)
    /**
     * Tells render and the switch listener whether to restart the animation after swapping it, so
     * that a paused demo shows the new state without animating.
     */
    private var isAudioPlaying = false
    /**
     * Once set by a real press, track completion stops flipping the setting; nothing in this
     * fragment clears it.
     */
    private var hasUserChangedDirac = false
    /**
     * The when branches on the default instance's type, not on the bundle's content. A missing
     * argument or a failed cast falls back to a default-built instance.
     */
    private val args: DiracHdSoundFragmentArgs by lazy {
        val default: Any = DiracHdSoundFragmentArgs()
        try {
            when (default) {
                is Serializable -> arguments?.getSerializable("com.milania.Coordinator.Args") as DiracHdSoundFragmentArgs?
                is Parcelable -> arguments?.getParcelable<Parcelable>("com.milania.Coordinator.Args") as DiracHdSoundFragmentArgs?
                else -> null
            } ?: default as DiracHdSoundFragmentArgs
        } catch (ex: Exception) {
            default as DiracHdSoundFragmentArgs
        }
    }
    val setupViewModel: DeviceSetupViewModel by viewModel()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Releases any player left from an earlier call before a new one is created, so its native
        // resources are not kept alive.
        mediaPlayer1?.release()
        // MediaPlayer.create returns an already prepared player, or null if creation fails, which
        // is why every later use is null-safe.
        mediaPlayer1 = MediaPlayer.create(activity, R.raw.dirac_music)
        viewModel.trackView(viewName = "Device Dirac Sound")
        // A back icon is shown when args.isEnabled is true, a close icon otherwise.
        toolbar.setNavigationIcon(if (args.isEnabled) R.drawable.toolbar_back else R.drawable.toolbar_close)
        toolbar.setNavigationOnClickListener { viewModel.navigationButtonClicked() }
        nextButton.setOnClickListener {
            // An unchecked switch routes through the confirmation dialog instead of going straight
            // to the next step.
            if (diracEnabledSwitch.isChecked.not()) {
                showDiracConfirmationDialog(requireContext())
            } else {
                setupViewModel.navigateToNextStep(SetupStep.DIRAC_DEMO)
            }
        }
        //Media completion listener
        // A file descriptor is opened for each restart of the track and closed once the source is set.
        mediaPlayer1?.setOnCompletionListener { mp ->
            mp.reset()
            try {
                val afd = resources.openRawResourceFd(R.raw.dirac_music)
                try {
                    mp.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
                } finally {
                    afd.close()
                }
                mp.prepare()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            mediaCompletion()
        }
        //Play audio
        ivPlay.setOnClickListener {
            try {
                viewModel.trackEvent(event = "Dirac Demo - Play")
                isAudioPlaying = true
                ivPlay.visibility = View.GONE
                // The animation is picked from the switch's current state, so playback opens on
                // the matching visual.
                if (diracEnabledSwitch.isChecked) {
                    animationView.setAnimation(R.raw.dirac_on)
                } else {
                    animationView.setAnimation(R.raw.dirac_off)
                }
                animationView.playAnimation()
                mediaPlayer1?.start()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        //Pause audio
        animationView.setOnClickListener {
            try {
                // A tap on an idle animation does nothing, so pause only acts while the demo is
                // running.
                if (animationView.isAnimating) {
                    viewModel.trackEvent(event = "Dirac Demo - Pause")
                    animationView.cancelAnimation()
                    ivPlay.visibility = View.VISIBLE
                    isAudioPlaying = false
                    if (mediaPlayer1 != null && mediaPlayer1!!.isPlaying) {
                        mediaPlayer1?.pause()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        //Toggle Dirac
        diracEnabledSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            try {
                //Only react to user presses, not programmatic changes
                if (buttonView.isPressed) {
                    hasUserChangedDirac = true
                    // The switch's current value is passed to the view model, which is expected to
                    // apply it to the device.
                    viewModel.setDiracHdSoundOn(diracEnabledSwitch.isChecked)
                    if (isChecked) {
                        animationView.setAnimation(R.raw.dirac_on)
                    } else {
                        animationView.setAnimation(R.raw.dirac_off)
                    }
                    if (isAudioPlaying) animationView.playAnimation()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // The next button and setting text appear only when args.isEnabled is true.
        if (args.isEnabled) {
            nextButton.visibility = View.VISIBLE
            txtSetting.visibility = View.VISIBLE
        } else {
            nextButton.visibility = View.GONE
            txtSetting.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // onPause has already paused the player, so the flag is cleared to match the visible play
        // icon.
        isAudioPlaying = false
        viewModel.getDiracHdSound()
    }

    override fun render(state: AppState) {
        // The disconnect check through MainActivity runs only when args.isEnabled is false.
        if (args.isEnabled.not()) (activity as MainActivity).checkIfDisconnected(state)
        with(state.deviceInteractionsState) {
            // This programmatic change fires the switch listener, but buttonView.isPressed is
            // false then, so the listener does not call setDiracHdSoundOn again.
            diracEnabledSwitch.isChecked = diracEnabled
            if (diracEnabled) {
                animationView.setAnimation(R.raw.dirac_on)
            } else {
                animationView.setAnimation(R.raw.dirac_off)
            }
            if (isAudioPlaying) animationView.playAnimation()
        }
    }

    override fun onPause() {
        super.onPause()
        try {
            if (mediaPlayer1 != null && mediaPlayer1!!.isPlaying) {
                isAudioPlaying = false
                if (mediaPlayer1 != null && mediaPlayer1!!.isPlaying) {
                    mediaPlayer1?.pause()
                }
                animationView.pauseAnimation()
                ivPlay.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            mediaPlayer1?.release()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Example: the switch is on and untouched, and the track ends. The switch turns off, dirac_off
     * plays and setDiracHdSoundOn(false) is sent, then the track restarts. At the next end the
     * setting turns back on.
     */
    private fun mediaCompletion() {
        try {
            if (!hasUserChangedDirac) {
                if (diracEnabledSwitch.isChecked) {
                    diracEnabledSwitch.isChecked = false
                    animationView.cancelAnimation()
                    animationView.setAnimation(R.raw.dirac_off)
                    animationView.playAnimation()
                    viewModel.setDiracHdSoundOn(diracEnabledSwitch.isChecked)
                } else {
                    diracEnabledSwitch.isChecked = true
                    animationView.cancelAnimation()
                    animationView.setAnimation(R.raw.dirac_on)
                    animationView.playAnimation()
                    viewModel.setDiracHdSoundOn(diracEnabledSwitch.isChecked)
                }
            } else {
                // After a user change, the track just replays with the setting the user chose.
                isAudioPlaying = true
                animationView.playAnimation()
            }
            // Restarts the track that the completion listener has just reloaded.
            mediaPlayer1?.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The dialog cannot be cancelled, so one of its buttons must be chosen. Both buttons continue
     * to the DIRAC_DEMO step, and the positive one first turns the setting on. lifecycleOwner ties
     * the dialog to this fragment's lifecycle.
     */
    private fun showDiracConfirmationDialog(context: Context) = MaterialDialog(context).show {
        message(R.string.you_have_turned_dirac_off)
        cancelable(false)
        positiveButton(R.string.turn_it_on) {
            this.dismiss()
            diracEnabledSwitch.isChecked = true
            viewModel.setDiracHdSoundOn(diracEnabledSwitch.isChecked)
            setupViewModel.navigateToNextStep(SetupStep.DIRAC_DEMO)
        }
        negativeButton(R.string.leave_it_off) {
            this.dismiss()
            setupViewModel.navigateToNextStep(SetupStep.DIRAC_DEMO)
        }
        lifecycleOwner(this@DiracHdSoundFragment)
    }
}
