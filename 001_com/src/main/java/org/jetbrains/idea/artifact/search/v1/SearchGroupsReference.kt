/*
 * Presents searchGroups on one ArtifactsIndexServiceCoroutineImplBase instance as a suspend
 * function from SearchGroupsRequest to GroupsResponse. The receiver, owner, name and JVM signature
 * go to the superclass, and arity 2 covers the request and the trailing Continuation.
 */
package org.jetbrains.idea.artifact.search.v1

import kotlin.jvm.internal.FunctionReferenceImpl
import org.jetbrains.idea.artifact.search.v1.ArtifactsIndexServiceGrpcKt.ArtifactsIndexServiceCoroutineImplBase

// Bound reference to searchGroups, used when binding the service implementation.
internal class SearchGroupsReference(receiver: ArtifactsIndexServiceCoroutineImplBase) :
        FunctionReferenceImpl(
            2,
            receiver,
            ArtifactsIndexServiceCoroutineImplBase::class.java,
            "searchGroups",
            "searchGroups(Lorg/jetbrains/idea/artifact/search/v1/App${'$'}SearchGroupsRequest;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
            0
        ), suspend (App.SearchGroupsRequest) -> App.GroupsResponse {
  /**
   * The receiver is stored untyped, so a cast back to the constructor's type is needed before
   * searchGroups is called; its response is passed back directly.
   */
  override suspend operator fun invoke(p1: App.SearchGroupsRequest): App.GroupsResponse {
      return (receiver as ArtifactsIndexServiceCoroutineImplBase).searchGroups(p1)
  }
}
