package com.intellij.docker.remote.run.target

import com.intellij.docker.DockerCloudType
import com.intellij.docker.remote.run.target.configuration.DockerTargetEnvironmentConfiguration
import com.intellij.docker.remoteRunRuntime.RemoteDockerRuntime
import com.intellij.execution.target.TargetEnvironmentType
import com.intellij.execution.target.TargetedCommandLine
import com.intellij.host.HostApplication
import com.intellij.host.HostProject
import com.intellij.host.Launcher
import com.intellij.host.docker.StandInDockerEngine
import com.intellij.host.docker.addServer
import com.intellij.host.docker.docker
import com.intellij.ide.wizard.AbstractWizardStepEx
import com.intellij.ide.wizard.CommitStepException
import com.intellij.remoteServer.configuration.RemoteServersManager
import java.nio.file.Path
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.io.path.writeText
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout
import org.junit.jupiter.api.io.TempDir

/** The Docker run target as the host's run targets settings join it: the registered type, its new-target wizard, a command run on it. */
@Timeout(90)
class DockerTargetTest {
  @TempDir
  lateinit var folder: Path
  private lateinit var engine: StandInDockerEngine
  private lateinit var application: HostApplication
  private lateinit var project: HostProject

  @BeforeEach
  fun start() {
    engine = StandInDockerEngine().start()
    application = Launcher.load()
    project = application.openProject(folder)
    engine.addServer { dockerExePath = "docker" }
  }

  @AfterEach
  fun stop() {
    application.dispose()
    engine.close()
  }

  @Suppress("UNCHECKED_CAST")
  private val type get() = TargetEnvironmentType.EXTENSION_NAME.extensionList.single { it.id == "docker" } as TargetEnvironmentType<DockerTargetEnvironmentConfiguration>

  /** Walks the wizard the way its dialog does: each step shown, waited for, and committed with Next. */
  private fun walk(config: DockerTargetEnvironmentConfiguration): List<Any> {
    val steps = type.createStepsForNewWizard(project, config, null)!!.associateBy { it.getStepId() }
    val shown = mutableListOf<Any>()
    var step: AbstractWizardStepEx? = steps.values.first()
    while (step != null) {
      shown += step.getStepId()
      step.getComponent()
      val changed = CountDownLatch(1)
      step.addStepListener { changed.countDown() }
      step._init()
      if (!step.isComplete()) changed.await(30, TimeUnit.SECONDS)
      assertTrue(step.isComplete(), "step ${step.getStepId()}")
      step.commit(if (step.getNextStepId() == null) AbstractWizardStepEx.CommitType.Finish else AbstractWizardStepEx.CommitType.Next)
      step = steps[step.getNextStepId()]
    }
    return shown
  }

  private fun run(config: DockerTargetEnvironmentConfiguration, vararg command: String): Pair<String, List<String>> {
    val progress = mutableListOf<String>()
    val environment = type.createEnvironmentRequest(project, config).prepareEnvironment { progress += it }
    val process = environment.createProcess(TargetedCommandLine(command.toList()))
    val output = process.inputStream.readAllBytes().decodeToString()
    assertTrue(process.waitFor(30, TimeUnit.SECONDS))
    return output to progress
  }

  @Test
  fun `the wizard pulls the target's image and a command runs in it`() {
    val config = type.createDefaultConfig().apply { values.dockerServerName = "Stand-in"; values.imageId = "alpine:3.20" }
    assertEquals(3, walk(config).size)
    assertTrue(config.values.imageId.startsWith("sha256:"), config.values.imageId)
    assertEquals("hello from the target\n", run(config, "sh", "-c", "echo hello from the target").first)
    val copy = type.duplicateConfig(config)
    assertEquals(config.values, copy.values)
  }

  @Test
  fun `a target built from a Dockerfile builds its image before the command runs`() {
    folder.resolve("Dockerfile").writeText("FROM alpine:3.20\nENV GREETING=built\n")
    RemoteDockerRuntime.create(RemoteServersManager.getInstance().findByName("Stand-in", DockerCloudType.getInstance())!!.configuration, project).pullImage("alpine:3.20")
    val config = type.createDefaultConfig().apply {
      values.dockerServerName = "Stand-in"
      values.buildImage = true
      values.buildImageConfig.dockerFile = "Dockerfile"
      values.buildImageConfig.builtImageTag = "target-image:1"
    }
    val (output, progress) = run(config, "sh", "-c", "echo \$GREETING")
    assertEquals("built\n", output)
    assertTrue(progress.any { it.contains("Build completed") }, progress.toString())
  }

  @Test
  fun `the wizard does not finish from its first step`() {
    val config = type.createDefaultConfig()
    val main = type.createStepsForNewWizard(project, config, null)!!.first()
    main.getComponent()
    main._init()
    assertThrows(CommitStepException::class.java) { main.commit(AbstractWizardStepEx.CommitType.Finish) }
  }
}
