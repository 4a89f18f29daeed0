package com.banking.bankinglibrary.utils

import kotlin.collections.IndexedValue

/**
 * A container for holding an indexed list's value, index, and size.
 * Most classes that deal with a list of objects have a way to get an object's index and size of the list.
 * A bare object is not aware of its contents relative to the container.
 *
 * @param T item type
 */
class IndexedListItem<T>(val indexedValue: IndexedValue<T>, val listSize: Int) {
    val index: Int
        get() = indexedValue.index
    val value: T
        get() = indexedValue.value

    constructor(value: T, zeroBasedIndex: Int, listSize: Int) : this(IndexedValue(zeroBasedIndex, value), listSize) {}
    /**
     * indexOf gives the first equal element, so duplicates all get the first index, and a value
     * not in the container gets -1.
     */
    constructor(value: T, container: List<T>) : this(value, container.indexOf(value), container.size) {}
}
