/*
 * Tests the refactoring-plan option and conflict model: typed reads of stored values with a
 * fallback to defaults, answers to a multi-choice option kept as one line-separated text, and
 * merging of two conflict lists. Values are looked up by option key, so the tests write through
 * one option type and read through another that shares the key.
 */
package com.intellij.refactoring.modplan

import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.SmartPsiFileRange
import com.intellij.refactoring.modplan.ModPlanConflictKind.BROKEN
import com.intellij.refactoring.modplan.ModPlanConflictKind.FIXABLE
import com.intellij.refactoring.modplan.ModPlanConflictKind.NON_CODE_USAGE
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.lang.reflect.Proxy

class ModPlanOptionsTest {
  private enum class Mode { COPY, MOVE }

  @Test
  fun `values read back typed, and fall back to the default when unset or of another shape`() {
    val mode = ModPlanOption.choice("mode", Mode::class.java, Mode.COPY, { "Mode" }) { it.name }
    val name = ModPlanOption.text("name", "a", { "Name" })
    assertEquals(Mode.COPY, ModPlanOptionValues.EMPTY[mode])
    // A text option with the same key stores the raw text "MOVE", which the choice option reads
    // back as Mode.MOVE.
    val values = ModPlanOptionValues.EMPTY.with(ModPlanOption.text("mode", "", { "" }), "MOVE")
    assertEquals(Mode.MOVE, values[mode])
    // A boolean stored under "name" is not text, so the text option returns its default.
    assertEquals("a", values.with(ModPlanOption.bool("name", true, { "" }), false)[name])
  }

  @Test
  fun `multi-choice answers keep earlier decisions and mark declined keys`() {
    val keys = ModPlanOption.text("keys", "", { "Keys" })
    // A "-" prefix marks a declined key: b, already declined, stays declined, while c is appended
    // after the earlier a.
    val values = ModPlanOptionValues.EMPTY.with(keys, "a\n-b").withAnswers(keys, listOf("b", "c"), listOf("c"))
    assertEquals("a\nc\n-b", values[keys])
    assertEquals(setOf("a", "c"), values.chosenKeys(keys))
    assertEquals(setOf("a", "c", "b"), values.answeredKeys(keys))
    // Choosing b later turns its "-b" line into "b" in place.
    assertEquals("a\nc\nb", values.withAnswers(keys, listOf("b"), listOf("b"))[keys])
  }

  @Test
  fun `conflicts merge by location, keeping the worst kind`() {
    // Equality is identity, so both ranges below sit on one element and differ only by their
    // offsets.
    val element = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(PsiElement::class.java)) { proxy, method, args ->
      if (method.name == "equals") proxy === args[0] else System.identityHashCode(proxy)
    } as PsiElement
    val first = ModPlanConflicts(listOf(ModPlanConflict(null, listOf("x"), NON_CODE_USAGE),
                                        ModPlanConflict(SmartPsiFileRange(element, TextRange(0, 1)), listOf("y"), FIXABLE)))
    val merged = first.merge(ModPlanConflicts(listOf(ModPlanConflict(null, listOf("x", "z"), BROKEN),
                                                     ModPlanConflict(SmartPsiFileRange(element, TextRange(2, 3)), listOf("y"), FIXABLE))))
    // The null-location entries merge into one with the messages x and z and the worse kind
    // BROKEN; the two ranges differ, so both FIXABLE entries stay.
    assertEquals(listOf(listOf("x", "z"), listOf("y"), listOf("y")), merged.conflicts.map { it.messages })
    assertEquals(listOf(BROKEN, FIXABLE, FIXABLE), merged.conflicts.map { it.kind })
    assertTrue(merged.hasBroken())
    assertFalse(ModPlanConflicts(first.nonCodeUsages()).needsConfirmation())
  }
}
