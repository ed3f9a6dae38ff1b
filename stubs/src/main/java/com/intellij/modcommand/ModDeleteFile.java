// Stand-in for the IDE host's ModDeleteFile.
package com.intellij.modcommand;

import com.intellij.openapi.vfs.VirtualFile;

public record ModDeleteFile(VirtualFile file) implements ModCommand {}
