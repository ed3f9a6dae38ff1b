// Stand-in for the IDE host's ModMoveFile: moves (and may rename) a file.
package com.intellij.modcommand;

import com.intellij.openapi.vfs.VirtualFile;

public record ModMoveFile(VirtualFile file, FutureVirtualFile targetFile) implements ModCommand {}
