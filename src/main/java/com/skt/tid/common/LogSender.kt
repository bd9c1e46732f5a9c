/*
 * Sends stored error logs to a stat-log server and chooses that server from an environment string.
 * `sendLogs` loads the pending logs from `ErrorLogRepository` on an IO coroutine and turns them
 * into JSON. It then passes the JSON to a `LoggerTransferTask` when a network is active, and
 * otherwise reports a failure to `SendCallback` at once. `statDomain` and `senderJob` live in the
 * companion, so every instance shares them. While `senderJob` is set, no instance starts another
 * send. `ErrorLog` is a mutable holder for the details of one error.
 */
package com.skt.tid.common

import android.content.Context
import android.net.ConnectivityManager
import com.google.gson.GsonBuilder
import com.skt.tid.common.data.ConvertData
import com.skt.tid.common.network.LoggerTransferTask
import com.skt.tid.common.repository.ErrorLogRepository
import com.skt.tid.common.utils.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class LogSender(
    private val context : Context,
    private var environment : String?,
) {

    companion object {
        /**
         * Shared by all instances: each instance built with a non-null environment overwrites it,
         * and a null environment leaves the previous value.
         */
        var statDomain = StatDomain.PROD
        internal var senderJob : Job? = null
    }

    val logRepository = ErrorLogRepository(context)
    private var transferTask: LoggerTransferTask? = null
    
    init {
        environment?.let {
            statDomain = resolveDomain()
            Logger.d("_SSOCommon_", "init statDomain:${statDomain.url}")
        }
    }

    /**
     * The order of the checks matters: "dev-qa" gives `DEV`, "qa" gives `STG`, and "prod" or "Dev"
     * gives `PROD`, because the substring match is case-sensitive.
     */
    private fun resolveDomain() =
        when {
            environment?.contains("dev") == true -> StatDomain.DEV
            environment?.contains("stg") == true || environment?.contains("qa") == true -> StatDomain.STG
            else -> StatDomain.PROD
        }

    fun sendLogs() {
        try {
            senderJob?.let {
                Logger.d("_SSOCommon_", "senderLogJob is Running")
            } ?: run {
                // Started only once it is stored, so that a job finding nothing to send clears
                // itself rather than an earlier value.
                senderJob = CoroutineScope(Dispatchers.IO).launch(start = CoroutineStart.LAZY) {
                    val convertData: ConvertData? = logRepository.loadErrorLogs()
                    // An empty id list is handled the same as no data.
                    if (convertData != null && convertData.id.isNotEmpty()) {
                        Logger.d("_SSOCommon_", "Total number of logs : ${convertData.id.size}")
                        val errorString = try {
                            // `id` is `@Transient`, so Gson leaves it out of the JSON. HTML
                            // escaping is turned off so characters such as "<" or "=" are written
                            // as they are.
                            GsonBuilder().disableHtmlEscaping().create().toJson(convertData)
                        } catch (e: Exception) {
                            Logger.e("CommonUtils", e.message)
                            null
                        }
                        errorString?.let {
                            Logger.d("_SSOCommon_", "errorString:$it")
                            val callback = LogRetryHolder(this@LogSender)
                            val sendCallback = SendCallback(convertData, this@LogSender, callback)
                            // Created on the first send and reused by later sends from this
                            // instance.
                            if (transferTask == null) {
                                transferTask = LoggerTransferTask(context)
                            }
                            transferTask?.let { task ->
                                val manager = task.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                                // Only send when an active network with capabilities is available
                                if (manager.activeNetwork != null && manager.getNetworkCapabilities(manager.activeNetwork) != null) {
                                    // Runs on the task's own scope, so the sender job can finish
                                    // without waiting for the network call.
                                    task.scope.launch {
                                        task.sendErrorLog(it, sendCallback)
                                    }
                                } else {
                                    // The code -1 with no exception stands for "no network".
                                    // `SendCallback` then calls `deleteLogs` with an empty id
                                    // string.
                                    sendCallback.onFailure(-1, null)
                                }
                            }
                        }
                    } else {
                        Logger.d("_SSOCommon_", "No logs to send.")
                        // Clearing `senderJob` lets the next `sendLogs` call start a fresh job.
                        senderJob?.cancel()
                        senderJob = null
                    }
                }
                senderJob?.start()
            }
        } catch (e: Exception) {
            // This catches only errors thrown while the job is being set up. Exceptions raised
            // inside the coroutine are not caught here.
            Logger.e("_SSOCommon_", e.message)
        }
    }

    enum class StatDomain(val url: String) {
        DEV("https://statlog-dev.example"),
        STG("https://statlog-stg.example"),
        PROD("https://statlog.example")
    }
    
    class ErrorLog(
        val context: Context,
        val errorCode: String,
        val errorSubCode: String
    ) {
        /**
         * Fixed at 5 for every instance.
         */
        val retryCount = 5
        var message = ""
        var exceptionName: String? = null
        var exceptionMessage: String? = null
        var throwable: Throwable? = null
        var stackTrace: String? = null
        var cause: String? = null
        var detail: String = ""
        var provider: String? = null
        var requestId: String? = null
        var isFailure: Boolean? = false
        var isRetry: Boolean? = false
        var userMessage: String = ""
        var logMessage: String = ""

        fun isValid(text: String?): Boolean {
            // For example, null, "NULL" and "  " give false, while " x " gives true.
            return text != null && !text.equals("null", true) && text.trim().isNotEmpty()
        }
    }
}
