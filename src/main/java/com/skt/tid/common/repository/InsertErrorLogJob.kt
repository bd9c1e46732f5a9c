/*
 * Adds one error-log row while keeping the table capped near 100 rows. Running on the given scope,
 * it first creates the table if it is missing and trims old rows. Then, in a second locked block,
 * it inserts the payload with a millisecond timestamp. Both blocks lock the literal "error_table",
 * which ErrorLogRepository.deleteLogs also locks on, and the caller suspends until the row id is
 * ready.
 */
package com.skt.tid.common.repository

import android.content.ContentValues
import com.skt.tid.common.utils.Logger
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

class InsertErrorLogJob(private val repository: ErrorLogRepository, private val payload: String) {

    /**
     * return : get inserted-row-number
     */
    suspend fun insert(scope: CoroutineScope): Int {
        val deferred = scope.async {
            synchronized("error_table") {

                // 로그 용량 정리부터 합니다.
                try {
                    repository.dbHelper.writableDatabase.let {
                        it.execSQL("CREATE TABLE IF NOT EXISTS error_table (_id INTEGER PRIMARY KEY,error_text TEXT, create_date VARCHAR(30))")

                        // Keeps the 99 newest rows: the subquery picks the 100th-newest _id
                        // (offset 99). With ids 1..150 it picks 51 and deletes 1..51, so the
                        // insert below brings the count back to 100. With fewer than 100 rows the
                        // subquery returns nothing and no row is deleted.
                        it.execSQL("DELETE FROM error_table WHERE _id <= (SELECT _id FROM (select * from error_table order by _id DESC limit 99, 1) A)")
                        it.close()
                    }
                } catch (e: Exception) {
                    Logger.e("_SSOCommon_", e.message)
                }
            }

            // Stays 0 when the payload is empty or an exception is thrown, while
            // SQLiteDatabase.insert itself returns -1 on failure.
            var insertedRow = 0

            if (payload.isNotEmpty()) {
                try {
                    synchronized("error_table") {
                        var dateString = ""
                        val nowDate = Date()
                        // The formatted timestamp is 23 characters long, which fits the
                        // VARCHAR(30) create_date column.
                        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
                        dateString = formatter.format(nowDate)

                        repository.dbHelper.writableDatabase.let { database ->
                            val values = ContentValues()
                            values.put("error_text", payload)
                            values.put("create_date", dateString)

                            val rowId = database?.insert("error_table", null, values)
                            Logger.d("_SSOCommon_", "insertedRow:$rowId")
                            database?.close()
                            insertedRow = rowId?.toInt() ?: 0
                        }
                    }
                } catch (e: Exception) {
                    Logger.e("_SSOCommon_", e.message)
                }
            }

            return@async insertedRow
        }

        return deferred.await()
    }
}
