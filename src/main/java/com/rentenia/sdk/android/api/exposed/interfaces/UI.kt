/*
 * Declares how the device's keys, touch gestures and head movements are mapped to commands. The
 * nested enums name sides, keys, gestures, head events, voice keywords and commands, and each
 * trigger or action enum carries a firmwareName string. Command lists are read and assigned per
 * side, either for a head Event or for a Key plus Gesture pair. Info summarizes the per-side
 * configuration, and invoke and inject trigger a Command or Keyword directly.
 */
package com.rentenia.sdk.android.api.exposed.interfaces

import com.rentenia.sdk.android.utils.Utils.State
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

interface UI {

    /**
     * Every get and set method below takes a Side, so each side keeps its own command mapping.
     */
    enum class Side {
        LEFT,
        RIGHT
    }

    /**
     * Inside UI the simple name Key resolves to this nested enum, not to the package-level Key
     * interface, so Info.keys and the Key-based overloads refer to CONTROL and POWER.
     */
    enum class Key {
        CONTROL, POWER
    }

    /**
     * Each firmwareName is the constant name in lowercase, for example HEAD_ROLL_LEFT maps to
     * head_roll_left. This enum does not override toString, so printing a constant yields its
     * Kotlin name.
     */
    enum class Event(val firmwareName: String) {
        HEAD_NOD            ("head_nod"),
        HEAD_SHAKE          ("head_shake"),
        HEAD_ROLL_LEFT      ("head_roll_left"),
        HEAD_ROLL_RIGHT     ("head_roll_right"),
        HEAD_LOOK_UP        ("head_look_up"),
        HEAD_LOOK_LEVEL     ("head_look_level"),
        HEAD_LOOK_DOWN      ("head_look_down"),
        HEAD_LOOK_LEFT      ("head_look_left"),
        HEAD_LOOK_RIGHT     ("head_look_right"),
    }

    /**
     * Inside UI this name shadows the package-level Gesture interface. Each firmwareName follows
     * the constant in lowercase, except HOLDN, which maps to holdN. toString is not overridden, so
     * CLICK_HOLD prints as CLICK_HOLD rather than click_hold.
     */
    enum class Gesture (val firmwareName: String) {
        UP              ("up"),
        CLICK           ("click"),          // Short tap
        CLICK2          ("click2"),         // Double tap
        CLICK3          ("click3"),         // Triple tap
        HOLD            ("hold"),
        HOLD2           ("hold2"),          // Double tap, not release
        HOLD3           ("hold3"),          // Triple tap, not release
        CLICK_HOLD      ("click_hold"),     // Double tap, then press finger down
        HOLDN           ("holdN"),
        DOWN            ("down"),           // Hold press
        HOLD_UP         ("hold_up"),        // Hold release after one tap
        HOLD2_UP        ("hold2_up"),       // Hold double release after double tap
        HOLD3_UP        ("hold3_up"),       // Hold triple release after triple tap
        CLICK_HOLD_UP   ("click_hold_up"),  // Tap and hold release
    }

    /**
     * These are the voice keywords accepted by inject. VOLUME_UP and VOLUME_DOWN also exist in
     * Command but with different strings: keyword_vol_up here and volume.up there.
     */
    enum class Keyword (val firmwareName: String) {
        ACCEPT           ("keyword_accept"),
        REJECT           ("keyword_reject"),
        VOLUME_UP        ("keyword_vol_up"),
        VOLUME_DOWN      ("keyword_vol_down"),
        NEXT             ("keyword_next"),
        PREVIOUS         ("keyword_prev"),
        PLAY             ("keyword_play"),
        PAUSE            ("keyword_pause"),
        TRANSPARENT_ON   ("keyword_at_on"),
        TRANSPARENT_OFF  ("keyword_at_off"),
        SPOTIFY          ("keyword_spotify"),
        NOT_DETECTED     (""),

        /**
         * ALEXA and ASSISTANT share the firmwareName keyword_assistant and print identically. A
         * lookup from that string back to a constant cannot tell them apart, and a first-match
         * search over values() returns ALEXA because it is declared first.
         */
        ALEXA            ("keyword_assistant"),
        /**
         * The semicolon ends the constant list. Kotlin requires it here because the enum body goes
         * on to declare a member.
         */
        ASSISTANT        ("keyword_assistant");

        /**
         * Returns firmwareName instead of the constant name, so string templates and joins
         * produce, for example, keyword_vol_up for VOLUME_UP.
         */
        override fun toString(): String {
            return this.firmwareName
        }
    }

    /**
     * Every field has a default, so Info() with no arguments yields two false flags and four empty
     * lists. Because it is a data class, equality compares all six fields. The lists use the
     * nested Event, Key, Gesture and Command enums.
     */
    data class Info(
        val leftConfig: Boolean = false,
        val rightConfig: Boolean = false,
        val events: List<Event> = emptyList(),
        val keys: List<Key> = emptyList(),
        val gestures: List<Gesture> = emptyList(),
        val commands: List<Command> = emptyList()
    )

    /**
     * Each firmwareName is a dotted group.action string, for example MEDIA_PLAY_TOGGLE is
     * media.play_pause and HOTKEY_3 is hotkey.3. Unlike Keyword, this enum keeps the default
     * toString, so logging shows the constant name. The HOTKEY_NOTIFY entries are declared with 3
     * after 5, so values() and ordinal order do not follow the numeric suffix.
     */
    enum class Command (val firmwareName: String) {
        UI_START                ("ui.start"),

        HOTKEY_0                ("hotkey.0"),

        HOTKEY_1                ("hotkey.1"),

        HOTKEY_2                ("hotkey.2"),

        HOTKEY_3                ("hotkey.3"),

