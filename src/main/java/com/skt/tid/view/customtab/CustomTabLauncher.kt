package com.skt.tid.view.customtab

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import com.skt.tid.utils.Debug

class CustomTabLauncher constructor(val context: Context) {
    private val browserPackageName: String? by lazy {
        CustomTabsHelper.getPreferredPackage(context)
    }
    val manager: CustomTabManager = CustomTabManager(context)
    var isBound: Boolean = false
        private set

    /**
     * CustomTabLauncher 객체를 초기화하고 브라우저 패키지와 바인딩
     */
    init {
        //
        // 브라우저 패키지 설정 후 바인딩
        //
        getBrowserPackage()?.let {
            isBound = manager.bind(it)
        }
    }

    /**
     * 지정된 URL로 이동할 수 있는 Intent 생성
     * @param url 이동할 URL
     * @param customTabsIntent CustomTabsIntent
     * @param authorizationFallback 인증 결과를 전달할 콜백
     * @return 생성된 Intent
     */
    public fun createAuthIntent(
        url: String,
        customTabsIntent: CustomTabsIntent,
        authorizationFallback: TidCustomTabActivity.AuthCallback
    ) : Intent {
        val uri = Uri.parse(url)
        val packageName = getBrowserPackage()!!
        customTabsIntent.intent.setPackage(packageName)
        customTabsIntent.intent.setData(uri)

        Debug.d("Using ${customTabsIntent.intent.`package`} as browser for auth")
        val intent = Intent(context, TidCustomTabActivity::class.java)
        intent.putExtra(TidCustomTabActivity.INTENT_AUTH, customTabsIntent.intent)
        intent.putExtra(TidCustomTabActivity.INTENT_LOAD_URL, url)
        intent.putExtra(TidCustomTabActivity.INTENT_CALLBACK, authorizationFallback)

        return intent
    }

    /**
     * CustomTabLauncher 객체 연결을 해제하는 함수
     */
    public fun unbind() = this.manager.unbind()

    /**
     * 설치된 브라우저의 패키지 이름을 반환하는 함수
     * @return 설치된 브라우저의 패키지 이름을 반환, 설치된 브라우저가 존재하지 않으면 null 반환
     */
    public fun getBrowserPackage():String? {
        return this.browserPackageName
    }
}
