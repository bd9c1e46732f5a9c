package com.skt.tid.view.custom

interface UrlLoadInterface {

    //back 또는 home 버튼이 선택 시
    fun onCloseWindow()

    //처리할 수 없는 unknown url
    fun onUnknownUrl(type: String, url: String)

    //TID 서버로부터 API 호출결과 수신
    fun onTidResourceResult(type: String, result: String)

    // link 호출로 약관 및 휴대본인확인, 로그인 결과값 수신
    // type <-> key
    // result <-> 내용 (string or object)
    fun onTidLoginResult(type: String, result: String)

    fun onNetworkError(errorType: String)
}
