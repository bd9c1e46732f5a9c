package com.weldano.tid.presentation.feature.main.components

// Side menu row styles, named by the menu's style field: spacers (Div) and headings (H)
enum class MenuStyle(
    val heightDp: Int,
    val fontSizeSp: Int = 0,
    val iconSizeDp: Int = 0,
    val isMediumFont: Boolean = false,
) {
    Div1(8),
    Div2(16),
    Div3(24),
    H1(56, 18, 24, true),
    H2(48, 16, 22, true),
    H3(44, 15, 20),
    H4(40, 14, 18),
    H5(36, 13, 16),
    H6(32, 12, 14);

    val style: String get() = name

    companion object {
        fun getValue(style: String?): MenuStyle? = entries.firstOrNull { it.style == style }
    }
}
