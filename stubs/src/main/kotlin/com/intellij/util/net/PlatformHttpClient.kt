// Stand-in for the IDE host's PlatformHttpClient: JDK HTTP requests, a reply that is not 2xx thrown as HttpRequests.HttpStatusException.
package com.intellij.util.net

import com.intellij.util.io.HttpRequests
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse

object PlatformHttpClient {
  @JvmStatic fun requestBuilder(uri: URI): HttpRequest.Builder = HttpRequest.newBuilder(uri)

  /** The body of a 2xx reply. */
  @JvmStatic fun <T> send(client: HttpClient, request: HttpRequest, bodyHandler: HttpResponse.BodyHandler<T>): T {
    val response = client.send(request, bodyHandler)
    val status = response.statusCode()
    if (status !in 200..299) throw HttpRequests.HttpStatusException("Status $status from ${request.uri()}", status, request.uri().toString())
    return response.body()
  }
}
