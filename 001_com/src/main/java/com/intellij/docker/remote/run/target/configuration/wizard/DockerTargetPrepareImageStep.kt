package com.intellij.docker.remote.run.target.configuration.wizard

import com.intellij.docker.agent.progress.TtySink
import com.intellij.docker.remote.run.target.prepare.PrepareImageOperation
import com.intellij.docker.remoteRunRuntime.RemoteDockerRuntime
import com.intellij.execution.impl.ConsoleViewImpl
import com.intellij.execution.target.TargetEnvironmentWizardStep
import com.intellij.execution.ui.ConsoleViewContentType
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.diagnostic.Logger
import java.awt.BorderLayout
import javax.swing.JComponent
import javax.swing.JPanel

/**
 * Step 2, building or pulling: when shown, it prepares the image (its output in the step's console), introspects it for the
 * chosen language and keeps its id as the target's image; "Next" waits for that.
 */
internal abstract class DockerTargetPrepareImageStep(protected val model: DockerTargetWizardModel, title: String) : TargetEnvironmentWizardStep(title) {
  private lateinit var console: ConsoleViewImpl

  @Volatile
  private var prepared = false

  protected abstract fun createOperation(docker: RemoteDockerRuntime, ttySink: TtySink): PrepareImageOperation

  override fun _init() {
    super._init()
    prepared = false
    isSpinningVisible = true
    val modalityState = ModalityState.current()
    val ttySink = object : TtySink {
      override fun ttyPrintln(text: String) = console.print(text + "\n", ConsoleViewContentType.NORMAL_OUTPUT)
    }
    ApplicationManager.getApplication().executeOnPooledThread {
      val result = runCatching { createOperation(model.createDockerRuntime(), ttySink).perform(model.languageConfigForIntrospection).get() }
        .onSuccess { image -> image?.let { model.subject.values.imageId = it.imageId } }
        .onFailure {
          LOG.warn(it)
          console.print((it.message ?: it.toString()) + "\n", ConsoleViewContentType.ERROR_OUTPUT)
        }
      ApplicationManager.getApplication().invokeLater({
        isSpinningVisible = false
        // An operation that ends without finding the image leaves the step incomplete. After a failure
        // (a pull of an image kept only locally, an introspection error) the entered name stays the image.
        prepared = (result.isFailure || result.getOrNull() != null) && model.subject.values.imageId.isNotEmpty()
        fireStateChanged()
      }, modalityState)
    }
  }

  override fun createMainPanel(): JComponent {
    console = ConsoleViewImpl(model.project, true)
    return JPanel(BorderLayout()).apply { add(console.component, BorderLayout.CENTER) }
  }

  override fun getPreferredFocusedComponent(): JComponent = console.component

  override fun getPreviousStepId(): Any = DockerTargetMainStep.ID

  override fun getNextStepId(): Any = if (model.isCustomToolConfiguration) DockerConfigureCustomToolStep.ID else DockerConfigureLanguageStep.ID

  override fun isComplete(): Boolean = prepared

  override fun doCommit(commitType: CommitType?) {}

  private companion object {
    val LOG = Logger.getInstance(DockerTargetPrepareImageStep::class.java)
  }
}
