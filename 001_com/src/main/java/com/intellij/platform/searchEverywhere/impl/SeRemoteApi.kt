/*
 * Defines the search-everywhere RPC contract as a suspend interface, plus the descriptor and
 * client stub that carry its calls over fleet RPC. Callers obtain an instance through the
 * companion, which resolves _generated_RemoteApiDescriptor through LiteRemoteApiProviderService.
 * On the calling side, clientStub wraps a proxy function in _generated_ClientStub, which turns
 * each typed call into a method-name string and a positional argument array. On the receiving
 * side, call maps that name and array back onto a real implementation, while getSignature tells
 * the transport how to serialize every argument and result. Nothing links these pieces except
 * matching strings and argument positions, so the interface, call, getSignature and the stub must
 * be changed together.
 */
package com.intellij.platform.searchEverywhere.impl

import com.intellij.ide.rpc.DataContextId
import com.intellij.platform.project.ProjectId
import com.intellij.platform.rpc.lite.LiteRemoteApiProviderService
import com.intellij.platform.scopes.SearchScopesInfo
import com.intellij.platform.searchEverywhere.SeItemData
import com.intellij.platform.searchEverywhere.SeParams
import com.intellij.platform.searchEverywhere.SePreviewInfo
import com.intellij.platform.searchEverywhere.SeProviderId
import com.intellij.platform.searchEverywhere.SeSession
import com.intellij.platform.searchEverywhere.SeTransferEvent
import com.intellij.platform.searchEverywhere.presentations.SeItemPresentation
import com.intellij.platform.searchEverywhere.providers.SeSortedProviderIds
import com.intellij.platform.searchEverywhere.providers.target.SeTypeVisibilityStatePresentation
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApi
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.Rpc
import fleet.rpc.RpcSignature
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import org.jetbrains.annotations.ApiStatus

/**
 * Every method takes a ProjectId, and all except getUpdatedPresentation and isTabAvailable also
 * take an SeSession. Most take a DataContextId, a provider id list and an isAllTab flag as well,
 * so their wire signatures look almost the same.
 */
@Rpc
@ApiStatus.Internal
interface SeRemoteApi : RemoteApi<Unit> {
  /**
   * Both lookups go through the same descriptor object and return null rather than throwing when
   * they cannot produce an instance.
   */
  companion object {
    @JvmStatic
    fun tryGetInstance(): SeRemoteApi? {
      return LiteRemoteApiProviderService.tryResolve(_generated_RemoteApiDescriptor)
    }

    @JvmStatic
    suspend fun getInstance(): SeRemoteApi? {
      return LiteRemoteApiProviderService.awaitConnectionAndResolve(_generated_RemoteApiDescriptor)
    }
  }

  @ApiStatus.Internal
  object _generated_RemoteApiDescriptor : RemoteApiDescriptor<SeRemoteApi> {
    /**
     * Kept equal to the interface's fully qualified name, and repeated word for word in both error
     * messages. If the interface is moved or renamed, this string must change with it.
     */
    override val apiFqn: String = "com.intellij.platform.searchEverywhere.impl.SeRemoteApi"

