/*
 * Contract for a titled group of items with an optional icon URL.
 */
package app.expandable2

interface ExpandableGroup<T> {
    val itemCount: Int
    val items: List<T>?
    val iconUrl: String?
    val title: String
}
