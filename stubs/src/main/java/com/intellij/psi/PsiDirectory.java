// Stand-in for the IDE host's PsiDirectory.
package com.intellij.psi;

public interface PsiDirectory extends PsiFileSystemItem {
}
