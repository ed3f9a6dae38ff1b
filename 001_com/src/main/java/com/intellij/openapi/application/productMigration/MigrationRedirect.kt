package com.intellij.openapi.application.productMigration

import com.intellij.diagnostic.rethrowControlFlowException
import com.intellij.idea.ApplicationStartArguments
import com.intellij.idea.WellKnownCommand
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.updateSettings.impl.MigrationKillSwitch
import com.intellij.ide.ui.laf.setEarlyNewUiDarkLaF
import com.intellij.ui.AppUIUtil
import com.intellij.ui.ColorUtil
import com.intellij.util.concurrency.annotations.RequiresEdt
import com.intellij.util.io.awaitExit
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.UIUtil
import java.nio.file.Files
import java.nio.file.InvalidPathException
import java.nio.file.Path
import javax.swing.Icon
import javax.swing.Box
import javax.swing.BoxLayout
import javax.swing.BorderFactory
import javax.swing.JDialog
import javax.swing.JLabel
import javax.swing.JPanel
import java.awt.Component
import java.awt.FlowLayout
import java.awt.Font
import java.awt.Frame
import com.intellij.icons.AllIcons
import com.intellij.util.ui.JBFont
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import org.jetbrains.annotations.ApiStatus

/**
 * content and launcher are nullable, so callers must handle either being absent.
 */
@ApiStatus.Internal
class MigrationRedirect(val state: MigrationState, val waits: Boolean, val content: MigrationRedirectContent?, val launcher: Path?)

private val LOG = Logger.getInstance(MigrationRedirect::class.java)

private const val OPEN_TIMEOUT_SECONDS = 30L

private const val CONTENT_WIDTH = 420
private const val CONTENT_INSET = 24
private const val LOGO_SIZE = 32
private const val TITLE_SIZE_INCREASE = 3f

private const val WAIT_OPTION = "--wait"
private val GUI_COMMANDS = setOf("diff", "merge")

/**
 * Determines from the command line how this start is redirected to the Unified IDE.
 *
 * Returns null when the usual start continues.
 */
@ApiStatus.Internal
fun migrationRedirectStart(
  args: List<String>,
  currentDir: Path = Path.of("").toAbsolutePath(),
): MigrationRedirectStart? {
  // Known arguments are stripped only after paths are resolved, so the first remaining argument is
  // the real command or path. With nothing left, the start opens the Unified IDE.
  val remainingArgs = ApplicationStartArguments.stripKnownArguments(migrationRedirectArguments(args, currentDir))
  val first = remainingArgs.firstOrNull() ?: return MigrationRedirectStart.OPEN

  // Among known commands, only diff and merge are redirected, as GUI commands. Any other known
  // command keeps the usual start.
  if (WellKnownCommand.getCommandFor(remainingArgs) != null) {
    return if (first in GUI_COMMANDS) MigrationRedirectStart.GUI_COMMAND else null
  }
  // A plain word that is neither an option, a URL, nor an existing entry is treated as an unknown
  // command, so the redirect is skipped.
  if (!first.startsWith("-") && !first.contains("://") && existingPath(first, currentDir) == null) {
    LOG.info("the first argument is not a file, the usual start continues: $first")
    return null
  }
  return if (WAIT_OPTION in remainingArgs) MigrationRedirectStart.OPEN_AND_WAIT else MigrationRedirectStart.OPEN
}

/**
 * Drops `-D` properties and resolves arguments that point to existing filesystem entries against [currentDir].
 *
 * Options, URL-like arguments, the command name and relative paths that do not point to an existing filesystem entry remain untouched.
 */
@ApiStatus.Internal
fun migrationRedirectArguments(
  args: List<String>,
  currentDir: Path = Path.of("").toAbsolutePath(),
): List<String> {
  // Only `-Dkey=value` properties are dropped. A bare `-D` without '=' is kept.
  val strippedArgs = args.filterNot { it.startsWith("-D") && '=' in it }
  val strippedCommandArgs = ApplicationStartArguments.stripKnownArguments(strippedArgs)
  // Finding the command's index keeps its name from being resolved as a path, even when a file
  // with that name exists in currentDir.
  val commandIndex = if (WellKnownCommand.getCommandFor(strippedCommandArgs) != null) {
    strippedArgs.indexOf(strippedCommandArgs.first())
  }
  else {
    -1
  }

  return strippedArgs.mapIndexed { index, argument ->
    if (index == commandIndex || argument.startsWith("-") || "://" in argument) {
      argument
    }
    else {
      // When no such entry exists, the original text is passed on unchanged.
      existingPath(argument, currentDir)?.toString() ?: argument
    }
  }
}

