/*
 * Puts a run gutter icon on the first FROM keyword of a Dockerfile and fills its menu with Docker
 * run-configuration actions for that file. getInfo filters down to the FROM token of the earliest
 * FROM command and hands action building to computeActions, which receives the source file.
 * computeActions lists run, build and edit actions for each existing configuration of the file. It
 * then adds run and build actions that create temporary configurations for Docker servers not
 * already covered, plus an action to configure a new one. The temporary actions share
 * customizeFileBasedConfiguration, which sets the build context folder detected from the
 * Dockerfile.
 */
package com.intellij.docker.dockerFile;

import com.intellij.docker.ConfigureNewRunConfig;
import com.intellij.docker.DockerCloudConfiguration;
import com.intellij.docker.DockerDeploymentConfiguration;
import com.intellij.docker.DockerIcons;
import com.intellij.docker.DockerRunConfigurationCreator;
import com.intellij.docker.DockerRunLineMarkerProviderBase;
import com.intellij.docker.EditExistingRunConfig;
import com.intellij.docker.FireAsTemporaryRunConfigAction;
import com.intellij.docker.RunConfigActionBase;
import com.intellij.docker.RunExistingRunConfig;
import com.intellij.docker.deployment.DockerRunConfig;
import com.intellij.docker.deploymentSource.DockerFileDeploymentSourceType;
import com.intellij.docker.dockerFile.lexer.DockerTokenTypes;
import com.intellij.docker.dockerFile.parser.psi.DockerFileFromCommand;
import com.intellij.docker.dockerFile.parser.psi.DockerPsiCommand;
import com.intellij.docker.i18n.DockerBundle;
import com.intellij.docker.utils.DockerUtils;
import com.intellij.icons.AllIcons;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.Separator;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.remoteServer.configuration.RemoteServer;
import com.intellij.util.containers.ContainerUtil;

