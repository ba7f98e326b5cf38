/*
 * Narrows the step-1 progression to an inclusive range whose equality, hash and text depend only
 * on its first and last elements.
 */
package kotlin.b

/**
 * A range of values of type `Int`.
 */
public class c(start: Int, endInclusive: Int) : kotlin.b.a_2(start, endInclusive, 1) {

    override fun e(): Boolean = a() > b()

    override fun equals(other: Any?): Boolean =
            other is c && (e() && other.e() ||
                    a() == other.a() && b() == other.b())
    /**
     * Every empty range hashes to -1, matching equals.
     */
    override fun hashCode(): Int =
            if (e()) -1 else 31 * a() + b()

    override fun toString(): String = "${a()}..${b()}"

    companion object a_2 {
        private val c: c = kotlin.b.c(1, 0)
    }
}
