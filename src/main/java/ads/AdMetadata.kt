package ads

import com.velvovik.sdk.AdContentInfo

/** Information about a shown ad, as given to [AdListener.onShown]. */
interface AdMetadata : AdContentInfo
