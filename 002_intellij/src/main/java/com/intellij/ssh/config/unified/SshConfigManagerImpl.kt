package com.intellij.ssh.config.unified

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage
import com.intellij.openapi.project.Project
import com.intellij.remote.AuthType
import com.intellij.remote.PresentableId
import com.intellij.ssh.ui.unified.SshUiData
import com.intellij.util.xmlb.annotations.XCollection
import net.schmizz.sshj.SSHClient

/**
 * The SSH configurations of the application, or of a project together with the application's. Each level keeps its
 * own configurations in its storage; their secrets are in the password safe.
 */
@State(name = "SshConfigs", storages = [Storage("sshConfigs.xml")])
class SshConfigManagerImpl(private val project: Project?) : SshConfigManager, PersistentStateComponent<SshConfigManagerImpl.ConfigsState> {
  constructor() : this(null)

  class ConfigsState {
    @XCollection
    var configs: MutableList<SshConfig> = ArrayList()
  }

  @Volatile private var ownConfigs: List<SshConfig> = emptyList()
  @Volatile private var currentData: List<SshUiData>? = null
  private var initialNameToId: Map<String, String> = emptyMap()
  @Volatile private var collecting = false
  @Volatile private var collected = false

  private val application: SshConfigManagerImpl?
    get() = if (project == null) null else SshConfigManager.getInstance(null) as SshConfigManagerImpl

  override fun getState(): ConfigsState = ConfigsState().also { it.configs = ownConfigs.mapTo(ArrayList()) { c -> c.clone() } }

  override fun loadState(state: ConfigsState) {
    state.configs.forEach { it.isProjectLevel = project != null }
    ownConfigs = state.configs.toList()
    initialNameToId = ownConfigs.associate { it.name to it.id }
  }

  override fun getConfigs(): List<SshConfig> = ownConfigs + (application?.configs ?: emptyList())

  override fun getLastSavedAndCurrentData(): SshConfigManager.ConfigsData {
    val saved = configs.map { SshUiData.create(it.clone()) }
    return SshConfigManager.ConfigsData(saved, currentData ?: saved.map { it.clone() })
  }

  override fun setCurrentData(ui: List<SshUiData>, listener: SshConfigManager.Listener) {
    currentData = ui.toList()
    notifyChanged(listener)
  }

  override fun applyData(sshUiData: List<SshUiData>, listener: SshConfigManager.Listener?) {
    val (own, others) = sshUiData.partition { it.config.isProjectLevel == (project != null) }
    application?.applyData(others, null)
    val kept = own.map { it.config.id }.toSet()
    ownConfigs.filter { it.id !in kept }.forEach { it.eraseAuthDataFromPasswordSafe() }
    own.forEach { it.saveAuthDataToPasswordSafe() }
    ownConfigs = own.map { it.config.clone() }
    currentData = null
    notifyChanged(listener)
  }

  override fun disposeCurrentData() {
    currentData = null
  }

  override fun findConfigByName(name: String?): SshConfig? = configs.find { it.name == name }

  override fun findConfigById(id: String?): SshConfig? = configs.find { it.id == id }

  override fun findConfig(id: PresentableId?): SshConfig? =
    id?.id?.let(::findConfigById) ?: id?.name?.let { findConfigByName(it) ?: getConfigFromInitialMappingNameToId(it) }

  private val currentOrSaved: List<SshUiData> get() = currentData ?: lastSavedAndCurrentData.currentData

  override fun findCurrentDataByName(name: String?): SshUiData? = name?.let { SshUiData.findByName(currentOrSaved, it) }

  override fun findCurrentData(id: PresentableId?): SshUiData? =
    SshConfigManager.findData(id, currentOrSaved) ?: findCurrentDataByName(id?.name)

  override fun findCurrentDataById(id: String?): SshUiData? = id?.let { SshUiData.findById(currentOrSaved, it) }

  override fun moveDataConfig(sshUiData: SshUiData): SshUiData {
    currentData = currentOrSaved.filter { it.config.id != sshUiData.config.id } + sshUiData
    return sshUiData
  }

  override fun register(isNew: Boolean, name: String?, host: String?, port: String?, authType: AuthType?, userName: String?, keyPath: String?,
                        saveOnlyName: Boolean, identityAgentEnabled: Boolean, passphrase: String?, identityAgentPath: String?): SshConfig =
    register(isNew, name, host, port, authType, userName, keyPath, !saveOnlyName, identityAgentEnabled, !saveOnlyName, passphrase, identityAgentPath)

  override fun register(isNew: Boolean, name: String?, host: String?, port: String?, authType: AuthType?, userName: String?, keyPath: String?,
                        savePassword: Boolean, identityAgentEnabled: Boolean, passPhraseSaved: Boolean, passphrase: String?,
                        identityAgentPath: String?): SshConfig {
    val config = (if (isNew) null else name?.let(::findConfigByName)?.clone()) ?: SshConfig(true).also { it.isProjectLevel = project != null }
    config.setHost(host)
    config.setLiteralPort(port)
    config.authType = authType ?: AuthType.OPEN_SSH
    config.setUsername(userName)
    config.setKeyPath(keyPath)
    config.setCustomName(name)
    val authData = SshConfig.AuthData.create(if (authType == AuthType.PASSWORD) passphrase else null,
                                             if (authType == AuthType.KEY_PAIR) passphrase else null, savePassword, passPhraseSaved)
    return register(SshUiData(config, authData)).config
  }

  override fun register(uiData: SshUiData): SshUiData {
    val config = uiData.config
    if (config.isProjectLevel != (project != null)) return application?.register(uiData) ?: uiData
    uiData.saveAuthDataToPasswordSafe()
    ownConfigs = ownConfigs.filter { it.id != config.id } + config.clone()
    notifyChanged(null)
    return uiData
  }

  override fun getConfigFromInitialMappingNameToId(oldId: String): SshConfig? =
    (initialNameToId[oldId] ?: application?.initialNameToId?.get(oldId))?.let(::findConfigById)

  /** A key file may need a passphrase unless it loads without one. */
  override fun isPassphraseMayBeRequired(name: String?): Boolean =
    name.isNullOrEmpty() || runCatching { SSHClient().use { it.loadKeys(name).private }; false }.getOrDefault(true)

  override fun startCollectingNotifications() {
    collecting = true
  }

  override fun handleNotifications(send: Boolean) {
    collecting = false
    if (collected && send) notifyChanged(null)
    collected = false
  }

  private fun notifyChanged(listener: SshConfigManager.Listener?) {
    if (collecting) {
      collected = true
      return
    }
    val bus = project?.messageBus ?: ApplicationManager.getApplication().messageBus
    bus.syncPublisher(SshConfigManager.SSH_CONFIGS).sshConfigsChanged()
    listener?.sshConfigsChanged()
  }
}
