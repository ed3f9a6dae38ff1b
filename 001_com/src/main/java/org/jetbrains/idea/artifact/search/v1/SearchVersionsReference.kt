/*
 * Wraps searchVersions on one ArtifactsIndexServiceCoroutineImplBase instance as a suspend
 * function value from SearchVersionsRequest to VersionsResponse. The superclass holds the
 * receiver, owner, name and JVM signature, and arity 2 counts the request plus the Continuation
 * that the signature names.
 */
package org.jetbrains.idea.artifact.search.v1

import kotlin.jvm.internal.FunctionReferenceImpl
import org.jetbrains.idea.artifact.search.v1.ArtifactsIndexServiceGrpcKt.ArtifactsIndexServiceCoroutineImplBase

// Bound reference to searchVersions, used when binding the service implementation.
internal class SearchVersionsReference(receiver: ArtifactsIndexServiceCoroutineImplBase) :
        FunctionReferenceImpl(
            2,
            receiver,
            ArtifactsIndexServiceCoroutineImplBase::class.java,
            "searchVersions",
            "searchVersions(Lorg/jetbrains/idea/artifact/search/v1/App${'$'}SearchVersionsRequest;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
            0
        ), suspend (App.SearchVersionsRequest) -> App.VersionsResponse {
  /**
   * Casts the held receiver back to the base type it was built with, then suspends in
   * searchVersions and returns its response as is.
   */
  override suspend operator fun invoke(p1: App.SearchVersionsRequest): App.VersionsResponse {
      return (receiver as ArtifactsIndexServiceCoroutineImplBase).searchVersions(p1)
  }
}
