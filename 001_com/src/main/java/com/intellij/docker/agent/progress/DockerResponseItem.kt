/*
 * Turns docker-java progress responses into immutable Docker progress values and moves them
 * through a byte array using Java serialization. The companion factories copy a ResponseItem or
 * BuildResponseItem into a Builder, replacing absent numbers with 0, and the caller finishes the
 * item with build(). Impl.toByteArray writes the whole object graph, and Impl.fromByteArray reads
 * it back under a class filter. The nested detail Impl classes are Serializable so that they can
 * travel inside an Impl.
 */
package com.intellij.docker.agent.progress

import com.github.dockerjava.api.model.BuildResponseItem
import com.github.dockerjava.api.model.ResponseItem
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputFilter
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serial
import java.io.Serializable
import org.jetbrains.annotations.ApiStatus

/**
 * Immutable data carrier for docker rest api progress messages.
 */
interface DockerResponseItem {
  @get:ApiStatus.Internal
  val id: String?
  @get:ApiStatus.Internal
  val status: String?
  val stream: String?
  @get:ApiStatus.Internal
  val from: String?
  @get:ApiStatus.Internal
  val time: Long
  @get:ApiStatus.Internal
  val progress: ProgressDetail?
  @get:ApiStatus.Internal
  val progressMessage: String?
  @get:ApiStatus.Internal
  val error: ErrorDetail?
  @get:ApiStatus.Internal
  val aux: AuxDetail?

  @ApiStatus.Internal
  interface ProgressDetail {
    val start: Long
    val total: Long
    val current: Long

    data class Impl(override val start: Long, override val total: Long, override val current: Long) : ProgressDetail, Serializable {
      companion object {
        @Serial
        private const val serialVersionUID = 42424242L
      }
    }
  }

  @ApiStatus.Internal
  interface ErrorDetail {
    val code: Int
    val message: String?

    data class Impl(override val code: Int, override val message: String?) : ErrorDetail, Serializable {
      companion object {
        @Serial
        private const val serialVersionUID = 876543L
      }
    }
  }

  @ApiStatus.Internal
  interface AuxDetail {
    val size: Int
    val tag: String?
    val digest: String?

    data class Impl(override val size: Int, override val tag: String?, override val digest: String?) : AuxDetail, Serializable {
      companion object {
        @Serial
        private const val serialVersionUID = 98765L
      }
    }
  }

  @ApiStatus.Internal
  data class Impl(
    override val id: String?,
    override val status: String?,
    override val stream: String?,
    override val from: String?,
    override val time: Long,
    override val progress: ProgressDetail?,
    override val progressMessage: String?,
    override val error: ErrorDetail?,
    override val aux: AuxDetail?,
  ) : DockerResponseItem, Serializable {
    companion object {
      @Serial
      private const val serialVersionUID = 123456L

      /**
       * The names are joined with ';' and end with '!*', so the pattern accepts only these five
       * classes and rejects every other class. The Long and Int fields are primitives on the JVM,
       * so they need no boxed class in the list.
       */
      private val RESPONSE_ITEM_FILTER: ObjectInputFilter = ObjectInputFilter.Config.createFilter(
        listOf(
          Impl::class.java,
          ProgressDetail.Impl::class.java,
          ErrorDetail.Impl::class.java,
          AuxDetail.Impl::class.java,
          String::class.java,
        ).joinToString(separator = ";", postfix = ";!*") { it.name }
      )

      /**
       * The filter must be set before readObject. A class outside the filter fails the read with
       * an InvalidClassException. An allowed object that is not an Impl, such as a bare String,
       * fails at the cast instead.
       */
      @JvmStatic
      fun fromByteArray(bytes: ByteArray): Impl = ObjectInputStream(ByteArrayInputStream(bytes)).use {
        it.objectInputFilter = RESPONSE_ITEM_FILTER
        it.readObject() as Impl
      }
    }

    /**
     * use closes the ObjectOutputStream before the buffer is read, which flushes its block data
     * into result. Without that, the returned bytes could be cut short.
     */
    fun toByteArray(): ByteArray {
      val result = ByteArrayOutputStream()
      ObjectOutputStream(result).use { it.writeObject(this) }
      return result.toByteArray()
    }
  }

