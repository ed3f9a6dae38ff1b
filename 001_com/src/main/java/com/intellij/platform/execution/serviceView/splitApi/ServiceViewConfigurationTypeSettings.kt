/*
 * Serializable pair of lists dividing configuration types into included and excluded groups.
 */
package com.intellij.platform.execution.serviceView.splitApi

import kotlinx.serialization.Serializable
import org.jetbrains.annotations.ApiStatus

/**
 * List equality here depends on element order.
 */
@Serializable
@ApiStatus.Internal
data class ServiceViewConfigurationTypeSettings(
  val included: List<ServiceViewConfigurationType>,
  val excluded: List<ServiceViewConfigurationType>,
)
