/*
 * Sends every ServerResponse from the given flow to one AcceptorFlowCollector. The collector
 * receives the shared first-message flag, the deferred network result, both channel maps and the
 * two send channels.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.EelTunnelsApi
import com.intellij.platform.eel.channels.EelReceiveChannel
import com.intellij.platform.eel.channels.EelSendChannel
import com.intellij.platform.eel.provider.utils.EelPipe
import com.intellij.platform.ijent.impl.proto.ServerResponse
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.Flow

/** Processes all the incoming messages */
private suspend fun collectAcceptorFlow(
  outFlow: Flow<ServerResponse>,
  isFirstMessage: Ref.BooleanRef,
  networkResult: CompletableDeferred<EelTunnelsApi.ResolvedSocketAddress>,
  connectionAcceptor: SendChannel<ConnectionImpl>,
  acceptorChannel: SendChannel<Pair<Int, EelReceiveChannel>>,
  channelMap: MutableMap<Int, EelSendChannel>,
  backchannelMap: MutableMap<Int, EelPipe>,
) {
  // The flag is passed as a Ref so changes the collector makes are visible to the caller; collect
  // suspends until the flow completes, and any exception from the flow or the collector propagates
  // to the caller.
  outFlow.collect(AcceptorFlowCollector(isFirstMessage, networkResult, channelMap, backchannelMap, connectionAcceptor, acceptorChannel))
}
