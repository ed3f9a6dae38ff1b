/*
 * Maps an index to the next one, for example 4 to 5.
 */
package com.intellij.platform.ijent.impl.base

internal object NextMessageIndex : (Long) -> Long by Long::inc
