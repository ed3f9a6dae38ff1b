/*
 * Checks the docker and docker-compose run target types found among the target extensions: their
 * new-target wizards, and how an environment is prepared from a configuration and runs a command.
 * start() starts the engine, loads the application, opens a project on the temp folder and adds a
 * server with the docker and docker-compose paths set; stop() disposes the application before it
 * closes the engine. walk() and show() drive wizard steps the way a dialog would, waiting on a
 * step listener when a step only completes later. run() prepares the environment, collects its
 * progress messages and returns the command's output. GreetingRuntimeType is a language runtime
 * whose introspector records what it reads from the Compose target, so the Compose wizard test can
 * check those values.
 */
package com.intellij.docker.remote.run.target

import com.intellij.docker.DockerCloudType
import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.remote.compose.target.DockerComposeTargetEnvironmentConfiguration
import com.intellij.docker.remote.run.target.configuration.DockerTargetEnvironmentConfiguration
import com.intellij.docker.remoteRunRuntime.RemoteDockerRuntime
import com.intellij.execution.target.LanguageRuntimeConfiguration
import com.intellij.execution.target.LanguageRuntimeType
import com.intellij.execution.target.TargetEnvironmentConfiguration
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
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.io.path.writeText
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout
import org.junit.jupiter.api.io.TempDir

/**
 * The Docker and the Docker Compose run targets as the host's run targets settings join them: the registered types, their
 * new-target wizards, a command run on a target.
 */
