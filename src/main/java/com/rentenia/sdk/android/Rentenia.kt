/*
 * Sets up the SDK's dependency graph and routes the chosen Bluetooth devices to every feature API.
 * init returns a Completable that, once subscribed and only while the Bluetooth adapter is on,
 * builds the Dagger component and hands its facade, analytics and preferences to each API object
 * behind api. Device choices made before that point are kept in fields and replayed when setup
 * finishes, so setClassicDevice works before or after init. The nested Assistant object mirrors
 * the active devices and facade in its own fields and answers assistant queries through the
 * facade.
 */
package com.rentenia.sdk.android

import android.app.Application
import android.bluetooth.BluetoothDevice
import android.content.Context

import com.rentenia.sdk.android.analytics.IAnalytics
import com.rentenia.sdk.android.api.DataSend
import com.rentenia.sdk.android.api.exposed.ApiImpl
import com.rentenia.sdk.android.api.exposed.BaseExposedApi
import com.rentenia.sdk.android.api.exposed.interfaces.Api
import com.rentenia.sdk.android.api.internal.files.PreferencesApi
import com.rentenia.sdk.android.ble.utils.getId
import com.rentenia.sdk.android.btconvenience.states.BluetoothAdapterHelperProvider
import com.rentenia.sdk.android.devices.DeviceType
import com.rentenia.sdk.android.devices.facades.DeviceDiscoveryFacade
import com.rentenia.sdk.android.di.components.DaggerSdkComponent
import com.rentenia.sdk.android.di.components.SdkComponent
import com.rentenia.sdk.android.di.modules.BluetoothModule
import com.rentenia.sdk.android.di.modules.SdkModule
import com.rentenia.sdk.android.exceptions.DeviceNotInitializedException
import com.rentenia.sdk.android.exceptions.SdkInitException
import com.rentenia.sdk.android.logger.CommonLogger
import com.rentenia.sdk.android.logger.LogLevel
import com.rentenia.sdk.android.model.ExposedDevice
import com.rentenia.sdk.android.utils.Utils

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.exceptions.UndeliverableException
import io.reactivex.plugins.RxJavaPlugins

import java.io.IOException
import java.net.SocketException

class Rentenia {

	/**
	 * Built once in initSdkComponent; every accessor used there depends on this being assigned
	 * first.
	 */
	private lateinit var mSdkComponent: SdkComponent
	/**
	 * Kept even before setup so listenBluetoothAdapterStateChanges can replay it to the APIs
	 * afterwards.
	 */
	private var activeDevice: ExposedDevice? = null
	private var activeClassicDevice: BluetoothDevice? = null
	/**
	 * Set only after initSdkComponent returns; it stops the component from being built twice and
	 * decides whether device setters reach the APIs or only store the device.
	 */
	private var isComponentInitialized = false
	/**
	 * Assigned when init is called, even if the returned Completable is never subscribed;
	 * setLogLevel and the key and encryption APIs read it.
	 */
	private lateinit var context: Context

	/**
	 * These lateinit fields are assigned only in initSdkComponent, so setDevice and the facade
	 * calls for classic devices need setup to have run.
	 */
	private lateinit var deviceDiscoveryFacade: DeviceDiscoveryFacade
	private lateinit var analytics: IAnalytics
	private lateinit var preferencesApi: PreferencesApi

	/**
	 * Created on first access; initSdkComponent casts each member to BaseExposedApi, so each one
	 * must extend it or the cast throws.
	 */
	val api: Api by lazy {
		ApiImpl()
	}

	/**
	 * Returns a cold Completable: apart from installing the error handler and storing the context,
	 * nothing happens until it is subscribed. Once setup has succeeded, later calls complete at
	 * once and leave the handler as it is.
	 */
	fun init(context: Context): Completable {
		return if (isComponentInitialized) {
			Completable.complete()
		} else {
			// Errors RxJava could not deliver end up here; interruptions are swallowed and the rest
			// are logged, instead of crashing
			RxJavaPlugins.setErrorHandler { e: Throwable ->

				var errorToDeal = e
				// RxJava wraps errors it could not deliver, so the cause is unwrapped before the
				// type checks below.
				if (errorToDeal is UndeliverableException) {
					errorToDeal = errorToDeal.cause!!
				}
				if (errorToDeal is IOException || errorToDeal is SocketException) {
					CommonLogger.logError("Fine, irrelevant network problem or API that throws on cancellation")
					return@setErrorHandler
				}
				if (errorToDeal is InterruptedException) {
					return@setErrorHandler
				}
				CommonLogger.logError("Undeliverable exception received: $errorToDeal")
			}
			// Only the application context is passed on, so nothing stored is tied to a
			// shorter-lived caller context.
			val applicationContext = context.applicationContext
			listenBluetoothAdapterStateChanges(applicationContext)
		}
	}


