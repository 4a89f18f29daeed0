/*
 * Collects a module's name, event listeners and class data, then builds a ModuleDefinition whose
 * object part comes from the inherited i() call.
 */
package app.module

import expo.modules.kotlin.events.EventName
import expo.modules.kotlin.objects.a_2

class ModuleDefinitionBuilder(private val module: ModuleInstance?) : a_2() {
  private var name: String? = null
  private var registerContracts: (suspend (Any) -> Unit)? = null

  val eventListeners: MutableMap<EventName, gq.c_2> = mutableMapOf()
  var classData: MutableList<eq.c_2> = mutableListOf()

  fun setName(name: String) {
    this.name = name
  }

  fun build(): ModuleDefinition {
    // If setName was never called, the name falls back to the module's simple class name. If both
    // are missing, requireNotNull throws IllegalArgumentException.
    return ModuleDefinition(
      name = requireNotNull(name ?: module?.javaClass?.simpleName),
      objectDefinition = i(),
      viewManagerDefinition = null,
      eventListeners = eventListeners,
      registerContracts = registerContracts,
      classData = classData
    )
  }
}
