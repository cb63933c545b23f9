/*
 * Resolves a FirmwareRepository from Koin's root scope on first use, with the given qualifier and
 * parameters.
 */
package com.mitedex.connect.domain.state.deviceFirmware

import com.mitedex.connect.domain.repositories.FirmwareRepository

import org.koin.core.KoinComponent
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

class FirmwareRepositoryInjector(private val qualifier: Qualifier?, private val parameters: (() -> DefinitionParameters)?) : KoinComponent {
	/**
	 * Resolved once, on first read; NONE adds no locking across threads.
	 */
	val value by lazy(LazyThreadSafetyMode.NONE) {
		getKoin()._scopeRegistry.rootScope.get<FirmwareRepository>(qualifier = qualifier, parameters = parameters)
	}
}
