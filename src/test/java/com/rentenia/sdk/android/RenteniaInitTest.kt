package com.rentenia.sdk.android

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import com.rentenia.sdk.android.exceptions.DeviceNotInitializedException
import com.rentenia.sdk.android.exceptions.SdkInitException
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.ConnectException

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RenteniaInitTest {
    @Test
    fun initNeedsBluetoothOnThenBuildsTheGraphBehindTheApi() {
        val app = RuntimeEnvironment.getApplication()
        val adapter = shadowOf(app.getSystemService(BluetoothManager::class.java).adapter)
        val rentenia = Rentenia()
        adapter.setState(BluetoothAdapter.STATE_OFF)
        rentenia.init(app).test().assertErrorMessage("Bluetooth is off")
        assertThrows(SdkInitException::class.java) { rentenia.api.audio.ATOnCall }

        // A later init retries; with the graph built, calls reach the device facade, which knows no device yet.
        adapter.setState(BluetoothAdapter.STATE_ON)
        rentenia.init(app).test().assertComplete()
        rentenia.api.audio.ATOnCall.test().assertError(ConnectException::class.java)

        // The assistant shares the built facade, so only the missing classic device stops it.
        Rentenia.Assistant.getList().test().assertError(DeviceNotInitializedException::class.java)
    }
}
