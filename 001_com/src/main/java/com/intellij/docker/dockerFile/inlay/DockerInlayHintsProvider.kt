/*
 * Puts a clickable icon before the stage name of each valid "FROM ... AS name" line in a
 * Dockerfile, and turns a click into building, running or editing Docker run configurations. The
 * provider only hands out a collector, and the collector does the work. It visits PSI elements,
 * reacts to FROM tokens and finds run configurations for the same file whose build options target
 * that stage. The icon, tooltip and click behaviour all depend on how many configurations it found
 * and how many Docker servers the project sees.
 */
package com.intellij.docker.dockerFile.inlay

import com.intellij.codeInsight.hints.ChangeListener
import com.intellij.codeInsight.hints.FactoryInlayHintsCollector
import com.intellij.codeInsight.hints.ImmediateConfigurable
import com.intellij.codeInsight.hints.InlayHintsCollector
import com.intellij.codeInsight.hints.InlayHintsProvider
import com.intellij.codeInsight.hints.InlayHintsSink
import com.intellij.codeInsight.hints.InlayPresentationFactory
import com.intellij.codeInsight.hints.NoSettings
import com.intellij.codeInsight.hints.SettingsKey
import com.intellij.codeInsight.hints.presentation.InlayPresentation
import com.intellij.codeInsight.hints.presentation.ScaleAwarePresentationFactory
import com.intellij.docker.DockerIcons
import com.intellij.docker.DockerRunConfigurationCreator
import com.intellij.docker.EditExistingRunConfig
import com.intellij.docker.RunOrBuildExistingRunConfig
import com.intellij.docker.deployment.DockerRunConfig
import com.intellij.docker.deploymentSource.DockerFileDeploymentSourceType
import com.intellij.docker.dockerFile.lexer.DockerTokenTypes
import com.intellij.docker.dockerFile.parser.psi.DockerFileFromCommand
import com.intellij.docker.dockerFile.parser.psi.DockerFileFromStageDeclaration
import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.utils.getDockerServersVisibleInProject
import com.intellij.icons.AllIcons
import com.intellij.ide.DataManager
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.actionSystem.Separator
import com.intellij.openapi.editor.DefaultLanguageHighlighterColors
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.DumbService
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiErrorElement
import com.intellij.psi.PsiFile
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.ui.awt.RelativePoint
import java.awt.Point
import java.awt.event.MouseEvent
import javax.swing.Icon
import javax.swing.JComponent
import javax.swing.JPanel
import kotlin.text.substringAfter
import org.jetbrains.annotations.Nls

/**
 * Inlay hints provider to highlight "FROM" statements for Dockerfile stages.
 */
class DockerInlayHintsProvider : InlayHintsProvider<NoSettings> {

  override val name: String = DockerBundle.message("DockerInlayHintsProvider.name")

  override val key: SettingsKey<NoSettings> = KEY

  override val previewText: String? = null

  override val description: String = DockerBundle.message("an.icon.to.quickly.build")

  override fun getCollectorFor(file: PsiFile, editor: Editor, settings: NoSettings, sink: InlayHintsSink): InlayHintsCollector? {
    // No collector is made while indexes are being built (dumb mode) or for the default project,
    // so no hints appear in either case.
    return if (DumbService.isDumb(file.project) || file.project.isDefault) null
    else MyCollector(editor)
  }

  override fun createSettings(): NoSettings = NoSettings()

  /**
   * Settings are NoSettings, so the configurable only supplies an empty panel.
   */
  override fun createConfigurable(settings: NoSettings): ImmediateConfigurable = object : ImmediateConfigurable {
    override fun createComponent(listener: ChangeListener): JComponent = JPanel()
  }

  private class MyCollector(editor: Editor) : FactoryInlayHintsCollector(editor) {

    /**
     * Wraps the collector's own factory to get editor-scale-aware icon, container and inset
     * pieces; the plain factory is still used for tooltip, hover and sequencing.
     */
    private val scaleAwareFactory = ScaleAwarePresentationFactory(editor, factory)

