// Stand-in for the IDE host's MessageBus, Topic and MessageBusConnection: publishes to the listeners subscribed to a topic.
package com.intellij.util.messages

import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList

class Topic<L>(val listenerClass: Class<L>) {
  /** The host stand-in delivers to the subscribers of the bus a message is published on, whatever the direction. */
  constructor(listenerClass: Class<L>, direction: BroadcastDirection) : this(listenerClass)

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

  fun <L> syncPublisher(topic: Topic<L>): L =
    topic.listenerClass.cast(Proxy.newProxyInstance(topic.listenerClass.classLoader, arrayOf(topic.listenerClass)) { _, method, args ->
      subscriptions.filter { it.first === topic }.forEach { method.invoke(it.second, *(args ?: emptyArray())) }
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
