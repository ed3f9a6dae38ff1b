/*
 * Application-level persisted settings holding the docker and docker-compose executable paths. The
 * platform calls getState to serialize a fresh State snapshot and loadState to copy a restored
 * State back into the fields. docker.xml is declared as a deprecated storage beside the current
 * docker-tools.xml, and neither is roamed.
 */
package com.intellij.docker;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.RoamingType;
import com.intellij.openapi.components.SettingsCategory;
import com.intellij.openapi.components.Storage;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@com.intellij.openapi.components.State(
  name = "DockerSettings",
  category = SettingsCategory.TOOLS,
  exportable = true,
  storages = {
    @Storage(value = "docker.xml", roamingType = RoamingType.DISABLED, deprecated = true),
    @Storage(value = "docker-tools.xml", roamingType = RoamingType.DISABLED)}
)
@Deprecated(forRemoval = true)
@ApiStatus.Internal
public class DockerSettings implements PersistentStateComponent<DockerSettings.State> {
  private String myDockerComposePath;
  private String myDockerPath;

  public static @NotNull DockerSettings getInstance() {
    return ApplicationManager.getApplication().getService(DockerSettings.class);
  }

  @Override
  public @Nullable State getState() {
    // A new State is built on each call, so later setter calls do not change a snapshot already
    // returned.
    State state = new State();
    state.setDockerComposePath(myDockerComposePath);
    state.setDockerPath(myDockerPath);
    return state;
  }

  @Override
  public void loadState(@NotNull State state) {
    // Copied through the setters, so null paths in the loaded state are stored as null.
    setDockerComposePath(state.getDockerComposePath());
    setDockerPath(state.getDockerPath());
  }

  @ApiStatus.Internal
  public @Nullable String getDockerComposePath() {
    return myDockerComposePath;
  }

  public @Nullable String getDockerPath() {
    return myDockerPath;
  }

  public void setDockerComposePath(@Nullable String dockerComposePath) {
    myDockerComposePath = dockerComposePath;
  }

  public void setDockerPath(@Nullable String dockerPath) {
    myDockerPath = dockerPath;
  }

  // Bean form of the two paths, used only as the persisted state.
  static class State {
    private String myDockerComposePath;
    private String myDockerPath;

    public String getDockerPath() {
      return myDockerPath;
    }

    public void setDockerPath(String dockerPath) {
      myDockerPath = dockerPath;
    }

    public void setDockerComposePath(String dockerComposePath) {
      myDockerComposePath = dockerComposePath;
    }

    public String getDockerComposePath() {
      return myDockerComposePath;
    }
  }
}