  /**
   * Every field starts as null or 0. Each with-method returns this same builder, so calls can be
   * chained, and a later call replaces an earlier value.
   */
  @ApiStatus.Internal
  class Builder {
    var id: String? = null
    var status: String? = null
    var stream: String? = null
    var from: String? = null
    var time: Long = 0L
    var progress: ProgressDetail? = null
    private var progressMessage: String? = null
    var error: ErrorDetail? = null
    private var aux: AuxDetail? = null

    fun withId(id: String?) = apply { this.id = id }
    fun withStatus(status: String?) = apply { this.status = status }
    fun withStream(stream: String?) = apply { this.stream = stream }
    fun withFrom(from: String?) = apply { this.from = from }
    fun withTime(time: Long) = apply { this.time = time }
    fun withProgressMessage(progressMessage: String?) = apply { this.progressMessage = progressMessage }

    /**
     * The public overload below builds a ProgressDetail.Impl from raw numbers and then delegates
     * here.
     */
    private fun withProgress(progress: ProgressDetail) = apply {
      this.progress = progress
    }

    fun withProgress(start: Long, total: Long, current: Long) = withProgress(ProgressDetail.Impl(start, total, current))

    fun withAux(aux: AuxDetail) = apply { this.aux = aux }
    fun withAux(size: Int, tag: String?, digest: String?) = withAux(AuxDetail.Impl(size, tag, digest))

    /**
     * The public overload below builds an ErrorDetail.Impl from a code and message and then
     * delegates here.
     */
    private fun withError(error: ErrorDetail) = apply {
      this.error = error
    }

    fun withError(code: Int, message: String?) = withError(ErrorDetail.Impl(code, message))

    /**
     * Copies the current field values, so the builder can still be changed after this call without
     * affecting the returned Impl.
     */
    fun build(): Impl = Impl(id, status, stream, from, time, progress, progressMessage, error, aux)
  }

  @ApiStatus.Internal
  companion object {
    private const val TAGGED_MESSAGE = "Successfully tagged"

    @ApiStatus.Internal
    @JvmStatic
    fun fromAgentItem(agentItem: ResponseItem): Builder {
      val builder = Builder()
        .withProgressMessage(agentItem.progress)
        .withStream(agentItem.stream)
        .withStatus(agentItem.status)
        .withId(agentItem.id)
        .withFrom(agentItem.from)
        .withTime(agentItem.time ?: 0)

      agentItem.aux?.apply { builder.withAux(this.size ?: 0, this.tag, this.digest) }
      agentItem.progressDetail?.apply { builder.withProgress(this.start ?: 0, this.total ?: 0, this.current ?: 0) }
      agentItem.errorDetail?.apply { builder.withError(this.code ?: 0, this.message) }

      return builder
    }

    @ApiStatus.Internal
    @JvmStatic
    fun fromAgentBuildItem(buildResponseItem: BuildResponseItem): Builder {
      // Any aux copied by fromAgentItem is replaced when a tag or image id exists. The new aux
      // always has size 0.
      val builder = fromAgentItem(buildResponseItem)

      // If the stream reports a tagged image or the item carries an image id, attach them as aux detail.
      val imageTag = getSuccessfullyBuiltImageTag(buildResponseItem)
      val imageDigest = buildResponseItem.imageId
      if (imageTag != null || imageDigest != null) {
        builder.withAux(AuxDetail.Impl(0, imageTag, imageDigest))
      }

      return builder
    }

    /**
     * Returns null when an error is flagged, when stream is null, or when stream lacks the phrase.
     * For example, "Successfully tagged app:1\n" loses the phrase and is trimmed to "app:1".
     */
    private fun getSuccessfullyBuiltImageTag(buildResponseItem: BuildResponseItem): String? {
      if (buildResponseItem.isErrorIndicated) {
        return null
      }

      return buildResponseItem.stream
        ?.let {
          if (it.contains(TAGGED_MESSAGE)) {
            it
          }
          else null
        }
        ?.replace(TAGGED_MESSAGE, "")
        ?.trim()
    }
  }
}
