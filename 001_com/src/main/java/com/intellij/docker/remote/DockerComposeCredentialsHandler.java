/*
 * Wraps a Docker Compose credentials holder to give it an identifier, a readable description, and
 * XML save and load. Saving and loading go straight to the holder.
 */
package com.intellij.docker.remote;

import com.intellij.remote.ext.RemoteCredentialsHandlerBase;

import org.jdom.Element;
import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@ApiStatus.Internal
public class DockerComposeCredentialsHandler extends RemoteCredentialsHandlerBase<DockerComposeCredentialsHolder> {

  public DockerComposeCredentialsHandler(DockerComposeCredentialsHolder credentials) {
    super(credentials);
  }

  @Override
  public @NotNull String getId() {
    DockerComposeCredentialsHolder cred = getCredentials();
    // The paths go in through their string form, so two holders with the same paths and service
    // name get the same id.
    String name = cred.getComposeFilePaths() + ":" + cred.getComposeServiceName();
    String s = "docker-compose://" + name + "/";
    return s;
  }

  public void save(@NotNull Element rootElement) {
    getCredentials().save(rootElement);
  }

  /**
   * The interpreterPath argument is not used; the text shows only the service name and the compose
   * file paths.
   */
  public String getPresentableDetails(String interpreterPath) {
    DockerComposeCredentialsHolder credentials = getCredentials();
    return String.format("Docker Compose (%s at %s)", credentials.getComposeServiceName(), credentials.getComposeFilePaths());
  }

  /**
   * A null element leaves the credentials as they are.
   */
  public void load(@Nullable Element rootElement) {
    if (rootElement != null) {
      getCredentials().load(rootElement);
    }
  }
}
