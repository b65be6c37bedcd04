package app.setup

import collection.ListUtils
import definition.DefinitionHelper
import definition.DefinitionRegistrar
import reflection.ModuleClass

/**
 * Adds [clazz] to the bound types of this definition and saves its mapping in the module.
 */
fun DefinitionRegistrar.install(clazz: ModuleClass): DefinitionRegistrar {
    // The mapping key is built after the bound types are updated, so the module can resolve this
    // factory by clazz under the same qualifiers.
    factory().definition().setBoundTypes(ListUtils.plus(factory().definition().boundTypes(), clazz))
    val plugin = DefinitionHelper.mappingKey(clazz, factory().definition().qualifier(), factory().definition().scopeQualifier())
    module().saveMapping(plugin, factory())
    return this
}
