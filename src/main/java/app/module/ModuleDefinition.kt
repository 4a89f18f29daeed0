/*
 * Holds a module's prepared definition. The name, event listeners, contracts and class data come
 * straight from the constructor. Constants, functions, properties, the view manager, shared
 * objects and lifecycle listeners are taken from objectDefinition.
 */
package app.module

import expo.modules.kotlin.events.EventName
import expo.modules.kotlin.functions.g_2

/** Representation of the compiled and prepared module definition */
class ModuleDefinition(
  val name: String,
  val objectDefinition: kq.c_2,
  viewManagerDefinition: sq.i_2?,
  val eventListeners: Map<EventName, gq.c_2>,
  val registerContracts: (suspend (Any) -> Unit)?,
  val classData: List<eq.c_2>
) {
  /**
   * Each of these values is read from objectDefinition once, when the instance is constructed.
   */
  val constants: (() -> Map<String, Any?>)? = objectDefinition.b()
  val functions: Map<String, expo.modules.kotlin.functions.p_2> = objectDefinition.f()
  val properties: Map<String, g_2> = objectDefinition.a()
  val viewManager: gq.f_2? = objectDefinition.c()
  val sharedObjects: Map<String, kq.f_2> = objectDefinition.e()
  val lifecycleListeners: expo.modules.kotlin.c_2<expo.modules.kotlin.functions.a_2> =
    objectDefinition.d()
  val viewManagerDefinition: sq.i_2?
    get() = null
}
