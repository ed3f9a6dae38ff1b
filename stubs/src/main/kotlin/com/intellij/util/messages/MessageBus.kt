// Stand-in for the IDE host's MessageBus, Topic and MessageBusConnection: publishes to the listeners subscribed to a topic.
package com.intellij.util.messages

import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList

class Topic<L>(val listenerClass: Class<L>) {
  /** Where a message goes besides the bus it is published on: the host stand-in follows only a [BroadcastDirection.TO_CHILDREN] given here. */
  var direction: BroadcastDirection = BroadcastDirection.NONE
    private set

  constructor(listenerClass: Class<L>, direction: BroadcastDirection) : this(listenerClass) {
    this.direction = direction
  }

  enum class BroadcastDirection { TO_CHILDREN, NONE, TO_PARENT }

  @Retention(AnnotationRetention.RUNTIME)
  annotation class AppLevel

  @Retention(AnnotationRetention.RUNTIME)
  annotation class ProjectLevel

  companion object {
    @JvmStatic fun <L> create(name: String, listenerClass: Class<L>): Topic<L> = Topic(listenerClass)
  }
}

class MessageBus {
  private val subscriptions = CopyOnWriteArrayList<Pair<Topic<*>, Any>>()

  /** A topic sent to the children, published on the application's bus, reaches the open projects' buses too. */
  fun <L> syncPublisher(topic: Topic<L>): L =
    topic.listenerClass.cast(Proxy.newProxyInstance(topic.listenerClass.classLoader, arrayOf(topic.listenerClass)) { _, method, args ->
      val toChildren = topic.direction == Topic.BroadcastDirection.TO_CHILDREN &&
                       runCatching { com.intellij.openapi.application.ApplicationManager.getApplication().messageBus }.getOrNull() === this
      val children = if (toChildren) com.intellij.openapi.project.ProjectManager.getInstance().openProjects.map { it.messageBus } else emptyList()
      (listOf(this) + children).flatMap { bus -> bus.subscriptions.filter { it.first === topic } }.forEach { method.invoke(it.second, *(args ?: emptyArray())) }
      null
    })

  fun connect(): MessageBusConnection = MessageBusConnection(this)

  /** A connection that disconnects when [parentDisposable] is disposed. */
  fun connect(parentDisposable: com.intellij.openapi.Disposable): MessageBusConnection =
    connect().also { com.intellij.openapi.util.Disposer.register(parentDisposable) { it.disconnect() } }

  /** A connection that disconnects when [scope] ends. */
  fun connect(scope: kotlinx.coroutines.CoroutineScope): MessageBusConnection =
    connect().also { connection -> scope.coroutineContext[kotlinx.coroutines.Job]?.invokeOnCompletion { connection.disconnect() } }

  internal fun add(subscription: Pair<Topic<*>, Any>) = subscriptions.add(subscription)

  internal fun remove(subscription: Pair<Topic<*>, Any>) = subscriptions.remove(subscription)
}

class MessageBusConnection internal constructor(private val bus: MessageBus) {
  private val subscriptions = CopyOnWriteArrayList<Pair<Topic<*>, Any>>()

  fun <L : Any> subscribe(topic: Topic<L>, handler: L) {
    val subscription = topic to handler
    subscriptions += subscription
    bus.add(subscription)
  }

  fun disconnect() {
    subscriptions.forEach { bus.remove(it) }
    subscriptions.clear()
  }
}
