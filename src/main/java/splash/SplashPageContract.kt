package splash

/**
 * What the React Native first-run splash screen lets the JavaScript side ask of it.
 */
interface SplashPageContract {
    fun navigateToLogin()
}
