package com.intellij.json.networknt.wrapper

import com.intellij.openapi.progress.ProgressManager
import com.networknt.schema.Error
import com.networknt.schema.Schema
import com.networknt.schema.SchemaLocation
import com.networknt.schema.SpecificationVersion
import com.networknt.schema.path.NodePath
import tools.jackson.databind.JsonNode

private val unsupportedSelectorKeywords = listOf("allOf", "anyOf", "oneOf", "not", "if", "then", "else", "dependencies", "dependentSchemas")

private val nonValidatingRefKeywords = setOf("\$ref", "\$id", "\$schema", "\$defs", "definitions", "\$comment", "title", "description")

/**
 * Removes errors of `oneOf`/`anyOf` branches that are ruled out by a sibling branch with a nested `$ref`.
 *
 * A branch whose only evidence is a nested `$ref` error, and whose resolved target selects on a string
 * property through `const`/`enum`, rejects every sibling branch whose selector error (`enum`, `const` or
 * `pattern` on that property) the target matches. The errors of rejected branches are suppressed. When all
 * remaining branches carry only `$ref` errors, the composition's own errors other than `oneOf.indexes` are
 * suppressed as well.
 */
fun filterIndeterminateCompositionErrors(errors: Collection<Error>, schema: Schema): Collection<Error> {
  // Above the mapper's raw error cap the errors are returned unfiltered, so the pairwise matching
  // below never runs on very large error sets.
  if (errors.size > NetworkntErrorMapper.rawErrorCap) {
    return errors
  }
  // Every error is parsed through both paths, so one error lacking either path leaves the whole
  // collection untouched.
  if (errors.any { it.evaluationPath == null || it.instanceLocation == null }) {
    return errors
  }

  val compositions = LinkedHashMap<CompositionInstance, CompositionErrors>()
  for (error in errors) {
    ProgressManager.checkCanceled()
    val parsed = parseErrorPath(error)
    for ((composition, index, schemaPath) in parsed.branches) {
      val group = compositions.getOrPut(composition) { CompositionErrors() }
      group.errors.add(error)
      // One incompletely parsed error under a composition blocks the whole composition, because
      // its branch evidence may be missing.
      group.blocked = group.blocked || !parsed.complete
      val branchErrors = group.branches.getOrPut(index) { BranchErrors(schemaPath) }
      branchErrors.errors.add(error)
      if (error.keyword == "\$ref") {
        branchErrors.hasNestedRef = true
        // A '$ref' error below a non-positive applicator or on the composition's own instance disqualifies the branch
        if (!parsed.hasOnlyPositiveApplicators || (error.instanceLocation == composition.instanceLocation)) {
          branchErrors.hasUnsupportedRef = true
        }
      }
      // Selector errors are enum/const/pattern errors on a named property of the composition's instance
      if (parsed.hasOnlyPositiveApplicators
          && (error.keyword == "enum" || error.keyword == "const" || error.keyword == "pattern")) {
        val location = error.instanceLocation
        if (location.parent == composition.instanceLocation && location.getElement(-1) is String) {
          branchErrors.selectorErrors.add(error)
        }
      }
    }
    // This key is equal to the one built for the composition's branches, because both end at the
    // oneOf/anyOf keyword on the same instance.
    parsed.composition?.let { instance ->
      val group = compositions.getOrPut(instance) { CompositionErrors() }
      group.errors.add(error)
      group.compositionErrors.add(error)
    }
  }

  val suppressed = LinkedHashSet<Error>()
  for (group in compositions.values) {
    ProgressManager.checkCanceled()
    // Skip compositions with incompletely parsed errors or a reported oneOf.indexes error
    if (group.blocked) continue
    if (group.errors.any { it.messageKey == "oneOf.indexes" }) continue

    // Only nested-ref branches whose target matches some sibling's selector become candidates
    val candidates = LinkedHashMap<Int, CachedSchemaNode>()
    for ((index, branch) in group.branches) {
      ProgressManager.checkCanceled()
      if (!branch.hasNestedRef || branch.hasUnsupportedRef) continue
      // A branch failing its own enum/const selector cannot be a candidate
      if (branch.selectorErrors.any { it.keyword == "enum" || it.keyword == "const" }) continue
      val node = resolveCachedBranch(schema, branch.schemaPath) ?: continue
      // The target must match at least one selector error somewhere in the composition, possibly
      // the branch's own pattern error, to become a candidate.
      if (group.branches.values.any { sibling -> sibling.selectorErrors.any { matchesSelector(node, it, branch.errors) } }) {
        candidates[index] = node
      }
    }

    val rejected = LinkedHashSet<Int>()
    for ((index, node) in candidates) {
      ProgressManager.checkCanceled()
      val sourceErrors = group.branches.getValue(index).errors
      for ((otherIndex, other) in group.branches) {
        // Candidates never reject each other, so two nested-ref branches both stay reported.
        if (otherIndex in candidates) continue
        if (other.selectorErrors.any { matchesSelector(node, it, sourceErrors) }) {
          suppressed.addAll(other.errors)
          rejected.add(otherIndex)
        }
      }
    }
    // Once every branch is either rejected or carries only '$ref' errors, the composition's own errors go too
    val remainingOnlyRefBranch = group.branches.all { it.key in rejected || it.value.errors.all { error -> error.keyword == "\$ref" } }
    // Without a rejection nothing was learned, so the composition errors are kept even when every
    // branch carries only '$ref' errors.
    if (rejected.isNotEmpty() && remainingOnlyRefBranch) {
      suppressed.addAll(group.compositionErrors.filter { it.messageKey != "oneOf.indexes" })
    }
  }
  // The original error order is kept; suppression only removes errors.
  return errors.filterNot { it in suppressed }
}