    /**
     * Returning true lets the walk go on to the next element; an element without an AST node
     * returns false and ends collection.
     */
    override fun collect(element: PsiElement, editor: Editor, sink: InlayHintsSink): Boolean {
      val node = element.node ?: return false

      if (node.elementType == DockerTokenTypes.FROM) {
        // A FROM token outside a FROM command, or a command without "AS name", is skipped but the
        // walk continues.
        val fromCommand = PsiTreeUtil.getParentOfType(element, DockerFileFromCommand::class.java) ?: return true
        val fromStageDeclaration = fromCommand.fromStageDeclaration ?: return true

        if (fromStageDeclaration.isValidFromStage) {
          // The image name is the text of every name-chain part joined with no separator; it
          // becomes the image prefix for builds started from the hint.
          val imageName = fromCommand.nameChainList
            .joinToString("") { it.text }
          val declaredName = fromStageDeclaration.declaredName
          // The hint is anchored at the start of the stage name, e.g. in "FROM node AS build" it
          // sits just before "build".
          val offset = declaredName.textRange.startOffset
          val presentation = buildPresentation(imageName, declaredName.text, declaredName, editor)

          // The hint is marked as relating to the preceding text and is not placed at the end of
          // the line.
          sink.addInlineElement(offset, true, presentation, false)
        }
      }
      return true
    }

    private fun buildPresentation(imageName: String,
                                  declaredName: String,
                                  element: PsiElement,
                                  editor: Editor): InlayPresentation {
      // A file with no virtual file gets an empty config list, and its click handler then does
      // nothing.
      val sourceFile = element.containingFile.virtualFile
      // Only configurations whose build CLI options carry "--target " with this stage name are
      // kept.
      val foundConfigs = sourceFile
        ?.let { virtualFile ->
          DockerRunConfig.Wrapper
            .dockerConfigs(element.project, virtualFile, DockerFileDeploymentSourceType.getInstance())
            .filter { isForNamedTarget(it, declaredName) }
        }
        .orEmpty()
      val icon = computeIcon(foundConfigs)
      val tooltip = computeTooltip(foundConfigs, declaredName)
      // Builds a sequence of two parts. The first is the icon in a rounded, padded, line-centred
      // container with a tooltip, whose click calls showPopupOrRun with the configs found above.
      // The second is an empty text inset by 6 on the right for spacing.
      return factory.seq(
        factory.referenceOnHover(
          factory.withTooltip(
            tooltip,
            scaleAwareFactory.lineCentered(
              scaleAwareFactory.container(
                scaleAwareFactory.smallScaledIcon(icon),
                InlayPresentationFactory.Padding(2, 2, 1, 1),
                InlayPresentationFactory.RoundedCorners(6, 6),
                editor.colorsScheme.getColor(DefaultLanguageHighlighterColors.INLINE_REFACTORING_SETTINGS_DEFAULT)
              )
            )
          )
        ) { event: MouseEvent, _: Point ->
          sourceFile?.let { virtualFile ->
            showPopupOrRun(
              imageName,
              declaredName,
              event,
              element,
              virtualFile,
              foundConfigs
            )
          }
        },
        scaleAwareFactory.inset(factory.text(""), right = 6)
      )
    }

    /**
     * No configs gives the build icon, one build-only config also gives the build icon, one other
     * config gives the run icon, and two or more give the multiple-matches icon.
     */
    private fun computeIcon(configs: List<DockerRunConfig.Wrapper>): Icon = when(configs.size) {
      0 -> AllIcons.Actions.Compile
      1 -> {
        if (configs.first().fromConfig { it.isBuildOnly }) AllIcons.Actions.Compile
        else AllIcons.RunConfigurations.TestState.Run
      }
      else -> AllIcons.Actions.FindAndShowNextMatches
    }

    /**
     * Uses the same three cases as computeIcon, so the tooltip always names the action the icon
     * suggests.
     */
    @Nls
    private fun computeTooltip(configs: List<DockerRunConfig.Wrapper>, declaredName: String): String = when(configs.size) {
      0 -> DockerBundle.message("DockerInlayHintsProvider.tooltip.build", declaredName)
      1 -> {
        if (configs.first().fromConfig { it.isBuildOnly }) {
          DockerBundle.message("DockerInlayHintsProvider.tooltip.build", declaredName)
        }
        else {
          DockerBundle.message("DockerInlayHintsProvider.tooltip.run", declaredName)
        }
      }
      else -> DockerBundle.message("DockerInlayHintsProvider.tooltip.all", declaredName)
    }

