/*
 * Binds to a browser's Custom Tabs service and keeps the connected client where other threads can
 * read it. bind creates one connection object per manager. The service callbacks store the client
 * in clientRef and open connectedLatch, and a failed bind opens the latch too. unbind clears the
 * stored client but leaves connection set, so a later bind on the same manager returns false.
 */
package com.skt.tid.view.customtab

import android.content.ComponentName
import android.content.Context
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsServiceConnection
import com.skt.tid.utils.Debug
import java.lang.ref.WeakReference
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference

class CustomTabManager constructor(context: Context) {


    private var connection: CustomTabsServiceConnection? = null
    /**
     * Held weakly so the manager does not keep the Context alive; once it is collected, bind
     * reports failure and unbind skips the service unbind.
     */
    private val contextRef: WeakReference<Context> = WeakReference(context)
    val clientRef = AtomicReference<CustomTabsClient>()
    /**
     * Count of one, opened by connect, disconnect or a failed bind, whichever comes first; later
     * countDown calls change nothing.
     */
    val connectedLatch = CountDownLatch(1)

    /**
     * Custom tabs 서비스와 연결하는 메서드
     * @param browserPackage 바인딩할 브라우저 패키지 이름
     * @return 서비스 바인딩 성공 여부 (true: 성공, false: 실패)
     */
    @Synchronized
    fun bind(browserPackage: String): Boolean {
        // connection is assigned before binding, so this also rejects a retry after a failed bind.
        if (connection != null) return false
        connection = object : CustomTabsServiceConnection() {
            override fun onCustomTabsServiceConnected(name: ComponentName, client: CustomTabsClient) {
                Debug.d("CustomTabsService is connected")
                client.warmup(0L)
                clientRef.set(client)
                connectedLatch.countDown()
            }

            override fun onServiceDisconnected(name: ComponentName) {
                Debug.d("CustomTabsService is disconnected")
                clientRef.set(null)
                connectedLatch.countDown()
            }
        }

        val context = contextRef.get()
        if (context != null && CustomTabsClient.bindCustomTabsService(context, browserPackage, connection!!)) {
            // 바인딩 성공
        } else {
            Debug.d("Unable to bind custom tabs service")
            connectedLatch.countDown()
            return false
        }

        return true
    }

    /**
     * Custom tabs 서비스 연결을 해제하는 메서드
     */
    @Synchronized
    fun unbind() {
        if (connection != null) {
            val context = contextRef.get()
            if (context != null) {
                try {
                    context.unbindService(connection!!)
                } catch (e: RuntimeException) {
                    Debug.d("CustomTabManager", e.message)
                }
            }
            clientRef.set(null)
            Debug.d("CustomTabsService is disconnected")
        }
    }
}