@Timeout(90)
class DockerTargetTest {
  /**
   * The Dockerfile and compose files are written here, and the project is opened on this same
   * folder.
   */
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
    // The added server gets both program paths set explicitly.
    engine.addServer {
      dockerExePath = "docker"
      dockerComposeExePath = "/usr/bin/docker-compose"
    }
  }

  @AfterEach
  fun stop() {
    application.dispose()
    engine.close()
  }

  /**
   * Looked up again on each access; single throws unless exactly one target type has the id
   * docker. The cast is unchecked.
   */
  @Suppress("UNCHECKED_CAST")
  private val type get() = TargetEnvironmentType.EXTENSION_NAME.extensionList.single { it.id == "docker" } as TargetEnvironmentType<DockerTargetEnvironmentConfiguration>

  /** Walks the wizard the way its dialog does: each step shown, waited for, and committed with Next, the last with Finish. */
  private fun walk(wizardSteps: List<AbstractWizardStepEx>): List<Any> {
    // Steps are indexed by id so that getNextStepId can be followed; if two steps share an id,
    // only the last one is kept.
    val steps = wizardSteps.associateBy { it.getStepId() }
    val shown = mutableListOf<Any>()
    // The walk starts from the first step in the list.
    var step: AbstractWizardStepEx? = wizardSteps.first()
    while (step != null) {
      shown += step.getStepId()
      // A step that does not become complete fails the test, and the step's id appears in the
      // message.
      assertTrue(show(step), "step ${step.getStepId()}")
      // The step with no next id is committed with Finish, and every other step with Next.
      step.commit(if (step.getNextStepId() == null) AbstractWizardStepEx.CommitType.Finish else AbstractWizardStepEx.CommitType.Next)
      // A null next id, or one that matches no step, ends the walk.
      step = steps[step.getNextStepId()]
    }
    // Returns the ids in the order they were shown; the tests compare only how many there are.
    return shown
  }

  /** Shows [step] as the wizard does; where it is not complete, waits for its state to change. */
  private fun show(step: AbstractWizardStepEx): Boolean {
    // The listener is added before getComponent and _init are called, so a state change that
    // happens during those calls still counts the latch down.
    val changed = CountDownLatch(1)
    step.addStepListener { changed.countDown() }
    step.getComponent()
    step._init()
    // Waits for a single change, at most 60 seconds; completeness is read again afterwards, so a
    // change that leaves the step incomplete still returns false.
    if (!step.isComplete()) changed.await(60, TimeUnit.SECONDS)
    return step.isComplete()
  }

  private fun <C : TargetEnvironmentConfiguration> run(type: TargetEnvironmentType<C>, config: C, vararg command: String): Pair<String, List<String>> {
    val progress = mutableListOf<String>()
    // Each progress message from preparing the environment is collected, so a test can look for
    // build messages.
    val environment = type.createEnvironmentRequest(project, config).prepareEnvironment { progress += it }
    val process = environment.createProcess(TargetedCommandLine(command.toList()))
    // The output is read to its end before waiting, so the process cannot stall on a full output
    // pipe; waitFor then only waits for the exit.
    val output = process.inputStream.readAllBytes().decodeToString()
    assertTrue(process.waitFor(30, TimeUnit.SECONDS))
    // Returns the output together with the progress messages; the exit code is not checked.
    return output to progress
  }

  @Test
  fun `the wizard pulls the target's image and a command runs in it`() {
    // The config starts with a tag; the assertion below expects the wizard to replace imageId with
    // the pulled image's sha256 id.
    val config = type.createDefaultConfig().apply { values.dockerServerName = "Stand-in"; values.imageId = "alpine:3.20" }
    // All three steps of the docker wizard must complete.
    assertEquals(3, walk(type.createStepsForNewWizard(project, config, null)!!).size)
    assertTrue(config.values.imageId.startsWith("sha256:"), config.values.imageId)
    assertEquals("hello from the target\n", run(type, config, "sh", "-c", "echo hello from the target").first)
    val copy = type.duplicateConfig(config)
    // A duplicate must hold values equal to the original's.
    assertEquals(config.values, copy.values)
  }

  @Test
  fun `a target built from a Dockerfile builds its image before the command runs`() {
    // The ENV line sets GREETING=built, and the command prints it to show that the image came from
    // this file.
    folder.resolve("Dockerfile").writeText("FROM alpine:3.20\nENV GREETING=built\n")
    // The base image is pulled beforehand through the registered server's configuration, so the
    // FROM image is already on the engine for the build.
    RemoteDockerRuntime.create(RemoteServersManager.getInstance().findByName("Stand-in", DockerCloudType.getInstance())!!.configuration, project).pullImage("alpine:3.20")
    val config = type.createDefaultConfig().apply {
      values.dockerServerName = "Stand-in"
      values.buildImage = true
      values.buildImageConfig.dockerFile = "Dockerfile"
      values.buildImageConfig.builtImageTag = "target-image:1"
    }
    // No wizard runs in this test; preparing the environment builds the image, and the progress
    // messages carry its output.
    val (output, progress) = run(type, config, "sh", "-c", "echo \$GREETING")
    assertEquals("built\n", output)
    assertTrue(progress.any { it.contains("Build completed") }, progress.toString())
  }

  @Test
  fun `the wizard does not finish from its first step`() {
    val config = type.createDefaultConfig()
    // Only the first step is initialised, without show(), so nothing waits.
    val main = type.createStepsForNewWizard(project, config, null)!!.first()
    main.getComponent()
    main._init()
    assertThrows(CommitStepException::class.java) { main.commit(AbstractWizardStepEx.CommitType.Finish) }
  }

  @Suppress("UNCHECKED_CAST")
  private val composeType
    get() = TargetEnvironmentType.EXTENSION_NAME.extensionList.single { it.id == "docker-compose" } as TargetEnvironmentType<DockerComposeTargetEnvironmentConfiguration>

  /**
   * The project name is target; with no files passed, the list of configuration files is empty.
   */
  private fun composeConfig(vararg files: Path) = composeType.createDefaultConfig().apply {
    values.dockerServerName = "Stand-in"
    values.configurationFiles = files.map { it.toString() }
    values.projectName = "target"
  }

  @Test
  fun `the Compose wizard creates the service without starting it, introspects it, and a command runs in it`() {
    val compose = folder.resolve("compose.yaml")
    // One service, app, with GREETING=hello in its environment and a command of its own.
    compose.writeText("services:\n  app:\n    image: alpine:3.20\n    environment:\n      GREETING: hello\n    command: echo started\n")
    // This is the registered extension instance, so the configurations created during the wizard
    // can be read through it.
    val language = LanguageRuntimeType.EXTENSION_NAME.extensionList.filterIsInstance<GreetingRuntimeType>().single()
    val config = composeConfig(compose)
    assertEquals(3, walk(composeType.createStepsForNewWizard(project, config, language)!!).size)
    // The wizard selects app, the only service in the file.
    assertEquals("app", config.serviceName)
    // Exactly one container exists, named after project target and service app, and it is in the
    // Created state rather than running.
    assertEquals("target_app_1 Created", engine.docker("ps", "-a", "--format", "{{.Names}} {{.Status}}"))
    // The last configuration created is the one the wizard introspected: GREETING read from the
    // service, and the script's output.
    assertEquals("hello", language.configurations.last().greeting)
    assertEquals("ran\n", language.configurations.last().scriptOutput)

    // The command runs in the service and sees the service's GREETING.
    assertEquals("hello from the service\n", run(composeType, config, "sh", "-c", "echo \$GREETING from the service").first)
  }

  @Test
  fun `the Compose wizard does not go on without configuration files or a service, nor finish from its first step`() {
    // With no files, the first step stays incomplete, and Next fails with the no-files message.
    val main = composeType.createStepsForNewWizard(project, composeConfig(), null)!!.first()
    main.getComponent()
    main._init()
    assertFalse(main.isComplete())
    assertEquals(DockerBundle.message("DockerComposeTargetConfigurable.error.no.files"),
                 assertThrows(CommitStepException::class.java) { main.commit(AbstractWizardStepEx.CommitType.Next) }.message)
    assertThrows(CommitStepException::class.java) { main.commit(AbstractWizardStepEx.CommitType.Finish) }

    // With a file that does not exist, no service gets selected; show() waits for a change and
    // still returns false.
    val unreadable = composeType.createStepsForNewWizard(project, composeConfig(folder.resolve("missing.yaml")), null)!!.first()
    assertFalse(show(unreadable))
    assertEquals(DockerBundle.message("DockerComposeTargetMainStep.error.service.must.be.selected"),
                 assertThrows(CommitStepException::class.java) { unreadable.commit(AbstractWizardStepEx.CommitType.Next) }.message)
  }
}

/** A language runtime of the tests: introspecting a target reads its variable GREETING, then runs a script there. */
class GreetingRuntimeType : LanguageRuntimeType<GreetingRuntimeType.Configuration>("test.greeting") {
  class Configuration : LanguageRuntimeConfiguration("test.greeting") {
    @Volatile var greeting: String? = null
    @Volatile var scriptOutput: String? = null
  }

  /**
   * Keeps every configuration createDefaultConfig has made, in creation order; the copy-on-write
   * list lets the test read it while others are added.
   */
  val configurations = CopyOnWriteArrayList<Configuration>()

  override fun createDefaultConfig(): Configuration = Configuration().also { configurations += it }

  /**
   * Reads GREETING first and stores it, then runs the script and stores its stdout; the returned
   * future completes with the same configuration once both steps are done.
   */
  override fun createIntrospector(config: Configuration): Introspector<Configuration> = Introspector { target ->
    target.promiseEnvironmentVariable("GREETING").thenCompose { greeting ->
      config.greeting = greeting
      target.promiseExecuteScript(listOf("sh", "-c", "echo ran"))
    }.thenApply { config.apply { scriptOutput = it.stdout } }
  }
}
