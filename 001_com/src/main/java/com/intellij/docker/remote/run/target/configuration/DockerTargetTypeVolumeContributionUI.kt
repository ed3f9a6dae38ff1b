package com.intellij.docker.remote.run.target.configuration

import com.intellij.docker.i18n.DockerBundle
import com.intellij.execution.target.TargetEnvironmentType
import javax.swing.JCheckBox
import javax.swing.JComponent

/** The option a Docker run target adds to a volume: mount it as a Docker volume rather than copy it. */
class DockerTargetTypeVolumeContributionUI : TargetEnvironmentType.TargetSpecificVolumeContributionUI {
  private val mountAsVolume = JCheckBox(DockerBundle.message("DockerTargetTypeVolumeContributionUI.mount.as.volume"))

  override fun createComponent(): JComponent = mountAsVolume

  override fun resetFrom(storedData: Map<String, String>) {
    mountAsVolume.isSelected = DockerTargetType.DockerSpecificVolumeData.fromStoredData(storedData).mountAsVolume
  }

  override fun getConfiguredValue(): TargetEnvironmentType.TargetSpecificVolumeData =
    DockerTargetType.DockerSpecificVolumeData().also { it.mountAsVolume = mountAsVolume.isSelected }.toStoredData()
}
