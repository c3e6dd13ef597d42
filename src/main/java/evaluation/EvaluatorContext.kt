package evaluation

/**
 * What an expression function is evaluated in.
 */
interface EvaluatorContext