        HOTKEY_4                ("hotkey.4"),

        HOTKEY_5                ("hotkey.5"),

        // toggle ancat modes
        ANCAT_TOGGLE            ("ancat.toggle"),

        // toggle anc on/off
        ANCAT_ANC_TOGGLE        ("ancat.anc_toggle"),

        // toggle at on/off
        ANCAT_AT_TOGGLE         ("ancat.at_toggle"),

        HOTKEY_NOTIFY_0         ("hotkey_notify.0"),
        HOTKEY_NOTIFY_1         ("hotkey_notify.1"),
        HOTKEY_NOTIFY_2         ("hotkey_notify.2"),
        HOTKEY_NOTIFY_4         ("hotkey_notify.4"),
        HOTKEY_NOTIFY_5         ("hotkey_notify.5"),
        HOTKEY_NOTIFY_3         ("hotkey_notify.3"),


        /////////////////////////////////////////////////////////////////////////////
        //                         REMOTE DEVICE FILE COMMANDS                     //
        /////////////////////////////////////////////////////////////////////////////

        REMOTE_UP               ("remote.up"),
        REMOTE_DOWN             ("remote.down"),
        REMOTE_CENTER           ("remote.center"),

        /////////////////////////////////////////////////////////////////////////////
        //                                         TELEPHONY PART                  //
        /////////////////////////////////////////////////////////////////////////////

        TELEPHONY_TAKE          ("telephony.take"),
        TELEPHONY_REJECT        ("telephony.reject"),
        TELEPHONY_END           ("telephony.end"),
        TELEPHONY_REJECT_END    ("telephony.reject_end"),
        TELEPHONY_TAKE_END      ("telephony.take_end"),

        /////////////////////////////////////////////////////////////////////////////
        //                                          MEDIA PART                     //
        /////////////////////////////////////////////////////////////////////////////


        MEDIA_PLAY_TOGGLE       ("media.play_pause"),
        MEDIA_NEXT              ("media.next"),
        MEDIA_PREV              ("media.prev"),
        VOLUME_UP               ("volume.up"),
        VOLUME_DOWN             ("volume.down"),
        VOLUME_REPEAT_START     ("volume.repeat_start"),
        VOLUME_REPEAT_UP        ("volume.repeat_up"),
        VOLUME_REPEAT_HOLD      ("volume.repeat_hold"),
        VOLUME_REPEAT_DOWN      ("volume.repeat_down"),
        VOLUME_REPEAT_STOP      ("volume.repeat_stop"),
        MEDIA_REJECT            ("media.reject"),

        MEDIA_PLAY             ("media.play"),
        MEDIA_PAUSE            ("media.pause"),

        /////////////////////////////////////////////////////////////////////////////
        //                                          ASSISTANT COMMANDS             //
        /////////////////////////////////////////////////////////////////////////////

        ASSISTANT_TOGGLE     ("assistant.toggle"),

        /////////////////////////////////////////////////////////////////////////////
        //                                          UI COMMANDS                    //
        /////////////////////////////////////////////////////////////////////////////

        UNASSIGNED              ("unassigned"),
        DEVICE_NO_ACTION        ("device.no_action"),

        SPOTIFY_ONE_TOUCH       ("spotify.onetouch"),

        /* HID Remote Commands */
        REMOTE_HID_VOLUME_UP    ("remote.hid.volume_up"),
        REMOTE_HID_VOLUME_DOWN  ("remote.hid.volume_down"),
        REMOTE_HID_CENTER       ("remote.hid.center"),

        /////////////////////////////////////////////////////////////////////////////
        //                                          SOUNDS PARTS                   //
        /////////////////////////////////////////////////////////////////////////////

        SOUNDS_ACCEPT           ("sounds.accept"),
        SOUNDS_ENTER            ("sounds.enter"),
        SOUNDS_TIMEOUT          ("sounds.timeout"),
    }

    /**
     * Each subscription delivers one Info or an error.
     */
    val info: Single<Info>
    /**
     * This is read here and written through setSingleSideModeState as a State.
     */
    val singleSideModeState: Single<State>

    fun setSingleSideModeState(state: State): Completable

    /**
     * This overload and the three after it form the Event family, keyed by Side and Event. Each
     * returns or takes a List of Commands for that one trigger. getDefaultInfo returns the same
     * List type as getCommands despite its name.
     */
    fun getDefaultInfo(side: Side, event: Event): Single<List<Command>>

    fun getUsedCommands(side: Side, event: Event): Single<List<Command>>

    fun getCommands(side: Side, event: Event): Single<List<Command>>

    /**
     * Takes the whole command list for one Side and Event in a single call rather than one command
     * at a time.
     */
    fun setCommands(side: Side, event: Event, commands: List<Command>): Completable

    /**
     * The same four operations, keyed by a Key plus Gesture pair instead of an Event. Here Key and
     * Gesture are the nested UI enums.
     */
    fun getDefaultInfo(side: Side, key: Key, gesture: Gesture): Single<List<Command>>

    fun getUsedCommands(side: Side, key: Key, gesture: Gesture): Single<List<Command>>

    fun getCommands(side: Side, key: Key, gesture: Gesture): Single<List<Command>>

    fun setCommands(side: Side, key: Key, gesture: Gesture, commands: List<Command>): Completable

    /**
     * returns observable that collects all Commands on the device. If some command
     * was triggered, the notification will be sent to observers
     */
    fun observeCommands(): Observable<Command>

    /**
     * This command is used to execute one of the possible commands of [Command]
     */
    fun invoke(command: Command): Completable

    /*
     * This command is used to execute one of the possible keywords of [Keyword]
     */
    fun inject(keyword: Keyword): Completable
}
