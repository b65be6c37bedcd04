package instance

import definition.BeanDefinition
import scope.Scope

/**
 * Single instance creator
 *
 * To create only one instance that is kept in memory
 *
 */
class SingleInstanceFactory(
    beanDefinition: BeanDefinition
) : InstanceFactory(beanDefinition) {
    /**
     * Strong reference on instance
     */
    private var instance: Any? = null

    /**
     * Already instanciated ?
     * @param context – instance context
     */
    fun hasInstance(context: InstanceContext?): Boolean {
        return (instance != null)
    }

    override fun create(context: InstanceContext): Any {
        // Locking on this factory makes the check and creation one step, so concurrent callers
        // share a single instance.
        platform.SynchronizedInit.runSynchronized(this) {
            if (!hasInstance(context)) {
                instance = get(context)
            }
        }
        return instance ?: error("Single instance created couldn't return value")
    }

    override fun get(context: InstanceContext): Any =
        if (instance == null) {
            super.get(context)
        } else {
            instance ?: error("Single instance created couldn't return value")
        }


    override fun close(scope: Scope?) {
        beanDefinition.callbacks.onClose?.invoke(instance)
        // Clearing after onClose lets the next create build a fresh instance.
        instance = null
    }

    override fun release() {
        close()
    }
}
