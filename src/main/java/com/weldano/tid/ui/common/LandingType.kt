package com.weldano.tid.ui.common

/**
 * The older app's landing pages: the name is the requestId that the web bridge takes (and a banner's
 * or a page's menu id), the title heads the web view. requireLogin is posted when a landing needs a
 * login first.
 */
enum class LandingType(val title: String) {
    myToday("MY투데이"),
    myService("내 서비스"),
    myServiceUsing("이용 중인 서비스"),
    tidServiceList("이용 가능한 서비스"),
    lookIntoTid("둘러보기"),
    serviceAgreeList("서비스 동의 내역"),
    event("이벤트"),
    notice("공지사항"),
    faq("자주 묻는 질문"),
    qna("1:1 문의"),
    notification("알림"),
    qrLogin("QR 로그인"),
    requireLogin("로그인")
}
