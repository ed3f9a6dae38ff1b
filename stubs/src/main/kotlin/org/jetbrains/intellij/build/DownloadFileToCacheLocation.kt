// Stand-in for the build-dependency library: a file fetched once into the checkout's download cache.
package org.jetbrains.intellij.build

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.intellij.build.dependencies.BuildDependenciesCommunityRoot
import java.net.URI
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardCopyOption

/**
 * Fetches [url] into the cache and answers the cached file. The system property `build.dependencies.repository` (a `file:` or
 * `http:` address) stands for the server of every such address: `https://host/a/b` is then read from `<repository>/a/b`.
 */
suspend fun downloadFileToCacheLocation(url: String, communityRoot: BuildDependenciesCommunityRoot): Path = withContext(Dispatchers.IO) {
  val source = URI.create(url)
  val from = System.getProperty("build.dependencies.repository")?.let { URI.create(it.trimEnd('/') + source.rawPath) } ?: source
  val target = communityRoot.cacheDirectory.resolve(Integer.toHexString(url.hashCode()) + "-" + source.path.substringAfterLast('/'))
  if (!Files.exists(target)) {
    Files.createDirectories(target.parent)
    val partial = Files.createTempFile(target.parent, "download", ".part")
    from.toURL().openStream().use { Files.copy(it, partial, StandardCopyOption.REPLACE_EXISTING) }
    Files.move(partial, target, StandardCopyOption.ATOMIC_MOVE)
  }
  target
}
