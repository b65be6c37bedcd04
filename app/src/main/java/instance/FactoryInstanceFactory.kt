package instance

import definition.BeanDefinition
import scope.Scope

/**
 * Factory Instance Factory
 *
 * Basic instance creator that keeps no reference to the instances it creates
 *
 */
class FactoryInstanceFactory(
    beanDefinition: BeanDefinition
) : InstanceFactory(beanDefinition) {

    override fun create(
        context: InstanceContext
    ): Any {
        return get(context)
    }

    override fun close(scope: Scope?) {
        // Nothing is kept, so onClose always receives null instead of an instance.
        beanDefinition.callbacks.onClose?.invoke(null)
    }

    override fun release() {
    }
}
