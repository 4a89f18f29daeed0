package logging

import timber.log.Timber

/**
 * The app's logger. Callers use it statically (`Logger.log(...)`), through its shared instance
 * (`Logger.appLogger`, `Logger.instance`, `Logger.logger`, `Logger.root`, `Logger.shared`) or with a tag
 * (`Logger.tag("X")`, `Logger.root.withTag("X")`). A message with arguments is a `String.format` pattern
 * when it holds a `%`; otherwise (a tag or label followed by values) the arguments are appended to it.
 * Everything goes to Timber.
 */
open class Logger(private val tagName: String? = null) {

    private fun tree(): Timber.Tree = if (tagName != null) Timber.tag(tagName) else Timber.asTree()

    fun withTag(tag: String): Logger = Logger(tag)

    private fun text(message: String?, args: Array<out Any?>): String? {
        if (message == null || args.isEmpty()) return message
        if (message.contains('%')) {
            try {
                return String.format(message, *args)
            } catch (e: java.util.IllegalFormatException) {
                // not a pattern after all: fall through and append the values
            }
        }
        return (listOf(message) + args.map { it.toString() }).joinToString(" ")
    }

    fun log(message: String?, vararg args: Any?) = tree().d(text(message, args))
    fun log(t: Throwable?, message: String?, vararg args: Any?) = tree().d(t, text(message, args))
    fun d(message: String?, vararg args: Any?) = tree().d(text(message, args))
    fun d(t: Throwable?, message: String?, vararg args: Any?) = tree().d(t, text(message, args))
    fun debug(message: String?, vararg args: Any?) = tree().d(text(message, args))
    fun debug(t: Throwable?, message: String?, vararg args: Any?) = tree().d(t, text(message, args))
    fun info(message: String?, vararg args: Any?) = tree().i(text(message, args))
    fun info(t: Throwable?, message: String?, vararg args: Any?) = tree().i(t, text(message, args))
    fun warn(message: String?, vararg args: Any?) = tree().w(text(message, args))
    fun warn(t: Throwable?, message: String?, vararg args: Any?) = tree().w(t, text(message, args))
    fun warning(message: String?, vararg args: Any?) = tree().w(text(message, args))
    fun error(message: String?, vararg args: Any?) = tree().e(text(message, args))
    fun error(t: Throwable?, message: String?, vararg args: Any?) = tree().e(t, text(message, args))
    fun e(message: String?, vararg args: Any?) = tree().e(text(message, args))
    fun e(t: Throwable?, message: String?, vararg args: Any?) = tree().e(t, text(message, args))
    fun exception(t: Throwable?, message: String?, vararg args: Any?) = tree().e(t, text(message, args))

    companion object : Logger() {
        @JvmStatic val appLogger: Logger get() = this
        @JvmStatic val instance: Logger get() = this
        @JvmStatic val logger: Logger get() = this
        @JvmStatic val root: Logger get() = this
        @JvmStatic val shared: Logger get() = this

        @JvmStatic fun tag(tag: String): Logger = Logger(tag)
    }
}
