package com.jetbrains.toolbox

import kotlin.coroutines.CoroutineContext
import kotlinx.serialization.json.JsonObject
import okhttp3.OkHttpClient

/**
 * Provides access to the HTTP client used by Toolbox for the purpose of downloading resources.
 */
interface DownloadSession : CoroutineContext.Element {

    public companion object Key : CoroutineContext.Key<DownloadSession>

    /**
     * The HTTP client used by Toolbox.
     */
    @Suppress("DEPRECATION")
    val httpClient: OkHttpClient

    /**
     * Downloads specified URL as a byte array.
     * @param maxsize the maximum size of the downloaded content.
     * @param progress the object used to display download progress. See [ActionProgress].
     * @param authorization the authorization string to be used in the HTTP request.
     * @param suppressAuthorizationError defines how to process the data provided by the server in case the authorization is rejected.
     */
    @Suppress("DEPRECATION")
    suspend fun getAsync(
        url: String,
        maxsize: Long,
        progress: ActionProgress? = null,
        authorization: String? = null,
        suppressAuthorizationError: Boolean = false
    ): Pair<DownloadResult, ByteArray?>?

    /**
     * Sends a POST request with the given JSON body to the specified URL.
     */
    suspend fun post(url: String, json: JsonObject): Pair<DownloadResult, ByteArray?>

    /**
     * Sends a POST request with the given query parameters to the specified URL.
     */
    suspend fun post(
        url: String,
        query: MutableMap<String, String>,
        authorization: String?
    ): Pair<DownloadResult, ByteArray?>

}