    @ApiStatus.Experimental
    override suspend fun call(impl: SeRemoteApi, methodName: String, args: Array<Any?>): Any? = when (methodName) {
      "getUpdatedPresentation" -> impl.getUpdatedPresentation(args[0] as ProjectId, args[1] as SeItemData)
      "isTabAvailable" -> impl.isTabAvailable(args[0] as ProjectId, args[1] as String)
      "getPreviewInfo" -> impl.getPreviewInfo(args[0] as ProjectId, args[1] as SeSession, args[2] as SeItemData, args[3] as Boolean)
      "getTypeVisibilityStatesForProviders" -> impl.getTypeVisibilityStatesForProviders(args[0] as String, args[1] as ProjectId, args[2] as SeSession, args[3] as DataContextId, args[4] as List<SeProviderId>, args[5] as Boolean)
      "isExtendedInfoEnabled" -> impl.isExtendedInfoEnabled(args[0] as ProjectId, args[1] as SeSession, args[2] as DataContextId, args[3] as List<SeProviderId>, args[4] as Boolean)
      "isShownInSeparateTab" -> impl.isShownInSeparateTab(args[0] as ProjectId, args[1] as SeSession, args[2] as DataContextId, args[3] as SeProviderId)
      "getAvailableProviderIds" -> impl.getAvailableProviderIds(args[0] as ProjectId, args[1] as SeSession, args[2] as DataContextId)
      "openInFindToolWindow" -> impl.openInFindToolWindow(args[0] as ProjectId, args[1] as SeSession, args[2] as DataContextId?, args[3] as List<SeProviderId>, args[4] as SeParams, args[5] as Boolean)
      "isCommandsSupported" -> impl.isCommandsSupported(args[0] as ProjectId, args[1] as SeSession, args[2] as DataContextId, args[3] as List<SeProviderId>, args[4] as Boolean)
      "getSearchScopesInfoForProviders" -> impl.getSearchScopesInfoForProviders(args[0] as ProjectId, args[1] as SeSession, args[2] as DataContextId, args[3] as List<SeProviderId>, args[4] as Boolean)
      "closeSession" -> impl.closeSession(args[0] as ProjectId, args[1] as SeSession)
      "getDisplayNameForProviders" -> impl.getDisplayNameForProviders(args[0] as ProjectId, args[1] as SeSession, args[2] as DataContextId, args[3] as List<SeProviderId>)
      "canBeShownInFindResults" -> impl.canBeShownInFindResults(args[0] as ProjectId, args[1] as SeSession, args[2] as DataContextId, args[3] as List<SeProviderId>, args[4] as Boolean)
      "isPreviewEnabled" -> impl.isPreviewEnabled(args[0] as ProjectId, args[1] as SeSession, args[2] as DataContextId, args[3] as List<SeProviderId>, args[4] as Boolean)
      "performExtendedAction" -> impl.performExtendedAction(args[0] as ProjectId, args[1] as SeSession, args[2] as SeItemData, args[3] as Boolean)
      "itemSelected" -> impl.itemSelected(args[0] as ProjectId, args[1] as SeSession, args[2] as SeItemData, (args[3] as Number).toInt(), args[4] as String, args[5] as Boolean)
      "getItems" -> impl.getItems(args[0] as ProjectId, args[1] as SeSession, args[2] as List<SeProviderId>, args[3] as Boolean, args[4] as SeParams, args[5] as DataContextId?, args[6] as ReceiveChannel<Int>)
      else -> error("com.intellij.platform.searchEverywhere.impl.SeRemoteApi does not have method $methodName")
    }

    @ApiStatus.Experimental
    override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): SeRemoteApi = _generated_ClientStub(proxy)

