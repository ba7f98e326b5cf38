package kotlin.a

import java.util.NoSuchElementException

/**
 * Returns a single element of this array, or throws an exception if the array is empty or has more than one element.
 * @throws NoSuchElementException when array is empty.
 */
public fun CharArray.a(): Char {
    // Empty throws NoSuchElementException and more than one element throws
    // IllegalArgumentException, so callers can tell the two cases apart.
    return when (size) {
        0 -> throw NoSuchElementException("Array is empty.")
        1 -> this[0]
        else -> throw IllegalArgumentException("Array has more than one element.")
    }
}
