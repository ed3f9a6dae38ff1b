/*
 * Builds Docker deploy-to-server run configurations from an editor or project-view context, and
 * recognizes existing ones that match a context. Both setup and matching resolve the context to a
 * PSI element and its file, then ask the subclass which singleton deployment source type fits that
 * file. Setup fills a default deployment configuration pointed at the file, lets the subclass
 * customize it and attaches the first registered Docker server, if any. onFirstRun opens the Edit
 * Configurations dialog when no server was attached, and runs only if the user confirms.
 */
package com.intellij.docker.deployment;

import com.intellij.docker.DockerCloudConfiguration;
import com.intellij.docker.DockerCloudType;
import com.intellij.docker.DockerDeploymentConfiguration;
import com.intellij.docker.DockerDeploymentConfigurationUtilsKt;
import com.intellij.docker.deploymentSource.DockerDeploymentConfigurator;
import com.intellij.docker.deploymentSource.DockerSingletonDeploymentSourceType;
import com.intellij.execution.Location;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.actions.ConfigurationContext;
import com.intellij.execution.actions.ConfigurationFromContext;
import com.intellij.execution.actions.LazyRunConfigurationProducer;
import com.intellij.execution.impl.EditConfigurationsDialog;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.remoteServer.configuration.RemoteServer;
import com.intellij.remoteServer.configuration.RemoteServersManager;
import com.intellij.remoteServer.configuration.deployment.DeploymentSource;
import com.intellij.remoteServer.configuration.deployment.DeploymentSourceType;
import com.intellij.remoteServer.impl.configuration.deployment.DeployToServerRunConfiguration;
import com.intellij.remoteServer.impl.configuration.deployment.DeployToServerRunConfigurationExtensionsManager;
import com.intellij.util.containers.ContainerUtil;

import java.util.Optional;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@ApiStatus.Internal
public abstract class DockerRunConfigurationProducerBase extends LazyRunConfigurationProducer<DeployToServerRunConfiguration<?, DockerDeploymentConfiguration>> {
  @Override
  protected boolean setupConfigurationFromContext(@NotNull DeployToServerRunConfiguration<?, DockerDeploymentConfiguration> configuration,
                                                  @NotNull ConfigurationContext context,
                                                  @NotNull Ref<PsiElement> sourceElement) {
    // Extensions are applied before any check below, so they reach the configuration even when
    // this method later returns false.
    DeployToServerRunConfigurationExtensionsManager.getInstance().extendCreatedConfiguration(configuration);
    PsiElement contextPsi = findPsiElement(context);
    if (contextPsi == null) return false;

    PsiFile contextPsiFile = getPsiFile(contextPsi);
    if (contextPsiFile == null) return false;

    // The subclass picks the source type for the file; null means the file is not one this
    // producer handles, and the producer declines.
    DockerSingletonDeploymentSourceType sourceType = getDeploymentSourceType(contextPsiFile);
    if (sourceType == null) return false;

    Project project = context.getProject();
    DockerDeploymentConfigurator configurator = DockerCloudType.getInstance().createDeploymentConfigurator(project);
    DeploymentSource deploymentSource = sourceType.getSingletonSource();
    DockerDeploymentConfiguration deploymentConfig = configurator.createDefaultConfiguration(deploymentSource);
    // The recorded source file is what isForSameFile compares against when
    // isConfigurationFromContext later checks an existing configuration.
    DockerDeploymentConfigurationUtilsKt.setSourceFile(project, deploymentConfig, contextPsiFile.getVirtualFile());
    // The subclass hook runs after the defaults and the source file are set, so it can adjust any
    // of them.
    customizeConfiguration(deploymentConfig, contextPsi, contextPsiFile);

    configuration.setDeploymentSource(deploymentSource);
    configuration.setDeploymentConfiguration(deploymentConfig);
    String suggestedName = configurator.suggestConfigurationName(deploymentSource, deploymentConfig);
    // With no suggestion, the configuration keeps whatever name it already had.
    if (suggestedName != null) {
      configuration.setName(suggestedName);
    }

    // With no Docker server registered, the server name stays null, and onFirstRun reacts to that
    // null.
    RemoteServer<DockerCloudConfiguration> docker = findFirstDockerAccount();
    configuration.setServerName(docker == null ? null : docker.getName());

    return true;
  }

