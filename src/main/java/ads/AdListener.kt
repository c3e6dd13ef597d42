package ads

/** Events of one shown screen ad. */
interface AdListener {
    fun onShown(ad: AdMetadata) {}
    fun onShowFailed(message: String) {}
    fun onClicked() {}
    fun onComplete() {}
    fun onClosed() {}
}
