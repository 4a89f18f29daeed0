/*
 * Exposes haptic type codes read from PlatformHapticTypes, with small helpers to pass codes
 * through and compare them.
 */
package haptics

class HapticTypes {
    /**
     * Each getter reads PlatformHapticTypes on every access instead of storing a copy.
     */
    class HapticConstants {
        val confirm: Int
            get() = PlatformHapticTypes.confirm
        val longPress: Int
            get() = PlatformHapticTypes.longPress
        val contextClick: Int
            get() = PlatformHapticTypes.contextClick
        val reject: Int
            get() = PlatformHapticTypes.reject
        val virtualKey: Int
            get() = PlatformHapticTypes.virtualKey
        val gestureStart: Int
            get() = PlatformHapticTypes.gestureStart
        val segmentTick: Int
            get() = PlatformHapticTypes.segmentTick
        val segmentFrequentTick: Int
            get() = PlatformHapticTypes.segmentFrequentTick
        val toggleOn: Int
            get() = PlatformHapticTypes.toggleOn
        val toggleOff: Int
            get() = PlatformHapticTypes.toggleOff
        val gestureEnd: Int
            get() = PlatformHapticTypes.gestureEnd
        val keyboardRelease: Int
            get() = PlatformHapticTypes.keyboardRelease
    }

    companion object {
        /**
         * One shared instance, created with the companion, through which callers reach the codes.
         */
        val constants: HapticConstants = HapticConstants()
        fun identity(value: Int) = value
        /**
         * Plain integer equality, e.g. sameType(5, 5) is true and sameType(5, 6) is false.
         */
        fun sameType(type1: Int, type2: Int) = type1 == type2
    }
}
