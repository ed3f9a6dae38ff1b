/*
 * Mutable pair of a virtual machine path and a local path, with equality and hash code based on
 * both paths. Two factories return preset pairs for Mac and Windows hosts. A copy constructor
 * takes its values from any DockerPathMapping.
 */
package com.intellij.docker.agent.settings;

import java.util.Objects;

import org.jetbrains.annotations.ApiStatus;

@ApiStatus.Internal
public class DockerPathMappingImpl implements DockerPathMapping {

  private String myVirtualMachinePath;
  private String myLocalPath;

  public static DockerPathMappingImpl createMacDefaults() {
    // The same /Users path is used on both sides.
    return new DockerPathMappingImpl("/Users", "/Users");
  }

  public static DockerPathMappingImpl createWinDefaults() {
    // Pairs the VM-side "/c/Users" with the Windows-style local "C:\Users".
    return new DockerPathMappingImpl("/c/Users", "C:\\Users");
  }

  public DockerPathMappingImpl() {
    this(null, null);
  }

  public DockerPathMappingImpl(DockerPathMapping source) {
    this(source.getVirtualMachinePath(), source.getLocalPath());
  }

  /**
   * The first argument becomes the virtual machine path and the second the local path.
   */
  public DockerPathMappingImpl(String name, String path) {
    myVirtualMachinePath = name;
    myLocalPath = path;
  }

  @Override
  public String getVirtualMachinePath() {
    return myVirtualMachinePath;
  }

  public void setVirtualMachinePath(String virtualMachinePath) {
    myVirtualMachinePath = virtualMachinePath;
  }

  @Override
  public String getLocalPath() {
    return myLocalPath;
  }

  public void setLocalPath(String localPath) {
    myLocalPath = localPath;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Matching classes are required, so only DockerPathMappingImpl instances can be equal.
    if (o == null || getClass() != o.getClass()) return false;

    DockerPathMappingImpl mapping = (DockerPathMappingImpl)o;

    if (!Objects.equals(myVirtualMachinePath, mapping.myVirtualMachinePath)) return false;
    if (!Objects.equals(myLocalPath, mapping.myLocalPath)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Null paths hash as 0, which is consistent with the null-tolerant equals.
    int result = myVirtualMachinePath != null ? myVirtualMachinePath.hashCode() : 0;
    result = 31 * result + (myLocalPath != null ? myLocalPath.hashCode() : 0);
    return result;
  }
}
