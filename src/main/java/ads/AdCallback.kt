package ads

/** The callback given to show calls of the ad manager. */
interface AdCallback : AdListener
