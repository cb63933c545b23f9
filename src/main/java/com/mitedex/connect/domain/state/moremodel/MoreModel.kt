/*
 * Tracks whether the count of user devices matching six device templates has grown past a stored
 * total. CheckMoreModel makes moreModelEffectsReducer call handleCheckMoreModel, which counts
 * matches from the injected preferences, may rewrite the stored total and dispatches
 * MoreModelStatusChanged; moreModelReducer then stores that status and derives the availability
 * flag.
 */
package com.mitedex.connect.domain.state.moremodel

import com.mitedex.connect.domain.models.deviceTemplates.theFivesDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.theMclarenNinesDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.theNinesDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.theOnePlusDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.theSevensDeviceTemplate
import com.mitedex.connect.domain.models.deviceTemplates.theThreePlusDeviceTemplate
import com.mitedex.connect.domain.repositories.AppPreferencesRepository
import com.mitedex.connect.domain.state.AppState
import com.milania.oskit.domain.store.OSAction
import com.milania.oskit.domain.store.middleware.effectReducer.Effect
import com.milania.oskit.domain.store.middleware.effectReducer.EOE
import com.milania.oskit.domain.store.middleware.effectReducer.dispatchEffect

import org.koin.core.KoinComponent
import org.koin.core.inject

fun moreModelReducer(action: OSAction, state: MoreModelState): MoreModelState {
    var newState = state

    when(action){
        is MoreModelActions.MoreModelStatusChanged -> {
            // True only for an UpdateMoreModel status with isMoreModel set; Idle always gives
            // false.
            newState = newState.copy(
                isMoreModelAvailable = action.status is MoreModelStatus.UpdateMoreModel && action.status.isMoreModel,
                status = action.status
            )
        }
    }

    return newState
}

/**
 * Every other action yields EOE.
 */
fun moreModelEffectsReducer(action: OSAction, state: AppState): Effect = when(action) {
    is MoreModelActions.CheckMoreModel -> handleCheckMoreModel()
    else -> EOE
}

fun handleCheckMoreModel(): Effect {
    // Koin injection goes through a throwaway KoinComponent, since this top-level function has no
    // injection scope of its own.
    val appPrefs = object: KoinComponent{
        val value: AppPreferencesRepository by inject()
    }.value

    val userDevices = appPrefs.userDevices
    val totalTheFiveModules = appPrefs.totalTheFivesModel
    var isMoreModelAvailable = false

    var totalTheFiveUserDevices = 0
    for(device in userDevices){
        when(device.baseModelNumber){
            theFivesDeviceTemplate.baseModelNumber,
            theSevensDeviceTemplate.baseModelNumber,
            theNinesDeviceTemplate.baseModelNumber,
            theMclarenNinesDeviceTemplate.baseModelNumber,
            theOnePlusDeviceTemplate.baseModelNumber,
            theThreePlusDeviceTemplate.baseModelNumber -> totalTheFiveUserDevices++
        }
    }

    // Example: stored 2 and counted 3 stores 3 and reports availability; stored 3 and counted 3
    // changes nothing.
    if(totalTheFiveUserDevices > 1){
        if(totalTheFiveModules != totalTheFiveUserDevices){
            // A drop in count only lowers the stored total; the flag stays false.
            if(totalTheFiveUserDevices < totalTheFiveModules){
                appPrefs.totalTheFivesModel = totalTheFiveUserDevices
            } else if(totalTheFiveUserDevices > totalTheFiveModules){
                appPrefs.totalTheFivesModel = totalTheFiveUserDevices
                isMoreModelAvailable = true
            }
        }
    } else {
        // Zero or one match always overwrites the stored total and never reports availability,
        // even if the count rose from 0 to 1.
        appPrefs.totalTheFivesModel = totalTheFiveUserDevices
    }


    return dispatchEffect(
        MoreModelActions.MoreModelStatusChanged(MoreModelStatus.UpdateMoreModel(isMoreModelAvailable)))
}
