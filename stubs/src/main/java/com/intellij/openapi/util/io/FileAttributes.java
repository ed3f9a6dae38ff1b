// Stand-in for the IDE host's FileAttributes: what a file system knows of a file (kind, length, time, writable).
package com.intellij.openapi.util.io;

import java.util.Objects;

public final class FileAttributes {
  public enum CaseSensitivity { SENSITIVE, INSENSITIVE, UNKNOWN }

  private final boolean myDirectory;
  private final boolean mySpecial;
  private final boolean mySymLink;
  private final boolean myHidden;
  public final long length;
  public final long lastModified;
  private final boolean myWritable;
  private final CaseSensitivity myCaseSensitivity;

  public FileAttributes(boolean isDirectory, boolean isSpecial, boolean isSymlink, boolean isHidden, long length, long lastModified,
                        boolean isWritable, CaseSensitivity caseSensitivity) {
    myDirectory = isDirectory;
    mySpecial = isSpecial;
    mySymLink = isSymlink;
    myHidden = isHidden;
    this.length = length;
    this.lastModified = lastModified;
    myWritable = isWritable;
    myCaseSensitivity = caseSensitivity;
  }

  public boolean isDirectory() {
    return myDirectory;
  }

  public boolean isSymLink() {
    return mySymLink;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof FileAttributes a && myDirectory == a.myDirectory && mySpecial == a.mySpecial && mySymLink == a.mySymLink &&
           myHidden == a.myHidden && length == a.length && lastModified == a.lastModified && myWritable == a.myWritable &&
           myCaseSensitivity == a.myCaseSensitivity;
  }

  @Override
  public int hashCode() {
    return Objects.hash(myDirectory, mySpecial, mySymLink, myHidden, length, lastModified, myWritable, myCaseSensitivity);
  }

  @Override
  public String toString() {
    return (myDirectory ? "directory" : mySymLink ? "symlink" : "file") + ", length " + length + ", modified " + lastModified;
  }
}
