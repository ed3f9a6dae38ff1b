/*
 * Collects refactoring conflicts, each with an optional smart file range, a list of messages and a
 * kind, and turns them into per-place conflicts for display. Builder methods add conflicts under a
 * read lock. Both build() and merge() then collapse entries that share a location into one entry.
 * toShowConflicts sorts by start offset and skips non-code usages unless forced. It maps each
 * location to an element plus an element-relative range, or to the anchor when the location is
 * missing or does not resolve to an element.
 */
package com.intellij.refactoring.modplan

import com.intellij.modcommand.ModShowConflicts
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.module.UnloadedModuleDescription
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiPlace
import com.intellij.psi.SmartPsiFileRange
import com.intellij.psi.createSmartFileRange
import com.intellij.psi.findElement
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.refactoring.modplan.ModPlanConflictKind.BROKEN
import com.intellij.refactoring.modplan.ModPlanConflictKind.FIXABLE
import com.intellij.refactoring.modplan.ModPlanConflictKind.NON_CODE_USAGE
import com.intellij.usages.impl.UnknownUsagesInUnloadedModules
import com.intellij.util.concurrency.ThreadingAssertions
import com.intellij.util.concurrency.annotations.RequiresReadLock

import java.util.Collections

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

/**
 * Contains a collection of [conflicts][ModPlanConflict] 
 * preventing some refactoring from being performed, 
 * or potentially breaking code together with some Fix-It actions
 */
class ModPlanConflicts(conflicts: List<ModPlanConflict>) {
  /**
   * The list is copied, so later changes to the caller's list do not affect this instance.
   */
  val conflicts = conflicts.toList()

  /**
   * Any conflict that is not a non-code usage needs confirmation. An empty set needs none.
   */
  fun needsConfirmation(): Boolean = conflicts.any { it.kind != NON_CODE_USAGE }

  fun hasBroken(): Boolean = conflicts.any { it.kind === BROKEN }

  fun nonCodeUsages(): List<ModPlanConflict> = conflicts.filter { it.kind === NON_CODE_USAGE }

  fun merge(otherConflicts: ModPlanConflicts): ModPlanConflicts {
    // Conflicts from both sides with the same location become one entry that holds the messages of
    // both.
    return ModPlanConflicts(mergedByLocation(conflicts + otherConflicts.conflicts))
  }

  @RequiresReadLock
  fun toShowConflicts(anchor: PsiElement): Map<PsiPlace, ModShowConflicts.Conflict> {
    ThreadingAssertions.softAssertReadAccess()
    return toShowConflicts(anchor, forceIncludeNonCodeUsages = false)
  }

  @RequiresReadLock
  fun toShowConflictsWithNonCodeUsages(anchor: PsiElement): Map<PsiPlace, ModShowConflicts.Conflict> {
    ThreadingAssertions.softAssertReadAccess()
    return toShowConflicts(anchor, forceIncludeNonCodeUsages = true)
  }

  private fun toShowConflicts(anchor: PsiElement, forceIncludeNonCodeUsages: Boolean): Map<PsiPlace, ModShowConflicts.Conflict> {
    val resultConflicts = mutableMapOf<PsiPlace, ModShowConflicts.Conflict>()
    // Conflicts with no location sort last through Int.MAX_VALUE. sortedBy is stable, so equal
    // offsets keep their original order.
    val sortedConflicts = conflicts.sortedBy {
      it.location?.range?.startOffset ?: Int.MAX_VALUE
    }

    conflictsLoop@ for (conflict in sortedConflicts) {
      if (!forceIncludeNonCodeUsages && conflict.kind == NON_CODE_USAGE) continue@conflictsLoop

      val range2 = conflict.location?.range?.let(TextRange::create)
      val element = conflict.location?.let(::findElement)

      val place = if (element != null && range2 != null) {
        // A range that covers the whole element is dropped. Any other range is made relative to
        // the element start, e.g. file range 120..130 inside an element starting at 100 becomes
        // 20..30.
        val range3 = if (range2 != element.textRange) range2 else null
        val range4 = range3?.shiftLeft(element.textRange.startOffset)
        PsiPlace(element, range4)
      }
      else PsiPlace(anchor, null)

      // Conflicts that end up at the same place, such as all the ones that fall back to the
      // anchor, have their message sets merged.
      resultConflicts.merge(place, ModShowConflicts.Conflict(conflict.messages)) { p0, p1 -> p0.merge(p1) }
    }
    return Collections.unmodifiableMap(resultConflicts)
  }

