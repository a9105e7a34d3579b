package com.tordelin.app

import app.ui.LoadTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import model.ResultType

/** The splash's startup check: BackgroundLoader's verdict, fetched off the main thread (LoadTask). */
object StartupCheck {
    /** The site: https://webapp.example, or the system property tordelin.site (tests and the start). */
    @JvmStatic
    fun siteUrl(): String = System.getProperty("tordelin.site") ?: "https://webapp.example"

    @Suppress("UNCHECKED_CAST")
    suspend fun run(): ResultType =
        withContext(Dispatchers.IO, LoadTask(null, 0) as suspend CoroutineScope.() -> ResultType)
}
