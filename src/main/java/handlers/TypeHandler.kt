package handlers

/**
 * Handles values of some type.
 */
interface TypeHandler
