package label

/** What a label belongs to. */
internal interface LabelOwner