private fun existingPath(argument: String, currentDir: Path): Path? {
  val path = try {
    // An absolute argument replaces currentDir in resolve(). Normalizing removes `.` and `..`
    // segments.
    currentDir.resolve(argument).normalize()
  }
  catch (_: InvalidPathException) {
    return null
  }
  return path.takeIf { Files.exists(it) }
}

/**
 * Returns the redirect when the migration state says that this IDE has been moved, with its content copy for starts that do not wait.
 *
 * Returns null when the usual start continues.
 */
@ApiStatus.Internal
fun loadMigrationRedirect(
  start: MigrationRedirectStart?,
  stateFile: Path = migrationStateFile(),
  isMigrationDisabled: Boolean = MigrationKillSwitch.isActive(),
): MigrationRedirect? {
  // The kill switch and starts that need no redirect skip reading the state file.
  if (start == null || isMigrationDisabled) return null
  return try {
    val state = readUncheckedMigrationState(stateFile)
    if (state == null || state.status != MigrationStatus.MOVED) return null

    val installedInfo = readInstalledProductInfo(state.app)
    val validState = state.validateMigrationState(stateFile, installedInfo) ?: return null

    // Starts that wait never show the window. They need the installed launcher instead of `open`.
    if (start.waits) {
      LOG.info("a start that waits for the result, ${validState.app} starts with no window")
      MigrationRedirect(validState, waits = true, content = null, launcher = installedInfo?.macLauncher)
    }
    else {
      val content = readMigrationRedirectContent(migrationRedirectContentFile(stateFile))
      if (content == null) {
        LOG.info("no valid content copy, ${validState.app} starts with no window")
      }
      MigrationRedirect(validState, waits = false, content = content, launcher = null)
    }
  }
  catch (e: Throwable) {
    // Control-flow exceptions such as cancellation propagate. Any other failure falls back to the
    // usual start.
    rethrowControlFlowException(e)
    LOG.warn("the migration redirect check failed, the usual start continues", e)
    null
  }
}

/**
 * Builds the external command to reproduce the current migration source start in the Unified IDE.
 *
 * Without a launcher, the app is opened with the macOS open command.
 */
@ApiStatus.Internal
fun migrationRedirectCommand(app: Path, sourceProduct: String, arguments: List<String>, launcher: Path? = null): List<String> {
  val launchArguments = migrationLaunchArguments(MigrationLaunchReason.REDIRECT, sourceProduct, arguments)
  return if (launcher == null) macOpenCommand(app, launchArguments) else listOf(launcher.toString()) + launchArguments
}

/**
 * Starts the Unified IDE execution that corresponds to the redirect.
 *
 * The returned code is the Unified IDE exit code for starts that wait for the result, 0 once the Unified IDE opens for other starts,
 * or null when the start could not be executed.
 */
@ApiStatus.Internal
suspend fun launchMigrationRedirect(
  redirect: MigrationRedirect,
  sourceProduct: String,
  arguments: List<String>,
  onStart: suspend () -> Unit = {},
): Int? {
  val app = redirect.state.app
  // A start that does not wait returns 0 only if the app opens within OPEN_TIMEOUT_SECONDS (30).
  // Otherwise it returns null.
  if (!redirect.waits) {
    val process = startMigrationProcess(migrationRedirectCommand(app, sourceProduct, arguments)) ?: return null
    // The wait blocks, so it runs on the IO dispatcher.
    val opened = runInterruptible(Dispatchers.IO) { process.waitForMigrationOpen(OPEN_TIMEOUT_SECONDS) }
    return if (opened) 0 else null
  }

  val launcher = redirect.launcher
  if (launcher == null) {
    LOG.warn("no launcher in $app, the start that waits cannot be redirected")
    return null
  }
  // With inheritIO, the Unified IDE shares this process's console. onStart runs after the launch
  // and before the exit wait.
  val process = startMigrationProcess(migrationRedirectCommand(app, sourceProduct, arguments, launcher), inheritIO = true) ?: return null
  onStart()
  val code = process.awaitExit()
  LOG.info("the Unified IDE exited with the code $code")
  return code
}

/**
 * Shows the migration redirect window and returns the user's choice.
 *
 * If it cannot appear, the content copy is deleted and the Unified IDE starts with no window.
 */
