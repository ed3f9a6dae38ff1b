/*
 * Builds temporary Docker deploy-to-server run configurations, shows them in the run dialog, and
 * then registers and launches them. A configuration is assembled from a deployment source and a
 * Docker deployment configuration. When only a source type is given, that deployment configuration
 * comes from the project's run configuration template, or from the Docker cloud type's default
 * when the template yields none. setupAndFireDeployment chains creation with
 * openForEditingAndExecute, which adds, selects and runs the settings only after the dialog
 * reports success. All run-manager calls use the instance's project, and the optional executor is
 * passed to the dialog and also decides whether anything is launched.
 */
package com.intellij.docker;

import com.intellij.docker.deploymentSource.DockerSingletonDeploymentSourceType;
import com.intellij.docker.i18n.DockerBundle;
import com.intellij.execution.Executor;
import com.intellij.execution.ProgramRunnerUtil;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.impl.RunDialog;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.remoteServer.configuration.RemoteServer;
import com.intellij.remoteServer.configuration.deployment.DeploymentSource;
import com.intellij.remoteServer.impl.configuration.deployment.DeployToServerConfigurationType;
import com.intellij.remoteServer.impl.configuration.deployment.DeployToServerRunConfiguration;
import com.intellij.remoteServer.impl.configuration.deployment.DeployToServerRunConfigurationExtensionsManager;