    @ApiStatus.Experimental
    override fun getSignature(methodName: String): RpcSignature = when (methodName) {
      "closeSession" -> RpcSignature(
        methodName,
        arrayOf(ParameterDescriptor("projectId", RemoteKind.Data(ProjectId.serializer())), ParameterDescriptor("session", RemoteKind.Data(SeSession.serializer()))),
        RemoteKind.Data(kotlin.Unit.serializer())
      )

      "getItems" -> RpcSignature(
        methodName,
        arrayOf(ParameterDescriptor("projectId", RemoteKind.Data(ProjectId.serializer())), ParameterDescriptor("session", RemoteKind.Data(SeSession.serializer())), ParameterDescriptor("providerIds", RemoteKind.Data(ListSerializer(SeProviderId.serializer()))), ParameterDescriptor("isAllTab", RemoteKind.Data(Boolean.serializer())), ParameterDescriptor("params", RemoteKind.Data(SeParams.serializer())), ParameterDescriptor("dataContextId", RemoteKind.Data(DataContextId.serializer().nullable)), ParameterDescriptor("requestedCountChannel", RemoteKind.ReceiveChannel(RemoteKind.Data(Int.serializer()), false))),
        RemoteKind.Flow(RemoteKind.Data(SeTransferEvent.serializer()), false)
      )

      "itemSelected" -> RpcSignature(
        methodName,
        arrayOf(ParameterDescriptor("projectId", RemoteKind.Data(ProjectId.serializer())), ParameterDescriptor("session", RemoteKind.Data(SeSession.serializer())), ParameterDescriptor("itemData", RemoteKind.Data(SeItemData.serializer())), ParameterDescriptor("modifiers", RemoteKind.Data(Int.serializer())), ParameterDescriptor("searchText", RemoteKind.Data(String.serializer())), ParameterDescriptor("isAllTab", RemoteKind.Data(Boolean.serializer()))),
        RemoteKind.Data(Boolean.serializer())
      )

      "canBeShownInFindResults" -> RpcSignature(
        methodName,
        arrayOf(ParameterDescriptor("projectId", RemoteKind.Data(ProjectId.serializer())), ParameterDescriptor("session", RemoteKind.Data(SeSession.serializer())), ParameterDescriptor("dataContextId", RemoteKind.Data(DataContextId.serializer())), ParameterDescriptor("providerIds", RemoteKind.Data(ListSerializer(SeProviderId.serializer()))), ParameterDescriptor("isAllTab", RemoteKind.Data(Boolean.serializer()))),
        RemoteKind.Data(Boolean.serializer())
      )

      "isShownInSeparateTab" -> RpcSignature(
        methodName,
        arrayOf(ParameterDescriptor("projectId", RemoteKind.Data(ProjectId.serializer())), ParameterDescriptor("session", RemoteKind.Data(SeSession.serializer())), ParameterDescriptor("dataContextId", RemoteKind.Data(DataContextId.serializer())), ParameterDescriptor("providerId", RemoteKind.Data(SeProviderId.serializer()))),
        RemoteKind.Data(Boolean.serializer())
      )

      "isTabAvailable" -> RpcSignature(
        methodName,
        arrayOf(ParameterDescriptor("projectId", RemoteKind.Data(ProjectId.serializer())), ParameterDescriptor("tabId", RemoteKind.Data(String.serializer()))),
        RemoteKind.Data(Boolean.serializer())
      )

      "openInFindToolWindow" -> RpcSignature(
        methodName,
        arrayOf(ParameterDescriptor("projectId", RemoteKind.Data(ProjectId.serializer())), ParameterDescriptor("session", RemoteKind.Data(SeSession.serializer())), ParameterDescriptor("dataContextId", RemoteKind.Data(DataContextId.serializer().nullable)), ParameterDescriptor("providerIds", RemoteKind.Data(ListSerializer(SeProviderId.serializer()))), ParameterDescriptor("params", RemoteKind.Data(SeParams.serializer())), ParameterDescriptor("isAllTab", RemoteKind.Data(Boolean.serializer()))),
        RemoteKind.Data(Boolean.serializer())
      )

      "getAvailableProviderIds" -> RpcSignature(
        methodName,
        arrayOf(ParameterDescriptor("projectId", RemoteKind.Data(ProjectId.serializer())), ParameterDescriptor("session", RemoteKind.Data(SeSession.serializer())), ParameterDescriptor("dataContextId", RemoteKind.Data(DataContextId.serializer()))),
        RemoteKind.Data(SeSortedProviderIds.serializer().nullable)
      )

      "getSearchScopesInfoForProviders" -> RpcSignature(
        methodName,
        arrayOf(ParameterDescriptor("projectId", RemoteKind.Data(ProjectId.serializer())), ParameterDescriptor("session", RemoteKind.Data(SeSession.serializer())), ParameterDescriptor("dataContextId", RemoteKind.Data(DataContextId.serializer())), ParameterDescriptor("providerIds", RemoteKind.Data(ListSerializer(SeProviderId.serializer()))), ParameterDescriptor("isAllTab", RemoteKind.Data(Boolean.serializer()))),
        RemoteKind.Data(MapSerializer(SeProviderId.serializer(), SearchScopesInfo.serializer()))
      )

      "getTypeVisibilityStatesForProviders" -> RpcSignature(
        methodName,
        arrayOf(ParameterDescriptor("key", RemoteKind.Data(String.serializer())), ParameterDescriptor("projectId", RemoteKind.Data(ProjectId.serializer())), ParameterDescriptor("session", RemoteKind.Data(SeSession.serializer())), ParameterDescriptor("dataContextId", RemoteKind.Data(DataContextId.serializer())), ParameterDescriptor("providerIds", RemoteKind.Data(ListSerializer(SeProviderId.serializer()))), ParameterDescriptor("isAllTab", RemoteKind.Data(Boolean.serializer()))),
        RemoteKind.Data(ListSerializer(SeTypeVisibilityStatePresentation.serializer()))
      )

      "getDisplayNameForProviders" -> RpcSignature(
        methodName,
        arrayOf(ParameterDescriptor("projectId", RemoteKind.Data(ProjectId.serializer())), ParameterDescriptor("session", RemoteKind.Data(SeSession.serializer())), ParameterDescriptor("dataContextId", RemoteKind.Data(DataContextId.serializer())), ParameterDescriptor("providerIds", RemoteKind.Data(ListSerializer(SeProviderId.serializer())))),
        RemoteKind.Data(MapSerializer(SeProviderId.serializer(), String.serializer()))
      )

      "getUpdatedPresentation" -> RpcSignature(
        methodName,
        arrayOf(ParameterDescriptor("projectId", RemoteKind.Data(ProjectId.serializer())), ParameterDescriptor("item", RemoteKind.Data(SeItemData.serializer()))),
        RemoteKind.Data(SeItemPresentation.serializer().nullable)
      )

      "performExtendedAction" -> RpcSignature(
        methodName,
        arrayOf(ParameterDescriptor("projectId", RemoteKind.Data(ProjectId.serializer())), ParameterDescriptor("session", RemoteKind.Data(SeSession.serializer())), ParameterDescriptor("itemData", RemoteKind.Data(SeItemData.serializer())), ParameterDescriptor("isAllTab", RemoteKind.Data(Boolean.serializer()))),
        RemoteKind.Data(Boolean.serializer())
      )

      "getPreviewInfo" -> RpcSignature(
        methodName,
        arrayOf(ParameterDescriptor("projectId", RemoteKind.Data(ProjectId.serializer())), ParameterDescriptor("session", RemoteKind.Data(SeSession.serializer())), ParameterDescriptor("itemData", RemoteKind.Data(SeItemData.serializer())), ParameterDescriptor("isAllTab", RemoteKind.Data(Boolean.serializer()))),
        RemoteKind.Data(SePreviewInfo.serializer().nullable)
      )

      "isPreviewEnabled" -> RpcSignature(
        methodName,
        arrayOf(ParameterDescriptor("projectId", RemoteKind.Data(ProjectId.serializer())), ParameterDescriptor("session", RemoteKind.Data(SeSession.serializer())), ParameterDescriptor("dataContextId", RemoteKind.Data(DataContextId.serializer())), ParameterDescriptor("providerIds", RemoteKind.Data(ListSerializer(SeProviderId.serializer()))), ParameterDescriptor("isAllTab", RemoteKind.Data(Boolean.serializer()))),
        RemoteKind.Data(Boolean.serializer())
      )

      "isExtendedInfoEnabled" -> RpcSignature(
        methodName,
        arrayOf(ParameterDescriptor("projectId", RemoteKind.Data(ProjectId.serializer())), ParameterDescriptor("session", RemoteKind.Data(SeSession.serializer())), ParameterDescriptor("dataContextId", RemoteKind.Data(DataContextId.serializer())), ParameterDescriptor("providerIds", RemoteKind.Data(ListSerializer(SeProviderId.serializer()))), ParameterDescriptor("isAllTab", RemoteKind.Data(Boolean.serializer()))),
        RemoteKind.Data(Boolean.serializer())
      )

      "isCommandsSupported" -> RpcSignature(
        methodName,
        arrayOf(ParameterDescriptor("projectId", RemoteKind.Data(ProjectId.serializer())), ParameterDescriptor("session", RemoteKind.Data(SeSession.serializer())), ParameterDescriptor("dataContextId", RemoteKind.Data(DataContextId.serializer())), ParameterDescriptor("providerIds", RemoteKind.Data(ListSerializer(SeProviderId.serializer()))), ParameterDescriptor("isAllTab", RemoteKind.Data(Boolean.serializer()))),
        RemoteKind.Data(Boolean.serializer())
      )

      else -> error("com.intellij.platform.searchEverywhere.impl.SeRemoteApi does not have method $methodName")
    }
  }

  @ApiStatus.Internal
  class _generated_ClientStub(val invocationHandler: suspend (String, Array<Any?>) -> Any?) : SeRemoteApi {
    override suspend fun closeSession(projectId: ProjectId, session: SeSession) {
      (invocationHandler("closeSession", arrayOf(projectId, session)) as kotlin.Unit)
    }

    override suspend fun getItems(projectId: ProjectId, session: SeSession, providerIds: List<SeProviderId>, isAllTab: Boolean, params: SeParams, dataContextId: DataContextId?, requestedCountChannel: ReceiveChannel<Int>): Flow<SeTransferEvent> {
      // The seven arguments are packed in exactly the order that call unpacks them, with
      // requestedCountChannel last. The Flow the handler returns is handed straight back to the
      // caller.
      return (invocationHandler("getItems", arrayOf(projectId, session, providerIds, isAllTab, params, dataContextId, requestedCountChannel)) as Flow<SeTransferEvent>)
    }

    override suspend fun itemSelected(projectId: ProjectId, session: SeSession, itemData: SeItemData, modifiers: Int, searchText: String, isAllTab: Boolean): Boolean {
      // modifiers is boxed here as an Int; on the receiving side call accepts any Number for it.
      return (invocationHandler("itemSelected", arrayOf(projectId, session, itemData, modifiers, searchText, isAllTab)) as Boolean)
    }

    override suspend fun canBeShownInFindResults(projectId: ProjectId, session: SeSession, dataContextId: DataContextId, providerIds: List<SeProviderId>, isAllTab: Boolean): Boolean {
      return (invocationHandler("canBeShownInFindResults", arrayOf(projectId, session, dataContextId, providerIds, isAllTab)) as Boolean)
    }

    override suspend fun isShownInSeparateTab(projectId: ProjectId, session: SeSession, dataContextId: DataContextId, providerId: SeProviderId): Boolean {
      return (invocationHandler("isShownInSeparateTab", arrayOf(projectId, session, dataContextId, providerId)) as Boolean)
    }

    override suspend fun isTabAvailable(projectId: ProjectId, tabId: String): Boolean {
      return (invocationHandler("isTabAvailable", arrayOf(projectId, tabId)) as Boolean)
    }

    override suspend fun openInFindToolWindow(projectId: ProjectId, session: SeSession, dataContextId: DataContextId?, providerIds: List<SeProviderId>, params: SeParams, isAllTab: Boolean): Boolean {
      return (invocationHandler("openInFindToolWindow", arrayOf(projectId, session, dataContextId, providerIds, params, isAllTab)) as Boolean)
    }

    @ApiStatus.Internal
    override suspend fun getAvailableProviderIds(projectId: ProjectId, session: SeSession, dataContextId: DataContextId): SeSortedProviderIds? {
      return (invocationHandler("getAvailableProviderIds", arrayOf(projectId, session, dataContextId)) as SeSortedProviderIds?)
    }

    override suspend fun getSearchScopesInfoForProviders(projectId: ProjectId, session: SeSession, dataContextId: DataContextId, providerIds: List<SeProviderId>, isAllTab: Boolean): Map<SeProviderId, SearchScopesInfo> {
      return (invocationHandler("getSearchScopesInfoForProviders", arrayOf(projectId, session, dataContextId, providerIds, isAllTab)) as Map<SeProviderId, SearchScopesInfo>)
    }

    override suspend fun getTypeVisibilityStatesForProviders(key: String, projectId: ProjectId, session: SeSession, dataContextId: DataContextId, providerIds: List<SeProviderId>, isAllTab: Boolean): List<SeTypeVisibilityStatePresentation> {
      // key is put first in the array to match call's args[0]. Swapping it with projectId would
      // break the cast on the receiving side.
      return (invocationHandler("getTypeVisibilityStatesForProviders", arrayOf(key, projectId, session, dataContextId, providerIds, isAllTab)) as List<SeTypeVisibilityStatePresentation>)
    }

    override suspend fun getDisplayNameForProviders(projectId: ProjectId, session: SeSession, dataContextId: DataContextId, providerIds: List<SeProviderId>): Map<SeProviderId, String> {
      return (invocationHandler("getDisplayNameForProviders", arrayOf(projectId, session, dataContextId, providerIds)) as Map<SeProviderId, String>)
    }

    override suspend fun getUpdatedPresentation(projectId: ProjectId, item: SeItemData): SeItemPresentation? {
      return (invocationHandler("getUpdatedPresentation", arrayOf(projectId, item)) as SeItemPresentation?)
    }

    override suspend fun performExtendedAction(projectId: ProjectId, session: SeSession, itemData: SeItemData, isAllTab: Boolean): Boolean {
      return (invocationHandler("performExtendedAction", arrayOf(projectId, session, itemData, isAllTab)) as Boolean)
    }

    override suspend fun getPreviewInfo(projectId: ProjectId, session: SeSession, itemData: SeItemData, isAllTab: Boolean): SePreviewInfo? {
      return (invocationHandler("getPreviewInfo", arrayOf(projectId, session, itemData, isAllTab)) as SePreviewInfo?)
    }

    override suspend fun isPreviewEnabled(projectId: ProjectId, session: SeSession, dataContextId: DataContextId, providerIds: List<SeProviderId>, isAllTab: Boolean): Boolean {
      return (invocationHandler("isPreviewEnabled", arrayOf(projectId, session, dataContextId, providerIds, isAllTab)) as Boolean)
    }

    override suspend fun isExtendedInfoEnabled(projectId: ProjectId, session: SeSession, dataContextId: DataContextId, providerIds: List<SeProviderId>, isAllTab: Boolean): Boolean {
      return (invocationHandler("isExtendedInfoEnabled", arrayOf(projectId, session, dataContextId, providerIds, isAllTab)) as Boolean)
    }

    override suspend fun isCommandsSupported(projectId: ProjectId, session: SeSession, dataContextId: DataContextId, providerIds: List<SeProviderId>, isAllTab: Boolean): Boolean {
      return (invocationHandler("isCommandsSupported", arrayOf(projectId, session, dataContextId, providerIds, isAllTab)) as Boolean)
    }
  }

  @ApiStatus.Internal
  suspend fun getAvailableProviderIds(projectId: ProjectId, session: SeSession, dataContextId: DataContextId): SeSortedProviderIds?
  suspend fun getSearchScopesInfoForProviders(projectId: ProjectId, session: SeSession, dataContextId: DataContextId, providerIds: List<SeProviderId>, isAllTab: Boolean): Map<SeProviderId, SearchScopesInfo>
  /**
   * key is the only leading parameter that is not a ProjectId in this interface. Its position is
   * mirrored in call, getSignature and the stub.
   */
  suspend fun getTypeVisibilityStatesForProviders(key: String, projectId: ProjectId, session: SeSession, dataContextId: DataContextId, providerIds: List<SeProviderId>, isAllTab: Boolean): List<SeTypeVisibilityStatePresentation>
  /**
   * Unlike its neighbours, this method takes no isAllTab flag, and its result is a map from
   * provider id to a display name string.
   */
  suspend fun getDisplayNameForProviders(projectId: ProjectId, session: SeSession, dataContextId: DataContextId, providerIds: List<SeProviderId>): Map<SeProviderId, String>

  /**
   * Needs only the project and the item; there is no session parameter. The result is nullable.
   */
  suspend fun getUpdatedPresentation(projectId: ProjectId, item: SeItemData): SeItemPresentation?
  suspend fun performExtendedAction(projectId: ProjectId, session: SeSession, itemData: SeItemData, isAllTab: Boolean): Boolean
  /**
   * Uses the same four parameters as performExtendedAction, but returns a nullable SePreviewInfo
   * instead of a Boolean.
   */
  suspend fun getPreviewInfo(projectId: ProjectId, session: SeSession, itemData: SeItemData, isAllTab: Boolean): SePreviewInfo?

  suspend fun isPreviewEnabled(projectId: ProjectId, session: SeSession, dataContextId: DataContextId, providerIds: List<SeProviderId>, isAllTab: Boolean): Boolean
  /**
   * Shares its parameter list with isPreviewEnabled and isCommandsSupported, and all three return
   * a single Boolean.
   */
  suspend fun isExtendedInfoEnabled(projectId: ProjectId, session: SeSession, dataContextId: DataContextId, providerIds: List<SeProviderId>, isAllTab: Boolean): Boolean
  suspend fun isCommandsSupported(projectId: ProjectId, session: SeSession, dataContextId: DataContextId, providerIds: List<SeProviderId>, isAllTab: Boolean): Boolean

  /**
   * Returns Unit, which getSignature sends as Unit data, so the caller can still wait for the call
   * to finish.
   */
  suspend fun closeSession(projectId: ProjectId, session: SeSession)
  /**
   * This is the only call whose result is a stream rather than a single value.
   */
  suspend fun getItems(
    projectId: ProjectId,
    session: SeSession,
    providerIds: List<SeProviderId>,
    isAllTab: Boolean,
    params: SeParams,
    dataContextId: DataContextId?,
    requestedCountChannel: ReceiveChannel<Int>,
  ): Flow<SeTransferEvent>

  /**
   * modifiers and searchText are passed alongside the selected item; call narrows modifiers from
   * any Number back to Int.
   */
  suspend fun itemSelected(projectId: ProjectId, session: SeSession, itemData: SeItemData, modifiers: Int, searchText: String, isAllTab: Boolean): Boolean
  suspend fun canBeShownInFindResults(projectId: ProjectId, session: SeSession, dataContextId: DataContextId, providerIds: List<SeProviderId>, isAllTab: Boolean): Boolean
  /**
   * Takes a single SeProviderId, unlike the neighbouring methods, which take a list of provider
   * ids.
   */
  suspend fun isShownInSeparateTab(projectId: ProjectId, session: SeSession, dataContextId: DataContextId, providerId: SeProviderId): Boolean

  suspend fun isTabAvailable(projectId: ProjectId, tabId: String): Boolean

  /**
   * dataContextId may be null here, as it may in getItems. Changing this parameter to non-null
   * would also require dropping nullable from its serializer in getSignature.
   */
  suspend fun openInFindToolWindow(projectId: ProjectId, session: SeSession, dataContextId: DataContextId?, providerIds: List<SeProviderId>, params: SeParams, isAllTab: Boolean): Boolean
}