  override fun equals(other: Any?): Boolean {
    return this === other || other is ModPlanConflicts && conflicts == other.conflicts
  }

  override fun hashCode(): Int {
    return conflicts.hashCode()
  }

  class Builder {
    private val myConflicts = mutableListOf<ModPlanConflict>()

    @RequiresReadLock
    fun fixable(element: PsiElement?, message: String): Builder {
      ThreadingAssertions.softAssertReadAccess()
      return add(element, message, FIXABLE)
    }

    @RequiresReadLock
    fun broken(element: PsiElement?, message: String): Builder {
      ThreadingAssertions.softAssertReadAccess()
      return add(element, message, BROKEN)
    }

    @RequiresReadLock
    fun nonCodeUsage(element: PsiElement, rangeInElement: TextRange?, message: String): Builder {
      ThreadingAssertions.softAssertReadAccess()
      // Unlike add, this always records a location and can narrow it to a sub-range of the
      // element.
      myConflicts += ModPlanConflict(createSmartFileRange(element, rangeInElement), listOf(message), NON_CODE_USAGE)
      return this
    }

    @RequiresReadLock
    fun unloadedModules(elements: Collection<PsiElement>): Builder {
      ThreadingAssertions.softAssertReadAccess()
      // With no elements there is no project to ask, so nothing is added.
      if (elements.isEmpty()) return this

      val project = elements.first().getProject()
      val moduleManager = ModuleManager.getInstance(project)
      // If the project has no unloaded modules, the scope checks below are skipped.
      if (moduleManager.getUnloadedModuleDescriptions().isEmpty()) return this

      val unloadedModules = mutableSetOf<UnloadedModuleDescription>()

      for (element in elements) {
        val scope = element.useScope
        // Only use scopes that are GlobalSearchScope instances are checked for unloaded modules.
        if (scope is GlobalSearchScope) {
          unloadedModules.addAll(scope.getUnloadedModulesBelongingToScope())
        }
      }

      if (unloadedModules.isNotEmpty()) {
        val message = UnknownUsagesInUnloadedModules(unloadedModules).presentation.plainText
        // A single BROKEN conflict with no location covers all collected modules. It makes
        // hasBroken true and is shown on the anchor.
        myConflicts += ModPlanConflict(null, listOf(message), BROKEN)
      }

      return this
    }

    fun build(): ModPlanConflicts {
      return ModPlanConflicts(mergedByLocation(myConflicts))
    }

    private fun add(element: PsiElement?, message: String, kind: ModPlanConflictKind): Builder {
      // A null element gives a null location. All such conflicts later merge into one entry under
      // the null key.
      val conflict = ModPlanConflict(element?.let(::createSmartFileRange), listOf(message), kind)
      myConflicts += conflict
      return this
    }
  }

  companion object {
    @JvmField
    val EMPTY: ModPlanConflicts = ModPlanConflicts(emptyList())

    @JvmStatic
    fun builder(): Builder = Builder()

    private fun mergedByLocation(conflicts: Collection<ModPlanConflict>): List<ModPlanConflict> {
      // The map accepts a null key, so every location-less conflict collapses into one entry.
      val resultConflicts = mutableMapOf<SmartPsiFileRange?, ModPlanConflict>()

      for (conflict in conflicts) {
        // For example, FIXABLE with messages [a] and BROKEN with messages [a, b] at one location
        // become [a, b] with the kind declared later in ModPlanConflictKind.
        resultConflicts.merge(conflict.location, conflict) { c1, c2 ->
          ModPlanConflict(c1.location, (c1.messages + c2.messages).distinct(), kotlin.comparisons.maxOf(c1.kind, c2.kind))
        }
      }

      return resultConflicts.values.toList()
    }
  }
}
