/*
 * Finds the running container that belongs to a Docker Compose service among the containers a
 * Docker runtime reports, and can start the services and search once more when none is found. The
 * expected compose project name comes from COMPOSE_PROJECT_NAME in the configured environment, or
 * else from the first compose configuration file, lowercased and cleaned in two ways. Candidates
 * are ranked first by which form of the name their project label matches, then by the lowest
 * container number. Helpers also read the container number label and build a merged,
 * case-insensitive environment map.
 */
package com.intellij.docker.remote;

import com.intellij.docker.agent.DockerAgentContainer;
import com.intellij.docker.agent.util.DockerComposeUtilsKt;
import com.intellij.docker.remoteRunRuntime.RemoteDockerRuntime;
import com.intellij.execution.ExecutionException;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Couple;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.EnvironmentUtil;
import com.intellij.util.concurrency.ThreadingAssertions;
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread;

import java.io.FileNotFoundException;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@ApiStatus.Internal
public final class DockerComposeContainerUtil {
  private static final Logger LOG = Logger.getInstance(DockerComposeContainerUtil.class);
  /**
   * Docker Compose puts these labels on the containers it creates; they are read to match the
   * service, the project, one-off status and the replica number.
   */
  private static final String SERVICE_LABEL = "com.docker.compose.service";
  private static final String PROJECT_LABEL = "com.docker.compose.project";
  private static final String ONEOFF_LABEL = "com.docker.compose.oneoff";
  private static final String NUMBER_LABEL = "com.docker.compose.container-number";
  private static final String COMPOSE_PROJECT_NAME = "COMPOSE_PROJECT_NAME";
  /**
   * The old style keeps only lowercase letters and digits, so "my-app_1" becomes "myapp1"; the new
   * style below also keeps '-' and '_', so "my-app_1" stays as it is.
   */
  private static final Pattern OLD_STYLE_SANITIZATION = Pattern.compile("[^a-z0-9]");
  private static final Pattern NEW_STYLE_SANITIZATION = Pattern.compile("[^-_a-z0-9]");

  @Nullable
  public static DockerAgentContainer findContainerByServiceName(@NotNull Project project,
                                                                @NotNull RemoteDockerRuntime dockerRuntime,
                                                                @NotNull DockerComposeCredentialsHolder docker,
                                                                boolean startIfNotRunning) throws FileNotFoundException, ExecutionException {
    // The first search starts nothing; the services are started only when nothing was found and
    // the caller asked for it, and the second search may still return null.
    DockerAgentContainer container = findContainerByServiceName(dockerRuntime, docker);
    if (startIfNotRunning && container == null) {
      DockerComposeServiceStarter.startServices(project, dockerRuntime, docker);
      container = findContainerByServiceName(dockerRuntime, docker);
    }
    return container;
  }

  @Nullable
  public static DockerAgentContainer findContainerByServiceName(@NotNull RemoteDockerRuntime dockerRuntime,
                                                                @NotNull DockerComposeCredentialsHolder docker) {
    Couple<String> projectName = toProjectName(docker);
    DockerAgentContainer selected = null;
    // Starting from NOT_MATCHING and MAX_VALUE means the first matching container is always taken,
    // because any matching rank is better than NOT_MATCHING.
    ProjectNameType priority = ProjectNameType.NOT_MATCHING;
    int index = Integer.MAX_VALUE;
    for (DockerAgentContainer c : dockerRuntime.getContainers()) {
      Map<String, String> labels = c.getContainerLabels();
      if (isRunning(c) && isFromService(labels, docker.getComposeServiceName())) {
        ProjectNameType newPriority = getProjectNamePriority(labels, projectName);
        if (newPriority != ProjectNameType.NOT_MATCHING) {
          // A container with no usable number label ranks as MAX_VALUE, so a numbered container of
          // the same rank beats it; the strict '<' keeps the earlier container on ties.
          int newIndex = getContainerIndex(labels, Integer.MAX_VALUE);
          // For example, a container matching the new-style name with number 2 beats one matching
          // the old-style name with number 1, because rank is compared before number.
          if (newPriority.isBetterThan(priority) || (newPriority.equals(priority) && newIndex < index)) {
            selected = c;
            priority = newPriority;
            index = newIndex;
          }
        }
      }
    }
    if (LOG.isTraceEnabled()) {
      if (selected == null) {
        LOG.trace("Failed to find container with " + (projectName == null ? "empty" : "'" + projectName.first + "' or '" + projectName.second + "'") + " project name");
      } else {
        LOG.trace("Container with name '" + selected.getContainerName() + "' was successfully found");
      }
    }
    return selected;
  }

  private static boolean isRunning(@NotNull DockerAgentContainer container) {
    String status = container.getContainer().getStatus();
    // A null status counts as running; otherwise the status text must begin with "Up", as it does
    // for Docker's running containers.
    return status == null || status.startsWith("Up");
  }

