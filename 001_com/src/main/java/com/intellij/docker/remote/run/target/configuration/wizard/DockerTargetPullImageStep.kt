/*
 * Wizard step that makes the target's image available by pulling it by the name held in the
 * configuration. It labels itself step 2 of 3 and gives the base step an operation whose channel
 * is the pull's progress stream. When that stream ends, the operation looks the image up again by
 * the same name.
 */
package com.intellij.docker.remote.run.target.configuration.wizard

import com.intellij.docker.agent.DockerAgentImage
import com.intellij.docker.agent.progress.DockerResponseItem
import com.intellij.docker.agent.progress.TtySink
import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.remote.run.target.prepare.PrepareImageOperation
import com.intellij.docker.remoteRunRuntime.RemoteDockerRuntime
import java.util.concurrent.BlockingQueue
import java.util.concurrent.CompletableFuture

/** Step 2 when the image is pulled: the target's image is pulled by its name. */
internal class DockerTargetPullImageStep(model: DockerTargetWizardModel) : DockerTargetPrepareImageStep(model, DockerBundle.message("DockerTargetWizard.title")) {
  override fun _init() {
    // Set before the base _init runs.
    stepDescription = formatStepLabel(2, 3, DockerBundle.message("DockerTargetPullImageStep.step.description"))
    super._init()
  }

  override fun createOperation(docker: RemoteDockerRuntime, ttySink: TtySink): PrepareImageOperation {
    // The name is read once, when the operation is made, so later edits to the model do not reach
    // an operation already created.
    val imageName = model.subject.values.imageId
    return object : PrepareImageOperation(docker, ttySink) {
      override fun prepareChannel(): CompletableFuture<BlockingQueue<ByteArray>> = docker.asyncPullImage(imageName)

      /**
       * The pull's aux details are not used; the result comes from a lookup by name and may be
       * null.
       */
      override fun onChannelFinished(auxDetails: List<DockerResponseItem.AuxDetail>): DockerAgentImage? = docker.findImageByNameOrId(imageName)
    }
  }

  override fun getStepId(): Any = ID

  companion object {
    /**
     * The class object serves as the id, so every instance of this step has the same id.
     */
    @JvmStatic
    val ID: Any = DockerTargetPullImageStep::class
  }
}
