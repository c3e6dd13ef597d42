package label

/** Information about label. */
internal class LabelEntry(
        val owner: LabelOwner?,
        val name: String?,
        val labelId: String
)
