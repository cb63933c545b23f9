/*
 * An empty marker interface that declares no members.
 */
package com.milania.oskit.presentation.coordinator

interface CoordinatorNode