private fun parseErrorPath(error: Error): ParsedErrorPath {
  val result = ParsedErrorPath()
  // Path chains ordered root-first; getElement(-1) is the segment each path points at
  val schemaChain = generateSequence(error.getEvaluationPath()) { it.parent }.toList().asReversed()
  val instanceChain = generateSequence(error.instanceLocation) { it.parent }.toList().asReversed()
  if (schemaChain.isEmpty() || instanceChain.isEmpty()) {
    return result
  }
  var schemaIndex = 1 // the root path is not a segment
  var instanceIndex = 0 // the root instance location is not a segment
  var cachedPath: SchemaStep? = null

  fun descend(byName: Boolean, expected: Any? = null): Boolean {
    instanceIndex += 1
    val property = instanceChain.getOrNull(instanceIndex)?.getElement(-1) ?: return false
    return when (byName) {
      true -> property is String && (expected == null || property == expected)
      false -> property is Int && (expected == null || property == expected)
    }
  }

  // The last schema segment is the failing keyword itself, so it is checked after the loop instead
  // of here.
  while (schemaIndex < schemaChain.lastIndex) {
    val keywordPath = schemaChain[schemaIndex]
    val keyword = keywordPath.getElement(-1) as? String ?: return result
    val keywordValue = schemaChain.getOrNull(schemaIndex + 1)?.getElement(-1)
    var pathValue: Any? = null
    var compositionIndex: Int? = null
    when (keyword) {
      "allOf", "anyOf", "oneOf" -> {
        val index = keywordValue as? Int ?: return result
        if (index < 0) return result
        pathValue = index
        // allOf branches are not recorded as alternatives
        if (keyword != "allOf") {
          compositionIndex = index
        }
        // Skips the keyword and its branch index; a composition applies to the same instance, so
        // no instance segment is consumed.
        schemaIndex += 2
      }
      "items" -> {
        val index = keywordValue
        if (index is Int && index < 0) return result
        if (!descend(false, index as? Int)) return result
        pathValue = index as? Int
        // Tuple-form items with an index uses two segments; single-schema items uses one.
        schemaIndex += if (index is Int) 2 else 1
      }
      "additionalItems", "unevaluatedItems" -> {
        if (!descend(false)) return result
        schemaIndex += 1
      }
      "prefixItems" -> {
        val index = keywordValue as? Int ?: return result
        if (index < 0 || !descend(false, index)) return result
        pathValue = index
        schemaIndex += 2
      }
      "contains" -> {
        if (!descend(false)) return result
        result.hasOnlyPositiveApplicators = false
        schemaIndex += 1
      }
      "properties" -> {
        val name = keywordValue as? String ?: return result
        if (!descend(true, name)) return result
        pathValue = name
        schemaIndex += 2
      }
      "patternProperties" -> {
        val pattern = keywordValue as? String ?: return result
        if (!descend(true)) return result
        pathValue = pattern
        schemaIndex += 2
      }
      "additionalProperties", "unevaluatedProperties" -> {
        if (!descend(true)) return result
        schemaIndex += 1
      }
      "dependentSchemas", "dependencies" -> {
        val name = keywordValue as? String ?: return result
        pathValue = name
        result.hasOnlyPositiveApplicators = false
        schemaIndex += 2
      }
      "if", "then", "else", "not" -> {
        result.hasOnlyPositiveApplicators = false
        schemaIndex += 1
      }
      "\$ref" -> schemaIndex += 1
      "\$dynamicRef", "\$recursiveRef" -> return result
      else -> return result // unknown keywords cannot be mapped to a branch
    }
    // Steps are chained leaf-first and replayed root-first when the branch is resolved.
    cachedPath = SchemaStep(cachedPath, keyword, pathValue)
    if (compositionIndex != null) {
      // instanceChain[instanceIndex] is the instance reached before any descent below this
      // composition, which matches the composition error's instance location.
      result.branches.add(CompositionBranch(CompositionInstance(keywordPath, instanceChain[instanceIndex]),
                                            compositionIndex,
                                            cachedPath))
    }
  }
  // The error is complete only when both paths were consumed up to their last segment
  if (schemaIndex != schemaChain.lastIndex || instanceIndex != instanceChain.lastIndex) {
    return result
  }
  val failedKeyword = schemaChain.last().getElement(-1)
  // minContains/maxContains errors are reported at the 'contains' keyword
  val containsBound = failedKeyword == "contains" && (error.keyword == "minContains" || error.keyword == "maxContains")
  // The path must end at the keyword that reported the error; otherwise the mapping is treated as
  // unreliable.
  if (failedKeyword != error.keyword && !containsBound) {
    return result
  }
  result.complete = true
  if (error.keyword == "oneOf" || error.keyword == "anyOf") {
    result.composition = CompositionInstance(schemaChain.last(), instanceChain.last())
  }
  return result
}

