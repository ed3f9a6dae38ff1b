/*
 * Mutable volume binding that parses "hostPath:containerPath[:ro]" text with
 * FixedBindParserBase.fixedSplit and writes it back in the same shape. Equality and hash code
 * cover the two paths and the read-only flag but not the editable flag. Two bindings that differ
 * only in editability are therefore equal. The copy constructor carries all four fields.
 */
package com.intellij.docker.agent.settings;

import com.intellij.docker.agent.fix.FixedBindParserBase;

import java.util.Objects;

import org.jetbrains.annotations.ApiStatus;

@ApiStatus.Internal
public class DockerVolumeBindingImpl implements DockerVolumeBinding {

  public static final String FLAG_READ_ONLY = "ro";

  private String myContainerPath;
  private String myHostPath;
  private boolean myReadOnly;
  /**
   * Every constructor except the copy constructor leaves this true; only setEditable or copying
   * changes it.
   */
  private boolean myIsEditable = true;

  public static DockerVolumeBindingImpl fromString(String serialized) {
    if (serialized == null)
      return null;

    final DockerVolumeBindingImpl result = new DockerVolumeBindingImpl();
    String[] pieces = FixedBindParserBase.fixedSplit(serialized);
    // The text must yield at least a host piece and a container piece.
    if (pieces.length < 2) {
      throw new IllegalArgumentException("Can not parse volume binding: " + serialized);
    }
    // The first piece is the host path and the second the container path. A third piece other than
    // "ro", or any fourth piece, leaves the binding writable.
    result.setHostPath(pieces[0]);
    result.setContainerPath(pieces[1]);
    // if not set, it has to be false
    result.setReadOnly(pieces.length == 3 && FLAG_READ_ONLY.equals(pieces[2]));
    return result;
  }

  public DockerVolumeBindingImpl() {
  }

  public DockerVolumeBindingImpl(String containerPath) {
    myContainerPath = containerPath;
  }

  /**
   * The argument order is container path, then host path, which is the reverse of the text form.
   */
  public DockerVolumeBindingImpl(String containerPath, String hostPath, boolean readOnly) {
    myContainerPath = containerPath;
    myHostPath = hostPath;
    myReadOnly = readOnly;
  }

  public DockerVolumeBindingImpl(DockerVolumeBinding source) {
    myContainerPath = source.getContainerPath();
    myHostPath = source.getHostPath();
    myReadOnly = source.isReadOnly();
    myIsEditable = source.isEditable();
  }

  @Override
  public boolean isEditable() {
    return myIsEditable;
  }

  @Override
  public void setEditable(boolean editable) {
    myIsEditable = editable;
  }

  @Override
  public String getContainerPath() {
    return myContainerPath;
  }

  public void setContainerPath(String containerPath) {
    myContainerPath = containerPath;
  }

  @Override
  public String getHostPath() {
    return myHostPath;
  }

  public void setHostPath(String hostPath) {
    myHostPath = hostPath;
  }

  @Override
  public boolean isReadOnly() {
    return myReadOnly;
  }

  public void setReadOnly(boolean readOnly) {
    myReadOnly = readOnly;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    DockerVolumeBindingImpl binding = (DockerVolumeBindingImpl)o;

    // The editable flag takes no part in equality.
    if (myReadOnly != binding.myReadOnly) return false;
    if (!Objects.equals(myContainerPath, binding.myContainerPath)) return false;
    if (!Objects.equals(myHostPath, binding.myHostPath)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = myContainerPath != null ? myContainerPath.hashCode() : 0;
    result = 31 * result + (myHostPath != null ? myHostPath.hashCode() : 0);
    result = 31 * result + (myReadOnly ? 1 : 0);
    return result;
  }

  /**
   * Example: host "/data", container "/app" and read-only give "/data:/app:ro"; a null host path
   * gives ":/app".
   */
  public String toCommandLineString() {
    final StringBuilder buffer = new StringBuilder();
    buffer.append(myHostPath == null ? "" : myHostPath);
    buffer.append(':');
    buffer.append(myContainerPath == null ? "" : myContainerPath);
    if (myReadOnly) buffer.append(":ro");

    final String result = buffer.toString();
    // The whole text is wrapped in double quotes when it contains a space, so "/my data:/app" is
    // returned as "\"/my data:/app\"".
    return result.contains(" ") ? "\"" + result + "\"" : result;
  }

}
