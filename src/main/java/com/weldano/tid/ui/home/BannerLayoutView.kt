/*
 * Shows a looping, auto-advancing banner pager with a page label and analytics logging.
 * setBannerList stores the items and the host fragment, then setUpViewPager builds a
 * BannerViewPagerAdapter, which creates one BannerFragment per virtual page through the companion
 * factories. Each BannerFragment reads its bundle in onCreate and, once its view exists, sets the
 * background, image and click landing. startRolling schedules a Timer whose ticks post
 * nextBannerItem to a Handler. rollingTimer, bannerList and limitCount are shared by these paths,
 * and stopRolling must run before startRolling can schedule again.
 */
package com.weldano.tid.ui.home

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.net.Uri
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2

import com.weldano.tid.MainApplication
import com.weldano.tid.R
import com.weldano.tid.http.model.BannerInfo
import com.weldano.tid.http.model.QBannerInfo
import com.weldano.tid.login.TidLoginHandler
import com.weldano.tid.ui.common.LandingResultActivity
import com.weldano.tid.ui.common.LandingType
import com.weldano.tid.ui.common.MainNavigationUtil
import com.weldano.tid.util.GlideApp
import com.weldano.tid.util.Utils
import com.weldano.tid.util.setSafeOnClickListener

import java.util.Timer
import java.util.TimerTask

import kotlin.math.abs

