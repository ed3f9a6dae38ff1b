// Stand-in for the IDE host's file choosers: which files may be chosen, a Swing file dialog to choose them, and path
// completion in a text field (none here). Without a display, a test chooses.
package com.intellij.openapi.fileChooser

import com.intellij.openapi.project.Project
import com.intellij.host.HostFileSystem
import com.intellij.openapi.vfs.VirtualFile
import java.awt.Component
import javax.swing.JFileChooser
import javax.swing.JTextField
import org.jetbrains.annotations.TestOnly

open class FileChooserDescriptor(
  val chooseFiles: Boolean,
  val chooseFolders: Boolean,
  val chooseJars: Boolean,
  val chooseJarsAsFiles: Boolean,
  val chooseJarContents: Boolean,
  val chooseMultiple: Boolean,
) {
  var title: String? = null
    private set
  private var filter: (VirtualFile) -> Boolean = { true }

  constructor(original: FileChooserDescriptor) : this(original.chooseFiles, original.chooseFolders, original.chooseJars,
                                                      original.chooseJarsAsFiles, original.chooseJarContents, original.chooseMultiple) {
    title = original.title
    filter = original.filter
  }

  fun withTitle(title: String): FileChooserDescriptor = apply { this.title = title }

  fun withFileFilter(filter: (VirtualFile) -> Boolean): FileChooserDescriptor = apply { this.filter = filter }

  var showHiddenFiles: Boolean = false
    private set

  fun withShowHiddenFiles(show: Boolean): FileChooserDescriptor = apply { showHiddenFiles = show }

  /** The roots that the chooser shows; none for the machine's own. */
  var roots: List<java.nio.file.Path> = emptyList()
    private set

  fun withPathRoots(roots: List<java.nio.file.Path>): FileChooserDescriptor = apply { this.roots = roots }

  fun isFileSelectable(file: VirtualFile): Boolean = (if (file.isDirectory) chooseFolders else chooseFiles) && filter(file)
}

object FileChooserDescriptorFactory {
  /** One file with the extension [extension]. */
  @JvmStatic
  fun createSingleFileDescriptor(extension: String): FileChooserDescriptor =
    FileChooserDescriptor(true, false, false, false, false, false).withFileFilter { it.extension == extension }

  /** One folder. */
  @JvmStatic fun singleDir(): FileChooserDescriptor = FileChooserDescriptor(false, true, false, false, false, false)
}

object FileChooser {
  @Volatile private var testChooser: ((FileChooserDescriptor, VirtualFile?) -> List<VirtualFile>)? = null

  /** Where there is no display, [chooser] is asked what a person chooses, starting at the file to select; null for choosing nothing. */
  @TestOnly @JvmStatic fun setTestChooser(chooser: ((FileChooserDescriptor, VirtualFile?) -> List<VirtualFile>)?) {
    testChooser = chooser
  }

  @JvmStatic
  fun chooseFiles(descriptor: FileChooserDescriptor, project: Project?, parent: Component?, toSelect: VirtualFile?, callback: (List<VirtualFile>) -> Unit) {
    if (java.awt.GraphicsEnvironment.isHeadless()) {
      testChooser?.invoke(descriptor, toSelect)?.filter(descriptor::isFileSelectable)?.takeIf { it.isNotEmpty() }?.let(callback)
      return
    }
    val chooser = JFileChooser().apply {
      dialogTitle = descriptor.title
      isMultiSelectionEnabled = descriptor.chooseMultiple
      isFileHidingEnabled = !descriptor.showHiddenFiles
      fileSelectionMode = when {
        descriptor.chooseFiles && descriptor.chooseFolders -> JFileChooser.FILES_AND_DIRECTORIES
        descriptor.chooseFolders -> JFileChooser.DIRECTORIES_ONLY
        else -> JFileChooser.FILES_ONLY
      }
    }
    if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) return
    val chosen = (if (descriptor.chooseMultiple) chooser.selectedFiles.toList() else listOf(chooser.selectedFile))
      .mapNotNull { HostFileSystem.findFile(it.toPath()) }
      .filter(descriptor::isFileSelectable)
    if (chosen.isNotEmpty()) callback(chosen)
  }
}

class FileChooserFactory {
  /** Path completion as the person types: the host stand-in offers none. */
  fun installFileCompletion(field: JTextField, descriptor: FileChooserDescriptor, showHidden: Boolean, parent: Any?) {}

  companion object {
    private val instance = FileChooserFactory()

    @JvmStatic
    fun getInstance(): FileChooserFactory = instance
  }
}
