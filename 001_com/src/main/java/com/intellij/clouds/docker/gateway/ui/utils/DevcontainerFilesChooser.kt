/*
 * Builds a file-chooser descriptor for picking one JSON file, showing hidden files and listing
 * only files that isDevcontainerFile accepts.
 */
package com.intellij.clouds.docker.gateway.ui.utils

import com.intellij.clouds.docker.gateway.utils.isDevcontainerFile
import com.intellij.openapi.fileChooser.FileChooserDescriptor
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory

fun devcontainerFilesChooser(): FileChooserDescriptor =
  FileChooserDescriptorFactory.createSingleFileDescriptor("json")
    .withFileFilter(::isDevcontainerFile)
    .withShowHiddenFiles(true)
