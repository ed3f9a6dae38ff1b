package com.intellij.json.networknt.wrapper

import com.networknt.schema.Error
import com.networknt.schema.SchemaContext
import com.networknt.schema.SchemaLocation
import com.networknt.schema.path.NodePath
import tools.jackson.databind.JsonNode

/** A `oneOf`/`anyOf` keyword at [schemaPath] applied to the instance at [instanceLocation]. */
internal data class CompositionInstance(val schemaPath: NodePath, val instanceLocation: NodePath)

/** The errors reported under one composition, by branch index, and the composition's own errors. */
internal class CompositionErrors {
  val errors = ArrayList<Error>()
  var blocked = false
  val branches = LinkedHashMap<Int, BranchErrors>()
  val compositionErrors = ArrayList<Error>()
}

/** The errors of one branch, reached from the root schema through [schemaPath]. */
internal class BranchErrors(val schemaPath: SchemaStep) {
  val errors = ArrayList<Error>()
  var hasNestedRef = false
  var hasUnsupportedRef = false
  val selectorErrors = ArrayList<Error>()
}

/** A schema node with its location and the context its references resolve in. */
internal class CachedSchemaNode(val node: JsonNode, val location: SchemaLocation, val context: SchemaContext)

/** What an error's evaluation path tells: the composition branches it lies in, and whether the whole path was mapped. */
internal class ParsedErrorPath {
  val branches = ArrayList<CompositionBranch>()
  var complete = false
  var hasOnlyPositiveApplicators = true
  var composition: CompositionInstance? = null
}

internal data class CompositionBranch(val composition: CompositionInstance, val index: Int, val schemaPath: SchemaStep)

/** One keyword step (with its property name or index [argument]) on the way from the root schema, chained leaf-first. */
internal data class SchemaStep(val parent: SchemaStep?, val keyword: String, val argument: Any?)
