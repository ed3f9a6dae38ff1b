/*
 * The second wizard step when the image is built. It adds only its label and id, and supplies a
 * BuildImageOperation to DockerTargetPrepareImageStep's shared logic, which runs the operation
 * with the runtime and output sink it passes in.
 */
package com.intellij.docker.remote.run.target.configuration.wizard

import com.intellij.docker.agent.progress.TtySink
import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.remote.run.target.prepare.BuildImageOperation
import com.intellij.docker.remote.run.target.prepare.PrepareImageOperation
import com.intellij.docker.remoteRunRuntime.RemoteDockerRuntime

/** Step 2 when the image is built: the target's Dockerfile is built. */
internal class DockerTargetBuildImageStep(model: DockerTargetWizardModel) : DockerTargetPrepareImageStep(model, DockerBundle.message("DockerTargetWizard.title")) {
  override fun _init() {
    // The description is set before super._init(), which starts the background build.
    stepDescription = formatStepLabel(2, 3, DockerBundle.message("DockerTargetBuildImageStep.step.description"))
    super._init()
  }

  override fun createOperation(docker: RemoteDockerRuntime, ttySink: TtySink): PrepareImageOperation =
    BuildImageOperation(model.project, model.subject, docker, ttySink)

  override fun getStepId(): Any = ID

  companion object {
    @JvmStatic
    val ID: Any = DockerTargetBuildImageStep::class
  }
}
