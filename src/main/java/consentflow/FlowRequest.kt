package consentflow

/**
 * The consent flow the manager is to present: whether stored answers are ignored and the app's
 * listener ([dismissListener], taken from its ads.ConsentFlow).
 */
class FlowRequest {

    var ignoreStored = false
    var dismissListener: DismissListener? = null
}
