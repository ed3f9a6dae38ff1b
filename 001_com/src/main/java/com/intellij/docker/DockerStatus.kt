package com.intellij.docker

import com.intellij.docker.i18n.DockerBundle
import com.intellij.ui.AnimatedIcon
import java.util.function.Supplier
import javax.swing.Icon
import org.jetbrains.annotations.ApiStatus

/** What a node of the Docker tree shows of its state: an icon, a short text and, for some, a longer description. */
@ApiStatus.Internal
interface DockerStatus {
  val icon: Icon
  val text: Supplier<String>
  val description: Supplier<String>?
    get() = null

  companion object {
    @JvmStatic
    fun create(icon: Icon, text: Supplier<String>): DockerStatus = CustomDockerStatus(icon, text)
  }
}

/** The state of a node not known yet. */
@ApiStatus.Internal
object UnknownDockerStatus : DockerStatus {
  override val icon: Icon get() = DockerIcons.Docker
  override val text: Supplier<String> = Supplier { "" }
}

/** A node while an operation changes it: its icon spins. */
@ApiStatus.Internal
enum class DockerTransitionStatus(private val key: String) : DockerStatus {
  STARTING("status.transition.starting"),
  STOPPING("status.transition.stopping"),
  DELETING("status.transition.deleting");

  override val icon: Icon get() = AnimatedIcon.Default.INSTANCE
  override val text: Supplier<String> get() = DockerBundle.messagePointer(key)
}
