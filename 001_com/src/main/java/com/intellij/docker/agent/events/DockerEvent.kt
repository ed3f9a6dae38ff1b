/*
 * Maps entries of the engine's events stream, as docker-java reads them, onto a sealed hierarchy:
 * one branch per object type the code knows (container, image, volume, network), and one case per
 * action it recognises. createFrom chooses the branch by the event's type and the case by the verb
 * of its action. A verb it does not recognise lands in that branch's Unknown, which keeps the raw
 * action, and a type it does not handle lands in the top-level Unknown. Listener is how a
 * resulting event is handed to whoever watches the stream.
 */
package com.intellij.docker.agent.events

import com.github.dockerjava.api.model.Event
import com.github.dockerjava.api.model.EventType
import org.jetbrains.annotations.ApiStatus

/**
 * One entry of the engine's events stream, by the kind of object it is about and what happened to it.
 */
@ApiStatus.Internal
sealed class DockerEvent {
  /** The id (or for volumes, the name) of the object the event is about. */
  abstract val elementId: String

  /**
   * Container cases: health_status events are split by the detail after the colon into Healthy or
   * Unhealthy, and any other detail gives Unknown.
   */
  sealed class Container : DockerEvent() {
    data class Start(override val elementId: String) : Container()
    data class Healthy(override val elementId: String) : Container()
    data class Unhealthy(override val elementId: String) : Container()
    data class Pause(override val elementId: String) : Container()
    data class Unpause(override val elementId: String) : Container()
    data class Restart(override val elementId: String) : Container()
    data class Kill(override val elementId: String) : Container()
    data class Die(override val elementId: String) : Container()
    data class Stop(override val elementId: String) : Container()
    data class Destroy(override val elementId: String) : Container()
    data class Create(override val elementId: String) : Container()
    data class UpdateFailed(override val elementId: String) : Container()
    data class Updated(override val elementId: String) : Container()
    data class Updating(override val elementId: String) : Container()
    /**
     * Keeps the whole action text, detail included (e.g. "exec_start: sh"), or null when the event
     * had neither action nor status.
     */
    data class Unknown(override val elementId: String, val action: String?) : Container()
  }

  sealed class Image : DockerEvent() {
    data class Pull(override val elementId: String) : Image()
    data class Tag(override val elementId: String) : Image()
    data class Untag(override val elementId: String) : Image()
    data class Delete(override val elementId: String) : Image()
    data class Prune(override val elementId: String) : Image()
    data class Unknown(override val elementId: String, val action: String?) : Image()
  }

  sealed class Volume : DockerEvent() {
    data class Create(override val elementId: String) : Volume()
    data class Destroy(override val elementId: String) : Volume()
    data class Prune(override val elementId: String) : Volume()
    data class Mount(override val elementId: String) : Volume()
    data class Unmount(override val elementId: String) : Volume()
    data class Unknown(override val elementId: String, val action: String?) : Volume()
  }

  sealed class Network : DockerEvent() {
    data class Create(override val elementId: String) : Network()
    data class Connect(override val elementId: String) : Network()
    data class Disconnect(override val elementId: String) : Network()
    data class Destroy(override val elementId: String) : Network()
    data class Remove(override val elementId: String) : Network()
    data class Unknown(override val elementId: String, val action: String?) : Network()
  }

  /**
   * For types outside the four branches; type is the EventType's value, or null when the event
   * carries no type.
   */
  data class Unknown(override val elementId: String, val type: String?, val action: String?) : DockerEvent()

  /**
   * A fun interface, so a Kotlin lambda can be passed where a Listener is expected.
   */
  fun interface Listener {
    fun onDockerEvent(event: DockerEvent)
  }

  companion object {
    fun createFrom(event: Event): DockerEvent {
      // Takes the actor id first, then the event's own id, then an empty string, so elementId is
      // never null.
      val id = event.actor?.id ?: event.id ?: ""
      // Actions may carry a detail after a colon, e.g. "health_status: healthy" or "exec_start: sh".
      val action = event.action ?: event.status
      // The trimmed text before the first colon, or the whole action when there is no colon:
      // "health_status: healthy" gives "health_status" and "die" gives "die". A null action gives
      // a null verb, which matches no case and falls to Unknown.
      val verb = action?.substringBefore(':')?.trim()
      // A null type also falls to the final else and yields the top-level Unknown.
      return when (event.type) {
        EventType.CONTAINER -> when (verb) {
          "start" -> Container.Start(id)
          "health_status" -> when (action.substringAfter(':').trim()) {
            "healthy" -> Container.Healthy(id)
            "unhealthy" -> Container.Unhealthy(id)
            else -> Container.Unknown(id, action)
          }
          "pause" -> Container.Pause(id)
          "unpause" -> Container.Unpause(id)
          "restart" -> Container.Restart(id)
          "kill" -> Container.Kill(id)
          "die" -> Container.Die(id)
          "stop" -> Container.Stop(id)
          "destroy" -> Container.Destroy(id)
          "create" -> Container.Create(id)
          "update" -> Container.Updated(id)
          else -> Container.Unknown(id, action)
        }
        EventType.IMAGE -> when (verb) {
          "pull" -> Image.Pull(id)
          "tag" -> Image.Tag(id)
          "untag" -> Image.Untag(id)
          "delete" -> Image.Delete(id)
          "prune" -> Image.Prune(id)
          else -> Image.Unknown(id, action)
        }
        EventType.VOLUME -> when (verb) {
          "create" -> Volume.Create(id)
          "destroy" -> Volume.Destroy(id)
          "prune" -> Volume.Prune(id)
          "mount" -> Volume.Mount(id)
          "unmount" -> Volume.Unmount(id)
          else -> Volume.Unknown(id, action)
        }
        // "destroy" and "remove" are matched to separate cases.
        EventType.NETWORK -> when (verb) {
          "create" -> Network.Create(id)
          "connect" -> Network.Connect(id)
          "disconnect" -> Network.Disconnect(id)
          "destroy" -> Network.Destroy(id)
          "remove" -> Network.Remove(id)
          else -> Network.Unknown(id, action)
        }
        else -> Unknown(id, event.type?.value, action)
      }
    }
  }
}
