// Part of the host stand-in: the run markers and line markers in the gutter of an open editor, from the run line marker
// contributors and line marker providers registered for its file's language.
package com.intellij.host

import com.intellij.codeInsight.daemon.LineMarkerInfo
import com.intellij.codeInsight.daemon.LineMarkerProvider
import com.intellij.execution.lineMarker.RunLineMarkerContributor
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiManager
import java.util.concurrent.ConcurrentHashMap

object HostGutter {
  /** The run markers of each open editor, by the element that has them. */
  val markers: MutableMap<FileEditor, List<Pair<PsiElement, RunLineMarkerContributor.Info>>> = ConcurrentHashMap()

  /** The line markers of each open editor. */
  val lineMarkers: MutableMap<FileEditor, List<LineMarkerInfo<*>>> = ConcurrentHashMap()

  fun update(project: Project, file: VirtualFile, editor: FileEditor) {
    val psiFile = PsiManager.getInstance(project).findFile(file) ?: return
    val application = ApplicationManager.getApplication() as HostApplication
    fun registered(name: String) = application.extensions(name).filter { application.extensionAttributes(it)["language"] == psiFile.language.id }
    val contributors = registered("com.intellij.runLineMarkerContributor").map { it as RunLineMarkerContributor }
    markers[editor] = psiFile.walk().flatMap { element ->
      contributors.mapNotNull { contributor -> contributor.getInfo(element)?.let { element to it } }
    }.toList()
    val providers = registered("com.intellij.codeInsight.lineMarkerProvider").map { it as LineMarkerProvider }
    lineMarkers[editor] = psiFile.walk().flatMap { element -> providers.mapNotNull { it.getLineMarkerInfo(element) } }.toList()
    if (editor is TextEditor) HostInlays.update(psiFile, editor, editor.editor)
  }
}

/** This element and every element under it, leaves included, in the order of the text. */
internal fun PsiElement.walk(): Sequence<PsiElement> = sequenceOf(this) + generateSequence(firstChild) { it.nextSibling }.flatMap { it.walk() }
