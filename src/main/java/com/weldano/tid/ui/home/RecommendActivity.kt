/*
 * Shows a daily-recommendation popup whose content depends on a RecommendType and an optional
 * Reward and ItemInfo passed in the launching intent. onCreate reads those extras and hands them
 * to initLayout, which switches between the coin layout and the empty layout; for the two Normal
 * types it also calls initRecommendLayout to fill the item card. The card's button opens the
 * item's link and then posts an item-info request. A successful response re-enters initLayout with
 * an Added type, which hides the card and shows the added-reward or empty state. isRequestDone and
 * recommendType are shared between that request path and the layout listener that slides the card
 * up.
 */
package com.weldano.tid.ui.home

import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.weldano.tid.BaseActivity
import com.weldano.tid.MainApplication
import com.weldano.tid.R
import com.weldano.tid.ResourceIds.ViewIds
import com.weldano.tid.http.CommonResultCode
import com.weldano.tid.http.HttpRequestManager
import com.weldano.tid.http.model.ClientInfo
import com.weldano.tid.http.model.ItemInfo
import com.weldano.tid.http.model.RequestParams
import com.weldano.tid.http.model.RequestResult
import com.weldano.tid.http.model.Reward
import com.weldano.tid.login.RequestType
import com.weldano.tid.ui.model.NextTask
import com.weldano.tid.util.GSONConverter
import com.weldano.tid.util.GlideApp
import com.weldano.tid.util.PreferenceUtil
import com.weldano.tid.util.Utils
import com.weldano.tid.util.setMarginTop
import com.weldano.tid.util.setSafeOnClickListener
import com.weldano.tid.util.setSize
import logging.core.Logger

/**
 * Relies on BaseActivity to route HTTP results from HttpRequestManager back through the
 * onRequestSuccess and onRequestFail overrides.
 */
class RecommendActivity : BaseActivity() {

    private lateinit var coinLayout: ViewGroup
    private lateinit var noneLayout: ViewGroup
    private lateinit var recommendLayout: LinearLayout
    private lateinit var progressBar: ProgressBar
    /**
     * Assigned only by startCoinAnimation, so it is initialised only after a win layout has been
     * shown.
     */
    private lateinit var coinAnimation: AnimationDrawable
    /**
     * Set on every initLayout call and in the error branch of onRequestSuccess; the layout
     * listener reads it when the card is about to appear.
     */
    private lateinit var recommendType: RecommendType
    /**
     * Stays null unless initRecommendLayout receives an item, so onResume logs only for Normal
     * popups that show a card.
     */
    private var screenName: String? = null

    companion object {
        // 인텐트 extra 키
        const val REWARD_TYPE = "REWARD_TYPE"
        const val REWARD_POINT = "REWARD_POINT"
        const val REWARD_ITEM_INFO = "ITEM_INFO"
    }

    enum class RecommendType {
        NormalWin, NormalEmpty, AddedWin, AddedEmpty
    }