@RequiresEdt
@ApiStatus.Internal
fun showMigrationRedirect(
  content: MigrationRedirectContent,
  stateFile: Path = migrationStateFile(),
  setLookAndFeel: () -> AutoCloseable = ::setEarlyNewUiDarkLaF,
  showWindow: (MigrationRedirectContent, Icon, Icon) -> MigrationRedirectChoice = ::showRedirectWindow,
): MigrationRedirectChoice {
  // Declared outside try so that finally can restore the look and feel even when showWindow
  // throws.
  var lookAndFeel: AutoCloseable? = null
  return try {
    lookAndFeel = setLookAndFeel()
    // The theme is read after the look and feel is set, so the logos match the window.
    val darkTheme = ColorUtil.isDark(UIUtil.getPanelBackground())
    val logoSize = JBUI.scale(LOGO_SIZE)
    val sourceIcon = migrationSvgIcon(content.sourceLogo, logoSize, logoSize, darkTheme)
    val targetIcon = migrationSvgIcon(content.targetLogo, logoSize, logoSize, darkTheme)
    LOG.info("the migration redirect window is shown")
    showWindow(content, sourceIcon, targetIcon)
  }
  catch (e: Throwable) {
    rethrowControlFlowException(e)
    LOG.warn("the migration redirect window cannot show, the content copy is deleted, the Unified IDE starts with no window", e)
    // Deleting the copy and returning LAUNCH gives the no-window fallback described above.
    migrationRedirectContentFile(stateFile).deleteLogged()
    MigrationRedirectChoice.LAUNCH
  }
  finally {
    // Close errors are logged inside closeLookAndFeel, so they never replace the result or the
    // exception from try.
    lookAndFeel?.let { closeLookAndFeel(it) }
  }.also {
    if (it == MigrationRedirectChoice.EXIT) LOG.info("the user closes the migration redirect window, this IDE exits")
  }
}

private fun closeLookAndFeel(lookAndFeel: AutoCloseable) {
  try {
    lookAndFeel.close()
  }
  catch (e: Throwable) {
    rethrowControlFlowException(e)
    LOG.warn("cannot restore the look and feel after the migration redirect window", e)
  }
}

private fun showRedirectWindow(
  content: MigrationRedirectContent,
  sourceIcon: Icon,
  targetIcon: Icon,
): MigrationRedirectChoice {
  val window = MigrationRedirectWindow(content, sourceIcon, targetIcon)
  AppUIUtil.updateAppWindowIcon(window)
  window.isVisible = true
  return window.choice
}

/**
 * The window that tells that this IDE has moved to the Unified IDE. Its button chooses [MigrationRedirectChoice.LAUNCH];
 * closing it leaves [MigrationRedirectChoice.EXIT].
 */
@ApiStatus.Internal
class MigrationRedirectWindow(content: MigrationRedirectContent, sourceIcon: Icon, targetIcon: Icon)
  : JDialog(null as Frame?, content.texts.windowTitle, true) {
  var choice: MigrationRedirectChoice = MigrationRedirectChoice.EXIT
    private set

  init {
    val texts = content.texts
    val width = JBUI.scale(CONTENT_WIDTH)
    val font = JBFont.label()
    val launchButton = plainTextButton(texts.primaryButton) {
      choice = MigrationRedirectChoice.LAUNCH
      dispose()
    }
    val logos = JPanel(FlowLayout(FlowLayout.LEFT, 0, 0)).apply {
      add(JLabel(sourceIcon))
      add(JLabel(AllIcons.General.ArrowRight))
      add(JLabel(targetIcon))
    }
    val buttons = JPanel(FlowLayout(FlowLayout.RIGHT, 0, 0)).apply { add(launchButton) }
    val inset = JBUI.scale(CONTENT_INSET)
    contentPane = JPanel().apply {
      layout = BoxLayout(this, BoxLayout.Y_AXIS)
      border = BorderFactory.createEmptyBorder(inset, inset, inset, inset)
      listOf(logos,
             plainTextArea(texts.title, font.deriveFont(Font.BOLD, font.size2D + TITLE_SIZE_INCREASE), width),
             plainTextArea(texts.body, font, width),
             buttons).forEach {
        it.alignmentX = Component.LEFT_ALIGNMENT
        add(it)
        add(Box.createVerticalStrut(inset / 2))
      }
    }
    defaultCloseOperation = DISPOSE_ON_CLOSE
    rootPane.defaultButton = launchButton
    isResizable = false
    pack()
    setLocationRelativeTo(null)
  }
}
