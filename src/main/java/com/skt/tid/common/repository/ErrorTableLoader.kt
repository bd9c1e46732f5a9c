/*
 * Reads up to 100 stored error entries from the local error_table, parses each JSON text into an
 * ErrorList with Gson, and bundles the row ids, the parsed entries, the device's first
 * non-loopback IPv4 address and a current timestamp into a ConvertData. The work runs in a
 * coroutine started on the caller's scope and then awaited, so callers suspend until it finishes.
 * Any exception is logged and ends in a null result.
 */
package com.skt.tid.common.repository

import com.google.gson.Gson
import com.skt.tid.common.data.ConvertData
import com.skt.tid.common.data.ErrorList
import com.skt.tid.common.utils.Logger
import java.net.Inet4Address
import java.net.NetworkInterface
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

class ErrorTableLoader(private val repository: ErrorLogRepository) {

    /**
     * Returns null when the table has no rows, when no row parses, or when reading throws.
     */
    suspend fun load(scope: CoroutineScope): ConvertData? {
        return scope.async {
            var result: ConvertData? = null
            var ipAddress = "No IP Address"
            var logIDList = ArrayList<Int>()
            var errorList = ArrayList<ErrorList>()
            try {

                // Locks on an interned string literal, so any block elsewhere in the process that
                // synchronizes on the same literal shares this lock.
                synchronized("error_table") {
                    var db = repository.dbHelper.readableDatabase
                    // Rows come oldest-first by _id, at most 100 per call.
                    var cursor = db?.query(
                        "error_table",
                        arrayOf("_id", "error_text"),
                        null,
                        null,
                        null,
                        null,
                        "_id",
                        "100"
                    )
                    cursor?.let {
                        while (cursor.moveToNext()) {
                            var id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"))
                            val errorString: String =
                                cursor.getString(cursor.getColumnIndexOrThrow("error_text"))
                            // A malformed row yields null here instead of ending the loop.
                            var errorText: ErrorList? = try {
                                Gson().fromJson(errorString, ErrorList::class.java)
                            } catch (e: Exception) {
                                Logger.e("CommonUtils", e.message)
                                null
                            }
                            // Ids are kept even for rows that failed to parse, so three rows with
                            // one malformed give three ids but two entries.
                            logIDList.add(id)
                            errorText?.let {
                                errorList.add(errorText)
                            }
                        }

                        if (logIDList.size > 0 && errorList.size > 0) {
                            try {
                                // If enumeration throws, ipAddress keeps its default text.
                                val networkInterfaces = NetworkInterface.getNetworkInterfaces()
                                // Take the first non-loopback IPv4 address found
                                outer@ for (networkInterface in networkInterfaces) {
                                    for (address in networkInterface.inetAddresses) {
                                        if (!address.isLoopbackAddress && address is Inet4Address) {
                                            address.hostAddress?.let { ipAddress = it }
                                            break@outer
                                        }
                                    }
                                }

                            } catch (e: Exception) {
                            }
                            val timestamp = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ").format(Date())
                            result = ConvertData(
                                logIDList,
                                errorList,
                                ipAddress,
                                timestamp
                            )
                        }

                        // Both the cursor and the readable database are closed before the lock is
                        // released.
                        it.close()
                        db?.close()
                    }
                }
            } catch (e: Exception) {
                Logger.e("_SSOCommon_", e.message)
            }
            result
        }.await()
    }

}
