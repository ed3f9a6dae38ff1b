package com.intellij.docker.utils

import org.jetbrains.annotations.ApiStatus

/** The value of this lazy where it was computed already; null, computing nothing, where not. */
@ApiStatus.Internal
fun <T> Lazy<T>.getValueIfInitialized(): T? = if (isInitialized()) value else null
