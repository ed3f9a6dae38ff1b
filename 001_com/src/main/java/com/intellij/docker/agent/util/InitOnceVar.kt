/*
 * Factory functions that create InitOnceVar holders, or InitOnceVarOrDefault holders seeded with
 * null or a given default.
 */
@file:ApiStatus.Internal

package com.intellij.docker.agent.util

import org.jetbrains.annotations.ApiStatus

fun <T> initOnceOrNull() = InitOnceVarOrDefault<T?>(defaultValue = null)

fun <T : Any> initOnceOrDefault(defaultVal: T) = InitOnceVarOrDefault(defaultVal)

fun <T> initOnce() = InitOnceVar<T>()
