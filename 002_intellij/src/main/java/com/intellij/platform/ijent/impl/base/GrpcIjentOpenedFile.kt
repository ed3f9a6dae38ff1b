package com.intellij.platform.ijent.impl.base

import java.util.concurrent.atomic.AtomicLong

private const val SPECIAL_CHANNEL_THRESHOLD = 4096

/**
 * The counter is shared across the process and is atomic, so concurrent increments are never lost.
 */
val legacyTokenCounter = AtomicLong(0)