    /**
     * Starts true and is set to false by doRequestRecommendContent; the success and fail callbacks
     * set it back to true. The slide-up listener checks it for NormalWin.
     */
    private var isRequestDone = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recommend)

        // The cast is to a non-null type, so the caller must put a RecommendType under
        // REWARD_TYPE, or this line throws. Both parcelables may be absent and are passed on as
        // null.
        val recommendType = intent.getSerializableExtra(REWARD_TYPE) as RecommendType
        val reward = intent.getParcelableExtra<Reward>(REWARD_POINT)
        val itemInfo = intent.getParcelableExtra<ItemInfo>(REWARD_ITEM_INFO)
        coinLayout = findViewById(R.id.coinLayout)
        noneLayout = findViewById(R.id.noneLayout)
        recommendLayout = findViewById(R.id.recommendLayout)
        progressBar = findViewById(R.id.progressBar)
        // Must run after the four findViewById assignments above, because initLayout reads those
        // lateinit fields.
        initLayout(recommendType, reward, itemInfo)

        val closeImage = findViewById<ImageView>(ViewIds.closeView)
        closeImage.setSafeOnClickListener(
            eventName = "오늘의 추천 팝업 " + getString(R.string.common_close),
            screenName = "오늘의 추천 팝업"
        ) {
            onFinish()
        }
    }

    override fun onResume() {
        super.onResume()
        if (screenName != null) {
            MainApplication.logSelectItem(screenName!!)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        onFinish()
    }

    private fun onFinish() {
        finish()
    }

    /**
     * Can run twice: first from onCreate with a Normal type, then from onRequestSuccess with an
     * Added type and a null itemInfo. The Added branches hide recommendLayout instead of
     * rebuilding it.
     */
    private fun initLayout(recommendType: RecommendType, reward: Reward?, itemInfo: ItemInfo?) {
        this.recommendType = recommendType

        when (recommendType) {
            RecommendType.NormalWin, RecommendType.AddedWin -> {
                coinLayout.visibility = View.VISIBLE
                noneLayout.visibility = View.GONE
                val pointView = findViewById<TextView>(ViewIds.pointView)
                // A null reward leaves the point text empty, and the formatted descriptions below
                // then receive a null argument.
                pointView.text = reward?.rewardPoint ?: ""

                if (recommendType == RecommendType.NormalWin) {
                    initRecommendLayout(itemInfo, reward)
                    findViewById<TextView>(ViewIds.pointAddedDescView).visibility = View.GONE
                    findViewById<TextView>(ViewIds.pointDescView).text = Utils.fromHtml(
                            String.format(resources.getString(R.string.recommend_point), reward?.rewardPoint))
                } else {
                    recommendLayout.visibility = View.GONE
                    findViewById<TextView>(ViewIds.pointAddedDescView).visibility = View.VISIBLE
                    // Only the AddedWin path shifts the coin layout down by dpToPx(46), because
                    // the extra notice view above it becomes visible here.
                    coinLayout.setMarginTop(Utils.dpToPx(this, 46.0f).toInt())
                    findViewById<TextView>(ViewIds.pointAddedDescView).text = resources.getString(R.string.recommend_added_noti)
                    findViewById<TextView>(ViewIds.pointDescView).text = Utils.fromHtml(
                            String.format(resources.getString(R.string.recommend_added_point), reward?.rewardPoint))
                }

                startCoinAnimation()
            }

            RecommendType.NormalEmpty, RecommendType.AddedEmpty -> {
                coinLayout.visibility = View.GONE
                noneLayout.visibility = View.VISIBLE
                (findViewById<ImageView>(ViewIds.circleOne).background as GradientDrawable).setColor(Color.parseColor("#0Dffffff"))
                (findViewById<ImageView>(ViewIds.circleTwo).background as GradientDrawable).setColor(Color.parseColor("#33ffffff"))

                if (recommendType == RecommendType.NormalEmpty) {
                    // The NormalEmpty path sets its own top margins for the two circles and the
                    // emoji; the AddedEmpty path leaves them unchanged.
                    findViewById<ImageView>(ViewIds.circleOne).setMarginTop(Utils.dpToPx(this, 74.0f).toInt())
                    findViewById<ImageView>(ViewIds.circleTwo).setMarginTop(Utils.dpToPx(this, 112.0f).toInt())
                    findViewById<ImageView>(ViewIds.noneEmoji).setMarginTop(Utils.dpToPx(this, 109.0f).toInt())
                    initRecommendLayout(itemInfo, reward)
                    findViewById<TextView>(ViewIds.pointNoneDescView).text = resources.getString(R.string.recommend_added_empty)
                    findViewById<TextView>(ViewIds.noneDescView).text =  resources.getString(R.string.recommend_added_empty_desc)
                } else {
                    recommendLayout.visibility = View.GONE

                    findViewById<TextView>(ViewIds.pointNoneDescView).text = resources.getString(R.string.recommend_added_noti)
                    findViewById<TextView>(ViewIds.noneDescView).text = resources.getString(R.string.recommend_none)
                }
            }
        }
    }

    /**
     * Does nothing when itemInfo is null, so no card, title, click handler or animation is set up,
     * and screenName stays null.
     */
    private fun initRecommendLayout(itemInfo: ItemInfo?, reward: Reward?) {
        if (itemInfo != null) {
            // Each limit is computed from constants: width dpToPx(246-160) = dpToPx(86), max width
            // dpToPx(201-78) = dpToPx(123), max height dpToPx(201-80) = dpToPx(121).
            val imageWidth = Utils.dpToPx(this, 246.0f - 40.0f * 4).toInt()
            val imageMaxWidth = Utils.dpToPx(this, 201.0f - 39.0f * 2).toInt()
            val imageMaxHeight = Utils.dpToPx(this, 201.0f - (38.0f + 42.0f)).toInt()
            val imageUrl = itemInfo.imgUrl
            // Missing dimensions become "0", which takes the equal branch below and gives a square
            // card of imageWidth by imageWidth.
            val width = itemInfo.imgWidth ?: "0"
            val height = itemInfo.imgHeight ?: "0"

            try {
                // toFloat throws on a non-numeric string; the catch below then skips sizing and
                // the Glide load together.
                var nWidth = width.toFloat()
                val nHeight = height.toFloat()
                val imageHeight: Float

                // Picks the shape from the item's raw width and height. For landscape 300x200, the
                // width is capped at imageMaxWidth only if 300 exceeds it, and the height is fixed
                // at dpToPx(78). For portrait 100x500, the width becomes imageWidth and the height
                // is min(500, imageMaxHeight). Raw values are compared directly with pixel limits.
                if (nWidth - nHeight > 0) {
                    if (nWidth > imageMaxWidth) {
                        nWidth = imageMaxWidth.toFloat()
                    }
                    imageHeight = Utils.dpToPx(this, 78.0f)
                } else if (nHeight - nWidth > 0) {
                    nWidth = imageWidth.toFloat()
                    imageHeight = if (nHeight > imageMaxHeight) {
                        imageMaxHeight.toFloat()
                    } else {
                        nHeight
                    }
                } else {
                    nWidth = imageWidth.toFloat()
                    imageHeight = nWidth
                }

                Logger.debug("width:$nWidth, height:$imageHeight")
                findViewById<RelativeLayout>(ViewIds.imageLayout).setSize(nWidth.toInt(), imageHeight.toInt())
                findViewById<ImageView>(ViewIds.recommendImage).setSize(nWidth.toInt(), imageHeight.toInt())
                GlideApp.with(this)
                    .load(imageUrl)
                    .error(R.color.image_error)
                    .into(findViewById<ImageView>(ViewIds.recommendImage))
            } catch (e: Exception) {
                // 이미지 크기 값이 숫자가 아니면 크기 설정과 이미지 로드를 건너뜀
            }

            val userName = PreferenceUtil.getValue(this, "PREF_USER_NAME", "")
            val recommendTitleText = Utils.fromHtml(String.format(resources.getString(R.string.recommend_title), userName))
            findViewById<TextView>(ViewIds.userTitle).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.userTitle).text = recommendTitleText

            findViewById<TextView>(ViewIds.recommendTitle).text = itemInfo.mainTitle
            findViewById<TextView>(ViewIds.recommendSubTitle).text = itemInfo.subTitle

            // channelColor is expected without a leading hash; parseColor throws if the result is
            // not a valid colour string, and this call is outside the try block.
            val color =
                Color.parseColor("#" + itemInfo.channelColor)
            findViewById<TextView>(ViewIds.channelName).text = itemInfo.channelName
            findViewById<TextView>(ViewIds.channelName).setTextColor(color)
            (findViewById<RelativeLayout>(ViewIds.channelNameLayout).background as GradientDrawable)
                .setStroke(Utils.dpToPx(this, 1.0f).toInt(), color)

            findViewById<RelativeLayout>(ViewIds.recommendTry).setSafeOnClickListener(
                eventName = "오늘의 추천 확인하기_" + itemInfo.title,
                screenName = "오늘의 추천_" + itemInfo.title
            ) {
                // Only this channel id uses the package check and deep link; every other channel
                // opens targetUrl1 with a plain ACTION_VIEW intent.
                if (itemInfo.channelId == "FMNX") {
                    // FLO 앱이 설치되어 있으면 앱의 채널 화면으로, 아니면 targetUrl2로 이동
                    if (Utils.getInstalledPackage(this, "skplanet.musicmate")) {
                        val fullString: String = itemInfo.targetUrl1 ?: ""
                        val index = fullString.indexOf("id=")

                        // The deep link is built only when "id=" appears after position 0. The
                        // text after it is appended as the id; for "...?id=ABC" the id is "ABC".
                        // Otherwise nothing is launched, but the request below still runs.
                        if (index > 0) {
                            val tempString = fullString.substring(index + 3, fullString.length)
                            val call = "flomusic://view/content?type=CHNL&id="
                            val targetUrl = call + tempString
                            val intent2: Intent = Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl))
                            intent2.setPackage("skplanet.musicmate")
                            startActivity(intent2)
                        }

                    } else {
                        val intent = itemInfo.targetUrl2
                        if (intent != null) {
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(intent)))
                        }
                    }
                } else {
                    val browserIntent =
                        Intent(Intent.ACTION_VIEW, Uri.parse(itemInfo.targetUrl1))
                    startActivity(browserIntent)
                }
                // Runs after any launch attempt, so every tap posts the reward request for this
                // item's seq and the reward's baseYmd.
                doRequestRecommendContent(itemInfo.seq, reward?.baseYmd)
            }

            // Registered before the layout pass; the listener decides when the card actually
            // appears.
            showLayoutAnimation()
            // Set last, so onResume logs this name when the user returns from the opened link.
            screenName = "오늘의 추천_${itemInfo.title}"
        }
    }

    private fun startCoinAnimation() {
        findViewById<ImageView>(R.id.coinImage).setBackgroundResource(R.drawable.coin_animation)
        coinAnimation = findViewById<ImageView>(R.id.coinImage).background as AnimationDrawable
        coinAnimation.start()
    }

    private fun showLayoutAnimation() {
        recommendLayout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
          override fun onGlobalLayout() {
            // Evaluates as (isRequestDone and NormalWin) or NormalEmpty. While the condition is
            // false the listener stays registered and is checked again on every layout pass.
            if (isRequestDone && recommendType == RecommendType.NormalWin
                || recommendType == RecommendType.NormalEmpty) {

                recommendLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)

                // 레이아웃 높이만큼 아래에서 제자리로 올라오는 애니메이션
                recommendLayout.visibility = View.VISIBLE
                // Setting y adds the layout's height to translationY, which pushes the card one
                // full height down. Animating translationY back to 0 then brings it to its
                // laid-out position after a 500 ms delay.
                recommendLayout.y = (recommendLayout.y + recommendLayout.height)
                val animator = ObjectAnimator.ofFloat(recommendLayout, "translationY", 0f)
                animator.duration = 500
                animator.interpolator = DecelerateInterpolator()
                animator.startDelay = 500
                animator.start()
            }
          }
        })
    }

    /**
     * The flag is cleared before the seq check, so an empty seq returns without a request and
     * leaves isRequestDone false.
     */
    fun doRequestRecommendContent(seq: String?, baseYmd: String?) {
        isRequestDone = false
        if (seq.isNullOrEmpty()) {
            return
        }

        val httpRequestManager = HttpRequestManager(this, this)
        val clientInfo = ClientInfo()
        val params = RequestParams(clientInfo = clientInfo)

        params.sessionInfo = Utils.getSessionInfo(this)

        val itemInfo = ItemInfo(seq = seq)
        params.itemInfo = itemInfo

        val reward = Reward(baseYmd = baseYmd)
        params.reward = reward

        // The response arrives in onRequestSuccess, which recognises it by comparing the tag with
        // REQ_ITEM_INFO.name.
        httpRequestManager.doRequest(params, "app/v1/itemInfo", progressBar, RequestType.REQ_ITEM_INFO, false)
    }

    override fun onRequestSuccess(result: String, requestTag: String, nextTask: NextTask?) {
        // A null parse result skips every branch, which leaves isRequestDone false and the layout
        // unchanged.
        val requestResult = GSONConverter.parse<RequestResult>(result, RequestResult::class.java)

        if (requestResult != null) {
            if (0 == requestResult.code) {
                // 추가 클릭 보상 성공
                if (requestTag == RequestType.REQ_ITEM_INFO.name) {
                    // A missing reward counts as 0, which selects AddedEmpty; any positive
                    // plainRewardPoint selects AddedWin and shows the returned reward.
                    val plainPoint = requestResult.reward?.plainRewardPoint ?: 0L
                    initLayout(if (plainPoint > 0) RecommendType.AddedWin else RecommendType.AddedEmpty, requestResult.reward, null)
                }
            } else {
                // Setting AddedEmpty here keeps the slide-up listener from firing for NormalWin
                // after a failed reward request.
                recommendType = RecommendType.AddedEmpty
                val message = requestResult.message
                showErrorMessage(message)
            }
            isRequestDone = true
        }
    }

    override fun onRequestFail(fail: CommonResultCode, tag: String, nextTask: NextTask?) {
        val message = fail.resultMessage
        // Shows the failure message in a dialog that cannot be dismissed by cancelling; the layout
        // is not changed.
        Utils.showAlertDialog(this, message, cancelable = false)
        isRequestDone = true
    }
}
