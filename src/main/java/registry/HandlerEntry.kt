package registry

import handlers.TypeHandler

/**
 * Registers [handler] for values of [type] and its subtypes.
 */
class HandlerEntry(val type: Class<*>, val handler: TypeHandler)
