/*
 * Holds the settings of one Docker deployment: source and context paths, image tags, container
 * name, bindings, environment, build arguments and CLI options, persisted through the xmlb
 * annotations on the property accessors. The compose up and down properties have no fields here;
 * each one reads and writes the myUpOptions or myDownOptions object given to the constructor, so
 * this configuration and those objects share state. User data goes to a private
 * UserDataHolderBase. loadState keeps a sourceFilePath set before loading when the loaded state
 * lacks one, and checkConfiguration hands validation to a DockerSingletonDeploymentSourceType
 * source type.
 */
package com.intellij.docker

import com.intellij.docker.agent.DockerAgentDeploymentConfig
import com.intellij.docker.agent.settings.DockerEnvVarImpl
import com.intellij.docker.agent.settings.DockerLinkImpl
import com.intellij.docker.agent.settings.DockerPortBindingImpl
import com.intellij.docker.agent.settings.DockerVolumeBindingImpl
import com.intellij.docker.deploymentSource.DockerSingletonDeploymentSourceType
import com.intellij.execution.configurations.RuntimeConfigurationException
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.openapi.util.UserDataHolderEx
import com.intellij.openapi.util.text.StringUtil
import com.intellij.remoteServer.configuration.RemoteServer
import com.intellij.remoteServer.configuration.deployment.DeploymentConfigurationBase
import com.intellij.remoteServer.configuration.deployment.DeploymentSource
import com.intellij.util.ArrayUtil
import com.intellij.util.xmlb.annotations.AbstractCollection
import com.intellij.util.xmlb.annotations.OptionTag
import com.intellij.util.xmlb.annotations.Transient
import com.intellij.util.xmlb.annotations.XCollection
import com.intellij.util.xmlb.annotations.XMap
import org.jetbrains.annotations.ApiStatus

/**
 * JvmOverloads gives Java callers constructors with zero, one or two arguments, and each omitted
 * one gets a fresh Impl object. Passing an existing options object shares it, so edits made
 * through this configuration change that object as well.
 */
class DockerDeploymentConfiguration @ApiStatus.Internal @JvmOverloads constructor(private val myDownOptions: DockerComposeDownOptions = DockerComposeDownOptionsImpl(), private val myUpOptions: DockerComposeUpOptions = DockerComposeUpOptionsImpl()) : DeploymentConfigurationBase<DockerDeploymentConfiguration>(), DockerComposeUpOptions, DockerComposeDownOptions, UserDataHolderEx {
  /**
   * All four user-data methods at the end of the class forward to this holder, so none of them
   * touches the other properties.
   */
  private val userDataHolder = UserDataHolderBase()
  var sourceFilePath: String? = null
  var contextFolderPath: String? = null

  @get:ApiStatus.Internal
  @get:ApiStatus.Obsolete
  @set:ApiStatus.Internal
  @set:ApiStatus.Obsolete
  @Deprecated("Use envFilePaths instead")
  var envFilePath: String?
    get() = envFilePaths.firstOrNull()
    set(path) {
      // Assigning a path replaces every entry already in envFilePaths with a one-element list, and
      // assigning null empties it. The getter returns only the first entry, or null when the list
      // is empty.
      envFilePaths = if (path != null) mutableListOf<String>(path) else mutableListOf<String>()
    }

  @get:ApiStatus.Internal
  var envFilePaths: MutableList<String> = mutableListOf<String>()

  /**
   * This array is derived from allImageTagsJoined, whose setter refreshes it, so it is not written
   * out on its own. Assigning it directly does not update allImageTagsJoined.
   */
  @get:Transient
  var separateImageTags: Array<String> = ArrayUtil.EMPTY_STRING_ARRAY


  @ApiStatus.Internal
  var debugPort: Int? = null

  @ApiStatus.Internal
  var entrypoint: String? = null

  @ApiStatus.Internal
  var command: String? = null

  @ApiStatus.Internal
  var isPublishAllPorts: Boolean = false

  /**
   * The value is persisted under the option name commandLineOptions, not under the property name.
   */
  @get:OptionTag("commandLineOptions")
  @set:ApiStatus.Internal
  var runCliOptions: String? = null

  @set:ApiStatus.Internal
  var buildCliOptions: String = ""

