// Stand-in for the IDE host's exception helpers: the chain of causes of a throwable.
package com.intellij.util

fun Throwable.causeChain(): Sequence<Throwable> = generateSequence(this) { it.cause?.takeIf { cause -> cause !== it } }
