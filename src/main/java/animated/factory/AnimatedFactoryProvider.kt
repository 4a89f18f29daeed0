package animated.factory

import android.content.Context
import kg.a_2

/**
 * Provides the animated drawable factory and related objects.
 */
interface AnimatedFactoryProvider {
    /**
     * The context may be null.
     */
    fun getAnimatedDrawableFactory(context: Context?): a_2
    val animatedDrawableFactory: jg.b_2
    val fallbackDrawableFactory: jg.b_2
}
