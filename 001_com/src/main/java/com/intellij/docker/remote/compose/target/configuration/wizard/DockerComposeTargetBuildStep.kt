/*
 * Builds one Docker Compose service without starting it, streams the output into a console, and
 * then runs language runtime introspection against that service. _init starts the build as a
 * future; introspection runs only after the build completes normally, and its end is passed back
 * to the UI thread to hide the spinner and mark the step complete. The build and the introspector
 * share the console made in createMainPanel, so the panel must exist before _init's coroutine
 * prints. The next step depends on whether the model uses a custom tool configuration.
 */
package com.intellij.docker.remote.compose.target.configuration.wizard

import com.intellij.docker.DockerMainCoroutineScopeHolder
import com.intellij.docker.compose.cli.DockerComposeCliUtil
import com.intellij.docker.connection.createDockerComposeCli
import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.remote.compose.target.configuration.wizard.DockerComposeTargetWizardModel.Companion.dockerRuntime
import com.intellij.execution.impl.ConsoleViewImpl
import com.intellij.execution.target.LanguageRuntimeConfiguration
import com.intellij.execution.target.runtimeType
import com.intellij.execution.ui.ConsoleViewContentType
import com.intellij.ide.wizard.AbstractWizardStepEx
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.diagnostic.Logger
import com.intellij.util.text.nullize
import java.awt.BorderLayout
import java.nio.file.Paths
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CompletionException
import javax.swing.JComponent
import javax.swing.JPanel

class DockerComposeTargetBuildStep(model: DockerComposeTargetWizardModel) : DockerComposeTargetStepBase(model) {
  /**
   * Reset on each _init and set true only in finalizeIntrospection, and isComplete returns it. If
   * the build fails it stays false.
   */
  private var introspectionFinished = false
  private lateinit var console: ConsoleViewImpl

  override fun _init() {
    super._init()
    introspectionFinished = false
    model.resetLanguageConfigForIntrospection()

    isSpinningVisible = true

    // Captured on the calling thread so that the later invokeLater is delivered under the wizard's
    // modality.
    val initialModalityState = ModalityState.current()

    doBuildDockerComposeService().thenAccept {
      // Introspection errors are logged but do not stop finalization, so Next still becomes
      // enabled.
      doIntrospectDockerComposeService().handle { _: LanguageRuntimeConfiguration?, error: Throwable? ->
        if (error != null) {
          LOG.error(error)
        }

        // hide spinner, enable the "Next" action
        finalizeIntrospection(initialModalityState)
      }

    }.exceptionally {
      isSpinningVisible = false
      // Unwraps the CompletionException first. For example, the check() on a blank service name
      // yields IllegalStateException and is logged as an error. Other failures, such as a daemon
      // connection error, are only warnings. Here the spinner is hidden, but the step stays
      // incomplete.
      if ((if (it is CompletionException) it.cause ?: it else it) is IllegalStateException) {
        LOG.error(it)
      }
      else {
        LOG.warn(it)
      }
      null
    }
  }

