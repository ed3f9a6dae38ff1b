// Stand-in for the IDE host's VirtualFile: a file or directory of a virtual file system.
package com.intellij.openapi.vfs;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.UserDataHolder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class VirtualFile implements UserDataHolder {
  /** The property a rename changes. */
  public static final String PROP_NAME = "name";

  private final Map<Key<?>, Object> myUserData = new ConcurrentHashMap<>();

  public abstract String getName();

  public abstract String getPath();

  public abstract VirtualFile getParent();

  public abstract boolean isDirectory();

  public abstract boolean isValid();

  public abstract boolean isWritable();

  public abstract long getModificationStamp();

  public abstract FileType getFileType();

  public abstract VirtualFileSystem getFileSystem();

  public abstract VirtualFile findChild(String name);

  /** The part of the name after its last dot; null when the name has none. */
  public String getExtension() {
    String name = getName();
    int dot = name.lastIndexOf('.');
    return dot < 0 ? null : name.substring(dot + 1);
  }

  /** What a person is shown for the file: its path. */
  public String getPresentableUrl() {
    return getPath();
  }

  public boolean isInLocalFileSystem() {
    return "file".equals(getFileSystem().getProtocol());
  }

  /** The file's path on this machine; a file of another file system has none. */
  public java.nio.file.Path toNioPath() {
    if (!isInLocalFileSystem()) throw new UnsupportedOperationException("Not a local file: " + getUrl());
    return java.nio.file.Path.of(getPath());
  }

  public boolean is(VFileProperty property) {
    return property == VFileProperty.SYMLINK && isInLocalFileSystem() && java.nio.file.Files.isSymbolicLink(toNioPath());
  }

  public byte[] contentsToByteArray() throws java.io.IOException {
    return java.nio.file.Files.readAllBytes(toNioPath());
  }

  public void delete(Object requestor) throws java.io.IOException {
    java.nio.file.Files.delete(toNioPath());
  }

  public String getUrl() {
    return getFileSystem().getProtocol() + "://" + getPath();
  }

  @SuppressWarnings("unchecked")
  public <T> T getUserData(Key<T> key) {
    return (T)myUserData.get(key);
  }

  @Override
  public <T> void putUserData(Key<T> key, T value) {
    if (value == null) myUserData.remove(key);
    else myUserData.put(key, value);
  }
}
