package com.intellij.clouds.docker.gateway.ijent

import com.intellij.openapi.diagnostic.Logger
import com.intellij.platform.eel.listenOnUnixSocket
import com.intellij.platform.ijent.IjentPosixApi
import java.lang.invoke.MethodHandles
import java.net.SocketAddress
import java.net.StandardProtocolFamily
import java.nio.channels.SocketChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal val fileLogger = Logger.getInstance(MethodHandles.lookup().lookupClass())

/**
 * Creates a new Unix socket file on the IJent side and forwards it to the given local socket.
 * A local socket must be created externally.
 *
 * Returns a pair of the new socket file path and the forwarding job.
 */
suspend fun IjentPosixApi.createSocketAndForwardTo(localSocket: SocketAddress, scope: CoroutineScope): Pair<String, Job> {
    val socket = tunnels
        .listenOnUnixSocket()
        .prefix("ijent-")
        .suffix(".sock")
        .eelIt()

    val sendingChannel = socket.tx
    val receivingChannel = socket.rx

    // The path is returned before the local socket is connected, so connection failures show up
    // only through the returned job.
    val job = scope.launch {
        val nioSocketChannel: SocketChannel = withContext(Dispatchers.IO) {
            SocketChannel.open(StandardProtocolFamily.UNIX)
        }
        nioSocketChannel.use {
            // A blocking channel's connect returns true or throws; check turns a false result into an
            // exception that fails the job.
            check(withContext(Dispatchers.IO) {
                nioSocketChannel.connect(localSocket)
            })

            // Both directions run as children of a scope inside the job, so it completes only when both end, and a
            // failure in one cancels the other.
            coroutineScope {
                async {
                    receivingChannel.forwardTo(nioSocketChannel)
                }
                async {
                    nioSocketChannel.forwardTo(sendingChannel)
                }
            }
        }
    }

    return socket.socketPath.toString() to job
}
