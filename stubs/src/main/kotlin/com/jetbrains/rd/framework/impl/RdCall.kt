// Stand-in for the remote-development protocol's calls: a request that the other side answers; no other side is connected here, so every call fails.
package com.jetbrains.rd.framework.impl

import com.jetbrains.rd.util.lifetime.Lifetime
import java.util.concurrent.CompletableFuture

class RdTask<T>(val result: CompletableFuture<T>)

class RdCall<TReq, TRes> {
  fun start(lifetime: Lifetime, request: TReq): RdTask<TRes> = RdTask(CompletableFuture.failedFuture(unanswered(request)))

  suspend fun startSuspending(request: TReq): TRes = throw unanswered(request)

  private fun unanswered(request: TReq) = IllegalStateException("No other side answers $request")
}
