/*
 * Maps an index to the buffer state's message through its getMessageAt.
 */
package com.intellij.platform.ijent.impl.base

internal class BufferedMessageLookup(private val receiver: GrpcStreamingMonitoredClientCall<*, *>.BufferState) : (Long) -> Any? by receiver::getMessageAt
