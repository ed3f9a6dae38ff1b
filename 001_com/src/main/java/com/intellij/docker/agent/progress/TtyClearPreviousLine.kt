package com.intellij.docker.agent.progress

import org.jetbrains.annotations.ApiStatus

/**
 * Erases the line printed last: the cursor goes up to it, clears it, and the line break of [TtySink.ttyPrintln] brings it back
 * to that line's start, so the next line is printed in its place.
 */
@ApiStatus.Internal
fun TtySink.ttyClearPreviousLine() = ttyPrintln("\u001b[1A\u001b[2K\u001b[1A")
