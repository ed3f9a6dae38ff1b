package com.intellij.platform.searchEverywhere.frontend.providers.actions

import com.intellij.openapi.components.Service
import java.net.http.HttpClient
import kotlinx.coroutines.CoroutineScope

/** The HTTP client and the scope the decisions ranker sessions share. */
@Service(Service.Level.APP)
internal class SeDecisionsActionsRankerService(val scope: CoroutineScope) {
  val client: HttpClient = HttpClient.newBuilder().build()
}
