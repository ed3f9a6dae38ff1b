package com.intellij.clouds.docker.gateway.json.ideSettings

import com.intellij.clouds.docker.gateway.DockerGatewayBundle
import com.intellij.json.psi.JsonFile
import com.intellij.json.psi.JsonObject
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.command.CommandProcessor
import com.intellij.openapi.command.UndoConfirmationPolicy
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.progress.runBlockingMaybeCancellable
import com.intellij.platform.settings.v2.LayerLocality
import com.intellij.platform.settings.v2.SettingsValue
import com.intellij.platform.settings.v2.impl.AppSettingsContext
import com.intellij.platform.settings.v2.impl.SettingsValueJson
import com.intellij.platform.settings.v2.impl.providers.AppLayerService
import kotlinx.serialization.json.JsonPrimitive

/** Where a devcontainer.json holds the IDE's settings. */
private val SETTINGS_PATH = listOf("customizations", "jetbrains", "settings")

/**
 * Puts the IDE's settings, the team's values of the settings v2 application layer (`settings/app.settings.json` in the
 * configuration folder), into `customizations.jetbrains.settings` of the devcontainer.json [file], making the objects that are
 * missing; a key that is there keeps its value. The edit is one command on [editor]'s document, so comments and the rest of the
 * text stay; with nothing to add, nothing changes.
 */
fun addSettingsFromIDE(file: JsonFile, editor: Editor) {
  var target = file.topLevelValue as? JsonObject ?: return
  var depth = 0
  while (depth < SETTINGS_PATH.size) {
    val value = target.findProperty(SETTINGS_PATH[depth])?.value ?: break
    // A value there that is no object is the user's to mend.
    target = value as? JsonObject ?: return
    depth++
  }
  val present = if (depth == SETTINGS_PATH.size) target.propertyList.map { it.name }.toSet() else emptySet()
  var members = ideSettings().filterKeys { it !in present }.map { (id, value) -> "${JsonPrimitive(id)}: ${SettingsValueJson.toElement(value)}" }
  if (members.isEmpty()) return

  val document = editor.document
  val text = document.immutableCharSequence.toString()
  val indent = indentOf(text, target.textRange.startOffset)
  val step = target.propertyList.firstOrNull()?.let { indentOf(text, it.textRange.startOffset).removePrefix(indent) }?.ifEmpty { null } ?: "  "
  for ((level, name) in SETTINGS_PATH.drop(depth).withIndex().reversed()) {
    val nameIndent = indent + step.repeat(level + 1)
    members = listOf("${JsonPrimitive(name)}: {\n" + members.joinToString(",\n") { "$nameIndent$step$it" } + "\n$nameIndent}")
  }
  val inserted = members.joinToString(",\n") { "$indent$step$it" }
  val close = target.textRange.endOffset - 1
  val closeLineStart = text.lastIndexOf('\n', close - 1) + 1
  val last = target.propertyList.lastOrNull()
  CommandProcessor.getInstance().executeCommand(file.project, {
    ApplicationManager.getApplication().runWriteAction {
      // The later offset first, so the earlier one still holds; a closing brace on a line of its own stays there.
      if (text.substring(closeLineStart, close).isBlank()) document.insertString(closeLineStart, "$inserted\n")
      else document.insertString(close, "\n$inserted\n$indent")
      if (last != null && !text.substring(last.textRange.endOffset, close).trimStart().startsWith(",")) {
        document.insertString(last.textRange.endOffset, ",")
      }
    }
  }, DockerGatewayBundle.message("devcontainer.add.settings.intention.name"), null, UndoConfirmationPolicy.DEFAULT)
}

/** The application layer's values for the team: those of this machine or the environment stay out of a file that is shared. */
private fun ideSettings(): Map<String, SettingsValue> =
  runBlockingMaybeCancellable { AppLayerService.getInstance().requestData(AppSettingsContext) }
    .firstOrNull { it.locality == LayerLocality.TEAM }?.map?.values.orEmpty()

/** The spaces and tabs that begin the line of [offset]. */
private fun indentOf(text: String, offset: Int): String =
  text.substring(text.lastIndexOf('\n', offset - 1) + 1, offset).takeWhile { it == ' ' || it == '\t' }
