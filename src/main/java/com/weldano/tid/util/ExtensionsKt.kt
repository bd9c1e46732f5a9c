/*
 * Kotlin extension helpers for views, activities, fragments, dates and strings, compiled into a
 * JVM class named ExtensionsKt. The margin and size setters read the view's current layout params,
 * change some fields and write them back so a new layout is requested. The date helpers build a
 * new SimpleDateFormat on each call. The getValue family wraps intent extras or fragment arguments
 * in lazy delegates that read on first access. isKeyboardOpen combines getRootView and
 * convertDpToPx to estimate whether the keyboard is showing.
 */
@file:JvmName("ExtensionsKt")

package com.weldano.tid.util

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * [View]의 leftMargin 설정
 *
 * @param leftMargin 설정할 [View]의 leftMargin 값:[Int]
 */
fun View.setMarginLeft(leftMargin: Int) {
    val layoutParams = this.getLayoutParams()
    // The cast throws ClassCastException when the parent's layout params carry no margins, while
    // setMargins below checks first and then does nothing.
    val params: ViewGroup.MarginLayoutParams = layoutParams as MarginLayoutParams
    params.setMargins(
        leftMargin,
        params.topMargin,
        params.rightMargin,
        params.bottomMargin
    )
    // Setting the params back, rather than only changing them, makes the view request a new
    // layout.
    this.setLayoutParams(params)
}

/**
 * [View]의 rightMargin 설정
 *
 * @param rightMargin 설정할 [View]의 rightMargin 값:[Int]
 */
fun View.setMarginRight(rightMargin: Int) {
    val layoutParams = this.getLayoutParams()
    val params: ViewGroup.MarginLayoutParams = layoutParams as MarginLayoutParams
    params.setMargins(
        params.leftMargin,
        params.topMargin,
        rightMargin,
        params.bottomMargin
    )
    this.setLayoutParams(params)
}

/**
 * [View]의 topMargin 설정
 *
 * @param topMargin 설정할 [View]의 topMargin 값:[Int]
 */
fun View.setMarginTop(topMargin: Int) {
    val layoutParams = this.getLayoutParams()
    val params: ViewGroup.MarginLayoutParams = layoutParams as MarginLayoutParams
    params.setMargins(
        params.leftMargin,
        topMargin,
        params.rightMargin,
        params.bottomMargin
    )
    this.setLayoutParams(params)
}

/**
 * [View]의 width 설정
 *
 * @param width 설정할 [View]의 width 값:[Int]
 */
fun View.setResizeWidth(width: Int) {
    val layoutParams = this.getLayoutParams()
    // Keeps the current height and passes only the new width through setSize.
    this.setSize(width, layoutParams.height)
}

/**
 * [View]의 width와 height 설정
 *
 * @param width 설정할 [View]의 width 값:[Int]
 * @param height 설정할 [View]의 height 값:[Int]
 */
fun View.setSize(width: Int, height: Int) {
    val layoutParams = this.getLayoutParams()
    layoutParams.width = width
    layoutParams.height = height
    this.setLayoutParams(layoutParams)
}

fun View.setMargins(left: Int, top: Int, right: Int, bottom: Int) {
    // Unlike the single-side setters, this returns with no change when the params hold no margins,
    // and it calls requestLayout itself instead of setLayoutParams.
    if (this.getLayoutParams() is MarginLayoutParams) {
        val p: MarginLayoutParams =
            this.getLayoutParams() as MarginLayoutParams
        p.setMargins(left, top, right, bottom)
        this.requestLayout()
    }
}

internal fun Fragment.getViewModelStoreOwner(): ViewModelStoreOwner {
    // Prefers the host activity as owner, so view models are shared with it; requireActivity
    // throws IllegalStateException when the fragment is detached, and the fragment itself becomes
    // the owner.
    return try {
        this.requireActivity()
    } catch (e: IllegalStateException) {
        this
    }
}

internal fun View.calculateRectOnWindow(): Rect {
    val location = IntArray(2)
    this.getLocationInWindow(location)
    // Uses measured size, so before the first measure pass width and height are zero; a view at
    // window position (20, 100) measured 300x50 gives Rect(20, 100, 320, 150).
    return Rect(
        location[0], location[1],
        location[0] + this.measuredWidth, location[1] + this.measuredHeight
    )
}

internal fun View.calculateRectOnScreen(): Rect {
    val location = IntArray(2)
    // Same as calculateRectOnWindow, but the coordinates also include the window's own offset on
    // the display.
    this.getLocationOnScreen(location)
    return Rect(
        location[0], location[1],
        location[0] + this.measuredWidth, location[1] + this.measuredHeight
    )
}

