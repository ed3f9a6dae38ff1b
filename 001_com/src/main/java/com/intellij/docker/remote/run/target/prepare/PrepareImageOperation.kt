/*
 * Runs an image-preparation channel and then introspects the resulting image for a language
 * runtime. perform starts the subclass's channel, streams its output to the terminal, and hands
 * the collected aux details to onChannelFinished to locate the image. It then runs the runtime
 * type's introspector against that image. A ServerRuntimeException during the lookup is printed
 * and becomes a null image, and a null image skips introspection. Every message goes through the
 * shared tty sink.
 */
package com.intellij.docker.remote.run.target.prepare

import com.intellij.docker.agent.DockerAgentImage
import com.intellij.docker.agent.progress.DockerResponseItem
import com.intellij.docker.agent.progress.TtySink
import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.remote.run.target.configuration.wizard.DockerTargetIntrospectable
import com.intellij.docker.remoteRunRuntime.RemoteDockerRuntime
import com.intellij.docker.ui.utils.DockerRedirectToTerminal
import com.intellij.execution.target.LanguageRuntimeConfiguration
import com.intellij.execution.target.runtimeType
import com.intellij.remoteServer.util.ServerRuntimeException
import org.jetbrains.annotations.Nls
import java.util.concurrent.BlockingQueue
import java.util.concurrent.CompletableFuture

abstract class PrepareImageOperation(protected val docker: RemoteDockerRuntime,
                                     private val ttySink: TtySink) {
  fun perform(languageRuntime: LanguageRuntimeConfiguration?): CompletableFuture<DockerAgentImage?> {
    val future = prepareChannel()

    return DockerRedirectToTerminal(ttySink).redirectToTerminalLater(future)
      .thenApply {
        try {
          // The redirected future's value is the channel's aux details. A null value makes !!
          // throw, which completes the returned future exceptionally.
          val image = onChannelFinished(it!!)
          if (image == null) {
            println(DockerBundle.message("PrepareImageOperation.unable.to.find.an.image.for.introspection"))
          }
          image
        }
        catch (e: ServerRuntimeException) {
          println(DockerBundle.message("PrepareImageOperation.failed.to.find.image.for.introspection", e.message))
          null
        }
      }.thenCompose { image ->
        introspect(image, languageRuntime)
      }
  }

  protected abstract fun prepareChannel(): CompletableFuture<BlockingQueue<ByteArray>>

  @Throws(ServerRuntimeException::class)
  protected abstract fun onChannelFinished(auxDetails: List<DockerResponseItem.AuxDetail>): DockerAgentImage?

  protected fun println(@Nls text: String) {
    ttySink.ttyPrintln(text)
  }

  private fun introspect(image: DockerAgentImage?, language: LanguageRuntimeConfiguration?): CompletableFuture<DockerAgentImage?> {
    return if (image == null) {
      CompletableFuture.completedFuture(image)
    } else {
      // With no language, no runtime type or no introspector, the image is returned without
      // introspection.
      val introspector = language?.runtimeType?.createIntrospector(language)
      if (introspector != null) {
        val targetImage = DockerTargetIntrospectable(docker, image, ttySink)
        introspector.introspect(targetImage)
          .thenApply { image }
          .whenComplete { _, throwable ->
            if (throwable == null) {
              println(DockerBundle.message("PrepareImageOperation.introspection.completed"))
            }
            else {
              println(DockerBundle.message("PrepareImageOperation.introspection.completed.with.error", throwable.message))
            }
            // The introspection target is shut down on both success and failure.
            targetImage.shutdown()
          }
      } else {
        CompletableFuture.completedFuture(image)
      }
    }
  }
}
