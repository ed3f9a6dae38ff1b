// Stand-in for the IDE host's file download service: DownloadableFileService, DownloadableFileDescription and FileDownloader, over HTTP with the JDK's client, or from the local folder that the system property host.download.mirror names.
package com.intellij.util.download

import com.intellij.openapi.util.Pair
import java.io.File
import java.io.IOException
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardCopyOption

class DownloadableFileDescription(val downloadUrl: String, val defaultFileName: String)

class FileDownloader(private val descriptions: List<DownloadableFileDescription>, private val presentableName: String) {
  /** Downloads every file into [targetDir]; each local file with its description. */
  fun download(targetDir: File): List<Pair<File, DownloadableFileDescription>> {
    val client = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL).build()
    val mirror = System.getProperty("host.download.mirror")
    return descriptions.map { description ->
      val target = File(targetDir, description.defaultFileName)
      if (mirror != null) {
        // a run points downloads at a local folder: https://host/path is the file <mirror>/host/path
        val uri = URI(description.downloadUrl)
        Files.copy(Path.of(mirror, uri.host, uri.path), target.toPath(), StandardCopyOption.REPLACE_EXISTING)
        return@map Pair(target, description)
      }
      val response = client.send(HttpRequest.newBuilder(URI(description.downloadUrl)).build(), HttpResponse.BodyHandlers.ofFile(target.toPath()))
      if (response.statusCode() != 200) throw IOException("Downloading $presentableName from ${description.downloadUrl} answered ${response.statusCode()}")
      Pair(target, description)
    }
  }
}

class DownloadableFileService private constructor() {
  fun createFileDescription(downloadUrl: String, fileName: String): DownloadableFileDescription = DownloadableFileDescription(downloadUrl, fileName)

  fun createDownloader(descriptions: List<DownloadableFileDescription>, presentableName: String): FileDownloader =
    FileDownloader(descriptions, presentableName)

  companion object {
    private val instance = DownloadableFileService()

    @JvmStatic fun getInstance(): DownloadableFileService = instance
  }
}
