/*
 * Tests filterIndeterminateCompositionErrors on errors from a draft-7 schema whose oneOf has two
 * branches: A, selected by kind and with x referring to B, and a branch whose kind must be b. The
 * errors helper turns B's type failure under a $ref into a $ref error, and each test checks which
 * errors the filter keeps.
 */
package com.intellij.json.networknt.wrapper

import com.networknt.schema.Error
import com.networknt.schema.InputFormat
import com.networknt.schema.Schema
import com.networknt.schema.SchemaRegistry
import com.networknt.schema.SpecificationVersion
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class UnresolvedRefErrorFilterTest {
  /**
   * kindSelector becomes the schema of A's kind property, so each test chooses which kind value A
   * accepts.
   */
  private fun schema(kindSelector: String) = SchemaRegistry.withDefaultDialect(SpecificationVersion.DRAFT_7).getSchema("""
    {"definitions": {"A": {"properties": {"kind": $kindSelector, "x": {"${'$'}ref": "#/definitions/B"}}},
                     "B": {"type": "string"}},
     "oneOf": [{"${'$'}ref": "#/definitions/A"}, {"properties": {"kind": {"enum": ["b"]}}}],
     "properties": {"name": {"type": "string"}}}
  """, InputFormat.JSON)

  /** Validates for real, then reports the nested `B` failure as an unresolved `$ref`, as the wrapper does. */
  private fun errors(schema: Schema, instance: String): List<Error> = schema.validate(instance, InputFormat.JSON).map { e ->
    if (e.keyword != "type" || e.evaluationPath.parent.getElement(-1) != "\$ref") e
    else Error.builder().keyword("\$ref").messageKey("\$ref").message("unresolved").evaluationPath(e.evaluationPath.parent)
      .instanceLocation(e.instanceLocation).schemaLocation(e.schemaLocation).instanceNode(e.instanceNode).build()
  }

  @Test
  fun `a branch ruled out by the ref target's selector is dropped, a real error stays`() {
    val schema = schema("""{"const": "a"}""")
    val errors = errors(schema, """{"kind": "a", "x": 1, "name": 2}""")
    // kind a, x 1 and name 2 give four errors: the rewritten $ref for x, the other branch's enum,
    // the oneOf, and the type of name; the filter then drops enum and oneOf.
    assertEquals(listOf("\$ref", "enum", "oneOf", "type"), errors.map { it.keyword }.sorted())
    assertEquals(listOf("\$ref", "type"), filterIndeterminateCompositionErrors(errors, schema).map { it.keyword }.sorted())
  }

  @Test
  fun `errors stay when the target does not select the value or the paths cannot be mapped`() {
    // The target selects "c", so the sibling's enum error on "a" is not ruled out.
    val other = schema("""{"const": "c"}""")
    val otherErrors = errors(other, """{"kind": "a", "x": 1}""")
    // Equal lists show that the filter returned every error unchanged.
    assertEquals(otherErrors, filterIndeterminateCompositionErrors(otherErrors, other))
    // An error without an evaluation path leaves the whole collection untouched.
    val schema = schema("""{"enum": ["a"]}""")
    val unmapped = errors(schema, """{"kind": "a", "x": 1}""") + Error.builder().keyword("type").message("m").build()
    assertEquals(unmapped, filterIndeterminateCompositionErrors(unmapped, schema))
  }
}
