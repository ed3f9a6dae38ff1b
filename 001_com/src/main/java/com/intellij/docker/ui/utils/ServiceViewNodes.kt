/*
 * Helpers for runtime nodes in the Services view: selecting and expanding a runtime's node under
 * the main Docker contributor, sorting runtimes by natural name order, naming a deployment, and
 * clearing a component's border. The @JvmName functions give Java callers plain static functions
 * that take the runtime.
 */
@file:ApiStatus.Internal

package com.intellij.docker.ui.utils

import com.intellij.docker.DockerDeploymentConfiguration
import com.intellij.docker.runtimes.presentation.api.DockerRuntimePresentationInterface
import com.intellij.docker.view.DockerMainServiceViewContributor
import com.intellij.execution.services.ServiceViewManager
import com.intellij.remoteServer.configuration.deployment.DeploymentSource
import com.intellij.remoteServer.configuration.deployment.SingletonDeploymentSourceType
import java.io.File
import javax.swing.BorderFactory
import javax.swing.JComponent
import org.jetbrains.annotations.ApiStatus

/** Selects the runtime's node in the Services view. */
fun DockerRuntimePresentationInterface.select() {
  ServiceViewManager.getInstance(project).select(this, DockerMainServiceViewContributor::class.java, true, false)
}

@JvmName("selectRuntime")
fun select(runtime: DockerRuntimePresentationInterface) = runtime.select()

/** Expands the runtime's node in the Services view. */
fun DockerRuntimePresentationInterface.expand() {
  ServiceViewManager.getInstance(project).expand(this, DockerMainServiceViewContributor::class.java)
}

@JvmName("expandRuntime")
fun expand(runtime: DockerRuntimePresentationInterface) = runtime.expand()

/** Sorted by name, the numbers in names by their value: `web-2` before `web-10`. */
fun <T : DockerRuntimePresentationInterface> Collection<T>.withNaturalSorting(): List<T> = sortedWith { a, b -> compareNaturally(a.presentableName, b.presentableName) }

/**
 * Splits a name into runs of digits and runs of other characters: "web-10" gives "web-" and "10".
 */
private val NATURAL_PARTS = Regex("\\d+|\\D+")

private fun compareNaturally(a: String, b: String): Int {
  val partsA = NATURAL_PARTS.findAll(a.lowercase()).map { it.value }.toList()
  val partsB = NATURAL_PARTS.findAll(b.lowercase()).map { it.value }.toList()
  for ((x, y) in partsA.zip(partsB)) {
    // Two digit runs compare as BigInteger, so long runs can't overflow and 2 comes before 10; any
    // other pair compares as lowercased text.
    val result = if (x[0].isDigit() && y[0].isDigit()) x.toBigInteger().compareTo(y.toBigInteger()) else x.compareTo(y)
    if (result != 0) return result
  }
  // When all shared parts are equal, fewer parts come first: "node" before "node7". "Node1" and
  // "node01" compare equal, and sortedWith keeps their order.
  return partsA.size.compareTo(partsB.size)
}

/** What a deployment of this source is called: its file's name, else its kind. */
fun DeploymentSource.getDeploymentName(configuration: DockerDeploymentConfiguration): String =
  configuration.sourceFilePath?.let { File(it).name }?.takeIf { it.isNotEmpty() }
  ?: (getType() as? SingletonDeploymentSourceType)?.presentableName.orEmpty()

fun <T : JComponent> T.withoutBorder(): T = apply { border = BorderFactory.createEmptyBorder() }
