// Stand-in for the IDE host's environment API (eel): a receive channel whose reader may look ahead; the stand-in passes reads through.
package com.intellij.platform.eel.channels

interface PeekableEelReceiveChannel : EelReceiveChannel

fun EelReceiveChannel.peekable(): PeekableEelReceiveChannel =
  this as? PeekableEelReceiveChannel ?: object : PeekableEelReceiveChannel, EelReceiveChannel by this {}
