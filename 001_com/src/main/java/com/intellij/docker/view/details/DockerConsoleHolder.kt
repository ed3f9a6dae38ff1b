package com.intellij.docker.view.details

import com.intellij.execution.filters.Filter
import com.intellij.execution.ui.ConsoleView
import com.intellij.execution.ui.ConsoleViewContentType
import com.intellij.execution.impl.ConsoleViewImpl
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.remoteServer.impl.runtime.log.LoggingHandlerBase
import java.time.ZonedDateTime
import javax.swing.JComponent
import org.jetbrains.annotations.ApiStatus
import org.jetbrains.annotations.Nls

/**
 * A logging handler of the details panel that prints to a console.
 */
@ApiStatus.Internal
abstract class DockerConsoleHolder(@Nls title: String, project: Project) : LoggingHandlerBase(title) {
  private val myConsole: ConsoleViewImpl = ConsoleViewImpl(project, true)

  init {
    Disposer.register(this, myConsole)
  }

  fun getConsole(): ConsoleView = myConsole

  override val component: JComponent
    get() = myConsole.component

  open fun print(text: String) {
    myConsole.print(if (text.endsWith("\n")) text else text + "\n", ConsoleViewContentType.NORMAL_OUTPUT)
  }

  /**
   * A console of one container's log. Shown again after the container restarts, it skips the lines whose leading
   * timestamp is not after the end of the previous session.
   */
  class LogConsole(@Nls title: String, project: Project) : DockerConsoleHolder(title, project) {
    val console: LogConsole get() = this

    @Volatile
    private var myOldSessionEnd: ZonedDateTime? = null

    fun setOldSessionEndDate(date: ZonedDateTime?) {
      myOldSessionEnd = date
    }

    override fun print(text: String) {
      val end = myOldSessionEnd
      val timestamp = if (end == null) null else runCatching { ZonedDateTime.parse(text.substringBefore(' ')) }.getOrNull()
      if (timestamp != null && !timestamp.isAfter(end)) return
      super.print(text)
    }
  }

  /** A console of several sources, with filters that link parts of its text. */
  class Default(@Nls title: String, project: Project) : DockerConsoleHolder(title, project) {
    fun addFilter(filter: Filter) {
      (getConsole() as ConsoleViewImpl).addMessageFilter(filter)
    }
  }
}
