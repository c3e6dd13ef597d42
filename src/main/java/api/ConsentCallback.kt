package api

/**
 * The caller of a manual consent request (ConsentRequestTask).
 */
interface ConsentCallback
