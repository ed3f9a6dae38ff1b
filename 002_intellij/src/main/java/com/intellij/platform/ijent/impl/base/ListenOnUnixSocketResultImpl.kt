/*
 * Presents a listening unix socket as a tunnel result. The path is parsed against the receiver's
 * descriptor, writes go into the to-socket pipe's sink, and reads come from the from-socket pipe's
 * source.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.EelTunnelsApi
import com.intellij.platform.eel.channels.EelReceiveChannel
import com.intellij.platform.eel.channels.EelSendChannel
import com.intellij.platform.eel.path.EelPath
import com.intellij.platform.eel.provider.utils.EelPipe

class ListenOnUnixSocketResultImpl(
  fixedPath: String,
  receiver: GrpcIjentTunnelsApi,
  channelToSocket: EelPipe,
  channelFromSocket: EelPipe,
) : EelTunnelsApi.ListenOnUnixSocketResult {
  override val unixSocketPath: EelPath = EelPath.parse(fixedPath, receiver.descriptor)
  override val tx: EelSendChannel = channelToSocket.sink
  override val rx: EelReceiveChannel = channelFromSocket.source
}
