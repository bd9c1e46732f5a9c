package com.weldano.tid.ui.model

/**
 * The mood that a page set for a day (yyyyMMdd).
 */
data class DailyMoodEvent(val baseYmd: String?, val moodType: Int)
