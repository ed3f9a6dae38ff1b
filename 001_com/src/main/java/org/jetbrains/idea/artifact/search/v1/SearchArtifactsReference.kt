/*
 * Turns searchArtifacts on one ArtifactsIndexServiceCoroutineImplBase instance into a suspend
 * function value from SearchArtifactsRequest to ArtifactsResponse. The receiver, owner, name and
 * JVM signature go to the superclass, and the arity of 2 matches the request plus the Continuation
 * in that signature.
 */
package org.jetbrains.idea.artifact.search.v1

import kotlin.jvm.internal.FunctionReferenceImpl
import org.jetbrains.idea.artifact.search.v1.ArtifactsIndexServiceGrpcKt.ArtifactsIndexServiceCoroutineImplBase

// Bound reference to searchArtifacts, used when binding the service implementation.
internal class SearchArtifactsReference(receiver: ArtifactsIndexServiceCoroutineImplBase) :
        FunctionReferenceImpl(
            2,
            receiver,
            ArtifactsIndexServiceCoroutineImplBase::class.java,
            "searchArtifacts",
            "searchArtifacts(Lorg/jetbrains/idea/artifact/search/v1/App${'$'}SearchArtifactsRequest;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
            0
        ), suspend (App.SearchArtifactsRequest) -> App.ArtifactsResponse {
  /**
   * Casts the held receiver back to the service base type it was built with, then suspends in
   * searchArtifacts and hands its response back unchanged.
   */
  override suspend operator fun invoke(p1: App.SearchArtifactsRequest): App.ArtifactsResponse {
      return (receiver as ArtifactsIndexServiceCoroutineImplBase).searchArtifacts(p1)
  }
}
