/*
 * Tests the compose-file support inside an opened test project. It covers recognising compose
 * files, schema validation and its quick fix, references from depends_on and build paths, editor
 * notifications, completion, folding, documentation and service lookup. Each test writes a YAML
 * file into the project folder through psiFile and then drives one feature through the host's
 * inspection or completion helpers or a registered extension. YAMLFile.at walks nested mapping
 * keys, and complete cuts the caret marker from the text and passes its offset.
 */
package com.intellij.docker.composeFile

import com.intellij.docker.compose.ComposeNavigatableHelper
import com.intellij.host.HostCompletion
import com.intellij.host.HostInspections
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.host.OpenProjectTestBase
import com.intellij.lang.documentation.AbstractDocumentationProvider
import com.intellij.psi.PsiFileSystemItem
import com.intellij.ui.EditorNotifications
import java.nio.file.Files
import org.jetbrains.yaml.YAMLElementGenerator
import org.jetbrains.yaml.folding.YAMLFoldingBuilder
import org.jetbrains.yaml.psi.YAMLFile
import org.jetbrains.yaml.psi.YAMLKeyValue
import org.jetbrains.yaml.psi.YAMLMapping
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/**
 * Shared compose text in which the built service web depends on db. Several tests reuse it, some
 * with extra top-level keys in front.
 */
private const val WEB_AND_DB = "services:\n  web:\n    build: ./app\n    depends_on: [db]\n  db:\n    image: postgres\n"

class ComposeFileTest : OpenProjectTestBase("compose") {
  /**
   * The result is cast to YAMLFile, so every name used must carry a YAML extension.
   */
  private fun file(name: String, text: String) = psiFile(name, text) as YAMLFile

  /**
   * Keeps, in the map's insertion order, the names of the files that the index recognises as
   * compose files.
   */
  private fun composeFiles(texts: Map<String, String>): List<String> =
    texts.keys.filter { ComposeFileServicesIndex.getInstance().isDockerComposeFile(file(it, texts.getValue(it))) }

  @Test
  fun `compose files are known by name or by their top-level keys`() {
    val texts = mapOf("docker-compose.yml" to WEB_AND_DB, "compose.yaml" to "name: demo\n", "docker-compose.override.yml" to "services:\n  web:\n    ports: ['80:80']\n",
                      "stack.yml" to "version: '3'\n$WEB_AND_DB", "ext.yml" to "x-common: {}\n$WEB_AND_DB", "plain.yaml" to "a: 1\nb: [x, y]\n",
                      "ci.yml" to "jobs:\n  build: {}\n$WEB_AND_DB", "list.yml" to "services:\n  - web\n")
    // The standard names count, and so do stack.yml and ext.yml, which add a version or an x- key
    // to services. plain.yaml has no services, ci.yml adds a jobs key, and list.yml gives services
    // as a list; all three are refused.
    assertEquals(listOf("docker-compose.yml", "compose.yaml", "docker-compose.override.yml", "stack.yml", "ext.yml"), composeFiles(texts))
  }

  @Test
  fun `without content detection only the standard names are compose files`() {
    val settings = ComposeContentDetectionSettings.getInstance()
    // The setting is global, so it is restored in finally to leave content detection on for the
    // other tests.
    settings.contentDetectionEnabled = false
    try {
      // compose.yml is a standard name, while other.yml with the same content is now refused.
      assertEquals(listOf("compose.yml"), composeFiles(mapOf("compose.yml" to WEB_AND_DB, "other.yml" to WEB_AND_DB)))
    }
    finally {
      settings.contentDetectionEnabled = true
    }
  }

  /**
   * Starts from the single document's top-level mapping and descends one key at a time. A missing
   * key or a value that is not a mapping throws.
   */
  private fun YAMLFile.at(vararg keys: String): YAMLKeyValue =
    keys.drop(1).fold((documents.single().topLevelValue as YAMLMapping).getKeyValueByKey(keys[0])!!) { it, key -> (it.value as YAMLMapping).getKeyValueByKey(key)!! }

