/*
 * Runs the migration end to end in one shared application. The update check reads an updates.xml
 * written to a temp folder and prints the offer; startMigrationUpdate then installs the app under
 * a redirected user home and writes the state and the redirect content; the restart action marks
 * the state moved and runs the installed app's launcher. The tests run in order and share the
 * folder, the system properties and the migration state store, which clearState empties before
 * each test.
 */
package com.intellij.openapi.updateSettings.impl.productMigration

import com.intellij.host.HostApplication
import com.intellij.host.HostProject
import com.intellij.host.Launcher
import com.intellij.openapi.application.productMigration.MigrationState
import com.intellij.openapi.application.productMigration.MigrationStatus
import com.intellij.openapi.application.productMigration.migrationRedirectContentFile
import com.intellij.openapi.application.productMigration.migrationStateFile
import com.intellij.openapi.application.productMigration.readMigrationRedirectContent
import com.intellij.openapi.application.productMigration.readMigrationState
import com.intellij.openapi.application.productMigration.testApp
import com.intellij.openapi.application.productMigration.testSvg
import com.intellij.openapi.updateSettings.impl.BuildInfo
import com.intellij.openapi.updateSettings.impl.DistributionInfo
import com.intellij.openapi.updateSettings.impl.PlatformUpdates
import com.intellij.openapi.updateSettings.impl.UpdateChannel
import com.intellij.openapi.util.Disposer
import com.intellij.util.io.sha256Hex
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.TimeUnit
import javax.swing.SwingUtilities
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.MethodOrderer
import org.junit.jupiter.api.Order
import org.junit.jupiter.api.TestInstance
import org.junit.jupiter.api.TestMethodOrder
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/**
 * The update check offers the migration, the offer installs the Unified IDE, and the restart opens it. They share one
 * application, whose configuration folder holds the process's migration state; the restart ends it, so it comes last.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
@TestMethodOrder(MethodOrderer.OrderAnnotation::class)
class MigrationUpdateTest {
  @TempDir lateinit var folder: Path
  private lateinit var application: HostApplication
  /**
   * Lets the migration read file URLs and accept an unsigned app; set before the application loads
   * and cleared after all tests.
   */
  private val properties = mapOf("ide.update.migration.allow.file.urls" to "true", "ide.update.migration.allow.unsigned" to "true")
  /**
   * Saved so stop can restore it after each test has pointed user.home into the temp folder.
   */
  private val userHome = System.getProperty("user.home")

  @BeforeAll
  fun start() {
    properties.forEach(System::setProperty)
    application = Launcher.load()
  }

  @BeforeEach
  fun clearState() {
    // Set before every test, since the install is expected under this home's Applications folder.
    System.setProperty("user.home", folder.resolve("home").toString())
    migrationStateStore().clear()
  }

  @AfterAll
  fun stop() {
    properties.keys.forEach(System::clearProperty)
    System.clearProperty("ide.updates.url")
    System.setProperty("user.home", userHome)
    migrationStateStore().clear()
    // Disposes only when no exit code has been recorded; after the restart test one has been.
    if (application.exitCode == null) Disposer.dispose(application)
  }

  @Test
  @Order(1)
  fun `the update check shows the offer, and starting the update installs it and writes the state and the redirect content`() {
    val content = serveDistribution()
    val out = ByteArrayOutputStream()
    val stdout = System.out
    // Captures stdout with autoflush because the offer is printed there; the original stream is
    // restored in finally.
    System.setOut(PrintStream(out, true))
    try {
      assertTrue(Launcher.perform(application, Files.createDirectories(folder.resolve("project")), "CheckForUpdate"))
    }
    finally {
      System.setOut(stdout)
      // Its folder goes with this test.
      application.projectManager.openProjects.forEach { application.closeProject(it as HostProject) }
    }
    assertTrue(out.toString().contains("Try the Unified IDE\nOne IDE for all\n"), out.toString())

    // Loads the offer again from the same update, with null as the second argument, to get the
    // content startMigrationUpdate needs.
    val offer = loadMigrationOffer(loadedUpdate(content), null) as MigrationOfferResult.Loaded
    // Started on the event thread; awaitPooledTasks then waits for the background install before
    // the files are checked.
    SwingUtilities.invokeAndWait { startMigrationUpdate(null, offer.content) }
    application.awaitPooledTasks()

    // The archive from serveDistribution unpacks into the redirected home's Applications folder.
    val installed = folder.resolve("home/Applications/Unified.app")
    val state = readMigrationState(migrationStateFile())!!
    assertEquals(MigrationStatus.INSTALLED, state.status)
    assertEquals(installed, state.app)
    assertEquals("Moved", readMigrationRedirectContent(migrationRedirectContentFile())!!.texts.windowTitle)
  }

  @Test
  @Order(2)
  fun `the restart marks the state moved and opens the Unified IDE with the open projects`() {
    val opened = folder.resolve("opened.txt")
    // This launcher writes its arguments to opened.txt, which is how the test sees what the
    // restart passed.
    val app = testApp(folder, "Unified", "UI", "echo \"$@\" > '$opened'")
    migrationStateStore().set(MigrationState(MigrationStatus.INSTALLED, app, "UI"))
    application.openProject(Files.createDirectories(folder.resolve("project")))
    // Base paths of all open projects without duplicates; the launch is expected to put them after
    // the migration options.
    val projects = application.projectManager.openProjects.map { it.basePath }.distinct()

    SwingUtilities.invokeAndWait { MIGRATION_RESTART_ACTION.run() }
    // An empty invokeAndWait lets events queued by the restart run before the checks.
    SwingUtilities.invokeAndWait {}

    assertEquals(6, application.exitCode)
    assertEquals(MigrationStatus.MOVED, readMigrationState(migrationStateFile())!!.status)
    // The launcher runs on its own, so the file is polled for up to 10 seconds.
    val deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10)
    while (!Files.exists(opened) && System.nanoTime() < deadline) Thread.sleep(50)
    assertEquals("--migration-reason=migrate --migration-source=IC ${projects.joinToString(" ")}", Files.readString(opened).trim())
  }

  /** Writes the update source, the manifest, its images and the distribution (a tar archive, as the hdiutil stand-in reads it). */
  private fun serveDistribution(): Path {
    // Each logo gets a light and a dark SVG, under the names the manifest links to.
    val content = Files.createDirectories(folder.resolve("content"))
    for (name in listOf("s", "t")) {
      Files.write(content.resolve("$name.svg"), testSvg("#000"))
      Files.write(content.resolve("$name-dark.svg"), testSvg("#fff"))
    }
    fun url(name: String) = content.resolve(name).toUri().toString()
    Files.writeString(content.resolve("manifest.json"), """
      {"schemaVersion": 1, "defaultLocale": "en",
       "images": {"sourceLogo": {"light": "${url("s.svg")}", "dark": "${url("s-dark.svg")}"},
                  "targetLogo": {"light": "${url("t.svg")}", "dark": "${url("t-dark.svg")}"}},
       "locales": {"en": {"offer": {"title": "Try the Unified IDE", "body": "One IDE for all", "primaryButton": "Update", "secondaryButton": "Later"},
                          "redirect": {"windowTitle": "Moved", "title": "Moved here", "body": "Open it", "primaryButton": "Open"}}}}
    """)
    val image = Files.createDirectories(folder.resolve("image"))
    testApp(image, "Unified", "UI", "exit 0")
    val dmg = content.resolve("distribution.dmg")
    // The image is a tar archive named .dmg; tar must exit with 0 before the checksum is taken.
    assertEquals(0, ProcessBuilder("tar", "-cf", dmg.toString(), "-C", image.toString(), ".").inheritIO().start().waitFor())
    // The checksum line is hash, two spaces, file name, the form parseSha256File reads.
    Files.writeString(content.resolve("distribution.dmg.sha256"), "${sha256Hex(dmg)}  distribution.dmg\n")
    val updates = Files.writeString(content.resolve("updates.xml"), """
      <products><product code="IC"><channel id="release"><build number="262.1">
        <distribution file="${url("distribution.dmg")}" product="UI" manifest="${url("manifest.json")}"/>
      </build></channel></product></products>
    """)
    // Points the update check at this updates.xml; stop clears the property.
    System.setProperty("ide.updates.url", updates.toUri().toString())
    return content
  }

  /**
   * Mirrors the build in updates.xml: the same number, distribution and manifest URLs, product UI
   * and release channel.
   */
  private fun loadedUpdate(content: Path) = PlatformUpdates.Loaded(
    BuildInfo("262.1", DistributionInfo(content.resolve("distribution.dmg").toUri().toString(), "UI", content.resolve("manifest.json").toUri().toString())),
    UpdateChannel("release", null))
}
