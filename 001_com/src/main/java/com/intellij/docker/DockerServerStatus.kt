/*
 * Represents the connection state of a Docker server. The four fixed states are singletons with
 * localized text, while Error keeps the failure that caused it. The icon is computed on each read
 * by passing the status to getServerIcon.
 */
package com.intellij.docker

import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.ui.utils.getServerIcon
import org.jetbrains.annotations.ApiStatus
import java.util.function.Supplier
import javax.swing.Icon

@ApiStatus.Internal
sealed class DockerServerStatus(override val text: Supplier<String>) : DockerStatus {
  override val icon: Icon
    get() = getServerIcon(this)

  object NotConnected : DockerServerStatus(DockerBundle.messagePointer("cloud.status.double.click.to.connect"))
  object Connecting : DockerServerStatus(DockerBundle.messagePointer("connection.status.connecting"))
  object Connected : DockerServerStatus(DockerBundle.messagePointer("connection.status.connected"))
  object Disconnected : DockerServerStatus(DockerBundle.messagePointer("connection.status.disconnected"))
  /**
   * The text is read from the throwable when shown and falls back to "unknown error" when it has
   * no message.
   */
  class Error(val reason: Throwable) : DockerServerStatus({ reason.message ?: "unknown error" })
}
