// Stand-in for the IDE host's XmlSerializer: stores a bean's read-write properties as XML (@Attribute ones, and fields, as attributes, lists as their items' elements,
// maps as entries, an Element as itself, the others as options) and reads them back.
package com.intellij.util.xmlb

import com.intellij.util.xmlb.annotations.Attribute
import com.intellij.util.xmlb.annotations.Tag
import com.intellij.util.xmlb.annotations.Transient
import org.w3c.dom.Element
import java.beans.Introspector
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import javax.xml.parsers.DocumentBuilderFactory

/**
 * Elements here are W3C DOM elements, whereas the IDE's XmlSerializer reads and writes JDOM
 * elements.
 */
object XmlSerializer {
  @JvmStatic
  fun serialize(bean: Any): Element = serialize(bean, DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument())

  @JvmStatic
  fun <T : Any> deserialize(element: Element, beanClass: Class<T>): T {
    val bean = beanClass.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
    for (property in properties(beanClass)) {
      val attribute = property.attribute
      if (attribute != null) {
        if (element.hasAttribute(attribute.name)) property.set(bean, fromText(element.getAttribute(attribute.name), property.type, attribute.converter))
        continue
      }
      val child = children(element).firstOrNull { it.getAttribute("name") == property.name } ?: continue
      val itemType = (property.genericType as? ParameterizedType)?.actualTypeArguments?.singleOrNull()
      property.set(bean, when {
        itemType != null && List::class.java.isAssignableFrom(property.type) -> children(child).mapTo(ArrayList()) { deserialize(it, itemType as Class<*>) }
        Map::class.java.isAssignableFrom(property.type) -> children(child).associateTo(LinkedHashMap()) { it.getAttribute("key") to it.getAttribute("value") }
        property.type == Element::class.java -> children(child).firstOrNull()
        else -> fromText(child.getAttribute("value"), property.type, null)
      })
    }
    return bean
  }

  private fun serialize(bean: Any, document: org.w3c.dom.Document): Element {
    val element = document.createElement(tagName(bean.javaClass))
    for (property in properties(bean.javaClass)) {
      val value = property.get(bean) ?: continue
      val attribute = property.attribute
      if (attribute != null) {
        toText(value, attribute.converter)?.let { element.setAttribute(attribute.name, it) }
        continue
      }
      val option = document.createElement("option").also { element.appendChild(it) }
      // The option is always named after the property itself. An @OptionTag name, which the IDE's
      // serializer would store the option under, is not read here.
      option.setAttribute("name", property.name)
      when (value) {
        is List<*> -> value.filterNotNull().forEach { option.appendChild(serialize(it, document)) }
        is Map<*, *> -> value.forEach { (key, item) ->
          option.appendChild(document.createElement("entry").apply { setAttribute("key", key.toString()); setAttribute("value", item.toString()) })
        }
        is Element -> option.appendChild(document.importNode(value, true))
        else -> option.setAttribute("value", value.toString())
      }
    }
    return element
  }

  private fun tagName(beanClass: Class<*>): String =
    beanClass.getAnnotation(Tag::class.java)?.value?.ifEmpty { null } ?: beanClass.simpleName

  private fun children(element: Element): List<Element> =
    (0 until element.childNodes.length).map { element.childNodes.item(it) }.filterIsInstance<Element>()

  @Suppress("UNCHECKED_CAST")
  private fun toText(value: Any, converter: Converter<*>?): String? =
    if (converter != null) (converter as Converter<Any>).toString(value) else value.toString()

  @Suppress("UNCHECKED_CAST")
  private fun fromText(text: String, type: Class<*>, converter: Converter<*>?): Any? = when {
    converter != null -> converter.fromString(text)
    type == String::class.java -> text
    type == Int::class.javaPrimitiveType || type == Int::class.javaObjectType -> text.toInt()
    type == Long::class.javaPrimitiveType || type == Long::class.javaObjectType -> text.toLong()
    type == Boolean::class.javaPrimitiveType || type == Boolean::class.javaObjectType -> text.toBoolean()
    type.isEnum -> type.enumConstants.first { (it as Enum<*>).name == text }
    type == java.nio.file.Path::class.java -> java.nio.file.Path.of(text)
    else -> error("The host stand-in cannot read a ${type.name} from XML")
  }

  private class StoredAttribute(val name: String, val converter: Converter<*>?)

  private class Property(val name: String, val type: Class<*>, val genericType: Type, val attribute: StoredAttribute?,
                         val get: (Any) -> Any?, val set: (Any, Any?) -> Unit)

  private fun storedAttribute(annotation: Attribute?, name: String): StoredAttribute? = annotation?.let {
    StoredAttribute(it.value.ifEmpty { name }, it.converter.java.takeIf { c -> c != Converter::class.java }?.getDeclaredConstructor()?.newInstance())
  }

  /** The properties with a getter and a setter, neither @Transient, and the fields marked @Attribute. */
  private fun properties(beanClass: Class<*>): List<Property> {
    val accessors = Introspector.getBeanInfo(beanClass).propertyDescriptors.filter { p ->
      val read = p.readMethod
      val write = p.writeMethod
      read != null && write != null && listOf(read, write).none { it.isAnnotationPresent(Transient::class.java) }
    }.map { p ->
      // a bean class that is not public (a nested state class) has its accessors opened
      p.readMethod.isAccessible = true
      p.writeMethod.isAccessible = true
      Property(p.name, p.propertyType, p.readMethod.genericReturnType, storedAttribute(p.readMethod.getAnnotation(Attribute::class.java), p.name),
               { p.readMethod.invoke(it) }, { bean, value -> p.writeMethod.invoke(bean, value) })
    }
    // Only fields marked @Attribute are taken. The IDE's serializer also stores public fields that
    // carry no such annotation.
    val fields = generateSequence(beanClass) { it.superclass }.flatMap { it.declaredFields.asSequence() }
      .filter { it.isAnnotationPresent(Attribute::class.java) }
      .map { f ->
        f.isAccessible = true
        Property(f.name, f.type, f.genericType, storedAttribute(f.getAnnotation(Attribute::class.java), f.name), { f.get(it) }, { bean, value -> f.set(bean, value) })
      }
    return accessors + fields
  }
}
