/*
 * Subscriber type OSStore accepts; adds nothing to rekotlin's StoreSubscriber.
 */
package com.milania.oskit.domain.store

import org.rekotlin.StoreSubscriber

interface OSStoreSubscriber<State> : StoreSubscriber<State>
