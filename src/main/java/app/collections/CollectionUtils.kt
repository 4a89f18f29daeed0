/*
 * List join and null-filter helpers that index the list directly. joinToString builds a
 * StringBuilder and hands it to joinTo, which writes the prefix, the separated elements, an
 * optional truncation marker and the postfix, and formats each element through appendElement.
 */
package app.collections

import java.io.IOException

/**
 * Uses transform when it is given; otherwise it appends CharSequence and Char directly and
 * anything else through toString, and a null goes to the Appendable, which writes "null".
 */
@Throws(IOException::class)
public fun <T> Appendable.appendElement(element: T, transform: ((T) -> CharSequence)?) {
    if (transform != null) append(transform(element))
    else when (element) {
        null, is CharSequence -> append(element as CharSequence?)
        is Char -> append(element)
        else -> append(element.toString())
    }
}

public inline fun <T : Any> List<T?>.filterNotNull(): List<T> {
    val target = ArrayList<T>(size)
    for (index in 0..size-1) {
        val element = get(index)
        if (element != null) target.add(element)
    }
    return target
}

public fun <T, A : Appendable> List<T>.joinTo(buffer: A, separator: CharSequence, prefix: CharSequence, postfix: CharSequence, limit: Int, truncated: CharSequence, transform: ((T) -> CharSequence)?): A {
    buffer.append(prefix)
    var count = 0
    for (index in 0..size-1) {
        if (++count > 1) buffer.append(separator)
        if (limit < 0 || count <= limit) {
            buffer.appendElement(get(index), transform)
        } else break
    }
    // With limit 2 and [a, b, c], the separator after b is written before the break, which gives
    // "a, b, ...".
    if (limit >= 0 && count > limit) buffer.append(truncated)
    buffer.append(postfix)
    return buffer
}

public inline fun <T> List<T>.joinToString(separator: CharSequence = ", ", prefix: CharSequence = "", postfix: CharSequence = "", limit: Int = -1, truncated: CharSequence = "...", noinline transform: ((T) -> CharSequence)? = null): String {
    return joinTo(StringBuilder(), separator, prefix, postfix, limit, truncated, transform).toString()
}

public fun throwUnsupported(message: String): Unit { throw UnsupportedOperationException(message) }
