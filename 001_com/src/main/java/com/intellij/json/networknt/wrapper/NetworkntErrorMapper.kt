package com.intellij.json.networknt.wrapper

/**
 * Maps the errors of the networknt validator; above [rawErrorCap] raw errors they are taken as they are.
 */
object NetworkntErrorMapper {
  const val rawErrorCap: Int = 1000
}
