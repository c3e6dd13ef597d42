package expr.tokens

/**
 * One item of a tokenized expression.
 */
interface Token

/**
 * A [Token] that carries a literal value of type [T].
 */
interface TokenValue<T> : Token

/**
 * A [Token] that refers to something by name.
 */
interface NamedToken : Token