internal fun AppCompatActivity.hideKeyboard() {
    // Does nothing when no view has focus; the focused view's window token tells the input method
    // which window to close for.
    this.currentFocus?.run {
        val imm: InputMethodManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(windowToken, 0)
    }
}

/**
 * By default the text is read as UTC, and parse throws ParseException when the text does not match
 * the pattern.
 */
fun String.toDate(
    dateFormat: String = "yyyy-MM-dd HH:mm:ss",
    timeZone: TimeZone = TimeZone.getTimeZone("UTC")
): Date {
    val parser = SimpleDateFormat(dateFormat, Locale.getDefault())
    parser.timeZone = timeZone
    return parser.parse(this)
}

/**
 * Formats in the device time zone by default, so a Date parsed by toDate from UTC text is shown
 * shifted to local time.
 */
fun Date.formatTo(
    dateFormat: String,
    timeZone: TimeZone = TimeZone.getDefault()
): String {
    val formatter = SimpleDateFormat(dateFormat, Locale.getDefault())
    formatter.timeZone = timeZone
    return formatter.format(this)
}

/**
 * Keeps the formatter's default time zone and only lets the caller choose the locale used for
 * names of months and days.
 */
fun Date.toString(format: String, locale: Locale = Locale.getDefault()): String {
    val formatter = SimpleDateFormat(format, locale)
    return formatter.format(this)
}

fun View.setSafeOnClickListener(
    interval: Int = 1000,
    eventName: String? = null,
    screenName: String = "메인페이지",
    onSafeClick: (View) -> Unit
) {
    // The lambda given to SafeClickListener calls onSafeClick with the clicked view;
    // SafeClickListener decides when that happens.
    val safeClickListener = SafeClickListener(
        defaultInterval = interval,
        eventName = eventName,
        screenName = screenName
    ) {
        onSafeClick(it)
    }
    setOnClickListener(safeClickListener)
}

internal fun Context.convertDpToPx(dp: Float): Float {
    // Scales by display density; at density 2.0, 50dp becomes 100f px.
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp, this.getResources().getDisplayMetrics()
    )
}

internal fun Activity.getRootView(): View {
    return findViewById(android.R.id.content)
}

internal fun Activity.isKeyboardOpen(): Boolean {
    val r = Rect()

    // A gap between the root height and the visible frame wider than 50dp counts as an open
    // keyboard; at density 3, a 1800 px root and a 1000 px frame give diff 800 > 150, so it
    // returns true.
    getRootView().getWindowVisibleDisplayFrame(r)
    val diff: Int = getRootView().height - r.height()
    return diff > Math.round(convertDpToPx(50f))
}

internal fun Activity.isKeyboardClosed(): Boolean {
    return !isKeyboardOpen()
}

internal fun String?.valid(): Boolean {
    // Null, the text "null" in any letter case, and empty or whitespace-only strings all count as
    // invalid.
    return this != null && equals("null", true)
        .not() && this.trim().length > 0
}

internal inline fun <reified T> Activity.getValue(
    label: String,
    defaultValue: T? = null
): Lazy<T?> {
    // The extra is read only on first access and then cached; a value of another type falls back
    // to defaultValue, but when T is itself nullable a missing key passes the is T check and
    // yields null.
    return lazy {
        val v = intent?.extras?.get(label)
        (if (v is T) v else defaultValue)
    }
}

internal inline fun <reified T : Any> Activity.getValueNonNull(
    label: String,
    defaultValue: T? = null
): Lazy<T> {
    return lazy {
        // On first access, throws IllegalArgumentException with the key as its message when the
        // extra is missing or of another type and no defaultValue is given.
        val v = intent?.extras?.get(label)
        (if (v is T) v else defaultValue) ?: run { throw IllegalArgumentException(label) }
    }
}

internal inline fun <reified T> Fragment.getValue(
    label: String,
    defaultValue: T? = null
): Lazy<T?> {
    return lazy {
        // Same lookup as the Activity version but on the fragment's arguments, which are null when
        // none were set.
        val v: Any? = arguments?.get(label)
        (if (v is T) v else defaultValue)
    }
}

internal inline fun <reified T : Any> Fragment.getValueNonNull(
    label: String,
    defaultValue: T? = null
): Lazy<T> {
    return lazy {
        val _arguments = arguments
        val v: Any? = _arguments?.get(label)
        (if (v is T) v else defaultValue) ?: run { throw IllegalArgumentException(label) }
    }
}