	/**
	 * Builds the component and wires its shared objects into every API; only the device API also
	 * receives the GATT callback provider.
	 */
	private fun initSdkComponent(applicationContext: Context) {
		mSdkComponent = DaggerSdkComponent.builder()
				.sdkModule(SdkModule())
				.bluetoothModule(BluetoothModule(applicationContext.applicationContext as Application))
				.build()

		deviceDiscoveryFacade = mSdkComponent.getDeviceDiscoveryFacade()
		// Assigning this is what lets Assistant.verify pass its first check.
		Assistant.deviceDiscoveryFacade = deviceDiscoveryFacade
		analytics = mSdkComponent.getAnalytics()

		preferencesApi = mSdkComponent.getPreferencesApi()

		(api.device as BaseExposedApi).init(deviceDiscoveryFacade, analytics, preferencesApi, mSdkComponent.getGattCallbackProvider())
		(api.audio as BaseExposedApi).init(deviceDiscoveryFacade, analytics, preferencesApi)
		(api.recording as BaseExposedApi).init(deviceDiscoveryFacade, analytics, preferencesApi)
		(api.storage as BaseExposedApi).init(deviceDiscoveryFacade, analytics, preferencesApi)
		(api.fota as BaseExposedApi).init(deviceDiscoveryFacade, analytics, preferencesApi)
		(api.system as BaseExposedApi).init(deviceDiscoveryFacade, analytics, preferencesApi)
		(api.ui as BaseExposedApi).init(deviceDiscoveryFacade, analytics, preferencesApi)
		(api.equalizer as BaseExposedApi).init(deviceDiscoveryFacade, analytics, preferencesApi)
		(api.thirdParty.dirac as BaseExposedApi).init(deviceDiscoveryFacade, analytics, preferencesApi)
		(api.thirdParty.mimi as BaseExposedApi).init(deviceDiscoveryFacade, analytics, preferencesApi)
		(api.thirdParty.latency as BaseExposedApi).init(deviceDiscoveryFacade, analytics, preferencesApi)
		// Key and encryption take a null fourth argument plus the stored context; an exception
		// here is caught so the rest of setup still runs, though encryption is skipped if key
		// throws.
		try {
			(api.key as BaseExposedApi).init(deviceDiscoveryFacade, analytics, preferencesApi, null, context)
			(api.encryption as BaseExposedApi).init(deviceDiscoveryFacade, analytics, preferencesApi, null, context)
		} catch (e: Exception) {
		}

		(api.voice as BaseExposedApi).init(deviceDiscoveryFacade, analytics, preferencesApi)

		// DataSend is wired only in debug builds.
		if (BuildConfig.DEBUG) {
			DataSend.init(deviceDiscoveryFacade, analytics)
		}
	}


	/**
	 * The setup runs inside Completable.create, so it repeats on each subscription; the flag check
	 * inside keeps a second subscription from rebuilding the component.
	 */
	private fun listenBluetoothAdapterStateChanges(applicationContext: Context): Completable {
		context = applicationContext
		return Completable.create { emitter ->
			val bluetoothAdapterHelper = BluetoothAdapterHelperProvider.createBluetoothAdapterHelper(applicationContext)
			// Example: adapter off and not yet set up gives the 'Bluetooth is off' error, while
			// adapter off after a successful setup still completes.
			if (bluetoothAdapterHelper.isEnabled()
					&& !isComponentInitialized
			) {
				initSdkComponent(applicationContext)
				isComponentInitialized = true
				analytics.trackEvent("init", 1)
				// Replays devices chosen before setup now that the flag is true, so the calls
				// reach every API. The classic device equals the stored one, so no old id is
				// removed from the facade.
				setInternalDevice(activeDevice)
				setClassicDevice(activeClassicDevice)
				emitter.onComplete()
			} else {
				if (!isComponentInitialized) {
					emitter.tryOnError(Exception("Bluetooth is off"))
				} else {
					emitter.onComplete()
				}
			}
		}
	}

