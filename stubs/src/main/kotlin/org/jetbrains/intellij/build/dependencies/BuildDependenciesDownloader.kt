// Stand-in for the build-dependency library: the dependency versions of a checkout and the addresses of Maven artifacts.
package org.jetbrains.intellij.build.dependencies

import java.net.URI
import java.nio.file.Files
import java.util.Properties

/** The versions in `dependencies.properties` at the community root. */
class DependenciesProperties(private val properties: Properties) {
  operator fun get(name: String): String = properties.getProperty(name) ?: error("No '$name' in dependencies.properties")
}

object BuildDependenciesDownloader {
  fun getDependencyProperties(communityRoot: BuildDependenciesCommunityRoot): DependenciesProperties =
    DependenciesProperties(BuildDependenciesUtil.loadPropertiesFile(communityRoot.communityRoot.resolve("dependencies.properties")))

  fun getUriForMavenArtifact(mavenRepository: String, groupId: String, artifactId: String, version: String, packaging: String): URI =
    URI.create("${mavenRepository.trimEnd('/')}/${groupId.replace('.', '/')}/$artifactId/$version/$artifactId-$version.$packaging")
}

object BuildDependenciesUtil {
  fun loadPropertiesFile(file: java.nio.file.Path): Properties = Properties().apply { Files.newBufferedReader(file).use(::load) }

  /** The `maven-id` of a library file's `properties` element. */
  fun getLibraryMavenId(libraryXml: java.nio.file.Path): String {
    val document = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(libraryXml.toFile())
    val properties = document.getElementsByTagName("properties")
    return (0 until properties.length).map { properties.item(it).attributes.getNamedItem("maven-id") }.firstOrNull { it != null }?.nodeValue
           ?: error("No maven-id in $libraryXml")
  }

  fun directoryContentToString(directory: java.nio.file.Path, title: String): String =
    Files.walk(directory).use { paths -> paths.map { directory.relativize(it).toString() }.sorted().toList() }.joinToString("\n", "$title:\n")
}