  /**
   * Returns (new style, old style), or null when no name can be found; a COMPOSE_PROJECT_NAME
   * value is returned unchanged as the first item with a null second, e.g. "My App_1" from a file
   * becomes ("myapp_1", "myapp1").
   */
  public static Couple<String> toProjectName(@NotNull DockerComposeCredentialsHolder docker) {
    try {
      Map<String, String> envs = docker.getEnvs().getEnvs();
      if (envs.containsKey(COMPOSE_PROJECT_NAME)) {
        return new Couple<>(envs.get(COMPOSE_PROJECT_NAME), null);
      }
      List<Path> files = DockerComposeUtilsKt.findDockerComposeConfigurationFiles(docker.getComposeFilePaths());
      if (files.isEmpty()) return null;
      String name = null;
      // The file is read only off the dispatch thread, which the helper asserts; on the dispatch
      // thread, or when the file gives no name, getDockerComposeProjectName of the same first file
      // is used.
      if (!ApplicationManager.getApplication().isDispatchThread()) {
        name = readDockerComposeNameFromFile(files.getFirst());
      }
      if (name == null) {
        name = DockerComposeUtilsKt.getDockerComposeProjectName(files.getFirst());
      }
      name = StringUtil.toLowerCase(name);
      if (StringUtil.isEmpty(name)) {
        return null;
      }
      String oldStyle = OLD_STYLE_SANITIZATION.matcher(name).replaceAll("");
      String newStyle = NEW_STYLE_SANITIZATION.matcher(name).replaceAll("");
      return new Couple<>(newStyle, oldStyle);
    } catch (FileNotFoundException e) {
      return null;
    }
  }

  @RequiresBackgroundThread
  @Nullable
  private static String readDockerComposeNameFromFile(@NotNull Path composeFilePath) {
    ThreadingAssertions.assertBackgroundThread();
    return DockerComposeUtilsKt.readDockerComposeNameFromFile(composeFilePath);
  }

  private static boolean isFromService(@Nullable Map<String, String> labels, @NotNull String service) {
    // One-off containers are skipped even when their service label matches, and null labels never
    // match.
    return labels != null && !isOneOffContainer(labels) && equalsService(labels, service);
  }

  /**
   * Returns defaultValue when labels are null, the label is absent, or it is not an integer, e.g.
   * "3" gives 3 while "abc" gives defaultValue.
   */
  public static int getContainerIndex(@Nullable Map<String, String> labels, int defaultValue) {
    try {
      if (labels == null || !labels.containsKey(NUMBER_LABEL)) {
        return defaultValue;
      }
      return Integer.parseInt(labels.get(NUMBER_LABEL));
    } catch (NumberFormatException e) {
      return defaultValue;
    }
  }

  private static boolean equalsService(@NotNull Map<String, String> labels, @NotNull String service) {
    return StringUtil.equals(labels.get(SERVICE_LABEL), service);
  }

  private static boolean isOneOffContainer(Map<String, String> labels) {
    // parseBoolean is true only for "true" in any case, so a missing label counts as not one-off.
    return Boolean.parseBoolean(labels.get(ONEOFF_LABEL));
  }

  private static @NotNull ProjectNameType getProjectNamePriority(@NotNull Map<String, String> labels,
                                                                 Couple<String> project) {
    String actualProjectName = labels.get(PROJECT_LABEL);
    // With no expected name, only containers without a project label match, ranked like the old
    // style.
    if (project == null) {
      ProjectNameType type = actualProjectName == null ? ProjectNameType.OLD_PROJECT_NAME : ProjectNameType.NOT_MATCHING;
      return type;
    }

    // The new-style name is checked first, so when both forms are equal a match ranks as
    // NEW_PROJECT_NAME.
    if (StringUtil.equals(actualProjectName, project.first)) {
      ProjectNameType type = ProjectNameType.NEW_PROJECT_NAME;
      return type;
    }

    if (StringUtil.equals(actualProjectName, project.second)) {
      ProjectNameType type = ProjectNameType.OLD_PROJECT_NAME;
      return type;
    }
    ProjectNameType type = ProjectNameType.NOT_MATCHING;
    return type;
  }

  /**
   * Configured variables are added after the parent environment, so they override it; with
   * case-insensitive keys, a parent "Path" and a configured "PATH" give one entry holding the
   * configured value.
   */
  public static @NotNull TreeMap<String, String> getEnvs(@NotNull DockerComposeCredentialsHolder docker) {
    TreeMap<String, String> envs = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    if (docker.getEnvs().isPassParentEnvs()) {
      envs.putAll(EnvironmentUtil.getEnvironmentMap());
    }
    envs.putAll(docker.getEnvs().getEnvs());
    return envs;
  }

  /**
   * Ranks, lowest to highest; isBetterThan is strict, so equal ranks are never better and nothing
   * beats NEW_PROJECT_NAME.
   */
  enum ProjectNameType {
    NOT_MATCHING,
    OLD_PROJECT_NAME,
    NEW_PROJECT_NAME;

    public boolean isBetterThan(@NotNull ProjectNameType type) {
      if (type == NOT_MATCHING) {
        return this != NOT_MATCHING;
      }
      if (type == OLD_PROJECT_NAME) {
        return this == NEW_PROJECT_NAME;
      }
      return false;
    }
  }
}
