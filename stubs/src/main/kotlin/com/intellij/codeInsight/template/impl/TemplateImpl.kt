// Stand-in for the IDE host's live templates: a template's key, text and group.
package com.intellij.codeInsight.template.impl

class TemplateImpl(val key: String, var string: String, val group: String) {
  fun copy(): TemplateImpl = TemplateImpl(key, string, group)
}