import java.util.Optional;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DockerRunConfigurationCreator {
  private final @NotNull Project myProject;
  /**
   * When null, configurations can still be edited and remembered, but executeConfiguration
   * launches nothing.
   */
  private final @Nullable Executor myExecutor;

  public DockerRunConfigurationCreator(@NotNull Project project) {
    // The public constructor always runs with the default Run executor.
    this(project, DefaultRunExecutor.getRunExecutorInstance());
  }

  @ApiStatus.Internal
  public DockerRunConfigurationCreator(@NotNull Project project, @Nullable Executor executor) {
    myProject = project;
    myExecutor = executor;
  }

  @ApiStatus.Internal
  public @NotNull Project getProject() {
    return myProject;
  }

  @ApiStatus.Internal
  public void setupAndFireDeployment(final @NotNull DeploymentSource deploymentSource, final @NotNull DockerDeploymentConfiguration deploymentConfiguration,
                                     @Nullable RemoteServer server) {
    RunnerAndConfigurationSettings settings = createConfiguration(deploymentSource, deploymentConfiguration, server);
    openForEditingAndExecute(settings, DockerBundle.message("DockerRunConfigurationCreator.editConfiguration.title.new"));
  }

  @ApiStatus.Internal
  public void openForEditingAndExecute(final @NotNull RunnerAndConfigurationSettings settings, final @Nls @NotNull String title) {
    // This method adds and runs the settings only when the edit dialog returns true; otherwise
    // they are not passed to the run manager here.
    if (editConfiguration(settings, title)) {
      rememberConfiguration(settings);
      executeConfiguration(settings);
    }
  }

  @ApiStatus.Internal
  public void rememberConfiguration(final @NotNull RunnerAndConfigurationSettings settings) {
    RunManager runManager = getRunManager();
    // Added before it is selected, so the selection refers to a configuration the run manager
    // holds.
    runManager.addConfiguration(settings);
    runManager.setSelectedConfiguration(settings);
  }

  @ApiStatus.Internal
  public void setSelectedConfiguration(final @NotNull RunnerAndConfigurationSettings settings) {
    getRunManager().setSelectedConfiguration(settings);
  }

  @ApiStatus.Internal
  public void executeConfiguration(final @NotNull RunnerAndConfigurationSettings settings) {
    // Without an executor the configuration stays registered but is never started.
    if (myExecutor != null) {
      ProgramRunnerUtil.executeConfiguration(settings, myExecutor);
    }
  }

  @ApiStatus.Internal
  public boolean editConfiguration(final @NotNull RunnerAndConfigurationSettings settings, final @Nls @NotNull String title) {
    return RunDialog.editConfiguration(myProject, settings, title, myExecutor);
  }

  @ApiStatus.Internal
  public @NotNull RunnerAndConfigurationSettings createConfiguration(final @NotNull DockerSingletonDeploymentSourceType sourceType,
                                                                    final @Nullable VirtualFile sourceFile,
                                                                    @Nullable RemoteServer docker) {
    // Checked only when assertions are enabled; a null server is allowed and simply leaves the
    // server name unset later.
    assert docker == null || docker.getType() == DockerCloudType.getInstance() : "Docker expected: " + docker.getType();

    final DeploymentSource deploymentSource = sourceType.getSingletonSource();
    // The template's deployment configuration is preferred; only a null from the template falls
    // back to the configurator's default for the singleton source.
    final DockerDeploymentConfiguration deploymentConfiguration = Optional.ofNullable(createDeploymentConfigurationFromTemplate(sourceType))
      .orElseGet(() -> {
        return DockerCloudType.getInstance().createDeploymentConfigurator(this.myProject).createDefaultConfiguration(deploymentSource);
      });
    // The source file is applied to whichever deployment configuration was chosen, template-based
    // or default.
    DockerDeploymentConfigurationUtilsKt.setSourceFile(this.myProject, deploymentConfiguration, sourceFile);

    RunnerAndConfigurationSettings settings = createConfiguration(deploymentSource, deploymentConfiguration, docker);
    return settings;
  }

  public @NotNull RunnerAndConfigurationSettings createConfiguration(final @NotNull DeploymentSource deploymentSource,
                                                                     final @NotNull DockerDeploymentConfiguration deploymentConfiguration,
                                                                     @Nullable RemoteServer server) {

    final DeployToServerConfigurationType<DockerCloudConfiguration> configurationType = DockerCloudType.getRunConfigurationType();
    // The factory is picked by the deployment source's type, so the created run configuration
    // matches that source.
    final ConfigurationFactory factory = configurationType.getFactoryForType(deploymentSource.getType());

    final RunnerAndConfigurationSettings settings = getRunManager().createConfiguration(configurationType.getDisplayName(), factory);
    // Created as temporary; rememberConfiguration later adds it to the run manager without
    // changing this flag.
    settings.setTemporary(true);

    // Raw cast that relies on the Docker run configuration type's factories producing
    // DeployToServerRunConfiguration instances.
    final DeployToServerRunConfiguration<?, DockerDeploymentConfiguration> runConfiguration = (DeployToServerRunConfiguration)settings.getConfiguration();
    if (server != null) {
      runConfiguration.setServerName(server.getName());
    }
    runConfiguration.setDeploymentSource(deploymentSource);
    runConfiguration.setDeploymentConfiguration(deploymentConfiguration);
    // The suggested name goes through suggestUniqueName, so if a configuration of this type
    // already uses it, the run manager returns a different one.
    runConfiguration.setName(suggestConfigurationName(runConfiguration.suggestedName()));

    // Extensions run last, after server, source, deployment configuration and name are set, so
    // they see the finished configuration.
    DeployToServerRunConfigurationExtensionsManager.getInstance().extendCreatedConfiguration(runConfiguration);

    return settings;
  }

  /**
   * Repeats the factory lookup from createConfiguration so the template is fetched for the same
   * factory a new configuration would use.
   */
  private static ConfigurationFactory getConfigurationFactory(final @NotNull DockerSingletonDeploymentSourceType sourceType) {
      final DeploymentSource deploymentSource = sourceType.getSingletonSource();
      final DeployToServerConfigurationType<DockerCloudConfiguration> configurationType = DockerCloudType.getRunConfigurationType();
      ConfigurationFactory factory = configurationType.getFactoryForType(deploymentSource.getType());
      return factory;
  }

  @ApiStatus.Internal
  public @Nullable DockerDeploymentConfiguration createDeploymentConfigurationFromTemplate(final @NotNull DockerSingletonDeploymentSourceType sourceType) {
    final ConfigurationFactory factory = getConfigurationFactory(sourceType);
    final RunnerAndConfigurationSettings templateSettings = getRunManager().getConfigurationTemplate(factory);
    final DeployToServerRunConfiguration<?, DockerDeploymentConfiguration> config = (DeployToServerRunConfiguration<?, DockerDeploymentConfiguration>)templateSettings.getConfiguration()
      .clone();
    // May return null, and createConfiguration(sourceType, ...) then falls back to the default
    // deployment configuration.
    return config.getDeploymentConfiguration();
  }

  @ApiStatus.Internal
  public String suggestConfigurationName(String template) {
    // Uniqueness is checked against the Docker run configuration type.
    return getRunManager().suggestUniqueName(template, DockerCloudType.getRunConfigurationType());
  }

  private RunManager getRunManager() {
    return RunManager.getInstance(myProject);
  }
}
