/*
 * Holds one integer, serdeVersion, as a serializable data class.
 */
package com.intellij.platform.managed.cache

import kotlinx.serialization.Serializable
import org.jetbrains.annotations.ApiStatus

/**
 * kotlinx.serialization generates its encoder; equality compares serdeVersion alone.
 */
@ApiStatus.Internal
@Serializable
data class RemoteManagedCacheBuildParams(val serdeVersion: Int)
