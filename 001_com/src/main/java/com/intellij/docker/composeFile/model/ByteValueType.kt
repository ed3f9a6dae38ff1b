package com.intellij.docker.composeFile.model

import com.intellij.codeInspection.ProblemsHolder
import org.jetbrains.yaml.psi.YAMLScalar

/**
 * A size in bytes: a number, optionally with a unit, such as `512`, `128m` or `1.5gb`.
 */
class ByteValueType private constructor() : ComposeScalarType("docker-compose:byte_value") {
  override fun doValidateScalarValue(scalarValue: YAMLScalar, holder: ProblemsHolder) {
    if (!BYTE_VALUE.matches(scalarValue.textValue.trim())) {
      holder.registerProblem(scalarValue, "A byte value such as 512m or 1gb is expected")
    }
  }

  companion object {
    private val BYTE_VALUE = Regex("""\d+(\.\d+)?\s*([kmgt]b?|b)?""", RegexOption.IGNORE_CASE)
    private val INSTANCE = ByteValueType()

    @JvmStatic
    fun getInstance(): ByteValueType = INSTANCE
  }
}