  @Override
  public void onFirstRun(@NotNull ConfigurationFromContext configuration, @NotNull ConfigurationContext context, @NotNull Runnable startRunnable) {
    DeployToServerRunConfiguration<?, ?> runConfiguration = (DeployToServerRunConfiguration<?, ?>)configuration.getConfiguration();
    Project project = context.getProject();
    boolean cancelled = false;
    // A null server name means no Docker server was attached, so the user is sent to the settings
    // dialog before running.
    if (runConfiguration.getServerName() == null) {
      RunManager runManager = RunManager.getInstance(project);
      RunnerAndConfigurationSettings settings = configuration.getConfigurationSettings();
      // The contains check keeps the same settings from being added twice to the run manager.
      if (!runManager.getAllSettings().contains(settings)) {
        runManager.addConfiguration(settings);
      }
      // Selecting the settings makes the dialog open on this configuration.
      runManager.setSelectedConfiguration(settings);

      EditConfigurationsDialog dialog = new EditConfigurationsDialog(project);
      // showAndGet is false when the dialog is cancelled; then super.onFirstRun is skipped and the
      // run never starts.
      if (!dialog.showAndGet()) {
        cancelled = true;
      }
    }
    if (!cancelled) {
      super.onFirstRun(configuration, context, startRunnable);
    }
  }

  @Nullable
  protected abstract DockerSingletonDeploymentSourceType getDeploymentSourceType(@NotNull PsiFile contextPsiFile);

  protected abstract void customizeConfiguration(@NotNull DockerDeploymentConfiguration deploymentConfig, @NotNull PsiElement contextPsi, @NotNull PsiFile contextPsiFile);

  @Override
  public boolean isConfigurationFromContext(@NotNull DeployToServerRunConfiguration<?, DockerDeploymentConfiguration> configuration, @NotNull ConfigurationContext context) {
    if (configuration.getServerType() != DockerCloudType.getInstance()) return false;

    // A missing deployment source maps to null, which fails the instanceof check below.
    DeploymentSourceType sourceType = Optional.ofNullable(configuration.getDeploymentSource())
      .map(DeploymentSource::getType).orElse(null);
    if (!(sourceType instanceof DockerSingletonDeploymentSourceType)) return false;

    PsiElement contextPsi = findPsiElement(context);
    if (contextPsi == null) return false;

    PsiFile contextPsiFile = getPsiFile(contextPsi);
    // A virtual file is required because the file comparison in the overload below works on it.
    if (contextPsiFile == null || contextPsiFile.getVirtualFile() == null) return false;

    // The stored source type must be the same instance the subclass picks for this file, and the
    // configuration must point at the same file.
    return sourceType == getDeploymentSourceType(contextPsiFile) &&
           isConfigurationFromContext(configuration.getDeploymentConfiguration(), contextPsi, contextPsiFile);
  }

  /**
   * By default a match is decided by the source file alone; subclasses can override this to
   * compare more.
   */
  protected boolean isConfigurationFromContext(@NotNull DockerDeploymentConfiguration configuration, @NotNull PsiElement contextPsi, @NotNull PsiFile contextFile) {
    Project project = contextPsi.getProject();
    VirtualFile vFile = contextFile.getVirtualFile();
    return DockerDeploymentConfigurationUtilsKt.isForSameFile(project, configuration, vFile);
  }

  @Nullable
  private static PsiElement findPsiElement(ConfigurationContext context) {
    // A null context or a context without a location yields null.
    return Optional.ofNullable(context).map(ConfigurationContext::getLocation)
      .map(Location::getPsiElement).orElse(null);
  }

  @Nullable
  private static PsiFile getPsiFile(@NotNull PsiElement psi) {
    // A non-file element is mapped through getOriginalElement before its containing file is taken;
    // the result may still be null.
    return psi instanceof PsiFile ? (PsiFile)psi : psi.getOriginalElement().getContainingFile();
  }

  @Nullable
  private static RemoteServer<DockerCloudConfiguration> findFirstDockerAccount() {
    // Returns null when no Docker server is registered.
    return ContainerUtil.getFirstItem(RemoteServersManager.getInstance().getServers(DockerCloudType.getInstance()));
  }
}
