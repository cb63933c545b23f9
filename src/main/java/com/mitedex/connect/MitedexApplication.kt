package com.mitedex.connect

import android.app.Application
import com.milania.oskit.presentation.coordinator.Coordinator
import com.mitedex.connect.coordinator.AppCoordinator
import com.mitedex.connect.di.appModule
import com.mitedex.connect.domain.Constants
import com.mitedex.connect.util.MitedexTelemetry
import com.onesignal.OneSignal
import org.koin.android.ext.android.get
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

/**
 * The app's start: the context the device templates read their names through comes first, then
 * the Koin graph, telemetry, push (NotificationServiceExtension is named in the manifest) and the
 * coordinator registry that parcelled routes look their coordinator up in.
 */
class MitedexApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        Constants.mContext = this
        startKoin {
            androidContext(this@MitedexApplication)
            modules(appModule)
        }
        get<MitedexTelemetry>().initializeTelemetryService(this)
        OneSignal.initWithContext(this)
        Coordinator.register(get<AppCoordinator>())
    }
}
