/*
 * Holds a position in an expandable list (a type code, group index, child index and flat index)
 * and compares positions by value. Instances come from the companion pool's obtain methods. They
 * return a pooled instance cleared by reset when one is available, and a new one otherwise. All
 * four fields are public and mutable, so editing an instance changes its equality and hash.
 */
package app.expandable2

class ExpandableListPosition {
    var groupPos: Int = 0
    var childPos: Int = 0
    var flatListPos: Int = 0
    var type: Int = 0

    fun updateFlatListPos(flatListPos: Int) {
        this.flatListPos = flatListPos
    }

    /**
     * The chained assignments set all four fields to 0 before an instance is reused.
     */
    private fun reset() {
        childPos = 0
        groupPos = childPos
        flatListPos = groupPos
        type = flatListPos
    }

    /**
     * Equal only when the classes and all four fields match; the javaClass check means a subclass
     * instance never equals an instance of this class.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        val that = other as ExpandableListPosition

        if (groupPos != that.groupPos) return false
        if (childPos != that.childPos) return false
        if (flatListPos != that.flatListPos) return false
        return type == that.type
    }

    /**
     * Combines the same four fields as equals with the usual multiply-by-31 scheme, so equal
     * positions give equal hashes.
     */
    override fun hashCode(): Int {
        var result = groupPos
        result = 31 * result + childPos
        result = 31 * result + flatListPos
        result = 31 * result + type
        return result
    }

    override fun toString(): String {
        return "ExpandableListPosition{" +
                "groupPos=" + groupPos +
                ", childPos=" + childPos +
                ", flatListPos=" + flatListPos +
                ", type=" + type +
                '}'
    }

    companion object Pool {
        private val pool: ArrayList<ExpandableListPosition> = ArrayList<ExpandableListPosition>(5)

        /**
         * Takes from the front of the pool while holding the pool list's lock, so two threads
         * cannot take the same instance.
         */
        fun obtain(): ExpandableListPosition {
            synchronized(pool) {
                if (pool.size > 0) {
                    val recycled = pool.removeAt(0)
                    recycled.reset()
                    return recycled
                } else {
                    return ExpandableListPosition()
                }
            }
        }

        /**
         * Sets every field on the obtained instance, so values left by reset or by an earlier user
         * never carry over.
         */
        fun obtain(
            type: Int,
            groupPos: Int,
            childPos: Int,
            flatListPos: Int
        ): ExpandableListPosition {
            val elp = obtain()
            elp.type = type
            elp.groupPos = groupPos
            elp.childPos = childPos
            elp.updateFlatListPos(flatListPos)
            return elp
        }
    }
}
