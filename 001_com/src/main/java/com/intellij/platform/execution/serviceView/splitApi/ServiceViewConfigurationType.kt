/*
 * Serializable value naming one configuration type by its id, display name and icon id.
 */
package com.intellij.platform.execution.serviceView.splitApi

import com.intellij.ide.ui.icons.IconId
import kotlinx.serialization.Serializable
import org.jetbrains.annotations.ApiStatus

/**
 * Data class equality compares all three fields.
 */
@Serializable
@ApiStatus.Internal
data class ServiceViewConfigurationType(val typeId: String, val displayName: String, val iconId: IconId)
