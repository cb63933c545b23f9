/*
 * Holds one Int channel level and is Serializable for Java serialization.
 */
package com.mitedex.connect.domain.models

import java.io.Serializable

data class ChannelData(
    val channelLevel: Int
) : Serializable
