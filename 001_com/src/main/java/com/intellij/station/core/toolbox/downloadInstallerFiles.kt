/*
 * Downloads files into a temporary directory, returning each downloaded file paired with its
 * description.
 */
package com.intellij.station.core.toolbox

import com.intellij.openapi.util.Pair
import com.intellij.util.download.DownloadableFileDescription
import com.intellij.util.download.FileDownloader
import java.io.File
import java.nio.file.Path
import kotlinx.coroutines.CoroutineScope

/**
 * download takes a File, so tmpDir is converted before the call.
 */
suspend fun CoroutineScope.downloadInstallerFiles(
  downloader: FileDownloader,
  tmpDir: Path,
): List<Pair<File, DownloadableFileDescription>> = downloader.download(tmpDir.toFile())
