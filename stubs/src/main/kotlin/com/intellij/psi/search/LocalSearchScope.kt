// Stand-in for the IDE host's LocalSearchScope: a search limited to the given elements.
package com.intellij.psi.search

import com.intellij.psi.PsiElement

class LocalSearchScope(vararg val scope: PsiElement) : SearchScope()
