/*
 * Base class for Docker deployment source types, holding shared display name helpers and
 * configuration validation helpers. Each validation helper throws a RuntimeConfigurationWarning on
 * the first problem it finds, and most of these carry a quick fix that rewrites the configuration
 * with a corrected value. A subclass's checkDeploymentConfiguration calls the helpers in sequence,
 * so only the first failing check is reported. By default no configuration name is suggested and
 * the check accepts everything.
 */
package com.intellij.docker.deploymentSource;

import com.intellij.docker.DockerDeploymentConfiguration;
import com.intellij.docker.agent.DockerRepoTag;
import com.intellij.docker.agent.impl.DockerRepoTagsKt;
import com.intellij.docker.i18n.DockerBundle;
import com.intellij.docker.runtimes.DockerApplicationRuntime;
import com.intellij.docker.runtimes.DockerRuntimeBase;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.execution.configurations.RuntimeConfigurationWarning;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsActions;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.remoteServer.configuration.deployment.SingletonDeploymentSourceType;

import java.util.LinkedList;
import java.util.List;
import java.util.function.Supplier;
import java.util.regex.Pattern;

import javax.swing.Icon;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class DockerSingletonDeploymentSourceType extends SingletonDeploymentSourceType {

  /**
   * A name must start with a letter or digit and continue with letters, digits, underscore, dot or
   * hyphen; matches() tests the whole trimmed name.
   */
  private static final Pattern CONTAINER_NAME_PATTERN = Pattern.compile("[a-zA-Z0-9][a-zA-Z0-9_.-]*");

  @ApiStatus.Internal
  protected DockerSingletonDeploymentSourceType(@NotNull String id,
                                                @NotNull @Nls String presentableName,
                                                @NotNull Icon icon) {
    super(id, presentableName, icon);
  }

  /**
   * Returns no suggestion by default; overrides should generate sensible names.
   */
  @ApiStatus.Internal
  public @Nullable @NlsActions.ActionText String suggestConfigurationName(@NotNull DockerDeploymentConfiguration configuration) {
    return null;
  }

  @ApiStatus.Internal
  public abstract @NotNull @Nls String getPresentableDeploymentName(@NotNull DockerDeploymentConfiguration configuration,
                                                                    @Nullable DockerRuntimeBase runtime);

  @ApiStatus.Internal
  public static @NotNull @Nls String getPresentableContainerNamePiece(@NotNull DockerDeploymentConfiguration configuration,
                                                                      @Nullable DockerRuntimeBase runtime) {
    // A DockerApplicationRuntime's presentable name takes precedence; any other runtime type, or
    // null, falls back to the configured container name.
    @NlsSafe final String containerName = runtime instanceof DockerApplicationRuntime
                                          ? runtime.getPresentableName() : configuration.getContainerName();
    // Null or empty names become the localized unknown text.
    return StringUtil.isEmpty(containerName) ? NAME_PIECE_UNKNOWN.get() : containerName;
  }

  /**
   * A supplier, so the message is resolved each time it is read rather than once at class load.
   */
  @ApiStatus.Internal
  public static final @Nls Supplier<@Nls String> NAME_PIECE_UNKNOWN =
    DockerBundle.messagePointer("DockerSingletonDeploymentSourceType.unknown.node.text");

  @Override
  public boolean isEditableInDumbMode() {
    return true;
  }

  /**
   * Default accepts everything; the image source type calls this first before its own checks.
   */
  @ApiStatus.Internal
  public void checkDeploymentConfiguration(@NotNull Project project,
                                           @NotNull DockerDeploymentConfiguration configuration) throws RuntimeConfigurationException {

  }

  /**
   * Returns silently with no tags. The count check runs before the format check, so several tags
   * produce the count warning, whose fix keeps only the first normalized tag even if others are
   * malformed.
   */
  @ApiStatus.Internal
  public static void checkImageTagFormat(@NotNull DockerDeploymentConfiguration configuration,
                                         boolean atMaxOne,
                                         boolean allowDigest) throws RuntimeConfigurationException {
    final String[] allTags = configuration.getSeparateImageTags();
    if (allTags.length == 0) {
      return;
    }

    final List<DockerRepoTag> validTags = new LinkedList<>();

    boolean allValid = true;
    for (String nextTag : allTags) {
      // Each tag is parsed as written and through the validating parser; it counts as valid only
      // when both give the same fully qualified reference.
      final DockerRepoTag parsedTag = DockerRepoTag.fromString(nextTag);
      final DockerRepoTag validTag = DockerRepoTagsKt.validDockerRepoTagFromString(nextTag);
      // Stripping the digest from the normalized tag alone makes any tag carrying a digest compare
      // unequal and be flagged.
      if (!allowDigest) {
        validTag.setDigest(null);
      }
      // The loop keeps going after a mismatch so that every tag is normalized and available to the
      // quick fix.
      allValid &= parsedTag.getFullyQualifiedReference().equals(validTag.getFullyQualifiedReference());
      validTags.add(validTag);
    }

    if (atMaxOne && validTags.size() > 1) {
      final RuntimeConfigurationWarning warning = new RuntimeConfigurationWarning(
        DockerBundle.message("SingletonDeploymentSourceType.error.image.tag.atMaxOne"),
        () -> configuration.setAllImageTagsJoined(validTags.get(0).getFullyQualifiedReference()));

      throw warning;
    }

    if (!allValid) {
      // The fix replaces all tags with the normalized references joined by ", ", including tags
      // that were already valid.
      final String fixedJoin = StringUtil.join(validTags, DockerRepoTag::getFullyQualifiedReference, ", ");
      final RuntimeConfigurationWarning warning = new RuntimeConfigurationWarning(
        DockerBundle.message("SingletonDeploymentSourceType.error.image.tag.format"),
        () -> configuration.setAllImageTagsJoined(fixedJoin));

      throw warning;
    }
  }

  @ApiStatus.Internal
  protected static void checkContainerNameFormat(@NotNull DockerDeploymentConfiguration configuration) throws RuntimeConfigurationException {
    String containerName = configuration.getContainerName();
    // A blank container name is not checked at all.
    if (StringUtil.isEmptyOrSpaces(containerName)) {
      return;
    }

    // Trimming means surrounding spaces alone never trigger the warning.
    containerName = containerName.trim();
    if (!CONTAINER_NAME_PATTERN.matcher(containerName).matches()) {
      // Example: "-my app!" loses the leading "-" to give "my app!", then each run of disallowed
      // characters becomes "_", giving "my_app_".
      final String withoutBadStart = containerName.replaceAll("^[^a-zA-Z0-9]+", "");
      final String fixed = withoutBadStart.replaceAll("[^a-zA-Z0-9_.-]+", "_");

      final RuntimeConfigurationWarning warning =
        new RuntimeConfigurationWarning(DockerBundle.message("SingletonDeploymentSourceType.error.container.name.format"));
      // When nothing usable remains, as with "---", the warning is thrown without a quick fix.
      if (!fixed.isEmpty() && CONTAINER_NAME_PATTERN.matcher(fixed).matches()) {
        warning.setQuickFix(() -> configuration.setContainerName(fixed));
      }
      throw warning;
    }
  }

  @ApiStatus.Internal
  protected static @NotNull String lastTwoSegments(@NotNull String systemIndependentPath) {
    final String SEPARATOR = "/";
    // Example: "/a/b/c" has its last separator at index 4 and the previous one at index 2, so the
    // result is "b/c".
    int lastSegmentStart = systemIndependentPath.lastIndexOf(SEPARATOR);
    // A value of zero or less covers both a path with no separator and one whose only separator is
    // the leading one, such as "/a"; both are returned whole.
    if (lastSegmentStart <= 0) {
      return systemIndependentPath;
    }

    final int nextToLast = systemIndependentPath.lastIndexOf(SEPARATOR, lastSegmentStart - 1);
    // With just one inner separator, as in "a/b", there is no earlier separator, so the whole path
    // is returned.
    final String s = nextToLast < 0 ? systemIndependentPath : systemIndependentPath.substring(nextToLast + SEPARATOR.length());
    return s;
  }
}