    private fun showPopupOrRun(imageName: String,
                               declaredName: String,
                               event: MouseEvent,
                               element: PsiElement,
                               virtualFile: VirtualFile,
                               configs: List<DockerRunConfig.Wrapper>) {
      // The server list is read at click time, not when the hint is built.
      val creator = DockerRunConfigurationCreator(element.project)
      val dockerServers = getDockerServersVisibleInProject(element.project)
      val actions = DefaultActionGroup()
      when(configs.size) {
        // With no matching configs, zero servers starts a build from source, one server starts a
        // temporary build of the stage on that server, and several servers add a build submenu
        // with one entry per server.
        0 -> when(dockerServers.size) {
          0 -> {
            BuildStageFromSourceAction(
              runConfigCreator = creator,
              dockerfile = virtualFile,
              imagePrefix = imageName,
              targetName = declaredName,
              deploymentSourceType = DockerFileDeploymentSourceType.getInstance()
            ).execute()
            return
          }
          1 -> {
            BuildNamedStageAsTemporaryAction(
              namePrefix = imageName,
              targetName = declaredName,
              runConfigurationCreator = creator,
              dockerfile = virtualFile,
              server = dockerServers.first())
              .execute()
            return
          }
          else -> {
            val byTarget = DefaultActionGroup.createPopupGroup(DockerBundle.messagePointer("DockerFileRunLineMarkerProvider.action.group.build"))
            byTarget.templatePresentation.icon = DockerIcons.Docker
            for(server in dockerServers) {
              byTarget.add(BuildNamedStageAsTemporaryAction(imageName, declaredName, creator, virtualFile, server))
            }
            actions.add(byTarget)
          }
        }
        // With exactly one matching config, it is opened for editing when no Docker server is
        // visible, and run or built otherwise; neither case shows a popup.
        1 -> {
          if (dockerServers.isEmpty()) {
            //no docker servers. Just open the config editor
            EditExistingRunConfig(creator, configs.first()).execute()
            return
          }
          else {
            RunOrBuildExistingRunConfig(creator, configs.first()).execute()
            return
          }
        }
        else -> {
          // With two or more configs, each one contributes a run-or-build entry, an edit entry and
          // a separator, in that order.
          for(config in configs) {
            actions.add(RunOrBuildExistingRunConfig(creator, config))
            actions.add(EditExistingRunConfig(creator, config))
            actions.add(Separator())
          }
        }
      }
      // Only two cases reach this point: no configs with two or more servers, or two or more
      // configs.
      val title = DockerBundle.message("DockerInlayHintsProvider.popup.title", declaredName)
      // The popup opens only after the focus data context resolves asynchronously, and it is
      // placed at the clicked point with speed search enabled.
      DataManager.getInstance().dataContextFromFocusAsync.onSuccess { dataContext: DataContext ->
        JBPopupFactory.getInstance().createActionGroupPopup(title, actions, dataContext, JBPopupFactory.ActionSelectionAid.SPEEDSEARCH, true)
          .show(RelativePoint(event))
      }
    }

    /**
     * The comparison runs inside fromConfig on the wrapped configuration's build CLI options.
     */
    private fun isForNamedTarget(config: DockerRunConfig.Wrapper, declaredName: String): Boolean = config.fromConfig {
      tryGetTargetName(it.buildCliOptions) == declaredName
    }

    private fun tryGetTargetName(target: String?): String {
      // substringAfter returns the whole string when "--target " is absent; any later options are
      // dropped: "--target app --pull" gives "app". Null options give an empty string.
      return target?.substringAfter("--target ")?.substringBefore(" ") ?: ""
    }

    /**
     * A stage counts only while its PSI is valid and the parser put no error element directly
     * after the declared name; otherwise no hint is added.
     */
    private val DockerFileFromStageDeclaration.isValidFromStage: Boolean
      get() {
        return isValid && declaredName.nextSibling !is PsiErrorElement
      }
  }
}
