package com.milania.oskit.domain.store.middleware.effectReducer

import kotlinx.coroutines.sync.Mutex
import kotlin.math.abs

class DefaultEffectLogger(private val logLimit: Int = -1) : EffectLogger {
    private val logsList: ArrayList<EffectLog> = arrayListOf()

    val logs: List<EffectLog>
        get() = synchronized(mutex) { logsList.toList() }

    private val mutex = Mutex()

    override fun log(log: EffectLog) {
        synchronized(mutex) {
            // With a limit set, the oldest log is dropped once the list is full, so at most
            // logLimit logs are kept. -1 means no limit.
            if (logLimit != -1 && logsList.size >= logLimit) logsList.removeAt(0)
            logsList.add(log)
        }
    }

    fun first(): EffectLog = synchronized(mutex) { logsList.first() }

    fun last(): EffectLog = synchronized(mutex) { logsList.last() }

    fun count(): Int = synchronized(mutex) { logsList.size }

    /**
     * Takes an index and returns the log associated. Negative numbers take from the end of the list in reverse order.
     */
    fun get(index: Int): EffectLog {
        // For example, with 5 logs, get(-1) reads index 4, the newest log, and get(-5) reads index
        // 0.
        return synchronized(mutex) {
            if (index < 0) logsList[logsList.size - abs(index)]
            else logsList[index]
        }
    }
}
