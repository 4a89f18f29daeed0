/*
 * Builds the animated drawable factory once by reflection and caches it in a process-wide
 * singleton. The first call loads the implementation class by its fully qualified name, looks up
 * its eight-parameter public constructor and invokes it with the caller's arguments. Any failure
 * is swallowed and the method returns null. Only a successful build marks the holder initialized,
 * so calls after a failure run the reflection again. Calls after a success return the cached
 * instance and ignore their arguments.
 */
package animated.factory

import dg.d_2
import eg.n_2
import gg.o_2
import java.util.concurrent.ExecutorService

/**
 * Handles getting the factory implementation for animated drawables. To get factory implementation,
 * it uses reflection with the following fallback scheme:
 * 1) If v2 is found, return that
 */
public object AnimatedFactoryHolder {
    /**
     * Set only after a non-null factory is built; it decides whether the reflective lookup runs
     * again on the next call.
     */
    private var initialized = false
    private var animatedFactory: AnimatedFactoryProvider? = null
    @JvmStatic
    fun createReflectiveAnimatedFactory(
        platformBitmapFactory: d_2?,
        executorSupplier: o_2?,
        backingCache: n_2<oe.a_2, lg.d_2>?,
        downscaleFrameToDrawableDimensions: Boolean,
        useBalancedAnimationStrategy: Boolean,
        animationFpsLimit: Int,
        bufferLengthMilliseconds: Int,
        serialExecutorService: ExecutorService?,
    ): AnimatedFactoryProvider? {
        if (!initialized) {
            try {
                val animatedFactoryV2ImplClass = Class.forName("com.facebook.fresco.animation.factory.AnimatedFactoryV2Impl")
                val platformFactoryClass: Class<*> = d_2::class.java
                val executorSupplierClass: Class<*> = o_2::class.java
                val cacheClass: Class<*> = n_2::class.java
                // Primitive class objects are used because getConstructor matches exact types. A
                // boxed Boolean or Integer class would not find a constructor declared with
                // primitive boolean or int parameters.
                val useBalancedAnimationStrategyParameterClass = Boolean::class.javaPrimitiveType
                val performanceEventsParameterClass = Boolean::class.javaPrimitiveType
                val activityFrameRateIntegerToUse = Integer.TYPE
                val minFramesNeededToAnimateIntegerToUse = Integer.TYPE
                val executorClass: Class<*> = se.d_2::class.java
                val animatedFactoryV2ImplConstructor =
                    animatedFactoryV2ImplClass.getConstructor(
                        platformFactoryClass,
                        executorSupplierClass,
                        cacheClass,
                        useBalancedAnimationStrategyParameterClass,
                        performanceEventsParameterClass,
                        activityFrameRateIntegerToUse,
                        minFramesNeededToAnimateIntegerToUse,
                        executorClass,
                    )
                // Arguments are passed by position and newInstance unboxes them, so their order
                // must match the parameter type list above.
                animatedFactory =
                    animatedFactoryV2ImplConstructor.newInstance(
                        platformBitmapFactory,
                        executorSupplier,
                        backingCache,
                        downscaleFrameToDrawableDimensions,
                        useBalancedAnimationStrategy,
                        animationFpsLimit,
                        bufferLengthMilliseconds,
                        serialExecutorService,
                    ) as AnimatedFactoryProvider
            } catch (e: Throwable) {
                // The factory stays unset if the class cannot be loaded or created
            }
            if (animatedFactory != null) {
                initialized = true
            }
        }
        return animatedFactory
    }
}
