/*
 * Builds a form row where the user picks or types a local devcontainer.json path, and turns that
 * path into local build settings on the deploy context. The field text is bound to myModelPath.
 * Each edit re-parses the text, checks the file name, shows or clears a validation message, and
 * assigns myIsValid, which forwards the result to validationCallback. setupContext later reads
 * myModelPath and fills context.buildFromLocalSources, so it should run only after the panel
 * reports valid.
 */
package com.intellij.clouds.docker.gateway.ui.stages.setup

import com.intellij.clouds.docker.gateway.DevcontainerDeployContext
import com.intellij.clouds.docker.gateway.DockerGatewayBundle
import com.intellij.clouds.docker.gateway.ui.utils.devcontainerFilesChooser
import com.intellij.docker.agent.devcontainers.DevcontainerPaths
import com.intellij.docker.agent.devcontainers.buildStrategy.DevcontainerBuildStrategy
import com.intellij.docker.agent.devcontainers.hasDevcontainerFileName
import com.intellij.docker.ui.utils.bindText
import com.intellij.docker.ui.utils.nonOpaquePanel
import com.intellij.openapi.observable.util.whenTextChanged
import com.intellij.openapi.rd.createNestedDisposable
import com.intellij.openapi.ui.ComponentValidator
import com.intellij.openapi.ui.DialogPanel
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.openapi.wm.impl.welcomeScreen.WelcomeScreenUIManager
import com.intellij.ui.dsl.builder.Align
import com.intellij.util.text.nullize
import com.jetbrains.rd.util.lifetime.Lifetime
import java.nio.file.Paths
import kotlin.io.path.exists
import kotlin.properties.Delegates

class DevcontainerSetupLocalContextComponent(lifetime: Lifetime,
                                             modelPath: String?,
                                             validationCallback: (Boolean) -> Unit) : DevcontainerSetupBuildContextStagePanel.Component {
  /**
   * The validator, text binding and change listener are all registered on this nested disposable,
   * so they are released when the lifetime ends.
   */
  private val disposable = lifetime.createNestedDisposable("DevcontainerSetupLocalContext")
  /**
   * The observable delegate invokes validationCallback on every assignment, even when the value is
   * unchanged, so the callback fires on each text edit.
   */
  private var myIsValid by Delegates.observable(false) { _, _, value -> validationCallback(value) }
  private var myModelPath: String = ""

  override val panel: DialogPanel = nonOpaquePanel {
    row(DockerGatewayBundle.message("DevcontainerSetupLocalContextComponent.path.to.devcontainer.json")) {
      val validator = ComponentValidator(disposable)
      textFieldWithBrowseButton(fileChooserDescriptor = devcontainerFilesChooser())
        .align(Align.FILL)
        .applyToComponent {
          this.textField.bindText(::myModelPath, disposable)
          validator.installOn(this)
          whenTextChanged(disposable) {
            // Paths.get throws on malformed path text; runCatching turns that into null, which the
            // next line treats as invalid.
            val path = runCatching { Paths.get(this.text) }.getOrNull()
            // Only the file name is checked here; whether the file exists is checked later in
            // setupContext.
            myIsValid = path?.hasDevcontainerFileName == true
            if (myIsValid) {
              validator.updateInfo(null)
            }
            else {
              validator.updateInfo(ValidationInfo(
                DockerGatewayBundle.message("DevcontainerSetupLocalContextComponent.invalid.devcontainer.json.file.path", this.text),
                this.textField))
            }
          }

          // The initial text is set after the listener is installed, so the preset path is
          // validated too; a null or blank modelPath leaves the field empty and isValid false.
          if (modelPath?.nullize(true) != null) {
            this.setText(modelPath)
          }
        }
    }
  }.withBackground(WelcomeScreenUIManager.getMainAssociatedComponentBackground()) as DialogPanel

  override val isValid: Boolean get() = myIsValid

  override suspend fun setupContext(context: DevcontainerDeployContext) {
    // Callers must only call this after isValid is true, or it throws
    // IllegalStateException.
    check(isValid)
    // A blank path becomes null and ends in the error branch, the same as a path to a missing
    // file.
    val path = myModelPath.nullize(true)?.let { Paths.get(it) }
    if (path != null && path.exists()) {
      // computeSourcesMountPath can return null, which checkNotNull turns into an
      // IllegalStateException.
      val sourcesDir = checkNotNull(DevcontainerPaths.computeSourcesMountPath(path)) { "Cannot compute sources dir" }
      context.buildFromLocalSources = DevcontainerBuildStrategy.LocalBuildData(
        modelFile = path,
        sourcesDir = sourcesDir,
        mount = true
      )
    }
    else {
      error("Invalid model file path: $myModelPath")
    }
  }
}