  private fun doBuildDockerComposeService(): CompletableFuture<Unit> {
    return DockerMainCoroutineScopeHolder.getInstance().future {
      val serviceName1 = model.subject.serviceName
      check(!(serviceName1 == null || serviceName1.isBlank())) { "Compose service name must be specified but it is null or blank" }

      console.print(DockerBundle.message("DockerTargetTerminalStepBase.status.connecting.to.docker.daemon") + "\n",
                    ConsoleViewContentType.SYSTEM_OUTPUT)

      // Caught so the failure can be written to the console first. getOrThrow then rethrows it and
      // fails the future.
      val dockerRuntimeResult = runCatching { model.dockerRuntime }
      if (dockerRuntimeResult.exceptionOrNull() != null) {
        val daemonUrl = model.subject.dockerServer?.configuration?.apiUrl?.nullize()
        val message = if (daemonUrl != null) {
          DockerBundle.message("DockerTargetTerminalStepBase.error.cannot.connect.to.daemon.at.0", daemonUrl)
          ?: DockerBundle.message("DockerTargetTerminalStepBase.error.cannot.connect.to.daemon")
        } else {
          DockerBundle.message("DockerTargetTerminalStepBase.error.cannot.connect.to.daemon")
        }
        console.print(message + "\n", ConsoleViewContentType.ERROR_OUTPUT)
      }
      val runtime = dockerRuntimeResult.getOrThrow()

      val dockerApi = runtime.account

      val projectName = model.subject.projectName
      val filePaths = model.subject.configurationFiles.map(Paths::get)
      val serviceName = model.subject.serviceName ?: error("Service name must be specified")

      // withNoStart(true) makes `up` create and build the service container without starting it.
      val cliBuilder = DockerComposeCliUtil.buildUpCommand(dockerApi)
        .withEnvironmentVariablesData(model.subject.envsData)
        .withFiles(filePaths)
        .withServices(serviceName)
        .withProjectName(projectName)
        .withNoStart(true)

      console.print("Building Compose service $serviceName...\n", ConsoleViewContentType.SYSTEM_OUTPUT)

      val cli = dockerApi.createDockerComposeCli()
      val commandLine = DockerComposeCliUtil.buildCommandLine(cliBuilder, dockerApi, false)
      // Standard output and error output are both printed as normal output. The exit callback
      // echoes the command line and the exit code, using error styling when the code is nonzero.
      cli.execAsync(
        commandLine,
        { console.print(it, ConsoleViewContentType.NORMAL_OUTPUT) },
        { console.print(it, ConsoleViewContentType.NORMAL_OUTPUT) },
        {
          val commandText = commandLine.commandLineString + "\n" +
                            "Finished with exit code " + it + "\n"
          console.print(commandText, if (it == 0) ConsoleViewContentType.SYSTEM_OUTPUT else ConsoleViewContentType.ERROR_OUTPUT)
        }
      ).await()
    }
  }

  /**
   * When there is no configuration, runtime type or introspector, this returns an already
   * completed future holding the configuration, which may be null. The handler in _init therefore
   * still finalizes the step.
   */
  private fun doIntrospectDockerComposeService(): CompletableFuture<LanguageRuntimeConfiguration> {
    val configuration = model.languageConfigForIntrospection
    val fallbackResult = CompletableFuture.completedFuture<LanguageRuntimeConfiguration>(configuration)
    if (configuration == null) return fallbackResult

    val runtimeType = configuration.runtimeType ?: return fallbackResult
    val introspector = runtimeType.createIntrospector(configuration) ?: return fallbackResult

    val introspectable = DockerComposeIntrospectable(model.dockerRuntime, model.subject, console, model.project)

    return introspector.introspect(introspectable)
  }

  override fun createMainPanel(): JComponent {
    console = ConsoleViewImpl(model.project, true)

    return JPanel(BorderLayout()).apply {
      add(console.component, BorderLayout.CENTER)
    }
  }

  override fun getPreferredFocusedComponent(): JComponent {
    return console.component
  }

  override fun getStepId(): Any = ID

  override fun getNextStepId(): Any {
    return if (model.isCustomToolConfiguration) DockerComposeConfigureCustomToolStep.ID
    else DockerComposeConfigureLanguageStep.ID
  }

  override fun getPreviousStepId(): Any = DockerComposeTargetMainStep.ID

  private fun finalizeIntrospection(modalityState: ModalityState) {
    // Runs on the UI thread. fireStateChanged lets the wizard re-query isComplete and enable Next.
    ApplicationManager.getApplication().invokeLater(
      {
        isSpinningVisible = false
        introspectionFinished = true
        fireStateChanged()
      }, modalityState)
  }

  override fun isComplete() = introspectionFinished

  override fun doCommit(commitType: AbstractWizardStepEx.CommitType?) {
    // so far no commit for this step
  }

  companion object {
    @JvmStatic
    val ID: Any = DockerComposeTargetBuildStep::class.java
    private val LOG = Logger.getInstance(DockerComposeTargetBuildStep::class.java)
  }
}
