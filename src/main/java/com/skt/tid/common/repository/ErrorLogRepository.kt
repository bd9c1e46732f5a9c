/*
 * Stores error-log text in a local SQLite table and deletes rows once they are handled.
 * ErrorDbHelper owns the database file and schema. Loading and inserting are delegated to
 * ErrorTableLoader and InsertErrorLogJob, which receive this repository and the shared IO scope.
 * deleteLogs runs on that scope under a lock on the literal "error_table". Because string literals
 * are interned, this is the same object InsertErrorLogJob locks on, so deletes and inserts cannot
 * overlap. After a delete, the repository cancels LogSender's current sender job and, on success,
 * starts sending the remaining logs.
 */
package com.skt.tid.common.repository

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.skt.tid.common.LogRetryHolder
import com.skt.tid.common.LogSender
import com.skt.tid.common.callback.LogDeleteCallback
import com.skt.tid.common.data.ConvertData
import com.skt.tid.common.utils.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ErrorLogRepository(context: Context) {

    inner class ErrorDbHelper(context: Context) : SQLiteOpenHelper(context, "SSOErrorDB", null, 1) {

        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE IF NOT EXISTS error_table (_id INTEGER PRIMARY KEY,error_text TEXT, create_date VARCHAR(30))")
            Logger.d("_SSOCommon_", "Create Table completed")
        }

        /**
         * The schema version is 1, so this runs only if that number is raised, and it discards
         * every stored log before recreating the table.
         */
        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            db.execSQL("DROP TABLE IF EXISTS error_table")
            onCreate(db)
        }
    }

    private val scope = CoroutineScope(Dispatchers.IO)
    val dbHelper = ErrorDbHelper(context)

    suspend fun loadErrorLogs(): ConvertData? = ErrorTableLoader(this).load(scope)

    suspend fun insertErrorLog(payload: String): Int = InsertErrorLogJob(this, payload).insert(scope)

    /**
     * idList is placed as-is inside the SQL IN clause, so it must be a comma-separated list of _id
     * values, such as "3,4,7".
     */
    fun deleteLogs(idList: String, callback: LogDeleteCallback) {

        scope.launch {
            val success = withContext(Dispatchers.IO) {
                if (idList.isNotEmpty()) {
                    synchronized("error_table") {
                        try {
                            dbHelper.writableDatabase.let { database ->
                                database.execSQL("DELETE FROM error_table WHERE _id IN ($idList)")
                                database.close()
                            }
                        } catch (e: Exception) {
                            Logger.e("_SSOCommon_", e.message)
                        }
                    }
                    // Yields 1 whenever idList is non-empty, since a failed delete is only logged;
                    // -1 means there was nothing to delete.
                    return@withContext 1
                }

                return@withContext -1
            }

            (callback as LogRetryHolder).run {
                logSender.let {
                    // The current sender job is cancelled and cleared in both outcomes, before any
                    // new send is started.
                    LogSender.senderJob?.cancel()
                    LogSender.senderJob = null
                    when (success) {
                        1 -> {
                            Logger.d("_SSOCommon_", "selected logs have been deleted. Retry send remain logs.")
                            it.sendLogs()
                        }
                        else -> {
                            Logger.d("_SSOCommon_", "send fail")
                        }
                    }
                }
            }
        }
    }
}
