// Stand-in for the IDE host's BrowseFolderActionListener and BrowseFolderDescriptor: the "..." button that chooses a file
// and puts its path into the field.
package com.intellij.openapi.ui

import com.intellij.openapi.fileChooser.FileChooser
import com.intellij.openapi.fileChooser.FileChooserDescriptor
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import java.awt.event.ActionEvent
import java.awt.event.ActionListener
import javax.swing.JComponent

class BrowseFolderDescriptor(descriptor: FileChooserDescriptor) : FileChooserDescriptor(descriptor) {
  var convertFileToText: ((VirtualFile) -> String)? = null

  companion object {
    @JvmStatic
    fun asBrowseFolderDescriptor(descriptor: FileChooserDescriptor): BrowseFolderDescriptor = BrowseFolderDescriptor(descriptor)
  }
}

open class BrowseFolderActionListener<T : JComponent>(
  private val component: ComponentWithBrowseButton<T>,
  private val project: Project?,
  private val descriptor: BrowseFolderDescriptor,
  private val accessor: TextComponentAccessor<T>,
) : ActionListener {
  override fun actionPerformed(e: ActionEvent?) = run()

  open fun run() {
    // Nothing is preselected, whereas the IDE's listener opens the chooser at the path already in
    // the field.
    FileChooser.chooseFiles(descriptor, project, component, null) { files ->
      files.firstOrNull()?.let { accessor.setText(component.childComponent, descriptor.convertFileToText?.invoke(it) ?: it.presentableUrl) }
    }
  }
}
