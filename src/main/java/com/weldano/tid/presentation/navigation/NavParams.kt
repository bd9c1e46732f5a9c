package com.weldano.tid.presentation.navigation

data class NavParams(
    val route: String,
    val popupTo: Screen?, // navigation 해당 위치까지 back stack 역순으로 제거.
    val inclusive: Boolean // popUpTo 까지 파라미터 포함여부 => true : 포함 시킨다. false:포함안한다.
)
