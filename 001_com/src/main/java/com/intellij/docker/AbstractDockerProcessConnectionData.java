/*
 * Base for Docker-backed SDK connection data: interpreter and helper paths are forwarded to the
 * shared credentials object, while the Docker account is resolved by name through the remote
 * servers manager. Subclasses supply the id and the account name, and getAccount goes through
 * getRemoteServer, so both throw RemoteSdkException when the name is empty or matches no
 * registered Docker server.
 */
package com.intellij.docker;

import com.intellij.docker.i18n.DockerBundle;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.remote.RemoteSdkAdditionalData;
import com.intellij.remote.RemoteSdkException;
import com.intellij.remote.RemoteSdkPropertiesPaths;
import com.intellij.remoteServer.configuration.RemoteServer;
import com.intellij.remoteServer.configuration.RemoteServersManager;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;

@ApiStatus.Internal
public abstract class AbstractDockerProcessConnectionData implements RemoteSdkPropertiesPaths {
  /**
   * Shared settings that back every path getter; it is set once in the constructor.
   */
  @NotNull
  protected final RemoteSdkAdditionalData myCommonCredentials;

  public AbstractDockerProcessConnectionData(@NotNull RemoteSdkAdditionalData commonCredentials) {
    myCommonCredentials = commonCredentials;
  }

  @Override
  public String getInterpreterPath() {
    return myCommonCredentials.getInterpreterPath();
  }

  @Override
  public String getHelpersPath() {
    return myCommonCredentials.getHelpersPath();
  }

  @NotNull
  public abstract String getId();

  @NotNull
  public DockerCloudConfiguration getAccount() throws RemoteSdkException {
    return getRemoteServer().getConfiguration();
  }

  @NotNull
  public RemoteServer<DockerCloudConfiguration> getRemoteServer() throws RemoteSdkException {
    String accountName = getDockerAccountName();
    // A null or empty name fails here, before any lookup is attempted.
    if (StringUtil.isEmpty(accountName)) throw new RemoteSdkException(DockerBundle.message("AbstractDockerProcessConnectionData.docker.account.specified"));
    // Passing the Docker server type limits the match to servers of that type.
    RemoteServer<DockerCloudConfiguration> result = RemoteServersManager.getInstance().findByName(
      accountName,
      DockerCloudType.getInstance()
    );
    if (result == null) throw new RemoteSdkException(DockerBundle.message("AbstractDockerProcessConnectionData.docker.account.found"));
    return result;
  }

  /**
   * Can return null or empty, which getRemoteServer reports as an error.
   */
  protected abstract String getDockerAccountName();
}
