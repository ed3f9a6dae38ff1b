/*
 * Declares the options for bringing a compose setup up, and a default implementation that starts
 * every flag at false and every text or collection empty. The xmlb annotations on the collection
 * getters control how these values are serialized: lists are marked as collections and the
 * scaled-service entries as a map. Nearly all accessors are marked as internal API, and services
 * is the one property left without that mark.
 */
package com.intellij.docker

import com.intellij.util.xmlb.annotations.AbstractCollection
import com.intellij.util.xmlb.annotations.XMap

import org.jetbrains.annotations.ApiStatus

interface DockerComposeUpOptions {
  @get:ApiStatus.Internal
  @set:ApiStatus.Internal
  var isBuildOnly: Boolean

  @get:ApiStatus.Internal
  @set:ApiStatus.Internal
  var isKeepExistingContainer: Boolean

  @get:ApiStatus.Internal
  @set:ApiStatus.Internal
  var isUpNoDeps: Boolean

  @get:ApiStatus.Internal
  @set:ApiStatus.Internal
  var isUpDetach: Boolean

  @get:ApiStatus.Internal
  @set:ApiStatus.Internal
  var isUpRemoveOrphans: Boolean

  @get:ApiStatus.Internal
  @set:ApiStatus.Internal
  var isNoLogPrefix: Boolean

  @get:ApiStatus.Internal
  @set:ApiStatus.Internal
  var isUpNoStart: Boolean

  @get:ApiStatus.Internal
  @set:ApiStatus.Internal
  var isUpNoBuild: Boolean

  @get:ApiStatus.Internal
  @set:ApiStatus.Internal
  var isUpForceRecreate: Boolean

  @get:ApiStatus.Internal
  @set:ApiStatus.Internal
  var isUpAttachDependencies: Boolean

  @get:ApiStatus.Internal
  @set:ApiStatus.Internal
  var isUpRenewAnonVolumes: Boolean

  @get:ApiStatus.Internal
  @set:ApiStatus.Internal
  var isUpAbortOnContainerExit: Boolean

  /**
   * A non-null String, so its default is the empty string rather than null, as with upTimeout and
   * composeProjectName.
   */
  @get:ApiStatus.Internal
  @set:ApiStatus.Internal
  var upExitCodeFromService: String

  @get:ApiStatus.Internal
  @set:ApiStatus.Internal
  var isUpNoRecreate: Boolean

  @get:ApiStatus.Internal
  @set:ApiStatus.Internal
  var isUpAlwaysRecreate: Boolean

  @get:ApiStatus.Internal
  @set:ApiStatus.Internal
  var upTimeout: String

  @get:ApiStatus.Internal
  @set:ApiStatus.Internal
  var composeProjectName: String

  /**
   * The AbstractCollection mark on the getter tells xmlb to write this list as a collection of
   * string elements.
   */
  @get:AbstractCollection
  @get:ApiStatus.Internal
  @set:ApiStatus.Internal
  var secondarySourceFiles: MutableList<String>

  @get:AbstractCollection
  var services: MutableList<String>

  /**
   * The XMap mark makes xmlb store this as key and value entries, with String keys and Int values.
   */
  @get:XMap
  @get:ApiStatus.Internal
  @set:ApiStatus.Internal
  var upScaledServices: MutableMap<String, Int>

  @get:ApiStatus.Internal
  @set:ApiStatus.Internal
  var isEnableCompatibilityMode: Boolean

  @get:AbstractCollection
  @get:ApiStatus.Internal
  @set:ApiStatus.Internal
  var profiles: MutableList<String>
}

/** The `docker compose up` options of a run configuration, all off or empty at first. */
@ApiStatus.Internal
class DockerComposeUpOptionsImpl : DockerComposeUpOptions {
  /**
   * Every flag starts false, so a fresh instance asks for none of the optional behaviours.
   */
  override var isBuildOnly: Boolean = false
  override var isKeepExistingContainer: Boolean = false
  override var isUpNoDeps: Boolean = false
  override var isUpDetach: Boolean = false
  override var isUpRemoveOrphans: Boolean = false
  override var isNoLogPrefix: Boolean = false
  override var isUpNoStart: Boolean = false
  override var isUpNoBuild: Boolean = false
  override var isUpForceRecreate: Boolean = false
  override var isUpAttachDependencies: Boolean = false
  override var isUpRenewAnonVolumes: Boolean = false
  override var isUpAbortOnContainerExit: Boolean = false
  override var upExitCodeFromService: String = ""
  override var isUpNoRecreate: Boolean = false
  override var isUpAlwaysRecreate: Boolean = false
  override var upTimeout: String = ""
  override var composeProjectName: String = ""
  /**
   * Each instance creates its own mutable lists and map, so two default instances never share a
   * collection, while assigning a collection stores that same reference.
   */
  override var secondarySourceFiles: MutableList<String> = mutableListOf()
  override var services: MutableList<String> = mutableListOf()
  override var upScaledServices: MutableMap<String, Int> = mutableMapOf()
  override var isEnableCompatibilityMode: Boolean = false
  override var profiles: MutableList<String> = mutableListOf()
}
