package util

/** The splash's integrity verdict; SplashActivity always takes VALID. */
enum class IntegrityState { VALID, INVALID }
