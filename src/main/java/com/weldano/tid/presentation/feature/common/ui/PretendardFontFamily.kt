/*
 * Builds one font family from four bundled font resources and exposes factory functions that each
 * return a TextStyle at a fixed weight. Each factory takes a size and an optional color, which
 * defaults to black. It sets fontFamily and fontWeight so Compose picks the matching face from
 * this family.
 */
package com.weldano.tid.presentation.feature.common.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit

import com.weldano.tid.presentation.R

/**
 * Only Normal, Medium, SemiBold and Bold have their own font files, so a style asking for one of
 * these weights gets the matching face.
 */
private val pretendardFontFamily = FontFamily(
    androidx.compose.ui.text.font.Font(R.font.pretendard_regular, FontWeight.Normal),
    androidx.compose.ui.text.font.Font(R.font.pretendard_bold, FontWeight.Bold),
    androidx.compose.ui.text.font.Font(R.font.pretendard_medium, FontWeight.Medium),
    androidx.compose.ui.text.font.Font(R.font.pretendard_semi_bold, FontWeight.SemiBold)
)

fun PretendardNormal(fontSize: TextUnit, color: Color = Color.Black) = TextStyle(
    color = color,
    fontSize = fontSize,
    fontWeight = FontWeight.Normal,
    fontFamily = pretendardFontFamily
)

fun PretendardSemiBold(fontSize: TextUnit, color: Color = Color.Black) = TextStyle(
    color = color,
    fontSize = fontSize,
    fontWeight = FontWeight.SemiBold,
    fontFamily = pretendardFontFamily
)

fun PretendardBold(fontSize: TextUnit, color: Color = Color.Black) = TextStyle(
    color = color,
    fontSize = fontSize,
    fontWeight = FontWeight.Bold,
    fontFamily = pretendardFontFamily
)

fun PretendardMedium(fontSize: TextUnit, color: Color = Color.Black) = TextStyle(
    color = color,
    fontSize = fontSize,
    fontWeight = FontWeight.Medium,
    fontFamily = pretendardFontFamily
)
