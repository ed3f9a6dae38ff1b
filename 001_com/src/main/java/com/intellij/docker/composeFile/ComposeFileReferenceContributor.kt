/*
 * Registers two reference providers on compose files only: one for key-values, and one that adds
 * file-system references to certain scalars. The scalar provider walks up to the key-value that
 * owns the scalar, directly or through a sequence. It then chooses a path provider from that key
 * and its parent key. A Dockerfile path is resolved starting from the folder that its sibling
 * context resolves to.
 */
package com.intellij.docker.composeFile

import com.intellij.patterns.PlatformPatterns
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFileSystemItem
import com.intellij.psi.PsiReference
import com.intellij.psi.PsiReferenceContributor
import com.intellij.psi.PsiReferenceProvider
import com.intellij.psi.PsiReferenceRegistrar
import com.intellij.util.ProcessingContext
import org.jetbrains.yaml.psi.YAMLKeyValue
import org.jetbrains.yaml.psi.YAMLMapping
import org.jetbrains.yaml.psi.YAMLQuotedText
import org.jetbrains.yaml.psi.YAMLScalar
import org.jetbrains.yaml.psi.YAMLSequence

/**
 * Registers the references of compose files: a key that names a service, network, volume, secret or config, and the
 * paths of a build context, a Dockerfile, env files and the file a service extends.
 */
class ComposeFileReferenceContributor : PsiReferenceContributor() {
  override fun registerReferenceProviders(registrar: PsiReferenceRegistrar) {
    // Both patterns carry fromComposeFile(), so other YAML files get none of these providers.
    registrar.registerReferenceProvider(PlatformPatterns.psiElement(YAMLKeyValue::class.java).with(fromComposeFile()), ComposeFileKeyReferenceProvider())
    registrar.registerReferenceProvider(PlatformPatterns.psiElement(YAMLScalar::class.java).with(fromComposeFile()), PathReferenceProvider())
  }

  private class PathReferenceProvider : PsiReferenceProvider() {
    override fun getReferencesByElement(element: PsiElement, context: ProcessingContext): Array<PsiReference> {
      val scalar = element as YAMLScalar
      // In a list such as env_file: [a.env, b.env], a sequence sits between the scalar and its
      // key-value; a single value has the key-value as its direct parent.
      val keyValue = ((scalar.parent as? YAMLSequence)?.parent ?: scalar.parent) as? YAMLKeyValue ?: return PsiReference.EMPTY_ARRAY
      val key = keyValue.keyText
      val parentKey = keyValue.parentKeyText()
      val provider = when {
        // && binds tighter than ||, so this matches the short form build: ./app, or context under
        // build; both resolve only to folders.
        key == "build" || key == "context" && parentKey == "build" -> ComposeFilePathReferenceProvider().withOnlyFolders(true)
        key == "dockerfile" && parentKey == "build" -> ComposeFilePathReferenceProvider().withDefaultPathEvaluator { listOfNotNull(keyValue.buildContext()) }
        // env_file under any parent, or file under extends, gets plain path references.
        key == "env_file" || key == "file" && parentKey == "extends" -> ComposeFilePathReferenceProvider()
        else -> return PsiReference.EMPTY_ARRAY
      }
      val references = ArrayList<PsiReference>()
      // For quoted text the offset 1 skips the opening quote, so the reference ranges cover only
      // the unquoted textValue.
      provider.createReferences(scalar, if (scalar is YAMLQuotedText) 1 else 0, scalar.textValue, references, true)
      return references.toTypedArray()
    }

    /**
     * A key-value's parent is a mapping, and that mapping's parent is the enclosing key-value; for
     * context: under build: this gives "build".
     */
    private fun YAMLKeyValue.parentKeyText(): String? = (parent?.parent as? YAMLKeyValue)?.keyText

    /** The folder the `context` beside a `dockerfile` names; the Dockerfile's path starts there. */
    private fun YAMLKeyValue.buildContext(): PsiFileSystemItem? =
      ((parent as? YAMLMapping)?.getKeyValueByKey("context")?.value as? YAMLScalar)?.references?.lastOrNull()?.resolve() as? PsiFileSystemItem
  }
}
