/*
 * Writes the credentials into an XML element and reads them back: single values become attributes,
 * each Compose file becomes a configurationFile child and each variable an env child, in list and
 * map order. load expects an element that save wrote. When attributes are missing, the account
 * stays null, the service name becomes empty and passing parent variables defaults to true.
 */
package com.intellij.docker.remote

import com.intellij.execution.configuration.EnvironmentVariablesData
import org.jdom.Element
import org.jetbrains.annotations.ApiStatus

/**
 * A Docker Compose remote SDK's credentials: the Docker connection by its name, the configuration files, the service the
 * SDK runs in and the variables Compose gets.
 */
@ApiStatus.Internal
class DockerComposeCredentialsHolder(
  var accountName: String? = null,
  var composeFilePaths: List<String> = emptyList(),
  var composeServiceName: String = "",
  var envs: EnvironmentVariablesData = EnvironmentVariablesData.DEFAULT,
) {
  fun save(rootElement: Element) {
    // With no account, no attribute is written, and load then reads null back.
    accountName?.let { rootElement.setAttribute(ACCOUNT_NAME, it) }
    rootElement.setAttribute(SERVICE_NAME, composeServiceName)
    rootElement.setAttribute(PASS_PARENT_ENVS, envs.isPassParentEnvs.toString())
    composeFilePaths.forEach { rootElement.addContent(Element(FILE).setAttribute(PATH, it)) }
    envs.envs.forEach { (name, value) -> rootElement.addContent(Element(ENV).setAttribute(NAME, name).setAttribute(VALUE, value)) }
  }

  fun load(rootElement: Element) {
    accountName = rootElement.getAttributeValue(ACCOUNT_NAME)
    composeServiceName = rootElement.getAttributeValue(SERVICE_NAME) ?: ""
    composeFilePaths = rootElement.getChildren(FILE).map { (it as Element).getAttributeValue(PATH) }
    // If two env children share a name, associate keeps the later value.
    val variables = rootElement.getChildren(ENV).associate { (it as Element).getAttributeValue(NAME) to it.getAttributeValue(VALUE) }
    // Only the exact text "false" turns passing parent variables off, so a missing or different
    // value gives true.
    envs = EnvironmentVariablesData.create(variables, rootElement.getAttributeValue(PASS_PARENT_ENVS) != "false")
  }

  private companion object {
    const val ACCOUNT_NAME = "accountName"
    const val SERVICE_NAME = "composeServiceName"
    const val PASS_PARENT_ENVS = "passParentEnvs"
    const val FILE = "configurationFile"
    const val PATH = "path"
    const val ENV = "env"
    const val NAME = "name"
    const val VALUE = "value"
  }
}
