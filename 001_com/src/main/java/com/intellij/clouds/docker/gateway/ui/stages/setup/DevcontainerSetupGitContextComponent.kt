/*
 * Builds the setup panel where a user enters a Git repository URL, picks a branch and chooses how
 * the devcontainer model file is found, then writes these choices into a deploy context. Each
 * change of the URL text lands in myGitUrl, which emits to a replay-one flow. A lifetime-bound
 * coroutine debounces that flow, resets validation on the EDT and passes the URL, together with
 * this component, to GitContextSetupAction. setupContext may run only once isValid is true and a
 * branch is selected, since it checks both. The top-level helpers call git through
 * SshGuiAuthService to read a remote's default branch and its list of branches.
 */
package com.intellij.clouds.docker.gateway.ui.stages.setup

import com.intellij.clouds.docker.gateway.DevcontainerDeployContext
import com.intellij.clouds.docker.gateway.DockerGatewayBundle
import com.intellij.clouds.docker.gateway.git.GitConfigHelper
import com.intellij.openapi.diagnostic.logger
import com.intellij.docker.auth.SshGuiAuthService
import com.intellij.clouds.docker.gateway.git.execGit
import com.intellij.docker.agent.devcontainers.buildStrategy.DevcontainerBuildStrategy.GitData
import com.intellij.docker.ui.utils.bindText
import com.intellij.icons.AllIcons
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.observable.properties.AtomicBooleanProperty
import com.intellij.openapi.observable.properties.AtomicProperty
import com.intellij.openapi.rd.createNestedDisposable
import com.intellij.openapi.ui.ComponentValidator
import com.intellij.openapi.ui.DialogPanel
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.openapi.wm.impl.welcomeScreen.WelcomeScreenUIManager
import com.intellij.ui.CollectionComboBoxModel
import com.intellij.ui.ComboboxSpeedSearch
import com.intellij.ui.dsl.builder.Align
import com.intellij.ui.dsl.builder.RightGap
import com.intellij.ui.dsl.builder.RowLayout
import com.intellij.ui.dsl.builder.bindText
import com.intellij.ui.dsl.builder.panel
import com.intellij.util.text.nullize
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.threading.coroutines.launch
import java.nio.file.Path
import kotlin.properties.Delegates
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.withContext

