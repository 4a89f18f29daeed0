/*
 * Typed entry points for empty persistent lists and sets that return the results of j_2.b() and
 * i0.b_2.G.a().
 */
package app.persistent

import androidx.compose.runtime.external.kotlinx.collections.immutable.implementations.immutableList.j_2

fun <E> emptyPersistentList(): PersistentList<E> {
    return j_2.b()
}

fun <E> emptyPersistentSet(): PersistentSet<E> {
    return i0.b_2.G.a()
}