	/**
	 * Stores the LE device both here and in Assistant; before setup it is only stored.
	 */
	private fun setInternalDevice(device: ExposedDevice?) {
		this.activeDevice = device
		Assistant.activeDevice = device
		if (isComponentInitialized) {
			(api.fota as BaseExposedApi).setDevice(device)
			(api.device as BaseExposedApi).setDevice(device)
			(api.audio as BaseExposedApi).setDevice(device)
			(api.recording as BaseExposedApi).setDevice(device)
			(api.storage as BaseExposedApi).setDevice(device)
			(api.system as BaseExposedApi).setDevice(device)
			(api.ui as BaseExposedApi).setDevice(device)
			(api.equalizer as BaseExposedApi).setDevice(device)
			(api.thirdParty.dirac as BaseExposedApi).setDevice(device)
			(api.thirdParty.mimi as BaseExposedApi).setDevice(device)
			(api.thirdParty.latency as BaseExposedApi).setDevice(device)
			try {
				(api.key as BaseExposedApi).setDevice(device)
				(api.encryption as BaseExposedApi).setDevice(device)
			} catch (e: Exception) {}
			(api.voice as BaseExposedApi).setDevice(device)
			if (BuildConfig.DEBUG) {
				DataSend.setDevice(device)
			}
		}
	}

	@Suppress("unused")
	private fun getDevice(): ExposedDevice? {
		return activeDevice
	}


	/**
	 * Reads context, which is lateinit and assigned by init, so calling this before init throws.
	 */
	@Suppress("unused")
	fun setLogLevel(value: LogLevel) {
		CommonLogger.setDebuggable(value, context)
	}

	/**
	 * Registers an LE device with the facade and activates the entry the facade holds for it; with
	 * null it drops the current one.
	 */
	private fun setDevice(bluetoothDevice: BluetoothDevice?) {
		if (bluetoothDevice != null) {
			val deviceAddress = bluetoothDevice.address
			preferencesApi.deviceAddress = deviceAddress
			deviceDiscoveryFacade.addDevice(bluetoothDevice, DeviceType.LE)
			// Matches on the hash of the address string, so the facade's LE ids are expected to
			// equal address.hashCode(); with no match the active device stays unchanged.
			val device = deviceDiscoveryFacade.getDevices(DeviceType.LE).firstOrNull { it.id == bluetoothDevice.address.hashCode() }
			device?.let {
				setInternalDevice(it)
			}
		}

		// The previous device's id is used for removal before both references are cleared.
		if (bluetoothDevice == null) {
			this.activeDevice?.let {
				deviceDiscoveryFacade.removeDevice(it.id, DeviceType.LE)
			}
			this.activeDevice = null
			Assistant.activeDevice = null
		}
	}

	/**
	 * Public entry point; logs and delegates, and may be called before init.
	 */
	fun setClassicDevice(bluetoothDevice: BluetoothDevice?) {
		CommonLogger.log("setClassicDevice $bluetoothDevice")
		setInternalClassicDevice(bluetoothDevice)
	}

