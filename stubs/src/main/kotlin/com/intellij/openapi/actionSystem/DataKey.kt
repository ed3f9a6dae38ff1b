// Stand-in for the IDE host's DataKey, CommonDataKeys and PlatformDataKeys: the named data of an action's context.
package com.intellij.openapi.actionSystem

import com.intellij.openapi.vfs.VirtualFile

class DataKey<T : Any>(val name: String) {
  fun getData(dataContext: DataContext): T? = dataContext.getData(this)
}

object CommonDataKeys {
  /** The file selected where the action runs. */
  @JvmField val VIRTUAL_FILE: DataKey<VirtualFile> = DataKey("virtualFile")

  /** The files selected where the action runs. */
  @JvmField val VIRTUAL_FILE_ARRAY: DataKey<Array<VirtualFile>> = DataKey("virtualFileArray")

  @JvmField val EDITOR: DataKey<com.intellij.openapi.editor.Editor> = DataKey("editor")

  /** The syntax tree of the file where the action runs. */
  @JvmField val PSI_FILE: DataKey<com.intellij.psi.PsiFile> = DataKey("psi.File")

  @JvmField val PROJECT: DataKey<com.intellij.openapi.project.Project> = DataKey("project")

  @JvmField val NAVIGATABLE_ARRAY: DataKey<Array<com.intellij.pom.Navigatable>> = DataKey("NavigatableArray")
}

object PlatformDataKeys {
  /** The same key as [CommonDataKeys.PSI_FILE]. */
  @JvmField val PSI_FILE: DataKey<com.intellij.psi.PsiFile> = CommonDataKeys.PSI_FILE
}

/** The thread the host calls an action's update on. */
enum class ActionUpdateThread { BGT, EDT }

object PlatformCoreDataKeys {
  /** The items selected in a view. */
  @JvmField val SELECTED_ITEMS: DataKey<Array<Any>> = DataKey("selectedItems")

  /** The help topic of where an action runs. */
  @JvmField val HELP_ID: DataKey<String> = DataKey("helpId")
}
