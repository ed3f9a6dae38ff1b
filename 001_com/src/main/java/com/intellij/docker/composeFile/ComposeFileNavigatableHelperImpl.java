/*
 * Finds Compose service declarations in a YAML file for navigation, backed by a per-file cached
 * map from trimmed service name to the service's key element. The map is rebuilt only after the
 * file changes, and files that are not Compose files see an empty map.
 */
package com.intellij.docker.composeFile;

import com.intellij.docker.compose.ComposeNavigatableHelper;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.yaml.psi.YAMLFile;
import org.jetbrains.yaml.psi.YAMLKeyValue;

@ApiStatus.Internal
public class ComposeFileNavigatableHelperImpl extends ComposeNavigatableHelper {
  /**
   * Cache slot stored on the file; the class-name prefix keeps this key distinct from other cached
   * values.
   */
  private static final Key<CachedValue<Map<String, PsiElement>>> SERVICES_KEY =
    Key.create(ComposeFileNavigatableHelperImpl.class.getName() + ":" + "DOCKER_COMPOSE_SERVICES");

  @Override
  public @Nullable PsiElement findComposeService(@NotNull PsiFile file, @NotNull String serviceName) {
    return computeComposeServicesMap(file).get(serviceName);
  }

  @Override
  public List<PsiElement> findAllComposeServices(PsiFile file) {
    // Returns a new list, so callers can change it without touching the cached map.
    return new ArrayList<>(computeComposeServicesMap(file).values());
  }

  @Override
  public @Nullable String getDeclaredComposeProjectName(@NotNull PsiFile file) {
    return ComposeFileUtil.getDeclaredComposeProjectName(file);
  }

  private static @NotNull Map<String, PsiElement> computeComposeServicesMap(PsiFile file) {
    if (file instanceof YAMLFile && ComposeFileUtil.isDockerComposeYamlFile((YAMLFile)file)) {
      return CachedValuesManager.getCachedValue(file, SERVICES_KEY, () -> {
        Map<String, PsiElement> services = ComposeFileReferenceResolver.SERVICES.resolveAll(file).stream()
          .filter(e -> e.getKey() != null)
          .collect(Collectors.toMap(e -> e.getKeyText().trim(), e -> e.getKey(), (k1, k2) -> k1));
        // Making the file the dependency drops the cached map on any change to that file.
        return new CachedValueProvider.Result<>(services, file);
      });
    }
    // Files that are not Compose files and non-YAML files are never cached.
    return Collections.emptyMap();
  }
}