  @ApiStatus.Internal
  var isAttachToContainerNeeded: Boolean = false

  /**
   * The value is persisted under the option name imageTag. The initial empty string does not go
   * through the setter, so separateImageTags starts as the empty array from its own initializer.
   */
  @get:OptionTag("imageTag")
  @ApiStatus.Internal
  var allImageTagsJoined: String = ""
    set(allTagsJoined) {
      // The value is trimmed before it is stored and split, so "  app:1  " is stored as "app:1"
      // and the tags are split from that trimmed text.
      val s = StringUtil.trim(allTagsJoined)
      field = s
      separateImageTags = splitTags(field)
    }

  @Transient
  @ApiStatus.Internal
  fun setTheOnlyImageTag(imageTag: String) {
    // This goes through the allImageTagsJoined setter, so the single tag is trimmed and
    // separateImageTags is rebuilt from it.
    allImageTagsJoined = imageTag
  }

  @ApiStatus.Internal
  var containerName: String? = null
    set(containerName) {
      // The name is trimmed on assignment, so " web " is stored as "web".
      field = StringUtil.trim(containerName)
    }

  @get:AbstractCollection
  @ApiStatus.Internal
  var portBindings: MutableList<DockerPortBindingImpl> = mutableListOf<DockerPortBindingImpl>()

  @get:AbstractCollection
  @ApiStatus.Internal
  var links: MutableList<DockerLinkImpl> = mutableListOf<DockerLinkImpl>()

  @get:AbstractCollection
  @ApiStatus.Internal
  var volumeBindings: MutableList<DockerVolumeBindingImpl> = mutableListOf<DockerVolumeBindingImpl>()

  /**
   * Envvars to pass to containers.
   */
  @get:AbstractCollection
  var envVars: MutableList<DockerEnvVarImpl> = mutableListOf<DockerEnvVarImpl>()

  @get:AbstractCollection
  var buildArgs: MutableList<DockerEnvVarImpl> = mutableListOf<DockerEnvVarImpl>()

  /**
   * Images to pull before starting a container.
   */
  @get:XCollection
  @ApiStatus.Internal
  var imagesToPullBeforeRun: MutableList<String> = mutableListOf<String>()

  @ApiStatus.Internal
  var showCommandPreview: Boolean = false

  @ApiStatus.Internal
  var pullImage: DockerAgentDeploymentConfig.PullImage = DockerAgentDeploymentConfig.PullImage.MISSING

  override fun loadState(state: DockerDeploymentConfiguration) {
    // The current path is read before super.loadState runs, because that call may overwrite it
    // with the loaded state's value.
    val mayBePresetPath = this.sourceFilePath
    super.loadState(state)

    // A preset path survives only when the loaded state has no path of its own. For example, a
    // preset "compose.yml" is kept when the loaded path is null, but a loaded "other.yml" wins.
    if (mayBePresetPath != null && this.sourceFilePath == null) {
      sourceFilePath = mayBePresetPath
    }
  }

  /**
   * Validation is delegated to the deployment source type when it is a [DockerSingletonDeploymentSourceType].
   */
  @Throws(RuntimeConfigurationException::class)
  override fun checkConfiguration(
    server: RemoteServer<*>?,
    deploymentSource: DeploymentSource?,
    project: Project?,
  ) {
    // Both arguments must be non-null. The asserts run only when JVM assertions are enabled, while
    // the !! below fails with a NullPointerException either way.
    assert(deploymentSource != null)
    assert(project != null)

    // A source of any other type gets no check here, and the method returns without throwing.
    if (deploymentSource!!.getType() is DockerSingletonDeploymentSourceType) {
      val typeImpl = deploymentSource.getType() as DockerSingletonDeploymentSourceType
      // Any problem reaches the caller as the RuntimeConfigurationException thrown by the source
      // type.
      typeImpl.checkDeploymentConfiguration(project!!, this)
    }
  }

  @ApiStatus.Internal
  fun copyComposeDownOptions(): DockerComposeDownOptions {
    // Only the compose-down options go into the result, as with makeCopy below; the up options and
    // this class's own properties are left out.
    return myDownOptions.makeCopy()
  }