class BannerLayoutView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
) : RelativeLayout(context, attrs, defStyleAttr) {
  /**
   * Non-null only while auto-rolling; stopRolling clears it so startRolling can schedule a new
   * timer.
   */
  private var rollingTimer: Timer? = null
  private lateinit var bannerPager: BannerViewPager
  private var startIndex = 0
  /**
   * Milliseconds, used both as the first delay and the repeat interval, so the first auto-advance
   * comes 6 s after startRolling.
   */
  private val timerPeriod: Long = 6000
  /**
   * Fixed at 1 when the view is built; it is the label shown for page startIndex and the threshold
   * in startRolling, which needs at least displayIndex + 1 = 2 banners.
   */
  private val displayIndex = startIndex + 1
  private var limitCount = 0
  /**
   * Items are BannerInfo or QBannerInfo; the adapter casts anything that is not BannerInfo to
   * QBannerInfo.
   */
  private var bannerList: List<Any> = mutableListOf()
  private lateinit var fragment: Fragment
  private lateinit var handleTidLogin: TidLoginHandler
  /**
   * Kept so the previous listener can be removed before a new one is added; otherwise each
   * setBannerList call would stack another listener and log every page more than once.
   */
  private var pageChangeListener: ViewPager.OnPageChangeListener? = null

  init {
    val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    inflater.inflate(R.layout.content_banner, this, true)
    bannerPager = findViewById(R.id.bannerPager)
    handleTidLogin = TidLoginHandler(context)
  }

  fun setBannerList(
    fragment: Fragment,
    bannerList: List<Any>?,
  ) {
    // Null or empty lists are ignored, and so are lists with the same size as the current one even
    // if their items differ; the initial list is empty, so the first non-empty list is always
    // taken.
    if (bannerList.isNullOrEmpty() || this.bannerList.size == bannerList.size) return

    this.fragment = fragment
    this.bannerList = bannerList

    // Setup runs before the restart so startRolling sees the new size, and stopRolling comes first
    // because startRolling does nothing while a timer exists.
    setUpViewPager()
    stopRolling()
    startRolling()
  }

  private fun setUpViewPager() {
    limitCount = bannerList.size
    // Login state is read once here and handed to every page fragment the adapter creates; it is
    // not refreshed until the next setUpViewPager.
    val adapter = BannerViewPagerAdapter(fragment.childFragmentManager, bannerList, handleTidLogin.isLoggedIn())

    bannerPager.adapter = adapter
    pageChangeListener?.let { bannerPager.removeOnPageChangeListener(it) }
    pageChangeListener =
      object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
          super.onPageSelected(position)
          val adapter = bannerPager.adapter as BannerViewPagerAdapter
          // Pager positions are virtual, so they are reduced to a list index before the 1-based
          // label is shown; with 3 banners, page 7 shows 2.
          val position = adapter.getRealPosition(position)
          showPageIndex(position + 1)
        }
      }
    pageChangeListener?.let { bannerPager.addOnPageChangeListener(it) }

    // Label 1 is shown directly here rather than through the listener.
    bannerPager.currentItem = startIndex
    showPageIndex(displayIndex)
  }

  private fun showPageIndex(position: Int) {
    val resPage = String.format(resources.getString(R.string.home_banner_index), position, limitCount)
    findViewById<TextView>(R.id.bannerIndex).text = Utils.fromHtml(resPage)

    // Turns the 1-based label back into a list index; the event name carries the banner's seq, or
    // an empty string when it is null, for BannerInfo, and the 1-based position for other items.
    val gaIndex = position - 1
    when (val banner = bannerList[gaIndex]) {
      is BannerInfo -> {
        MainApplication.logSelectItem("MY탭_배너_${banner.seq ?: ""}_출력", "메인페이지")
      }

      else -> {
        MainApplication.logSelectItem("퀀텀로그인탭_배너_${gaIndex + 1}_출력", "메인페이지")
      }
    }
  }

  internal fun nextBannerItem() {
    val nextPage = bannerPager.currentItem + 1
    // Elvis binds tighter than ==, so nextPage is compared with the adapter count, or with
    // startIndex when no adapter is set. Reaching the count wraps without animation: with 3
    // banners the count is 300, so from page 299 the pager jumps to 0.
    if (nextPage == bannerPager.adapter?.count ?: startIndex) {
      bannerPager.setCurrentItem(startIndex, false)
    } else {
      bannerPager.setCurrentItem(nextPage, true)
    }
  }

  fun startRolling() {
    if (rollingTimer != null) return
    rollingTimer?.cancel()

    val size = bannerList.size
    // Fewer than 2 banners never roll, matching the adapter, which exposes a single page for one
    // banner.
    if (size < displayIndex + 1) return

    // Handler() binds to the Looper of the calling thread, so startRolling must run on a thread
    // with a Looper, normally the main thread, where nextBannerItem then executes.
    val handler = Handler()

    if (size > startIndex) {
      rollingTimer =
        Timer(false).apply {
          schedule(
            object : TimerTask() {
              override fun run() {
                handler.post {
                  nextBannerItem()
                }
              }
            },
            timerPeriod,
            timerPeriod,
          )
        }
    }
  }

  fun stopRolling() {
    rollingTimer?.cancel()
    // A cancelled Timer cannot be rescheduled, so the reference is dropped and startRolling builds
    // a fresh one.
    rollingTimer = null
  }

  /**
   * Both swipe directions call nextBannerItem, so either fling moves forward one page.
   */
  fun onSwipeLeft() {
    nextBannerItem()
  }

  fun onSwipeRight() {
    nextBannerItem()
  }

  /**
   * Fades a page as it leaves the centre and offsets the pager's own shift: right-hand pages are
   * moved back by their full offset so they stay in place, left-hand pages by 92 percent. Width
   * 1000 at position -0.5 gives translationX 460 and alpha 0.5.
   */
  private fun fadeTransformation(
    page: View,
    position: Float,
  ) {
    val offset = page.width * position
    val absPosition = abs(position)
    if (position < 0f) {
      val translation = -offset * 0.92f
      page.translationX = translation
      page.alpha = 1f - absPosition
      page.translationX = translation
    } else {
      page.alpha = 1f - absPosition
      page.translationX = -offset
    }
  }

  inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
    private val SWIPE_DISTANCE_THRESHOLD = 100
    private val SWIPE_VELOCITY_THRESHOLD = 100

    /**
     * Returning true on every down lets a touch handler that returns the detector's result keep
     * receiving the later events onFling needs.
     */
    override fun onDown(e: MotionEvent): Boolean = true

    override fun onFling(
      e1: MotionEvent,
      e2: MotionEvent,
      velocityX: Float,
      velocityY: Float,
    ): Boolean {
      var result = false
      val diffX = e2.x - e1.x
      val diffY = e2.y - e1.y

      // A fling counts only when it is more horizontal than vertical, longer than 100 px and
      // faster than 100 px/s. From x 50 to x 300 with dy 20 and velocityX 800, diffX is 250, so
      // onSwipeRight runs and the event is consumed.
      if (abs(diffX) > abs(diffY) && abs(diffX) > SWIPE_DISTANCE_THRESHOLD && abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
        if (diffX > 0) onSwipeRight() else onSwipeLeft()
        result = true
      }

      return result
    }
  }

  /**
   * Shows one banner; the factory that built it sets exactly one of bannerInfo and qBannerInfo,
   * and onCreate reads the bundle before onViewCreated needs the fields.
   */
  class BannerFragment : Fragment() {
    private var bannerInfo: BannerInfo? = null
    private var qBannerInfo: QBannerInfo? = null
    private var isAutoLoginCompleted = false
    private var qIndex = 0

    override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)
      arguments?.let {
        bannerInfo = it.getParcelable(ITEMS_LIST)
        qBannerInfo = it.getParcelable(ITEMS_QLIST)
        isAutoLoginCompleted = it.getBoolean(ITEMS_LOGIN)
        qIndex = it.getInt(ITEMS_QINDEX)
      }
    }

    override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?,
    ): View? = inflater.inflate(R.layout.content_banner_item, container, false)

    override fun onViewCreated(
      view: View,
      savedInstanceState: Bundle?,
    ) {
      super.onViewCreated(view, savedInstanceState)
      // setupImageView uses requireView, so it can only run once onCreateView has returned a view.
      setupImageView()
    }

    private fun setupImageView() {
      // BannerInfo takes precedence; if neither is set, the layout keeps its defaults with no
      // image or click.
      when {
        bannerInfo != null -> {
          val imgUrl = bannerInfo!!.imgUrl
          val landingTargetType = bannerInfo!!.landingTargetType
          val targetUrl = bannerInfo!!.targetUrl?.trim()
          val appMenuId = bannerInfo!!.appMenuId
          val bgColor = bannerInfo!!.bgColor

          // A colour is accepted with or without a leading '#', so "ff0000" becomes "#ff0000";
          // null or blank falls back to #f5f5f5.
          if (!bgColor.isNullOrBlank()) {
            if (bgColor.startsWith("#")) {
              requireView().findViewById<RelativeLayout>(R.id.bannerLayout).setBackgroundColor(Color.parseColor(bgColor))
            } else {
              requireView().findViewById<RelativeLayout>(R.id.bannerLayout).setBackgroundColor(Color.parseColor("#$bgColor"))
            }
          } else {
            requireView().findViewById<RelativeLayout>(R.id.bannerLayout).setBackgroundColor(Color.parseColor("#f5f5f5"))
          }
          requireView().findViewById<ImageView>(R.id.bannerImageView).scaleType = ImageView.ScaleType.FIT_CENTER
          imgUrl?.let {
            GlideApp
              .with(this)
              .load(it)
              .into(requireView().findViewById<ImageView>(R.id.bannerImageView))
          }
          requireView().findViewById<View>(R.id.bannerImageView).setSafeOnClickListener(
            eventName = getString(R.string.ga_banner_title) + bannerInfo?.seq,
          ) {
            // targetUrl was trimmed, so a whitespace-only URL also does nothing.
            if (targetUrl.isNullOrEmpty()) {
              return@setSafeOnClickListener
            }

            // "OA" opens the URL with ACTION_VIEW in whichever app handles it; any other type
            // opens LandingResultActivity with the menu id and the whole BannerInfo as extras.
            val intent =
              if ("OA" == landingTargetType) {
                Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl))
              } else {
                Intent(context, LandingResultActivity::class.java).apply {
                  putExtra("LandingResultActivity\$BannerType", bannerInfo?.appMenuId)
                  putExtra("LandingResultActivity\$Banner", bannerInfo)
                }
              }

            startActivity(intent)
          }
        }
        qBannerInfo != null -> {
          requireView().findViewById<RelativeLayout>(R.id.bannerLayout).setBackgroundColor(Color.parseColor("#f5f5f5"))
          requireView().findViewById<ImageView>(R.id.bannerImageView).scaleType = ImageView.ScaleType.FIT_CENTER

          requireView().findViewById<View>(R.id.bannerImageView).setSafeOnClickListener(
            eventName = getString(R.string.ga_qBanner_title) + (qIndex + 1),
            screenName = "메인페이지",
          ) {
            // LandingType.valueOf requires the exact name of a constant and throws
            // IllegalArgumentException otherwise; an activity starts only if getWebViewIntent
            // returns an intent.
            val appMenuId = qBannerInfo?.appMenuId ?: ""

            LandingType.valueOf(appMenuId).let { landingType ->
              MainNavigationUtil.getWebViewIntent(requireContext(), false, landingType.name, landingType.title)?.also {
                startActivity(it)
              }
            }
          }

          GlideApp
            .with(this)
            .load(qBannerInfo?.resourceId)
            .into(requireView().findViewById<ImageView>(R.id.bannerImageView))
        }
      }
    }

    /**
     * getInt returns 0 for a missing ITEMS_QINDEX, as on BannerInfo pages.
     */
    companion object {
      const val ITEMS_LIST = "BannerFragment\$ItemsList"
      const val ITEMS_QLIST = "BannerFragment\$ItemsQList"
      const val ITEMS_LOGIN = "BannerFragment\$ItemsLogin"
      const val ITEMS_QINDEX = "BannerFragment\$ItemsQIndex"

      fun createBannerInstance(
        bannerInfo: BannerInfo,
        isAutoLoginCompleted: Boolean,
      ): BannerFragment {
        val fragment = BannerFragment()
        val args =
          Bundle().apply {
            putParcelable(ITEMS_LIST, bannerInfo)
            putBoolean(ITEMS_LOGIN, isAutoLoginCompleted)
          }
        fragment.arguments = args
        return fragment
      }

      fun createQBannerInstance(
        qBannerInfo: QBannerInfo,
        isAutoLoginCompleted: Boolean,
        index: Int,
      ): BannerFragment {
        val fragment = BannerFragment()
        val args =
          Bundle().apply {
            putParcelable(ITEMS_QLIST, qBannerInfo)
            putBoolean(ITEMS_LOGIN, isAutoLoginCompleted)
            putInt(ITEMS_QINDEX, index)
          }
        fragment.arguments = args
        return fragment
      }
    }
  }

  /**
   * getItem builds a new BannerFragment from the list item at the real position;
   * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the visible page resumed.
   */
  class BannerViewPagerAdapter(
    fm: FragmentManager,
    private val bannerList: List<Any>,
    private val isAutoLoginCompleted: Boolean,
  ) : FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val realCount: Int
      get() = bannerList.size

    /**
     * One banner gives a single page with no wrap; otherwise 100 copies of the list allow a long
     * forward run before nextBannerItem wraps, so 4 banners yield 400 pages.
     */
    override fun getCount(): Int =
      if (bannerList.size == 1) {
        bannerList.size
      } else {
        bannerList.size * 100
      }

    override fun getItem(position: Int): Fragment =
      when (val banner = bannerList[getRealPosition(position)]) {
        is BannerInfo ->
          BannerFragment.createBannerInstance(banner, isAutoLoginCompleted)
        else ->
          BannerFragment.createQBannerInstance(banner as QBannerInfo, isAutoLoginCompleted, getRealPosition(position))
      }

    /**
     * realCount must be non-zero or the modulo divides by zero; setBannerList rejects empty lists.
     * Page 205 with 4 banners maps to 1.
     */
    fun getRealPosition(page: Int): Int = page % realCount
  }

  /**
   * Stacks pages behind the current one, scaled and faded by their distance to the right.
   */
  class SliderTransformer(
    private val offscreenPageLimit: Int,
  ) : ViewPager2.PageTransformer {
    override fun transformPage(
      page: View,
      position: Float,
    ) {
      // Elevation falls with distance from the centre, so the current page draws above the stacked
      // ones.
      ViewCompat.setElevation(page, -abs(position))

      val pageWidth = page.width
      val scaleFactor = DEFAULT_SCALE + (-SCALE_FACTOR * position)
      val alphaFactor = DEFAULT_ALPHA + (-ALPHA_FACTOR * position)

      when {
        position <= 0f -> {
          page.translationX = DEFAULT_TRANSLATION_X
          page.scaleX = DEFAULT_SCALE
          page.scaleY = DEFAULT_SCALE
          // Current and left-hand pages keep full size and fade as they slide out; position -0.4
          // gives alpha 0.6.
          page.alpha = 1 + position
        }
        // Right-hand pages up to offscreenPageLimit - 1 shrink, fade and are pulled left: width
        // 1200 at position 1 gives scale 0.86, alpha 0.7 and translationX -1000, leaving 200 px
        // showing. With a limit of 1 this range is empty.
        position <= offscreenPageLimit - 1 -> {
          page.scaleX = scaleFactor
          page.scaleY = scaleFactor
          page.translationX = -pageWidth / DEFAULT_TRANSLATION_FACTOR * position
          page.alpha = alphaFactor
        }
        else -> {
          // Pages further out are reset to the default transform.
          page.translationX = DEFAULT_TRANSLATION_X
          page.scaleX = DEFAULT_SCALE
          page.scaleY = DEFAULT_SCALE
          page.alpha = DEFAULT_ALPHA
        }
      }
    }

    companion object {
      private const val DEFAULT_TRANSLATION_X = 0.0f
      private const val DEFAULT_TRANSLATION_FACTOR = 1.2f
      private const val DEFAULT_SCALE = 1.0f
      private const val DEFAULT_ALPHA = 1.0f
      private const val SCALE_FACTOR = 0.14f
      private const val ALPHA_FACTOR = 0.3f
    }
  }
}