  /**
   * Each problem is rendered as the flagged element's text followed by its description, in
   * inspection order.
   */
  private fun YAMLFile.problems() = HostInspections.inspect(this).map { "${it.psiElement.text}: ${it.descriptionTemplate}" }

  @Test
  fun `validation reports unknown keys and wrong types, and quotes a version`() {
    // Unquoted, YAML reads 3.8 as a number. replicas under deploy draws no problem in this file.
    val file = file("docker-compose.yml", "version: 3.8\nservices:\n  web:\n    imag: nginx\n    restart: sometimes\n    " +
                                          "cpu_shares: 2\n    healthcheck:\n      retries: many\n    deploy:\n      replicas: 2\n")
    assertEquals(listOf("3.8: The value must be a quoted string", "imag: Key 'imag' is not expected here",
                        "sometimes: One of no, always, on-failure, unless-stopped is expected",
                        "cpu_shares: Key 'cpu_shares' is not expected here", "many: Integer value is expected"), file.problems())
    // The first problem is the unquoted version, and its single fix wraps the value in double
    // quotes.
    val quoteIt = HostInspections.inspect(file).first().fixes.single()
    // applyFix takes a problem descriptor, which is obtained from a fresh inspection.
    quoteIt.applyFix(project, HostInspections.inspect(file).first())
    assertEquals("version: \"3.8\"\n", file.text.substringBefore("services"))
    // A 2.x file has the 2.x keys and not the 3.x ones; without a version every key is known.
    assertEquals(listOf("101: The value must lie between 0 and 100", "deploy: Key 'deploy' is not expected here"),
                 file("v2.yml", "version: '2.4'\nservices:\n  web:\n    cpu_shares: 2\n    mem_swappiness: 101\n    deploy: {}\n").problems())
    // With no version, both the 2.x key cpu_shares and the 3.x key deploy are accepted.
    assertEquals(emptyList<String>(), file("spec.yml", "services:\n  web:\n    cpu_shares: 2\n    deploy: {replicas: 1}\n    mem_limit: 1g\n").problems())
  }

  @Test
  fun `a depends_on key refers to its service`() {
    val file = file("compose.yaml", "services:\n  web:\n    depends_on:\n      db:\n        condition: service_healthy\n  db:\n    image: postgres\n")
    // The depends_on key's reference resolves to the very db key-value under services, which is
    // why assertSame is used.
    assertSame(file.at("services", "db"), file.at("services", "web", "depends_on", "db").references.single().resolve())
  }

  @Test
  fun `a build path refers to its folder, and a dockerfile to a file in the build context`() {
    // The folder and the Dockerfile have to exist on disk for the path references to resolve.
    Files.createDirectories(folder.resolve("app"))
    Files.writeString(folder.resolve("app/Dockerfile.dev"), "FROM alpine\n")
    val file = file("paths.yml", "services:\n  web:\n    build: ./app\n  api:\n    build:\n      context: 'app'\n      dockerfile: Dockerfile.dev\n")
    // The last reference of a path value points at its final segment. build therefore resolves to
    // the app folder, and dockerfile to the file inside the build context.
    fun target(vararg keys: String) = (file.at(*keys).value!!.references.last().resolve() as PsiFileSystemItem).virtualFile.path
    assertEquals(listOf(folder.resolve("app").toString(), folder.resolve("app/Dockerfile.dev").toString()),
                 listOf(target("services", "web", "build"), target("services", "api", "build", "dockerfile")))
  }

  @Test
  fun `a changed YAML file gets its editor notifications brought up to date`() {
    val file = file("notified.yaml", "services:\n  web:\n    image: nginx\n")
    // Replacing the value with a quoted scalar taken from a dummy file changes the PSI, which must
    // mark the file for a notifications update.
    file.at("services", "web", "image").value!!.replace(YAMLElementGenerator.getInstance(project).createDummyYamlWithText("'nginx:1'").documents.single().topLevelValue!!)
    // Updates may arrive later, so the test polls every 50 ms for up to 5 seconds before
    // asserting.
    val deadline = System.currentTimeMillis() + 5000
    while (file.virtualFile !in EditorNotifications.getInstance(project).updatedFiles && System.currentTimeMillis() < deadline) Thread.sleep(50)
    assertTrue(file.virtualFile in EditorNotifications.getInstance(project).updatedFiles)
  }