class DevcontainerSetupGitContextComponent(
  lifetime: Lifetime,
  gitData: GitData?,
  val contextPath: Path?,
  validationCallback: (Boolean) -> Unit = {},
) : DevcontainerSetupBuildContextStagePanel.Component {

  // Ends together with the lifetime and owns the validator and the text binding made below.
  private val disposable = lifetime.createNestedDisposable("DevcontainerSetupGitContext")

  internal val gitUrlField = GitUrlsComponent()
  // Fires on every assignment, including those made by the text binding, and feeds the new URL to
  // the check flow. With DROP_OLDEST, tryEmit never fails.
  private var myGitUrl by Delegates.observable("") { _, _, newValue -> myCheckRepositoryFlow.tryEmit(newValue) }

  // Only the newest URL is kept and replayed, so a URL emitted before the collector subscribes is
  // still checked.
  private val myCheckRepositoryFlow = MutableSharedFlow<String>(
    replay = 1,
    extraBufferCapacity = 0,
    onBufferOverflow = BufferOverflow.DROP_OLDEST
  )

  internal val myGitUrlValidator: ComponentValidator = ComponentValidator(disposable)
  internal val myBranchesComboModel: CollectionComboBoxModel<String> = CollectionComboBoxModel()
  internal val myBranchesComboIsVisible = AtomicBooleanProperty(false)
  // Stays empty for automatic detection, and setupContext turns empty into a null model path.
  private val myModelPath = AtomicProperty(gitData?.modelPath ?: "")
  private val myModelPathFieldIsVisible = AtomicBooleanProperty(false)
  // The callback runs on every assignment, even when the value does not change.
  internal var myIsValid by Delegates.observable(false) { _, _, newValue -> validationCallback(newValue) }

  override val isValid: Boolean
    get() = myIsValid

  init {
    // Carries the current modality so that switching to the EDT still works while a modal dialog
    // is open.
    lifetime.launch(ModalityState.current().asContextElement()) {
      // Only a URL left unchanged for 1000 ms is checked, so typing "abc" quickly triggers a
      // single check. collectLatest cancels a check that is still running when a newer URL
      // arrives.
      myCheckRepositoryFlow
        .debounce(1000)
        .collectLatest { url ->
          // a changed URL resets the previous validation result
          withContext(Dispatchers.EDT) {
            myGitUrlValidator.updateInfo(null)
            // A blank URL hides the branch row and marks the form invalid. A non-blank URL counts
            // as valid until the action reports an error.
            myBranchesComboIsVisible.set(url.isNotBlank())
            myIsValid = url.isNotBlank()
          }
          GitContextSetupAction(this@DevcontainerSetupGitContextComponent)(url)
        }
    }
  }

  override val panel: DialogPanel = panel {
    row(DockerGatewayBundle.message("DockerSetupGitRepositoryAndSSHPanel.field.git.repository")) {
      cell(gitUrlField)
        .applyToComponent {
          // Two-way binding, so typing updates myGitUrl and starts a check.
          textEditor.bindText(::myGitUrl, disposable)
          myGitUrlValidator.installOn(this)
          // Filling in a preset URL goes through the binding and starts the first check. A null or
          // blank URL leaves the field empty.
          gitData?.url?.nullize(true)?.let { text = it }
        }
        .resizableColumn()
        .align(Align.FILL)
    }
      .layout(RowLayout.INDEPENDENT)

    row(DockerGatewayBundle.message("DockerSetupGitRepositoryAndSSHPanel.field.git.branch")) {
      comboBox(myBranchesComboModel)
        .applyToComponent {
          ComboboxSpeedSearch.installSpeedSearch(this) { it as String }
          // The model starts empty, so a preset branch is added first and can be selected right
          // away.
          gitData?.branch?.nullize(true)?.let {
            if (!myBranchesComboModel.contains(it)) {
              myBranchesComboModel.add(it)
            }
            myBranchesComboModel.setSelectedItem(it)
          }
        }
        .align(Align.FILL)
    }
      .layout(RowLayout.INDEPENDENT)
      .visibleIf(myBranchesComboIsVisible)

    // When the model path is already known, no choice is offered and myModelPath keeps that path, so
    // setupContext passes it on.
    if (gitData?.modelPath == null) {
      row(DockerGatewayBundle.message("DockerSetupDevcontainerBuildContextPanel.model.detection.strategy.label")) {
        segmentedButton(ModelFileDetection.entries.toList()) { detection ->
          toolTipText = if (detection == ModelFileDetection.AUTO) {
            DockerGatewayBundle.message("DockerSetupDevcontainerBuildContextPanel.automatic.model.file.detection.tooltip")
          } else {
            null
          }
          text = detection.type
        }
          .whenItemSelected { detection ->
            if (detection == ModelFileDetection.AUTO) {
              myModelPathFieldIsVisible.set(false)
              // An empty path means automatic detection.
              myModelPath.set("")
            } else {
              myModelPathFieldIsVisible.set(true)
              // Gives the text field a starting relative path that the user can edit.
              myModelPath.set(".devcontainer/devcontainer.json")
            }
          }
          .gap(RightGap.SMALL)
          .selectedItem = ModelFileDetection.AUTO

        textField()
          .bindText(myModelPath)
          .align(Align.FILL)
          .visibleIf(myModelPathFieldIsVisible)
      }
    } else {
      row {
        icon(AllIcons.General.Information).gap(RightGap.SMALL)
        comment(DockerGatewayBundle.message("DockerSetupDevcontainerBuildContextPanel.file.for.build", gitData.modelPath))
      }
    }
  }
    .withBackground(WelcomeScreenUIManager.getMainAssociatedComponentBackground()) as DialogPanel

  // Both checks throw IllegalStateException when the panel is not ready, so callers must first
  // make sure isValid is true.
  override suspend fun setupContext(context: DevcontainerDeployContext) {
    check(isValid)
    val gitUrl = myGitUrl.nullize(true)?.trim()
    val gitBranch = myBranchesComboModel.selected?.nullize(true)
    val gitConfig = GitConfigHelper.getGlobalGitConfig(contextPath)
    check(gitBranch != null)
    check(gitUrl != null)
    // An empty path becomes null, which leaves model file detection to GitData's consumer.
    val modelPath = myModelPath.get().nullize()?.trim()
    context.gitData = GitData(gitUrl, gitBranch, modelPath, gitConfig)
    // The URL is added to the field history only after the context has been filled.
    gitUrlField.addCurrentTextToHistory()
  }

  private enum class ModelFileDetection(val type: String) {
    AUTO(DockerGatewayBundle.message("DockerSetupDevcontainerBuildContextPanel.model.detection.strategy.automatic")),
    SPECIFY_PATH(DockerGatewayBundle.message("DockerSetupDevcontainerBuildContextPanel.model.detection.strategy.specify.path")),
  }

  // Hides the branch row, shows an error icon and marks the form invalid. Only the validator
  // update is moved to the EDT.
  internal suspend fun setGitUrlFieldErrorStatus(message: String) {
    myBranchesComboIsVisible.set(false)
    gitUrlField.setIcon(AllIcons.General.Error)
    myIsValid = false
    withContext(Dispatchers.EDT) {
      myGitUrlValidator.updateInfo(ValidationInfo(message, gitUrlField))
    }
  }
}

internal val logger by lazy { logger<DevcontainerSetupGitContextComponent>() }

/**
 * Parses the output of git remote show: a line such as "  HEAD branch: main" is trimmed and loses
 * its label, giving "main". If no such line exists, first throws NoSuchElementException. A nonzero
 * exit code throws IllegalStateException with the stderr lines.
 */
internal suspend fun getHeadBranch(url: String): String {
  val gitResult = SshGuiAuthService.getInstance().execGit("remote", "show", url, workDir = null)
  if (gitResult.exitCode == 0) {
    val headBranchLabel = "HEAD branch: "
    return gitResult.stdOut.map(String::trim).first { it.startsWith(headBranchLabel) }
      .removePrefix(headBranchLabel)
  }
  throw IllegalStateException(gitResult.stdErr.joinToString("\n"))
}

/**
 * Each ls-remote line such as "<sha>\trefs/heads/dev" is split on whitespace; its last non-blank
 * token loses the "refs/heads/" prefix, giving "dev". Empty output and a nonzero exit code both
 * throw IllegalStateException.
 */
internal suspend fun getRemoteGitBranches(url: String): List<String> {
  val gitResult = SshGuiAuthService.getInstance().execGit("ls-remote", "--heads", url, workDir = null)
  if (gitResult.exitCode == 0) {
    return if (gitResult.stdOut.isEmpty()) {
      throw IllegalStateException("Can not find branches in the repository")
    }
    else gitResult.stdOut.mapNotNull {
      it.split("\\s".toRegex()).findLast(String::isNotBlank)
    }.map { it.removePrefix("refs/heads/") }
  }
  throw IllegalStateException(gitResult.stdErr.joinToString("\n"))
}
