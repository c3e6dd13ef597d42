package text

/** [value] with every [oldChar] replaced by [newChar]. */
fun replaceChars(oldChar: Char, newChar: Char, value: String): String = value.replace(oldChar, newChar)
