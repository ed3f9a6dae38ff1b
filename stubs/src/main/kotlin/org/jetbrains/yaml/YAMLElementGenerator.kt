// Stand-in for the host's YAML plug-in: YAML elements made from a text, in a file that is not on disk.
package org.jetbrains.yaml

import com.intellij.host.HostFileViewProvider
import com.intellij.openapi.project.Project
import org.jetbrains.yaml.psi.YAMLFile
import org.jetbrains.yaml.psi.impl.YAMLFileImpl

class YAMLElementGenerator private constructor(private val project: Project) {
  fun createDummyYamlWithText(text: String): YAMLFile = YAMLFileImpl(HostFileViewProvider(project, null, text))

  companion object {
    @JvmStatic fun getInstance(project: Project): YAMLElementGenerator = YAMLElementGenerator(project)
  }
}
