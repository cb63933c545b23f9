/*
 * Loops a bundled MP3 through one shared MediaPlayer, but only when the current device's template
 * is one of three true-wireless templates and the AudioManager reports no music already active.
 * startAudioPlayback checks both conditions, then rebuilds the player from scratch, and
 * stopAudioPlayback stops it if it is playing. Every failure is printed as a stack trace and is
 * never rethrown.
 */
package com.mitedex.connect.util

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import com.mitedex.connect.domain.models.deviceTemplates.t5IISportTrueWirelessDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.t5IITrueWirelessDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.t5TrueWirelessDeviceTemplate
import com.mitedex.connect.domain.state.AppStateRelay

class DummyAudioPlaybackUtil {
    companion object {
        val dummyMediaPlayer: MediaPlayer = MediaPlayer()

        // Loops a bundled asset on supported devices while no other music is playing
        fun startAudioPlayback(context: Context) {
            try {
                if (!isSupportedDeviceForDummyAudioPlayBack()) {
                    return
                }

                if (isExternalMusicActive(context)) {
                    return
                }

                try {
                    // Puts the player back in its idle state so that setDataSource is allowed,
                    // even after an earlier start or stop.
                    dummyMediaPlayer.reset()
                    val assetFileDescriptor = context.applicationContext.assets.openFd("dummyeq.mp3")
                    // The offset and length are needed because an asset descriptor points into the
                    // packaged app file rather than at a standalone MP3.
                    dummyMediaPlayer.setDataSource(assetFileDescriptor.fileDescriptor, assetFileDescriptor.startOffset, assetFileDescriptor.length)
                    assetFileDescriptor.close()
                    dummyMediaPlayer.isLooping = true
                    // Prepares synchronously and blocks the calling thread until the player can
                    // start.
                    dummyMediaPlayer.prepare()
                    dummyMediaPlayer.start()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun stopAudioPlayback() {
            try {
                // Returns only when the player is idle and the device is unsupported. A player
                // still running on an unsupported device falls through and is stopped.
                if (!dummyMediaPlayer.isPlaying && !isSupportedDeviceForDummyAudioPlayBack()) {
                    return
                }
                if (dummyMediaPlayer.isPlaying) {
                    dummyMediaPlayer.stop()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        fun isExternalMusicActive(context: Context): Boolean {
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            return audioManager.isMusicActive
        }

        fun isSupportedDeviceForDummyAudioPlayBack(): Boolean {
            // A null current device gives a null template, which matches none of the three, so the
            // result is false.
            if (AppStateRelay().state.devices.currentDevice?.template == t5IISportTrueWirelessDeviceTemplate ||
                AppStateRelay().state.devices.currentDevice?.template == t5IITrueWirelessDeviceTemplate ||
                AppStateRelay().state.devices.currentDevice?.template == t5TrueWirelessDeviceTemplate) {
                return true
            }
            return false
        }
    }
}
