// Part of the host stand-in's start: reads the registrations of every META-INF/plugin.xml on the class path.
package com.intellij.host

import org.w3c.dom.Element
import javax.xml.parsers.DocumentBuilderFactory

class Registration(val tag: String, val attributes: Map<String, String>)

class PluginXml(
  val applicationServices: MutableList<Registration> = ArrayList(),
  val projectServices: MutableList<Registration> = ArrayList(),
  /** Project services of each client's session (`client="..."`), created with the session. */
  val clientProjectServices: MutableList<Registration> = ArrayList(),
  /** Extension point qualified name to its declaration. */
  val extensionPoints: MutableMap<String, Registration> = LinkedHashMap(),
  /** Extensions by the qualified name of their extension point. */
  val extensions: MutableList<Pair<String, Registration>> = ArrayList(),
  val actions: MutableList<Registration> = ArrayList(),
  /** Application listeners: `class` and the `topic` interface. */
  val listeners: MutableList<Registration> = ArrayList(),
  /** Project listeners, created for each project: `class` and the `topic` interface. */
  val projectListeners: MutableList<Registration> = ArrayList(),
) {
  /** The `<id>` of the plugin.xml read last. */
  var pluginId: String = "com.intellij"

  /** Optional dependencies: the id of the plugin depended on, and the file registering what works with it. */
  private val optionalConfigs = ArrayList<Pair<String, String>>()

  companion object {
    fun load(loader: ClassLoader): PluginXml {
      val result = PluginXml()
      val ids = HashSet<String>()
      for (url in loader.getResources("META-INF/plugin.xml")) {
        result.read(parse(url))
        ids += result.pluginId
      }
      // The part of a plugin that works with another plugin (`<depends optional="true" config-file=...>`) is read where that one is loaded.
      for ((dependency, configFile) in result.optionalConfigs.toList()) {
        if (dependency in ids) loader.getResource("META-INF/$configFile")?.let { result.read(parse(it)) }
      }
      return result
    }

    private fun parse(url: java.net.URL): Element =
      url.openStream().use { DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(it) }.documentElement

    private fun Element.children(): List<Element> =
      (0 until childNodes.length).map { childNodes.item(it) }.filterIsInstance<Element>()

    private fun Element.registration(): Registration =
      Registration(tagName, (0 until attributes.length).associate { attributes.item(it).nodeName to attributes.item(it).nodeValue })
  }

  private fun read(root: Element) {
    pluginId = root.children().firstOrNull { it.tagName == "id" }?.textContent?.trim() ?: "com.intellij"
    for (section in root.children()) when (section.tagName) {
      "extensionPoints" -> for (ep in section.children()) {
        val name = ep.getAttribute("qualifiedName").ifEmpty { pluginId + "." + ep.getAttribute("name") }
        extensionPoints[name] = ep.registration()
      }
      "extensions" -> {
        val ns = section.getAttribute("defaultExtensionNs").ifEmpty { "com.intellij" }
        for (extension in section.children()) when (extension.tagName) {
          "applicationService" -> applicationServices.add(extension.registration())
          "projectService" -> (if (extension.hasAttribute("client")) clientProjectServices else projectServices).add(extension.registration())
          // An extension may name its class and language in elements of its own (`<className>`), as attributes do.
          else -> extensions.add("$ns.${extension.tagName}" to Registration(extension.tagName, extension.registration().attributes +
            extension.children().filter { it.children().isEmpty() }.associate { it.tagName to it.textContent.trim() }))
        }
      }
      "depends" -> if (section.getAttribute("optional") == "true") optionalConfigs += section.textContent.trim() to section.getAttribute("config-file")
      "actions" -> collectActions(section)
      "applicationListeners" -> section.children().mapTo(listeners) { it.registration() }
      "projectListeners" -> section.children().mapTo(projectListeners) { it.registration() }
    }
  }

  private fun collectActions(parent: Element) {
    for (child in parent.children()) when (child.tagName) {
      "action" -> actions.add(child.registration())
      "group" -> {
        // A group of its own class is created as an action is.
        if (child.hasAttribute("class")) actions.add(child.registration())
        collectActions(child)
      }
    }
  }
}
