/*
 * Tree node of an ADD or COPY instruction, giving its options, file-or-URL arguments and
 * here-documents as lists.
 */
package com.intellij.docker.dockerFile.parser.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface DockerFileAddOrCopyCommand extends DockerPsiCommand {
  @NotNull
  List<DockerFileRegularOption> getRegularOptionList();

  @NotNull
  List<DockerFileFileOrUrl> getFileOrUrlList();

  @NotNull
  List<DockerFileHeredoc> getHeredocList();
}