import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class DockerFileRunLineMarkerProvider extends DockerRunLineMarkerProviderBase implements DumbAware {
  @Override
  public @Nullable Info getInfo(@NotNull PsiElement psi) {
    // Both leaf and composite elements reach this check; a missing AST node, a token other than
    // FROM, or a file that is not Dockerfile PSI yields no marker.
    ASTNode node = psi.getNode();
    if (null == node) return null;
    if (node.getElementType() != DockerTokenTypes.FROM) return null;
    if (!(psi.getContainingFile() instanceof DockerPsiFile)) return null;

    // A FROM token with no enclosing command, or one preceded by an earlier FROM command, gets no
    // marker. A multi-stage Dockerfile with three FROM lines therefore shows a single icon, on the
    // first.
    DockerPsiCommand command = PsiTreeUtil.getParentOfType(psi, DockerPsiCommand.class);
    if (command == null || findPreviousFromCommand(command) != null) {
      return null;
    }

    // Actions are built from the source file handed to the lambda, using a configuration creator
    // bound to this element's project.
    return createInfo(psi,
                      AllIcons.RunConfigurations.TestState.Run_run,
                      (e, context) -> getGenericTooltip(),
                      sourceFile -> computeActions(new DockerRunConfigurationCreator(psi.getProject()), sourceFile));
  }

  /**
   * Walks backward over siblings only, so a FROM command outside this command's own level is not
   * seen; returns the nearest earlier one or null.
   */
  private static @Nullable DockerFileFromCommand findPreviousFromCommand(@NotNull DockerPsiCommand command) {
    for (PsiElement cur = command.getPrevSibling(); cur != null; cur = cur.getPrevSibling()) {
      if (cur instanceof DockerFileFromCommand) {
        return (DockerFileFromCommand)cur;
      }
    }

    return null;
  }

  private static AnAction @NotNull [] computeActions(@NotNull DockerRunConfigurationCreator helper,
                                                     @NotNull VirtualFile sourceFile) {

    DockerFileDeploymentSourceType dockerType = DockerFileDeploymentSourceType.getInstance();
    List<DockerRunConfig.Wrapper> foundConfigs = DockerRunConfig.Wrapper.dockerConfigs(helper.getProject(),
                                                                                       sourceFile,
                                                                                       dockerType);
    // Each existing configuration contributes four entries in a fixed order: run, build, edit and
    // a separator. Two configurations give eight entries.
    LinkedList<AnAction> knownsGroup = new LinkedList<>();
    for (DockerRunConfig.Wrapper nextFound : foundConfigs) {
      knownsGroup.add(new RunExistingRunConfig(helper, nextFound));
      knownsGroup.add(new BuildExistingRunConfig(helper, nextFound));
      knownsGroup.add(new EditExistingRunConfig(helper, nextFound));
      knownsGroup.add(new Separator());
    }

    List<RemoteServer<DockerCloudConfiguration>> allServers = listAllDockerAccounts(helper.getProject());
    LinkedList<AnAction> unknownsGroup = new LinkedList<>();
    // With no Docker server accounts at all, the only new-configuration entry is a configure
    // action without a server, shown with the Docker icon.
    if (allServers.isEmpty()) {
      ConfigureNewRunConfig theOnlyAction =
        new ConfigureNewRunConfig(helper, sourceFile, DockerFileDeploymentSourceType.getInstance(), null);
      theOnlyAction.getTemplatePresentation().setIcon(DockerIcons.Docker);
      unknownsGroup.add(theOnlyAction);
    }
    else {
      // Servers already used by the found configurations are dropped, so temporary actions are
      // offered only for servers that have no configuration of this file.
      List<RemoteServer<DockerCloudConfiguration>> remainingServers = DockerUtils.allServersExceptKnowns(foundConfigs, helper.getProject());
      // getOnlyItem gives null unless exactly one server remains, which separates the
      // single-server case from the popup case.
      RemoteServer<DockerCloudConfiguration> theOnlyServer = ContainerUtil.getOnlyItem(remainingServers);
      if (theOnlyServer != null) {
        unknownsGroup.add(new RunTemporaryRunConfigAction(helper, sourceFile, theOnlyServer));
        unknownsGroup.add(new BuildTemporaryRunConfigAction(helper, sourceFile, theOnlyServer));
      }
      else if (!remainingServers.isEmpty()) {
        var runGroup = DefaultActionGroup.createPopupGroup(DockerBundle.messagePointer("DockerFileRunLineMarkerProvider.action.group.run"));
        runGroup.getTemplatePresentation().setIcon(DockerIcons.Docker);

        var buildGroup = DefaultActionGroup.createPopupGroup(DockerBundle.messagePointer("DockerFileRunLineMarkerProvider.action.group.build"));

        for (RemoteServer<DockerCloudConfiguration> nextDocker : remainingServers) {
          runGroup.add(new RunTemporaryRunConfigAction(helper, sourceFile, nextDocker));
          buildGroup.add(new BuildTemporaryRunConfigAction(helper, sourceFile, nextDocker));
        }

        unknownsGroup.add(runGroup);
        unknownsGroup.add(buildGroup);
      }

      // The configure action targets the single server, or else the first remaining one. With
      // remaining servers [A, B, C] it is A; when every server already has a configuration, no
      // configure action is added.
      RemoteServer<DockerCloudConfiguration> firstServer =
        theOnlyServer != null
        ? theOnlyServer
        : remainingServers.isEmpty()
          ? null
          : remainingServers.get(0);

      if (firstServer != null) {
        unknownsGroup.add(new ConfigureNewRunConfig(helper, sourceFile, DockerFileDeploymentSourceType.getInstance(), firstServer));
      }
    }
    // Existing-configuration actions are passed as the first group and the new and temporary ones
    // as the second.
    return combineActions(knownsGroup, unknownsGroup);
  }

  /**
   * Builds an existing configuration without running it; its menu text names that configuration.
   */
  private static final class BuildExistingRunConfig extends RunConfigActionBase {
    private final @NotNull DockerRunConfig.Wrapper myWrapper;

    BuildExistingRunConfig(@NotNull DockerRunConfigurationCreator helper, @NotNull DockerRunConfig.Wrapper wrapper) {
      super(helper);
      myWrapper = wrapper;
      getTemplatePresentation().setText(DockerBundle.messagePointer("DockerFileRunLineMarkerProvider.BuildExistingRunConfig.text",
                                                                    myWrapper.getRunConfigName()));
    }

    @Override
    public void execute() {
      // Build-only is applied to the wrapped configuration before its settings are executed, so
      // the execution sees the flag.
      myWrapper.applyToConfig(e -> e.setBuildOnly(true));
      getHelper().executeConfiguration(myWrapper.getSettings());
    }
  }

  /**
   * Sets the build context folder from the Dockerfile's content when the file resolves to
   * Dockerfile PSI and a folder is detected. Otherwise the configuration is left unchanged.
   */
  private static void customizeFileBasedConfiguration(final @NotNull Project project,
                                                      final @NotNull VirtualFile dockerFile,
                                                      final @NotNull DockerDeploymentConfiguration configuration) {
    final PsiFile file = PsiManager.getInstance(project).findFile(dockerFile);
    if (file instanceof DockerPsiFile) {
      final String autoDetectedContextPath = DockerFileContextFolderDetectorKt.detectContextFolderForDockerfile((DockerPsiFile)file);
      if (autoDetectedContextPath != null) {
        configuration.setContextFolderPath(autoDetectedContextPath);
      }
    }
  }

  private static class RunTemporaryRunConfigAction extends FireAsTemporaryRunConfigAction {
    RunTemporaryRunConfigAction(@NotNull DockerRunConfigurationCreator helper,
                                @NotNull VirtualFile sourceFile,
                                @NotNull RemoteServer<DockerCloudConfiguration> docker) {
      super(helper, sourceFile, DockerFileDeploymentSourceType.getInstance(), docker);
    }

    @Override
    protected void customize(DockerRunConfig.Wrapper wrapper) {
      // The base customization runs first, and the detected context folder is applied on top of
      // it. A null wrapper skips the folder step.
      super.customize(wrapper);
      if (wrapper != null) {
        wrapper.applyToConfig(e -> customizeFileBasedConfiguration(getProject(), getSourceFile(), e));
      }
    }
  }

  private static class BuildTemporaryRunConfigAction extends FireAsTemporaryRunConfigAction {

    BuildTemporaryRunConfigAction(@NotNull DockerRunConfigurationCreator helper,
                                  @NotNull VirtualFile sourceFile,
                                  @NotNull RemoteServer<DockerCloudConfiguration> docker) {
      super(helper, sourceFile, DockerFileDeploymentSourceType.getInstance(), docker);
      // Labelled with the target server's name, so entries in the build popup can be told apart.
      getTemplatePresentation().setText(DockerBundle.messagePointer("DockerFileRunLineMarkerProvider.BuildAsTemporaryRunConfig.text",
                                                                    docker.getName()));
    }

    @Override
    protected void customize(DockerRunConfig.Wrapper wrapper) {
      // The base customize is not called here; a non-null wrapper gets build-only mode and the
      // detected context folder in one step.
      if (wrapper != null) {
        wrapper.applyToConfig(e -> {
          e.setBuildOnly(true);
          customizeFileBasedConfiguration(getProject(), getSourceFile(), e);
        });
      }
    }
  }
}
