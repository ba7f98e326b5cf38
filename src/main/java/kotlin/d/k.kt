package kotlin.d

import kotlin.a.a
import kotlin.b.a
import kotlin.b.a_2
import kotlin.b.b
import kotlin.b.c

/**
 * Returns the index of the last character in the char sequence or `-1` if the char sequence is empty.
 */
public fun CharSequence.a(): Int {
    // An empty sequence gives -1.
    return length - 1
}

/**
 * Returns the index of the first occurrence of the specified [char] in the char sequence, starting from
 * [startIndex] and optionally ignoring case, or `-1` if there is no such occurrence.
 *
 * If [ignoreCase] parameter is `true`, characters `a` and `A` are considered equal.
 * Otherwise they are different characters.
 */
public fun CharSequence.a(char: Char, startIndex: Int = 0, ignoreCase: Boolean = false): Int {
    // Fast path: a case-sensitive search in a String goes to java.lang.String.indexOf, which
    // treats a negative startIndex as 0 and returns -1 when startIndex is past the end.
    if (!ignoreCase && this is String)
        return (this as java.lang.String).indexOf(char.toInt(), startIndex)

    return a(charArrayOf(char), startIndex, ignoreCase)
}

/**
 * Returns the index of the first occurrence of any of the specified [chars] in the char sequence, starting from
 * [startIndex] and optionally ignoring case, or `-1` if there is no such occurrence.
 */
public fun CharSequence.a(chars: CharArray, startIndex: Int, ignoreCase: Boolean): Int {
    // No match gives a null pair, which maps to -1.
    return a(this, chars, startIndex, ignoreCase, false)?.first ?: -1
}

private fun a(string: CharSequence, strings: CharArray, startIndex: Int, ignoreCase: Boolean, last: Boolean): Pair<Int, Char>? {
    // Single-char fast path: indexOf for forward search, lastIndexOf for backward search.
    if (!ignoreCase && strings.size == 1 && string is String) {
        val char = strings.a()
        val index = if (!last) (string as java.lang.String).indexOf(char.toInt(), startIndex) else (string as java.lang.String).lastIndexOf(char.toInt(), startIndex)
        return if (index < 0) null else index to char
    }

    // Forward search runs from startIndex to the end; backward search runs from startIndex down to 0.
    val indices: a_2 = if (!last) c(startIndex.b(0), string.a()) else startIndex.c(string.a()).a(0)
    // In a forward search, a start past the last index makes the range empty, so no index is
    // visited and null is returned.
    for (index in indices) {
        val charAtIndex = string[index]
        // When several chars of strings match at one position, the earliest entry in strings is
        // the one returned with the index.
        val matchingStringIndex = strings.indexOfFirst { it.a(charAtIndex, ignoreCase) }
        if (matchingStringIndex >= 0) return index to strings[matchingStringIndex]
    }

    return null
}