	private fun setInternalClassicDevice(bluetoothDevice: BluetoothDevice?) {
		CommonLogger.log("setInternalClassicDevice $bluetoothDevice")

		// The previous id is taken only when the device changes under equals. Example: A then B
		// yields A's id; A then A yields null, so nothing is removed; A then null yields A's id.
		var oldDeviceAddress: Int? =null
		if(activeClassicDevice != bluetoothDevice) {
			oldDeviceAddress = activeClassicDevice?.let { it.getId() }
		}

		this.activeClassicDevice = bluetoothDevice
		Assistant.activeClassicDevice = bluetoothDevice
		// Before setup the device is only stored and the facade is untouched; the replay after
		// setup pushes it through here again.
		if (isComponentInitialized) {
			(api.device as BaseExposedApi).setClassicDevice(bluetoothDevice)
			(api.audio as BaseExposedApi).setClassicDevice(bluetoothDevice)
			(api.recording as BaseExposedApi).setClassicDevice(bluetoothDevice)
			(api.storage as BaseExposedApi).setClassicDevice(bluetoothDevice)
			(api.fota as BaseExposedApi).setClassicDevice(bluetoothDevice)
			(api.system as BaseExposedApi).setClassicDevice(bluetoothDevice)
			(api.ui as BaseExposedApi).setClassicDevice(bluetoothDevice)
			(api.equalizer as BaseExposedApi).setClassicDevice(bluetoothDevice)
			(api.thirdParty.dirac as BaseExposedApi).setClassicDevice(bluetoothDevice)
			(api.thirdParty.mimi as BaseExposedApi).setClassicDevice(bluetoothDevice)
			(api.thirdParty.latency as BaseExposedApi).setClassicDevice(bluetoothDevice)
			try {
				(api.key as BaseExposedApi).setClassicDevice(bluetoothDevice)
				(api.encryption as BaseExposedApi).setClassicDevice(bluetoothDevice)
			} catch (e: Exception) {
			}
			if (BuildConfig.DEBUG) {
				DataSend.setClassicDevice(bluetoothDevice)
			}
			(api.voice as BaseExposedApi).setClassicDevice(bluetoothDevice)
			if (BuildConfig.DEBUG) {
				DataSend.setClassicDevice(bluetoothDevice)
			}
			// The new device is added before the old one is removed, so switching from A to B
			// leaves only B registered as classic.
			if (bluetoothDevice != null) {
				deviceDiscoveryFacade.addDevice(bluetoothDevice, DeviceType.CLASSIC)
			}
			oldDeviceAddress?.let { deviceDiscoveryFacade.removeDevice(it, DeviceType.CLASSIC) }
		}

	}

	/**
	 * Returns the stored device whether or not setup has run.
	 */
	fun getClassicDevice(): BluetoothDevice? {
		return activeClassicDevice
	}

	fun version(): String = "4.6.1.0.0"

	/**
	 * Assistant holds its own device and facade fields, which the Rentenia instance sets at init and
	 * on each device change.
	 */
	object Assistant {
		/**
		 * Written by Rentenia's device setters and read by every query below.
		 */
		internal var activeDevice: ExposedDevice? = null
		internal var activeClassicDevice: BluetoothDevice? = null
		private var isInitialized = false
		private var analyticsManager: IAnalytics? = null
		/**
		 * Assigned only during setup, which is why verify checks isInitialized before use.
		 */
		internal lateinit var deviceDiscoveryFacade: DeviceDiscoveryFacade

		/**
		 * Gate for every query: fails with SdkInitException before setup and with
		 * DeviceNotInitializedException when no classic device is set; the emitted 0 carries no
		 * meaning and the LE device is not required.
		 */
		private fun verify(): Single<Int> {
			if (!::deviceDiscoveryFacade.isInitialized) return Single.error(SdkInitException("Sdk not initialized. Please call Rentenia.init first"))
			return activeClassicDevice?.let { Single.just(0) }
					?: Single.error(DeviceNotInitializedException("Device not initialized. Please call Rentenia.setClassicDevice first"))
		}


		/**
		 * Each query resolves the device API from the LE id and name, both possibly null, and the
		 * classic id; getList maps to the list directly while the others chain a further Single.
		 */
		fun getList() = verify().flatMap {
			deviceDiscoveryFacade
					.getApiForDevice(activeDevice?.id, activeDevice?.name, activeClassicDevice?.getId())
					.map { api -> api.getAssistant().getAssistantList() }
		}

		fun getActive() = verify().flatMap {
			deviceDiscoveryFacade
					.getApiForDevice(activeDevice?.id, activeDevice?.name, activeClassicDevice?.getId())
					.flatMap { api -> api.getAssistant().getActiveAssistant() }
		}

		fun getActiveEvent() = verify().flatMap {
			deviceDiscoveryFacade
					.getApiForDevice(activeDevice?.id, activeDevice?.name, activeClassicDevice?.getId())
					.flatMap { api -> api.getAssistant().getActiveEventForAssistant() }
		}

		/**
		 * Sets the assistant and its event in one device call.
		 */
		fun set(assistant: Utils.Assistant, event: Utils.AssistantEvents) = verify().flatMap {
			deviceDiscoveryFacade
					.getApiForDevice(activeDevice?.id, activeDevice?.name, activeClassicDevice?.getId())
					.flatMap { api -> api.getAssistant().setActiveEventForAssistant(assistant, event) }
		}

	}
}
