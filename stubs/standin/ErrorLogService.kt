// Stand-in for the stat-log host that takes the SDK's error logs (com.skt.tid.common.LogSender.StatDomain):
// it unzips the gzip body, keeps each entry of its errorList, and answers {"success": true} for a
// well-formed upload, {"success": false} otherwise.
package standin

import java.util.concurrent.CopyOnWriteArrayList

object ErrorLogService {

    /**
     * The uploads taken so far: each one's JSON object (errorList, clientIp, sendTime).
     */
    val uploads = CopyOnWriteArrayList<Map<String, Any?>>()

    fun install() {
        StandInServer.route("POST", "/sdk/api/v10/sdk-error-log", ::upload)
    }

    fun reset() {
        uploads.clear()
    }

    private fun upload(call: StandInServer.Call) {
        val upload = call.json()
        val entries = upload?.get("errorList") as? List<*>
        if (upload == null || entries.isNullOrEmpty()) {
            call.respond(200, mapOf("success" to false))
            return
        }
        uploads.add(upload)
        call.respond(200, mapOf("success" to true))
    }
}
