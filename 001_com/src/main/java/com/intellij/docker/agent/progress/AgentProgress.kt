package com.intellij.docker.agent.progress

import com.github.dockerjava.api.async.ResultCallback
import com.github.dockerjava.api.async.ResultCallbackTemplate
import com.github.dockerjava.api.model.BuildResponseItem
import com.github.dockerjava.api.model.ResponseItem
import java.io.Closeable
import java.util.concurrent.BlockingQueue
import java.util.concurrent.CompletableFuture
import java.util.concurrent.LinkedBlockingQueue
import org.jetbrains.annotations.ApiStatus
import org.jetbrains.annotations.Nls

/**
 * The engine client's callback base with one hook more: [doOnError] sees an error before the callback closes.
 */
@ApiStatus.Internal
abstract class AgentResultCallbackTemplate<SELF : AgentResultCallbackTemplate<SELF, T>, T> : ResultCallbackTemplate<SELF, T>() {
  protected open fun doOnError(throwable: Throwable) {}

  override fun onError(throwable: Throwable) {
    doOnError(throwable)
    super.onError(throwable)
  }
}

/** Builds an image and tells what it built. */
@ApiStatus.Internal
interface DockerImageBuilder<R> {
  suspend fun build(): R
}

@ApiStatus.Internal
data class DockerImageBuilderResult(val id: String, val tag: String?)

/**
 * Hands the items of a pull or build stream on as serialized [DockerResponseItem]s through a queue; the future completes with
 * the queue when the stream starts, and an empty array after the last item marks its end.
 */
@ApiStatus.Internal
class PromisingSerializedItemsCallback<T : ResponseItem>(private val future: CompletableFuture<BlockingQueue<ByteArray>>) : ResultCallback.Adapter<T>() {
  private val queue: BlockingQueue<ByteArray> = LinkedBlockingQueue()

  override fun onStart(stream: Closeable?) {
    super.onStart(stream)
    future.complete(queue)
  }

  override fun onNext(item: T) {
    val builder = if (item is BuildResponseItem) DockerResponseItem.fromAgentBuildItem(item) else DockerResponseItem.fromAgentItem(item)
    queue.put(builder.build().toByteArray())
  }

  override fun onError(throwable: Throwable) {
    if (!future.completeExceptionally(throwable)) {
      queue.put(DockerResponseItem.Builder().withError(0, throwable.message).build().toByteArray())
    }
    super.onError(throwable)
  }

  override fun onComplete() {
    future.complete(queue)
    queue.put(ByteArray(0))
    super.onComplete()
  }
}

/**
 * Where the text of a long operation (a build, a pull) is printed, as on a terminal.
 */
@ApiStatus.Internal
interface TtySink {
  fun ttyPrintln(@Nls text: String)

  fun coloredTtyPrintln(@Nls text: String, color: Colors) = ttyPrintln(color.applyTo(text))

  fun info(@Nls text: String) = coloredTtyPrintln(text, Colors.BLUE)

  fun warn(@Nls text: String) = coloredTtyPrintln(text, Colors.ORANGE)

  enum class Colors(private val ansiCode: String) {
    BLUE("34"), GREEN("32"), ORANGE("33"), RED("31");

    fun applyTo(text: String): String = "\u001b[${ansiCode}m$text\u001b[0m"
  }

  companion object {
    val NULL: TtySink = object : TtySink {
      override fun ttyPrintln(text: String) {}
    }
  }
}