  /**
   * Each compose-down property reads and writes myDownOptions directly, so a change is seen by any
   * other holder of that object.
   */
  @get:ApiStatus.Internal
  @set:ApiStatus.Internal
  override var removeImagesOnComposeDown: DockerComposeRemoveImagesOnDown
    get() = myDownOptions.removeImagesOnComposeDown
    set(option) {
      myDownOptions.removeImagesOnComposeDown = option
    }

  @get:ApiStatus.Internal
  @set:ApiStatus.Internal
  override var removeOrphansOnComposeDown: Boolean
    get() = myDownOptions.removeOrphansOnComposeDown
    set(b) {
      myDownOptions.removeOrphansOnComposeDown = b
    }

  @get:ApiStatus.Internal
  @set:ApiStatus.Internal
  override var isRemoveVolumesOnComposeDown: Boolean
    get() = myDownOptions.isRemoveVolumesOnComposeDown
    set(volumesOnComposeDown) {
      myDownOptions.isRemoveVolumesOnComposeDown = volumesOnComposeDown
    }

  @ApiStatus.Internal
  override fun makeCopy(): DockerComposeDownOptions {
    return myDownOptions.makeCopy()
  }

  /**
   * From here to the end of the options, each property forwards to myUpOptions with no checks or
   * conversion of its own.
   */
  @get:ApiStatus.Internal
  @set:ApiStatus.Internal
  override var isBuildOnly: Boolean
    get() = myUpOptions.isBuildOnly
    set(buildOnly) {
      myUpOptions.isBuildOnly = buildOnly
    }

  @get:ApiStatus.Internal
  @set:ApiStatus.Internal
  override var isKeepExistingContainer: Boolean
    get() = myUpOptions.isKeepExistingContainer
    set(keepExistingContainer) {
      myUpOptions.isKeepExistingContainer = keepExistingContainer
    }

  @get:ApiStatus.Internal
  @set:ApiStatus.Internal
  override var isUpNoDeps: Boolean
    get() = myUpOptions.isUpNoDeps
    set(upNoDeps) {
      myUpOptions.isUpNoDeps = upNoDeps
    }

  @get:ApiStatus.Internal
  @set:ApiStatus.Internal
  override var isUpDetach: Boolean
    get() = myUpOptions.isUpDetach
    set(upDetach) {
      myUpOptions.isUpDetach = upDetach
    }

  @get:ApiStatus.Internal
  @set:ApiStatus.Internal
  override var isUpRemoveOrphans: Boolean
    get() = myUpOptions.isUpRemoveOrphans
    set(upRemoveOrphans) {
      myUpOptions.isUpRemoveOrphans = upRemoveOrphans
    }

  @get:ApiStatus.Internal
  @set:ApiStatus.Internal
  override var isNoLogPrefix: Boolean
    get() = myUpOptions.isNoLogPrefix
    set(noLogPrefix) {
      myUpOptions.isNoLogPrefix = noLogPrefix
    }

  @get:ApiStatus.Internal
  @set:ApiStatus.Internal
  override var isUpNoStart: Boolean
    get() = myUpOptions.isUpNoStart
    set(upNoStart) {
      myUpOptions.isUpNoStart = upNoStart
    }

  @get:ApiStatus.Internal
  @set:ApiStatus.Internal
  override var isUpNoBuild: Boolean
    get() = myUpOptions.isUpNoBuild
    set(upNoBuild) {
      myUpOptions.isUpNoBuild = upNoBuild
    }

  @get:ApiStatus.Internal
  @set:ApiStatus.Internal
  override var isUpForceRecreate: Boolean
    get() = myUpOptions.isUpForceRecreate
    set(upForceRecreate) {
      myUpOptions.isUpForceRecreate = upForceRecreate
    }

  @get:ApiStatus.Internal
  @set:ApiStatus.Internal
  override var isUpAttachDependencies: Boolean
    get() = myUpOptions.isUpAttachDependencies
    set(upAttachDependencies) {
      myUpOptions.isUpAttachDependencies = upAttachDependencies
    }

  @get:ApiStatus.Internal
  @set:ApiStatus.Internal
  override var isUpRenewAnonVolumes: Boolean
    get() = myUpOptions.isUpRenewAnonVolumes
    set(upRenewAnonVolumes) {
      myUpOptions.isUpRenewAnonVolumes = upRenewAnonVolumes
    }