private fun matchesSelector(candidate: CachedSchemaNode, error: Error, branchErrors: Collection<Error>): Boolean {
  // Only string instance values can act as selectors.
  if (error.getInstanceNode()?.isString != true) return false
  val property = error.instanceLocation.getElement(-1) as? String ?: return false
  // If the candidate branch already reports a non-'$ref' error at this property, the target does
  // not accept the value, so it cannot rule out the sibling.
  if (branchErrors.any { it.rejectsSelectorProperty(error.instanceLocation, property) }) return false

  val properties = candidate.node.get("properties") ?: return false
  val propertySchema = properties.get(property) ?: return false
  // '$schema' declares another dialect
  if (propertySchema.has("\$schema")) return false
  if (propertySchema.hasUnsupportedSelectorContext()) return false
  if (propertySchema.has("\$ref") || propertySchema.has("\$dynamicRef") || propertySchema.has("\$recursiveRef")) {
    return false
  }
  // 'const' is only taken into account since Draft 6
  val version = candidate.context.dialect.specificationVersion
  val constValue = propertySchema.get("const")
  // For example, a target property schema {"const": "a"} matches a sibling's enum error on the
  // value "a", and that sibling is rejected.
  val constValueMatches = constValue != null
                          && constValue.isString
                          && version != null
                          && version.order >= SpecificationVersion.DRAFT_6.order
                          && constValue == error.getInstanceNode()
  if (constValueMatches) {
    return true
  }
  val enumValue = propertySchema.get("enum") ?: return false
  return enumValue.isArray && enumValue.any { it.isString && it == error.getInstanceNode() }
}

