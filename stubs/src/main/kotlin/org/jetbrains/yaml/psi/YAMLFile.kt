// Stand-in for the host's YAML plug-in: the PSI of a YAML file (documents, mappings, key-values, sequences, scalars).
package org.jetbrains.yaml.psi

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

interface YAMLPsiElement : PsiElement

interface YAMLFile : PsiFile, YAMLPsiElement {
  val documents: List<YAMLDocument>
}

interface YAMLDocument : YAMLPsiElement {
  val topLevelValue: YAMLValue?
}

interface YAMLValue : YAMLPsiElement

interface YAMLMapping : YAMLValue {
  val keyValues: Collection<YAMLKeyValue>

  fun getKeyValueByKey(keyText: String): YAMLKeyValue? = keyValues.firstOrNull { it.keyText == keyText }
}

interface YAMLKeyValue : YAMLPsiElement {
  val keyText: String
  /** The key's token; none for a key that is no scalar. */
  val key: PsiElement?
  val value: YAMLValue?
}

interface YAMLSequence : YAMLValue {
  val items: List<YAMLValue>
}

interface YAMLScalar : YAMLValue {
  val textValue: String
}

interface YAMLQuotedText : YAMLScalar
