/*
 * Plays one video, read either from an app asset or from a URL, in an ExoPlayer bound to the
 * layout's player view; both sources arrive as string resource ids in the arguments.
 * onActivityCreated sets up the toolbar, then builds the player and seeks to any position saved by
 * onSaveInstanceState. A listener shows the loader while buffering and hides it when the player is
 * ready. onPause stops playback and onDestroy releases the player.
 */
package com.mitedex.connect.ui.video

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.AssetDataSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.mitedex.connect.R
import com.mitedex.connect.ui.views.Toolbar
import com.milania.oskit.presentation.coordinator.coordinatorArgs
import com.milania.oskit.utils.bindView
import org.koin.androidx.viewmodel.ext.android.viewModel

class VideoFragment : Fragment(R.layout.video_fragment) {

    private var player: SimpleExoPlayer? = null
    private val playerView: PlayerView by bindView(R.id.video_view)
    private val toolbar: Toolbar by bindView(R.id.toolbar)
    private val loader: View by bindView(R.id.loader)
    private val args: VideoFragmentArgs by coordinatorArgs(VideoFragmentArgs())
    private val viewModel: VideoViewModel by viewModel()
    /**
     * Bundle key under which the playback position is saved and read back.
     */
    private val ARG_POSITION = "position"

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupToolbar()
        // On first creation the bundle is null, so the position is null and playback starts from
        // the beginning.
        playVideo(savedInstanceState?.getLong(ARG_POSITION))
    }

    private fun setupToolbar() {
        // A title of -1 means no title resource was passed, so the toolbar is hidden and gets no
        // listener.
        toolbar.visibility = if (args.title == -1) View.GONE else View.VISIBLE

        if (args.title != -1) {
            toolbar.title = getString(args.title)
            toolbar.setNavigationOnClickListener {
                viewModel.navigationButtonClicked()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // With no player yet, position 0 is saved, which later restores as a seek to the start.
        outState.putLong(ARG_POSITION, player?.contentPosition ?: 0)
    }

    override fun onPause() {
        super.onPause()
        pauseVideo()
    }

    override fun onDestroy() {
        super.onDestroy()
        player?.release()
    }

    private fun playVideo(position: Long?) {
        // With neither source set, no player is created and the view stays empty.
        if (args.videoAsset == -1 && args.videoUrl == -1) return

        // Releases any earlier player before replacing it.
        player?.release()
        player = SimpleExoPlayer.Builder(requireContext()).build()
        playerView.player = player

        val dataSourceFactory: DataSource.Factory
        val mediaSource: ProgressiveMediaSource
        // The asset takes priority when both ids are set.
        if (args.videoAsset != -1) {
            dataSourceFactory = DataSource.Factory { AssetDataSource(requireContext()) }
            mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(getString(args.videoAsset)))
        } else {
            dataSourceFactory = DataSource.Factory { DefaultDataSource(requireContext(), "mitedex-connect-app", false) }
            mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(getString(args.videoUrl)))
        }

        player?.addListener(object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                super.onPlayerStateChanged(playWhenReady, playbackState)
                when (playbackState) {
                    Player.STATE_BUFFERING -> loader.visibility = View.VISIBLE
                    Player.STATE_READY -> loader.visibility = View.GONE
                }
            }
        })

        player?.prepare(mediaSource)
        // The seek comes after prepare, so a restored position resumes where it left off.
        if (position != null) player?.seekTo(position)
        player?.playWhenReady = true
    }

    private fun pauseVideo() {
        player?.playWhenReady = false
    }
}
