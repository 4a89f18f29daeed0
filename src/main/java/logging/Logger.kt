package logging

import timber.log.Timber

/**
 * The app's logger. Callers use it statically (`Logger.log(...)`), through its shared instance
 * (`Logger.appLogger`, `Logger.instance`, `Logger.logger`, `Logger.root`, `Logger.shared`) or with a tag
 * (`Logger.tag("X")`, `Logger.root.withTag("X")`). Messages are `String.format` patterns and go to Timber.
 */
open class Logger(private val tagName: String? = null) {

    private fun tree(): Timber.Tree = if (tagName != null) Timber.tag(tagName) else Timber.asTree()

    fun withTag(tag: String): Logger = Logger(tag)

    fun log(message: String?, vararg args: Any?) = tree().d(message, *args)
    fun log(t: Throwable?, message: String?, vararg args: Any?) = tree().d(t, message, *args)
    fun d(message: String?, vararg args: Any?) = tree().d(message, *args)
    fun d(t: Throwable?, message: String?, vararg args: Any?) = tree().d(t, message, *args)
    fun debug(message: String?, vararg args: Any?) = tree().d(message, *args)
    fun debug(t: Throwable?, message: String?, vararg args: Any?) = tree().d(t, message, *args)
    fun info(message: String?, vararg args: Any?) = tree().i(message, *args)
    fun info(t: Throwable?, message: String?, vararg args: Any?) = tree().i(t, message, *args)
    fun warn(message: String?, vararg args: Any?) = tree().w(message, *args)
    fun warn(t: Throwable?, message: String?, vararg args: Any?) = tree().w(t, message, *args)
    fun warning(message: String?, vararg args: Any?) = tree().w(message, *args)
    fun error(message: String?, vararg args: Any?) = tree().e(message, *args)
    fun error(t: Throwable?, message: String?, vararg args: Any?) = tree().e(t, message, *args)
    fun e(message: String?, vararg args: Any?) = tree().e(message, *args)
    fun e(t: Throwable?, message: String?, vararg args: Any?) = tree().e(t, message, *args)
    fun exception(t: Throwable?, message: String?, vararg args: Any?) = tree().e(t, message, *args)

    companion object : Logger() {
        @JvmStatic val appLogger: Logger get() = this
        @JvmStatic val instance: Logger get() = this
        @JvmStatic val logger: Logger get() = this
        @JvmStatic val root: Logger get() = this
        @JvmStatic val shared: Logger get() = this

        @JvmStatic fun tag(tag: String): Logger = Logger(tag)
    }
}
