package instance

import logger.Logger
import parameter.ParametersHolder
import scope.Scope

/**
 * Class to context to help create instances
 *
 */
class InstanceContext(
    val logger: Logger,
    val scope: Scope,
    val parametersHolder: ParametersHolder? = null
)
