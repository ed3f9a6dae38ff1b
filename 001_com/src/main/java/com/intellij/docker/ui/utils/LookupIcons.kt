package com.intellij.docker.ui.utils

import com.intellij.docker.DockerIcons
import com.intellij.docker.agent.image.search.DockerSearch
import com.intellij.icons.AllIcons
import javax.swing.Icon

/** The icon of an image search hit in completion: a namespace is a folder, an image the Docker icon, a tag or digest a tag. */
internal fun DockerSearch.LookupElement.getIcon(): Icon = when (kind) {
  DockerSearch.LookupElement.Kind.NAMESPACE -> AllIcons.Nodes.Folder
  DockerSearch.LookupElement.Kind.IMAGE -> DockerIcons.Docker
  DockerSearch.LookupElement.Kind.TAG, DockerSearch.LookupElement.Kind.DIGEST -> AllIcons.Nodes.Tag
}
