package model

/** What StartupCheck found: the splash opens the app, warns, or stops. */
sealed class ResultType {
    /** This version may not be used; url is where a good one is. */
    class Failure(@JvmField val message: String, @JvmField val url: String) : ResultType()

    /** This version may be unsafe; url is the site to visit. The app may still continue. */
    class Warning(@JvmField val message: String, @JvmField val url: String) : ResultType()

    object Success : ResultType()
}
