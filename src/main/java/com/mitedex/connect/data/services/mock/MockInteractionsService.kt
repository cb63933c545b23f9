/*
 * Keeps demo-mode interaction settings in in-memory maps and fields and answers every call with
 * Ok, so the screens behave as they would with earbuds and no device is needed. getInteractions
 * and getUsed read the same touch-command map that setCommand fills, and head-gesture statuses
 * come back as setGesture stored them. Only calibration has timing.
 */
package com.mitedex.connect.data.services.mock

import com.mitedex.connect.domain.models.CalibrationState
import com.mitedex.connect.domain.models.CommandKeys
import com.mitedex.connect.domain.models.DeviceSide
import com.mitedex.connect.domain.models.EventStatus
import com.mitedex.connect.domain.models.GestureEvent
import com.mitedex.connect.domain.models.Gestures
import com.mitedex.connect.domain.models.HotKeyEvent
import com.mitedex.connect.domain.models.InteractionCommands
import com.mitedex.connect.domain.models.MitedexGestureState
import com.mitedex.connect.domain.models.MitedexInteractions
import com.mitedex.connect.domain.models.Status
import com.mitedex.connect.domain.models.TouchCommands
import com.mitedex.connect.domain.services.feature.InteractionsService
import com.milania.oskit.utils.Outcome
import com.milania.oskit.utils.Outcome.Ok
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.delay

/**
 * Mock implementation of [InteractionsService] for demo mode: the touch commands, head gestures,
 * solo mode and Dirac HD sound are kept in memory as the earbuds keep them. Calibration takes a
 * moment and succeeds; a calibration asked for while one runs is answered BUSY, as the earbuds do.
 */
class MockInteractionsService : InteractionsService {
	/**
	 * A triple that was never set reads as an empty list; setCommand replaces the whole list for
	 * its triple rather than merging.
	 */
	private val commands = mutableMapOf<Triple<DeviceSide, CommandKeys, Gestures>, List<InteractionCommands>>()
	/**
	 * Keyed by the gesture event and the hot-key event named like the interaction, so a second
	 * setGesture for the same pair overwrites the status.
	 */
	private val gestures = mutableMapOf<Pair<GestureEvent, HotKeyEvent>, Status>()
	private var soloMode = false
	private var dirac = Status.ON
	private val calibrating = AtomicBoolean(false)

	override suspend fun setCalibrationOn(): Outcome<CalibrationState> {
		// compareAndSet lets only one caller start, and a call during the three seconds gets BUSY
		// at once. The finally block clears the flag even when the delay is cancelled, so later
		// calls are not stuck on BUSY.
		if (!calibrating.compareAndSet(false, true)) return Ok(CalibrationState.BUSY)
		// The wearer holds still while the earbuds measure.
		try { delay(3_000) } finally { calibrating.set(false) }
		return Ok(CalibrationState.SUCCESS)
	}

	override suspend fun setGesture(gestureEvent: GestureEvent, interaction: InteractionCommands, status: Status): Outcome<Boolean> {
		// HotKeyEvent.valueOf throws IllegalArgumentException when no constant carries the
		// interaction's name.
		gestures[gestureEvent to HotKeyEvent.valueOf(interaction.name)] = status
		return Ok(true)
	}

	/**
	 * The gesture argument is not used: the result always holds the three click gestures, each
	 * with its stored commands or an empty list.
	 */
	override suspend fun getInteractions(side: DeviceSide, key: CommandKeys, gesture: Gestures): Outcome<MitedexInteractions> = Ok(MitedexInteractions(
		listOf(Gestures.CLICK, Gestures.CLICK2, Gestures.CLICK3).map { TouchCommands(commands[Triple(side, key, it)] ?: listOf(), it) },
		MitedexGestureState(true, gestures.map { (event, status) -> EventStatus(event.first, event.second, status) }),
	))

	override suspend fun getCommand(side: DeviceSide, key: CommandKeys, gesture: Gestures): Outcome<List<InteractionCommands>> =
		Ok(commands[Triple(side, key, gesture)] ?: listOf())

	override suspend fun setCommand(side: DeviceSide, key: CommandKeys, gesture: Gestures, interactionCommands: List<InteractionCommands>): Outcome<Boolean> {
		commands[Triple(side, key, gesture)] = interactionCommands
		return Ok(true)
	}

	override suspend fun getSoloMode(): Outcome<Boolean> = Ok(soloMode)
	override suspend fun setSoloMode(soloModeEnabled: Boolean): Outcome<Unit> = Ok(Unit).also { soloMode = soloModeEnabled }
	override suspend fun fetchDiracHdSound(): Outcome<Status> = Ok(dirac)

	override suspend fun setDiracHdSound(enabled: Boolean): Outcome<Boolean> {
		dirac = if (enabled) Status.ON else Status.OFF
		return Ok(enabled)
	}

	/**
	 * A null argument matches any value; with all three null, the lists of every stored triple are
	 * joined in map order.
	 */
	override suspend fun getUsed(side: DeviceSide?, key: CommandKeys?, gesture: Gestures?): Outcome<List<InteractionCommands>> =
		Ok(commands.filterKeys { (s, k, g) -> (side == null || s == side) && (key == null || k == key) && (gesture == null || g == gesture) }.values.flatten())
}
