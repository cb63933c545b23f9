/*
 * Hosts the app's main screen. onCreate applies the theme and layout, stores the application
 * context, builds a fade group around the connection indicator, subscribes to the event bus,
 * hydrates the view model, starts the coordinator on the splash route and then checks Google Play
 * for a flexible update. Bus messages are mapped to view names and forwarded to the view model on
 * the UI thread. Lifecycle and permission callbacks are passed on to the view model. The public
 * check methods read an AppState to start a timed factory-reset indicator or to navigate away on
 * disconnect.
 */
package com.mitedex.connect.ui

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.mitedex.connect.R
import com.mitedex.connect.coordinator.AppCoordinator
import com.mitedex.connect.coordinator.Routes
import com.mitedex.connect.domain.Constants
import com.mitedex.connect.domain.models.MitedexConnectionState
import com.mitedex.connect.domain.state.AppState
import com.mitedex.connect.domain.state.devicebleinteractions.getNotifyMsgType
import com.mitedex.connect.domain.utils.EventBus
import com.mitedex.connect.ui.views.ActivityIndicator
import com.mitedex.connect.util.CinemaStreamUtil
import com.mitedex.connect.util.FadeAnimationGroup
import com.milania.oskit.domain.store.middleware.ActionCoordinator
import com.milania.oskit.domain.store.middleware.ActionCoordinatorListener
import com.milania.oskit.presentation.coordinator.CoordinatorUI
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class MainActivity : AppCompatActivity() {

    private val viewModel: MainActivityViewModel by viewModel()

    private val coordinator: AppCoordinator by inject()
    /**
     * Event bus subscription set in onCreate; onDestroy disposes it, so onCreate must have run
     * first.
     */
    private lateinit var disposable: Disposable
    /**
     * Shared by toggleProgress and the factory reset, so hiding progress also hides a reset
     * indicator that is still showing.
     */
    internal lateinit var connectionIndicatorAnimGroup: FadeAnimationGroup
    private lateinit var connectionIndicator: ActivityIndicator
    private lateinit var actionCoordinatorListener: ActionCoordinatorListener

    /**
     * Guards against repeated states that still carry factoryReset = true, so only one timer runs
     * at a time; it is cleared on the main thread when the timer ends.
     */
    internal var isFactoryResetRunning = false

    /**
     * Kept so onDestroy can cancel a reset timer that is still waiting.
     */
    private var factoryResetJob: Job? = null

    // region - App LifeCycle
    /**
     * Initializes the activity, sets up the RxJava disposable, initializes the coordinator and checks for app updates.
     *
     * @param savedInstanceState - Bundle object containing the activity's previous state, if any.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before the layout is inflated so the views are created with it.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Keep the application context globally accessible
        Constants.mContext = applicationContext

        // Activity Indicator that appears while connecting
        connectionIndicator = findViewById<ActivityIndicator>(R.id.activity_indicator_connection)
        val viewList: List<Int> = listOf(R.id.activity_indicator_connection)
        val anchor: ConstraintLayout = this.findViewById(R.id.clMain)
        // The fade group is anchored on the root ConstraintLayout and controls only the connection
        // indicator view.
        connectionIndicatorAnimGroup = FadeAnimationGroup(anchor, viewIds = viewList)

        // Disposable for messaging
        disposable = EventBus.toObserverable().subscribe {
            // Handling is posted to the UI thread; runOnUiThread runs it at once when the call is
            // already on that thread.
            this.runOnUiThread {
                val viewNeedUpdate = getNotifyMsgType(it)
                // An empty list means the message affects no view, so the view model is not
                // notified.
                if (viewNeedUpdate.isNotEmpty()) {
                    viewModel.notifyChanged(viewNeedUpdate)
                }
            }
        }
        viewModel.hydrate()
        initCoordinator()

        checkPlayStoreAppUpdate()
    }

    private fun checkPlayStoreAppUpdate() {
        try {
            CoroutineScope(Dispatchers.IO).launch {
                val appUpdateManager = AppUpdateManagerFactory.create(applicationContext)

                val appUpdateInfoTask = appUpdateManager.appUpdateInfo

                // A Play Task listener added without an executor runs on the main thread, so the
                // prompt can build its dialog from here.
                appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
                    if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    ) {
                        // Offer the update.
                        if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                            showPlayStoreUpdatePrompt()
                        }
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    internal fun showPlayStoreUpdatePrompt() {
        try {
            val materialDialog = MaterialDialog(this)
            materialDialog.title(R.string.app_update_play_store)
            // The dialog cannot be dismissed by tapping outside it, so the user has to choose a
            // button and each choice sends its own telemetry event.
            materialDialog.cancelable(false)
            // Opens this app's listing in the Play Store through a market URI built from the
            // package name.
            materialDialog.positiveButton(R.string.update_button, click = {
                CinemaStreamUtil().sendEventTelemetry(viewName = "Old Version Detected - Updated")
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=${applicationContext.packageName}")
                    )
                )

            })
            materialDialog.negativeButton(R.string.cancel, click = {
                CinemaStreamUtil().sendEventTelemetry(viewName = "Old Version Detected - Did Not Update")
                materialDialog.dismiss()
            })
            // Binds the dialog to the activity lifecycle so it is dismissed when the activity is
            // destroyed.
            materialDialog.lifecycleOwner(this)
            materialDialog.show()

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Refreshes the stored application context and notifies the view model that the activity resumed.
     */
    override fun onResume() {
        super.onResume()
        // The global context is refreshed on every resume as well as in onCreate.
        Constants.mContext = applicationContext
        viewModel.onResume()
    }

    /**
     * Notifies the view model that the activity is pausing.
     */
    override fun onPause() {
        super.onPause()
        viewModel.onPause()
    }

    /**
     * Cleans up resources for the Activity.
     *
     * - Deinitializes the coordinator by calling deinitCoordinator.
     * - Disposes of the disposable resource.
     * - Cleans up disposables of the view model.
     *
     * @see deinitCoordinator
     * @see disposable
     * @see MainActivityViewModel.cleanupDisposables
     */
    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here stops the reset timer's main-thread block from touching the view model
        // and views after the activity is gone.
        factoryResetJob?.cancel()
        deinitCoordinator()
        disposable.dispose()
        viewModel.cleanupDisposables()
    }
    // endregion

    private fun initCoordinator() {
        val coordinatorHost = findViewById<View>(R.id.coordinatorRoot)
        coordinator.init(this, coordinatorHost, Routes.splash)
        // The listener instance is kept in a field so deinitCoordinator can remove the same
        // object.
        actionCoordinatorListener = ActionCoordinatorListener(coordinator)

        CoordinatorUI.init(coordinator = coordinator, lifecycle = lifecycle)
        ActionCoordinator.addListener(actionCoordinatorListener)
    }

    private fun deinitCoordinator() {
        ActionCoordinator.removeListener(actionCoordinatorListener)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // For request 9358 only the first grant result is checked; a denial closes every activity
        // in this task.
        if (requestCode == 9358) { // permission denied: close the app
            if (grantResults.isNotEmpty()) {
                if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    finishAffinity()
                }
            }
        }
        // Every result is forwarded to the view model, including 9358 after finishAffinity.
        viewModel.permissionResult(requestCode, permissions, grantResults)
    }

    fun checkForFactoryReset(state: AppState) {
        // For example, if three states in a row carry factoryReset = true, the first starts the
        // 20-second timer and the other two are ignored until the flag is cleared.
        if (state.deviceBleInteractionsState.factoryReset && !isFactoryResetRunning) {
            isFactoryResetRunning = true
            startFactoryReset()
        }
    }

    private fun startFactoryReset() {
        connectionIndicator.setTitle(getString(R.string.fives_reset_text))
        connectionIndicatorAnimGroup.isVisible = true
        // The wait runs on IO for 20000 ms, then switches to Main, because the view model call and
        // the view changes need the UI thread.
        factoryResetJob = CoroutineScope(Dispatchers.IO).launch {
            delay(20000L)
            withContext(Dispatchers.Main) {
                viewModel.changeFactoryStatus()
                isFactoryResetRunning = false
                connectionIndicatorAnimGroup.isVisible = false
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 555 is the request code used when the factory reset dialog opens Bluetooth settings; the
        // result code is ignored, so any return goes to the landing screen.
        if (requestCode == 555) {
            viewModel.navigateToLandingScreen()
        }
    }

    /**
     * The dialog cannot be cancelled and has only an OK button, which opens the system Bluetooth
     * settings and expects a result for request 555.
     */
    private fun showFactoryResetDialog() {
        val materialDialog = MaterialDialog(this)
        materialDialog.lifecycleOwner(this)
        materialDialog.cancelable(false)
        materialDialog.title(text = getString(R.string.factory_reset))
        materialDialog.message(text = getString(R.string.factory_reset_desc))
            .positiveButton(R.string.ok, click = {
                startActivityForResult(
                    Intent(Settings.ACTION_BLUETOOTH_SETTINGS),
                    555
                )
            })
        materialDialog.show()
    }

    fun checkIfDisconnected(state: AppState) {
        // Only the Disconnected state leads to navigation; every other connection state leaves the
        // screen as it is.
        if (state.devices.connectionState == MitedexConnectionState.Disconnected) {
            viewModel.navigateToLandingScreen()
        }
    }

    fun checkIfDisconnectedOnWelcome(state: AppState) {
        // This is the same disconnection check, but it leads to the welcome screen instead of the
        // landing screen.
        if (state.devices.connectionState == MitedexConnectionState.Disconnected) {
            viewModel.navigateToWelcomeScreen()
        }
    }

    /**
     * Reuses the reset indicator with a progress title, so a call with false hides whichever of
     * the two is showing.
     */
    fun toggleProgress(visible: Boolean) {
        if (visible) {
            connectionIndicator.setTitle(getString(R.string.fives_progressbar_text))
            connectionIndicatorAnimGroup.isVisible = true
        } else {
            connectionIndicatorAnimGroup.isVisible = false
        }
    }
}
