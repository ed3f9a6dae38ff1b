/*
 * Checks an integer YAML value against the inclusive range from..to, on top of the base integer
 * check.
 */
package com.intellij.docker.composeFile.model

import com.intellij.codeInspection.ProblemsHolder
import com.intellij.docker.composeFile.i18n.DockerComposeBundle
import org.jetbrains.yaml.meta.model.YamlIntegerType
import org.jetbrains.yaml.psi.YAMLScalar

class LimitedIntegerType(val from: Int = 0, val to: Int, quotedValuesAllowed: Boolean = true) : YamlIntegerType(quotedValuesAllowed) {
  override fun validateScalarValue(scalarValue: YAMLScalar, holder: ProblemsHolder) {
    super.validateScalarValue(scalarValue, holder)
    // Text that does not parse as an Int gets no range error here. With from=0 and to=65535, 70000
    // is reported.
    scalarValue.text.toIntOrNull()?.let { intValue ->
      if (intValue > to || intValue < from) {
        holder.registerProblem(
          scalarValue,
          DockerComposeBundle.message("ComposeLimitedIntegerType.validation.error", from, to)
        )
      }
    }
  }
}
