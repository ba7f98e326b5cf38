package kotlin.b

import kotlin.a.j
import kotlin.internal.getProgressionLastElement

/**
 * A progression of values of type `Int`.
 */
public open class a_2(
        start: Int,
        endInclusive: Int,
        step: Int
) : Iterable<Int> {

    init {
        // A zero step would never advance, so it is rejected at construction.
        if (step == 0) throw IllegalArgumentException("Step must be non-zero")
    }

    /**
     * The first element in the progression.
     */
    private val b: Int = start

    /**
     * The last element in the progression.
     */
    private val c: Int = getProgressionLastElement(start, endInclusive, step)

    /**
     * The step of the progression.
     */
    private val d: Int = step

    public fun a(): Int = b

    /**
     * This is the last element actually reached, which can differ from endInclusive: 1 to 10 with
     * step 4 yields 1, 5, 9, so it returns 9.
     */
    public fun b(): Int = c

    public fun c(): Int = d

    override fun iterator(): j = b_2(b, c, d)

    /**
     * Checks if the progression is empty.
     *
     * Progression with a positive step is empty if its first element is greater than the last element.
     * Progression with a negative step is empty if its first element is less than the last element.
     */
    public open fun e(): Boolean = if (d > 0) b > c else b < c

    /**
     * All empty progressions are equal whatever their bounds. hashCode returns -1 for every empty
     * one so that it agrees with equals.
     */
    override fun equals(other: Any?): Boolean =
            other is a_2 && (e() && other.e() ||
                    b == other.b && c == other.c && d == other.d)
    override fun hashCode(): Int =
            if (e()) -1 else (31 * (31 * b + c) + d)
    /**
     * A negative step prints as downTo with the step negated: 10 to 1 with step -3 prints "10
     * downTo 1 step 3".
     */
    override fun toString(): String =
            if (d > 0) "$b..$c step $d" else "$b downTo $c step ${-d}"

    companion object a_3 {
        /**
         * Creates a progression that starts with the [start] value and goes toward the [endInclusive] value
         * with the specified [step].
         */
        public fun a(start: Int, endInclusive: Int, step: Int): a_2 =
                a_2(start, endInclusive, step)
    }
}