  @get:ApiStatus.Internal
  @set:ApiStatus.Internal
  override var isUpAbortOnContainerExit: Boolean
    get() = myUpOptions.isUpAbortOnContainerExit
    set(upAbortOnContainerExit) {
      myUpOptions.isUpAbortOnContainerExit = upAbortOnContainerExit
    }

  /**
   * The exit-code service is kept as a string, in the same form as myUpOptions holds it.
   */
  @get:ApiStatus.Internal
  @set:ApiStatus.Internal
  override var upExitCodeFromService: String
    get() = myUpOptions.upExitCodeFromService
    set(upExitCodeFromService) {
      myUpOptions.upExitCodeFromService = upExitCodeFromService
    }

  @get:ApiStatus.Internal
  @set:ApiStatus.Internal
  override var isUpNoRecreate: Boolean
    get() = myUpOptions.isUpNoRecreate
    set(upNoRecreate) {
      myUpOptions.isUpNoRecreate = upNoRecreate
    }

  @get:ApiStatus.Internal
  @set:ApiStatus.Internal
  override var isUpAlwaysRecreate: Boolean
    get() = myUpOptions.isUpAlwaysRecreate
    set(upAlwaysRecreate) {
      myUpOptions.isUpAlwaysRecreate = upAlwaysRecreate
    }

  @get:ApiStatus.Internal
  @set:ApiStatus.Internal
  override var upTimeout: String
    get() = myUpOptions.upTimeout
    set(timeoutOption) {
      // The timeout is stored as the string passed in, with no parsing into a number.
      myUpOptions.upTimeout = timeoutOption
    }

  @get:ApiStatus.Internal
  @set:ApiStatus.Internal
  override var composeProjectName: String
    get() = myUpOptions.composeProjectName
    set(composeProjectName) {
      myUpOptions.composeProjectName = composeProjectName
    }

  /**
   * The getter returns the same list that myUpOptions returns, so adding to it here changes the up
   * options directly.
   */
  @get:AbstractCollection
  @get:ApiStatus.Internal
  @set:ApiStatus.Internal
  override var secondarySourceFiles: MutableList<String>
    get() = myUpOptions.secondarySourceFiles
    set(secondarySourceFiles) {
      myUpOptions.secondarySourceFiles = secondarySourceFiles
    }

  @get:AbstractCollection
  override var services: MutableList<String>
    get() = myUpOptions.services
    set(services) {
      myUpOptions.services = services
    }

  /**
   * The map goes from a service name to an Int and is written with XMap. Like the lists, it is the
   * map held by myUpOptions, not a copy made here.
   */
  @get:XMap
  @get:ApiStatus.Internal
  @set:ApiStatus.Internal
  override var upScaledServices: MutableMap<String, Int>
    get() = myUpOptions.upScaledServices
    set(upScaledServices) {
      myUpOptions.upScaledServices = upScaledServices
    }

  @get:ApiStatus.Internal
  @set:ApiStatus.Internal
  override var isEnableCompatibilityMode: Boolean
    get() = myUpOptions.isEnableCompatibilityMode
    set(enableCompatibilityMode) {
      myUpOptions.isEnableCompatibilityMode = enableCompatibilityMode
    }

  @get:AbstractCollection
  @get:ApiStatus.Internal
  @set:ApiStatus.Internal
  override var profiles: MutableList<String>
    get() = myUpOptions.profiles
    set(profiles) {
      myUpOptions.profiles = profiles
    }

  // UserDataHolder implementation
  override fun <T> putUserDataIfAbsent(key: Key<T>, value: T & Any): T & Any {
    return userDataHolder.putUserDataIfAbsent(key, value)
  }

  override fun <T> replace(key: Key<T>, oldValue: T?, newValue: T?): Boolean {
    // The replace succeeds or fails exactly as in the private holder; this class adds no checks of
    // its own.
    return userDataHolder.replace(key, oldValue, newValue)
  }

  override fun <T> getUserData(key: Key<T>): T? {
    return userDataHolder.getUserData(key)
  }

  override fun <T> putUserData(key: Key<T>, value: T?) {
    userDataHolder.putUserData(key, value)
  }
}
