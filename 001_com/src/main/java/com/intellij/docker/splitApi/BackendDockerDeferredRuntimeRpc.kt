/*
 * Backend implementation of the deferred-runtime RPC, whose interface declares no calls.
 */
package com.intellij.docker.splitApi

internal class BackendDockerDeferredRuntimeRpc : DockerDeferredRuntimeRpc