private fun Error.rejectsSelectorProperty(location: NodePath, property: String): Boolean {
  if (keyword == "\$ref") {
    return false
  }
  if (instanceLocation == location) {
    return true
  }
  // These keywords report the offending property on its parent object
  return instanceLocation == location.parent
         && this.property == property
         && (keyword == "propertyNames" || keyword == "additionalProperties" || keyword == "unevaluatedProperties")
}

private fun Schema.cachedNode() = CachedSchemaNode(schemaNode, schemaLocation, schemaContext)

private fun resolveCachedBranch(schema: Schema, path: SchemaStep): CachedSchemaNode? {
  var current = schema.cachedNode()
  // Steps are replayed from the root, and each step descends one keyword plus an optional name or
  // index.
  for (step in generateSequence(path) { it.parent }.toList().asReversed()) {
    val (_, keyword, argument) = step
    ProgressManager.checkCanceled()
    if (keyword == "\$ref") {
      current = resolveCachedReference(current) ?: return null
      continue
    }
    // The child is the branch, property subschema, or items/prefixItems element selected by the step
    var childNode = current.node.get(keyword) ?: return null
    var location = current.location.append(keyword)
    when (argument) {
      is String -> {
        childNode = childNode.get(argument) ?: return null
        location = location.append(argument)
      }
      is Int -> {
        childNode = childNode.get(argument) ?: return null
        location = location.append(argument)
      }
    }
    val id = current.context.resolveSchemaId(childNode)
    if (id != null) {
      // A child with its own id must be the registered schema resource itself
      val resolved = current.context.schemaResources.get(SchemaLocation.resolve(location, id)) ?: return null
      // Identity comparison ensures the registered resource is this very node rather than some
      // other schema with the same id.
      if (resolved.schemaNode !== childNode) return null
      current = resolved.cachedNode()
      continue
    }
    // A nested '$schema' switches dialect, so the branch is not resolved.
    if (childNode.has("\$schema")) {
      return null
    }
    current = CachedSchemaNode(childNode, location, current.context)
  }

  val seenTargets = LinkedHashSet<SchemaLocation>()
  // The set stops '$ref' cycles: revisiting a location ends the loop and yields null.
  while (seenTargets.add(current.location)) {
    ProgressManager.checkCanceled()
    if (current.node.has("\$ref")) {
      // Since Draft 2019-09 keywords beside '$ref' are applied too; only non-validating ones are allowed
      val refVersion = current.context.dialect.specificationVersion ?: return null
      if (refVersion.order > SpecificationVersion.DRAFT_7.order) {
        // For example, {"$ref": "#/x", "title": "t"} is still followed, while {"$ref": "#/x",
        // "type": "object"} is not.
        val validationRelevant = current.node.properties().any { it.key !in nonValidatingRefKeywords }
        if (validationRelevant) return null
      }
      current = resolveCachedReference(current) ?: return null
      continue
    }
    // A selector under these keywords may not apply unconditionally, so such targets are not used.
    if (current.node.hasUnsupportedSelectorContext()) return null
    // Dynamic/recursive references depend on the dynamic scope of the evaluation
    return current.takeUnless { it.node.has("\$dynamicRef") || it.node.has("\$recursiveRef") }
  }
  return null
}

private fun JsonNode.hasUnsupportedSelectorContext() = unsupportedSelectorKeywords.any { has(it) }

private fun resolveCachedReference(current: CachedSchemaNode): CachedSchemaNode? {
  val reference = current.node.get("\$ref") ?: return null
  if (!reference.isString) {
    return null
  }
  val referenceValue = reference.asString() ?: return null
  // Up to Draft 7 a '$ref' next to an id is not followed
  val version = current.context.dialect.specificationVersion ?: return null
  if (version.order <= SpecificationVersion.DRAFT_7.order
      && current.context.resolveSchemaId(current.node) != null) {
    return null
  }
  val location = SchemaLocation.resolve(current.location, referenceValue)
  // Registered references are looked up before schema resources.
  val matched = current.context.schemaReferences.get(location) ?: current.context.schemaResources.get(location) ?: return null
  return matched.cachedNode()
}
