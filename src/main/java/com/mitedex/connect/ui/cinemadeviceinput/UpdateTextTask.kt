/*
 * Runs on the fragment's mainHandler and refreshes the cinema bar view every 3000 ms until it is
 * removed from that handler.
 */
package com.mitedex.connect.ui.cinemadeviceinput

class UpdateTextTask internal constructor(private val fragment: CinemaDeviceInputFragment) :
    Runnable {
    override fun run() {
        fragment.updateForCinemaBar()
        fragment.mainHandler.postDelayed(this, 3000)
    }
}
