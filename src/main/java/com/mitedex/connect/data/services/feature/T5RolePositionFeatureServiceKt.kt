/*
 * Private masks that split one byte into its high nibble (RoleMask) and its low nibble
 * (PositionMask).
 */
@file:JvmName("T5RolePositionFeatureServiceKt")

package com.mitedex.connect.data.services.feature

private const val RoleMask = 0xF0
private const val PositionMask = 0x0F
