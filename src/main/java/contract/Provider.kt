package contract

/**
 * Marks a class that provides values to others.
 */
interface Provider