  /**
   * The caret index is taken from the marked text, which is the offset the marker leaves once it
   * is removed.
   */
  private fun complete(name: String, text: String): List<String> =
    HostCompletion.complete(file(name, text.replace("<caret>", "")), text.indexOf("<caret>")).map { it.lookupString }

  @Test
  fun `completion offers the keys a position takes, and network_mode its modes and the services`() {
    // Only keys starting with "im" are offered.
    assertEquals(listOf("image"), complete("docker-compose.yml", "services:\n  web:\n    im<caret>\n"))
    // expose is already set in the service, so it is left out of the keys that start with "ex".
    assertEquals(listOf("extra_hosts", "extends"), complete("docker-compose.yml", "services:\n  web:\n    expose: [80]\n    ex<caret>: 1\n"))
    // network_mode offers its fixed modes, then "service:" followed by each service name in file
    // order.
    assertEquals(listOf("bridge", "host", "none", "service:web", "service:db"),
                 complete("docker-compose.yml", "services:\n  web:\n    image: nginx\n  db:\n    network_mode: <caret>\n"))
  }

  @Test
  fun `the top-level groups with entries fold to their names`() {
    val file = file("docker-compose.yml", "version: '3'\n$WEB_AND_DB\nvolumes:\n  data: {}\nnetworks: {}\n")
    // The builder is found among the registered folding builders by its language attribute, and
    // exactly one must match.
    val builder = application.extensions("com.intellij.lang.foldingBuilder").single { application.extensionAttributes(it)["language"] == "yaml" } as YAMLFoldingBuilder
    val regions = builder.buildFoldRegions(file, FileDocumentManager.getInstance().getDocument(file.virtualFile)!!, false)
    // The empty networks group gets no region. Each other group's placeholder lists its entry
    // names after the group key.
    assertEquals(listOf("services: web, db", "volumes: data"), regions.map { builder.getPlaceholderText(it.element) })
  }

  @Test
  fun `a compose key's documentation is its field's description, and a key of another YAML file has none`() {
    // The documentation provider is looked up the same way as the folding builder: by its language
    // attribute, with exactly one match.
    val provider = application.extensions("com.intellij.lang.documentationProvider").single { application.extensionAttributes(it)["language"] == "yaml" } as AbstractDocumentationProvider
    val image = file("docker-compose.yml", WEB_AND_DB).at("services", "db", "image")
    // The doc is the schema description of the service's image field, wrapped in a paragraph.
    assertEquals("<p>The image the service's containers start from.</p>", provider.generateDoc(image, image.key))
    val other = file("plain.yaml", "image: postgres\n").at("image")
    // Outside a compose file, the same key has no documentation.
    assertNull(provider.generateDoc(other, other.key))
  }

  @Test
  fun `a service of a compose file is found by its name`() {
    val file = file("docker-compose.yml", "name: My_App\n$WEB_AND_DB")
    val helper = ComposeNavigatableHelper.getInstance()!!
    // The service is looked up by the file on disk and its name, and the result must span the text
    // of the db key.
    assertEquals(file.at("services", "db").key!!.textRange, helper.findComposeService(project, folder.resolve("docker-compose.yml").toFile(), "db")?.textRange)
    assertEquals(listOf("web", "db"), helper.findAllComposeServices(file).map { it.text })
    // The declared project name comes back lower-cased, so "My_App" gives "my_app".
    assertEquals("my_app", helper.getDeclaredComposeProjectName(file))
    // In this file services is a list, and db is not found there as a service.
    file("plain.yaml", "services: [db]\n")
    assertNull(helper.findComposeService(project, folder.resolve("plain.yaml").toFile(), "db"))
  }
}
