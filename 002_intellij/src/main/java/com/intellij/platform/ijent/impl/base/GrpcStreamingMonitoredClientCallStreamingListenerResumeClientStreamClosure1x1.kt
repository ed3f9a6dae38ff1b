package com.intellij.platform.ijent.impl.base

/**
 * Maps a message index to the next one.
 */
internal object GrpcStreamingMonitoredClientCallStreamingListenerResumeClientStreamClosure1x1 : (Long) -> Long by Long::inc
