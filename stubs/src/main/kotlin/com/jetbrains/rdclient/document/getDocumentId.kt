// Stand-in for the thin client's document ids: the host is not split, so no document has one.
package com.jetbrains.rdclient.document

import com.intellij.openapi.editor.Document
import com.intellij.openapi.project.Project

fun getDocumentId(document: Document, project: Project): String? = null
