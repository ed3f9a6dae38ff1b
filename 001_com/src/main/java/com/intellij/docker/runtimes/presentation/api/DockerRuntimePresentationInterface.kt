/*
 * Defines what each Docker runtime shown in the UI must supply: a global ID, owning project,
 * display name, service-view contributor and header segment. Each runtime is also disposable and
 * carries user data, while status, navigation, tab management and pruning come with defaults that
 * implementers may override.
 */
package com.intellij.docker.runtimes.presentation.api

import com.intellij.docker.DockerStatus
import com.intellij.docker.UnknownDockerStatus
import com.intellij.docker.ui.scaffold.Scaffold
import com.intellij.docker.view.DockerRuntimeServiceViewContributor
import com.intellij.docker.view.details.DockerTabManagerInterface
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.CheckedDisposable
import com.intellij.openapi.util.UserDataHolderEx
import com.intellij.pom.Navigatable

import java.util.UUID
import javax.swing.JComponent

import org.jetbrains.annotations.ApiStatus

interface DockerRuntimePresentationInterface : Presentable, CheckedDisposable, UserDataHolderEx{

  /**
   * An ID (that must be unique) that will identify the runtime globally.
   */
  @get:ApiStatus.Internal
  val uniqueId: UUID

  @get:ApiStatus.Internal
  val project: Project

  val presentableName: String

  val serviceViewContributor: DockerRuntimeServiceViewContributor

  /**
   * Implementations that never report state stay at the unknown status.
   */
  @get:ApiStatus.Internal
  val status: DockerStatus
    get() = UnknownDockerStatus

  @ApiStatus.Internal
  fun getHeaderComponent(scaffold : Scaffold) : Scaffold.SimpleSegment


  /**
   * Null unless overridden, so callers must handle having no navigation target.
   */
  @ApiStatus.Internal
  fun computeNavigatable() : Navigatable?{
    return null
  }

  /**
   * The default getter builds a new inert manager on every access: tab selection and refresh do
   * nothing and there is no component.
   */
  @get:ApiStatus.Internal
  val tabManager: DockerTabManagerInterface
    get() = object : DockerTabManagerInterface { override fun selectTab(tabName: String) {}; override val component: JComponent? = null; override fun refreshTabs() {} }

  /**
   * Does nothing by default.
   */
  @ApiStatus.Internal
  suspend fun prune() {}

}
