/*
 * Lets the user pick a dev container template and fill in its options. The dialog shows a location
 * field, a template reference field with a Load button, an options panel and a customizations box.
 * Loading downloads the template into a new temporary folder under modal progress, then rebuilds
 * the option editors, one per option. OK closes the dialog only once the reference in the field is
 * the one that loaded. findPreferredIde picks an IDE name by the prefix of the template id's last
 * segment.
 */
package com.intellij.clouds.docker.gateway.templates

import com.intellij.clouds.docker.gateway.DockerGatewayBundle
import com.intellij.docker.agent.devcontainers.feautures.DevcontainerDataExchangeProxy
import com.intellij.docker.agent.devcontainers.feautures.DevcontainerResource
import com.intellij.docker.agent.devcontainers.feautures.DevcontainerResourceDownloader
import com.intellij.docker.agent.devcontainers.feautures.TemplateData
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.ui.Messages
import com.intellij.platform.ide.progress.ModalTaskOwner
import com.intellij.platform.ide.progress.runWithModalProgressBlocking
import java.awt.BorderLayout
import java.awt.GridLayout
import java.nio.file.Files
import java.nio.file.Path
import javax.swing.BoxLayout
import javax.swing.JButton
import javax.swing.JCheckBox
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JTextField

/**
 * Asks for the folder to create the dev container in, the template (`<registry>/<namespace>/<id>:<version>`) and the values of
 * its options, which are read from the template once it is loaded.
 */
internal class DevcontainerTemplateChooserDialog(initialPath: Path) : DialogWrapper(null as Project?) {
  val locationField: JTextField = JTextField(initialPath.toString(), 30)
  val templateField: JTextField = JTextField(30)
  val loadButton: JButton = JButton(DockerGatewayBundle.message("DevcontainerTemplateChooserDialog.load"))
  private val generateCustomizationsBox = JCheckBox(DockerGatewayBundle.message("DevcontainerTemplateChooserDialog.generate.customizations"), true)
  /**
   * Rebuilt on every load, in the template's option order; options reads its values from these
   * editors.
   */
  val optionEditors: MutableList<OptionEditor> = mutableListOf()
  private val optionsPanel = JPanel().apply { layout = BoxLayout(this, BoxLayout.Y_AXIS) }
  /**
   * The result of the last load; it stays null after a failed load, while loadedReference still
   * records what was tried.
   */
  private var template: TemplateData? = null
  private var loadedReference: String? = null

  val workingDir: Path get() = Path.of(locationField.text.trim())
  /**
   * Throws until a load has succeeded.
   */
  val selectedTemplate: TemplateData get() = template ?: error("No template is loaded")
  val options: Map<String, String>
    get() = optionEditors.mapNotNull { editor -> editor.getOptionValue()?.let { value -> editor.getOptionId()?.let { it to value } } }.toMap()
  val isGenerateCustomizations: Boolean get() = generateCustomizationsBox.isSelected

  init {
    title = DockerGatewayBundle.message("DevcontainerTemplateChooserDialog.title")
    loadButton.addActionListener { loadTemplate() }
    // Called last, so createCenterPanel finds every field already made.
    init()
  }

  override fun createCenterPanel(): JComponent = JPanel(BorderLayout()).apply {
    add(JPanel(GridLayout(0, 2)).apply {
      add(JLabel(DockerGatewayBundle.message("DevcontainerTemplateChooserDialog.location")))
      add(locationField)
      add(JLabel(DockerGatewayBundle.message("DevcontainerTemplateChooserDialog.template")))
      add(JPanel(BorderLayout()).apply {
        add(templateField, BorderLayout.CENTER)
        add(loadButton, BorderLayout.EAST)
      })
    }, BorderLayout.NORTH)
    add(optionsPanel, BorderLayout.CENTER)
    add(generateCustomizationsBox, BorderLayout.SOUTH)
  }

  /** Downloads the template and shows an editor for each of its options; tells whether it loaded. */
  fun loadTemplate(): Boolean {
    val reference = templateField.text.trim()
    // Any failure here, whether a bad reference, a failed download or an unreadable template, is
    // caught in loaded instead of being thrown.
    val loaded = runCatching {
      runWithModalProgressBlocking(ModalTaskOwner.guess(), title) {
        val folder = Files.createTempDirectory("devcontainer-template")
        val resource = DevcontainerResource.fromId(reference)
        val printer = DevcontainerDataExchangeProxy.LoggingPrinter()
        val path = DevcontainerResourceDownloader.create(folder, resource, DevcontainerDataExchangeProxy.RemoteProxy(printer)).downloadAndExtract()
                   ?: error("$reference was not downloaded")
        TemplateData.read(resource.ref.getDependencyId(), resource.ref.tag, path)
      }
    }
    // The old editors are dropped even when the load fails, so a failed load shows no options.
    template = loaded.getOrNull()
    loadedReference = reference
    optionEditors.clear()
    optionsPanel.removeAll()
    template?.options?.forEach { option ->
      optionEditors += OptionEditor().apply { setup(option) }.also(optionsPanel::add)
    }
    optionsPanel.revalidate()
    // The error appears only after the panel is rebuilt, so the emptied options are already
    // visible behind it.
    loaded.exceptionOrNull()?.let { Messages.showErrorDialog(contentPane, it.message ?: it.toString(), title) }
    return template != null
  }

  override fun doOKAction() {
    // OK reuses the loaded template only while the field still holds its reference; otherwise it
    // loads again. For example, load a, change the field to b, press OK: b is loaded, and if that
    // fails the error shows and the dialog stays open.
    if ((template != null && loadedReference == templateField.text.trim()) || loadTemplate()) super.doOKAction()
  }
}

/** The IDE a template's dev container opens in, by the language its id names. */
internal fun findPreferredIde(template: TemplateData): String {
  // For example, an id ending in `/python-3` gives `python-3`, which starts with python, so the
  // result is PyCharm; a name with no listed prefix falls back to IntelliJ IDEA.
  val name = template.id.substringAfterLast('/').lowercase()
  return PREFERRED_IDES.entries.firstOrNull { (language, _) -> name.startsWith(language) }?.value ?: "IntelliJ IDEA"
}

/**
 * Checked in this insertion order, and the first key the name starts with decides.
 */
private val PREFERRED_IDES = mapOf(
  "python" to "PyCharm", "go" to "GoLand", "javascript" to "WebStorm", "typescript" to "WebStorm", "php" to "PhpStorm",
  "ruby" to "RubyMine", "rust" to "RustRover", "cpp" to "CLion", "dotnet" to "Rider",
)
