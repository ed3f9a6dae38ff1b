/*
 * Serializable link made of display text and a url, each nullable and null when missing from
 * input.
 */
package com.intellij.openapi.updateSettings.impl.productMigration

import kotlinx.serialization.Serializable

@Serializable
internal class LinkDto(
  val text: String? = null,
  val url: String? = null,
)
