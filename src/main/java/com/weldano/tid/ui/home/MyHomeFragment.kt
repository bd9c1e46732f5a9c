/*
 * Renders the home screen from a RequestResult: the daily mood picker or today's mood card, point
 * and membership lists, banners, service usage and used services, each drawn by whether the user
 * is logged in. Data first arrives through fragment arguments built by createInstance and read
 * back in onActivityCreated, and later through RequestResult posts on EventBus that reach
 * refreshHome; both paths store the result in requestResult and rerun initHomeLayout. Taps and bus
 * events start HTTP requests whose replies return to onSuccess or onFail, where they are routed by
 * the RequestType name in the tag. Point and membership actions can chain a client secret request
 * into an agreement request on the login handler, carrying channel and point type in a NextTask.
 * Messages and lists go to WebViewActivity over EventBus while it runs, and are shown on this
 * screen otherwise.
 */
package com.weldano.tid.ui.home

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.weldano.tid.MainActivity
import com.weldano.tid.MainApplication
import com.weldano.tid.R
import com.weldano.tid.http.CommonResultCode
import com.weldano.tid.http.HttpRequestManager
import com.weldano.tid.http.model.BannerInfo
import com.weldano.tid.http.model.ChannelClient
import com.weldano.tid.http.model.ChannelUse
import com.weldano.tid.http.model.ClientInfo
import com.weldano.tid.http.model.DailyMood
import com.weldano.tid.http.model.MembershipCardInfo
import com.weldano.tid.http.model.MembershipInfo
import com.weldano.tid.http.model.PointInfo
import com.weldano.tid.http.model.RequestParams
import com.weldano.tid.http.model.RequestResult
import com.weldano.tid.login.TidLoginHandler
import com.weldano.tid.login.LoginResult
import com.weldano.tid.login.RequestType
import com.weldano.tid.login.model.TidLoginResultDataSet
import com.weldano.tid.ui.common.LandingType
import com.weldano.tid.ui.common.MainNavigationUtil
import com.weldano.tid.ui.common.WebViewActivity
import com.weldano.tid.ui.emotion.EmotionScrollView
import com.weldano.tid.ui.emotion.EmotionView
import com.weldano.tid.ui.model.DailyMoodEvent
import com.weldano.tid.ui.model.MembershipInfoEvent
import com.weldano.tid.ui.model.NextTask
import com.weldano.tid.ui.model.PointInfoEvent
import com.weldano.tid.ui.model.WebViewEvent
import com.weldano.tid.ui.settings.CompanyActivity
import com.weldano.tid.util.GSONConverter
import com.weldano.tid.util.PreferenceUtil
import com.weldano.tid.util.Utils
import com.weldano.tid.util.setSafeOnClickListener
import com.weldano.tid.util.setMarginLeft
import com.weldano.tid.util.setMarginRight
import com.weldano.tid.util.toString
import java.io.Serializable
import java.util.Calendar
import java.util.HashMap
import kotlin.math.abs
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Implements HttpRequestCallback, so every request started here, including the one made with a
 * separate manager in doRequestDailyMood, reports back to onSuccess or onFail in this class.
 */
class MyHomeFragment : Fragment(), HttpRequestManager.HttpRequestCallback {
    /**
     * Receives scroll callbacks from homeScrollLayout; while it is null, the touch and scroll
     * listeners skip notifying.
     */
    private var scrollChangeListener: OnScrollChangeListener? = null

    /**
     * Replaces any earlier listener, since only one receiver is kept.
     */
    fun setScrollChangeListener(listener: OnScrollChangeListener) {
        scrollChangeListener = listener
    }
    /**
     * initEmotionLayout shows exactly one of myTodayLayout and choiceEmotionLayout, and places
     * bunchLayout below whichever one is visible.
     */
    private lateinit var myTodayLayout: LinearLayout
    private lateinit var choiceEmotionLayout: RelativeLayout

    private lateinit var bunchLayout: LinearLayout
    private lateinit var homeScrollLayout: NestedScrollView

    // 사용량
    private lateinit var usageCircleView: ServiceActivityCircleView

    // 사용중인 서비스
    private lateinit var useServiceAddLayout: LinearLayout

    // 배너
    private lateinit var bannerLayoutView: BannerLayoutView

    // 포인트
    private lateinit var pointAddLayout: PointMembershipLayout
    /**
     * Wrapper around pointAddLayout, hidden whenever the point list is empty.
     */
    private lateinit var pointLayout: LinearLayout

    // 멤버십
    private lateinit var membershipLayout: LinearLayout
    private lateinit var membershipAddLayout: PointMembershipLayout
    /**
     * Passed to the daily mood request only; every other request here passes null instead.
     */
    private lateinit var homeProgressBar : ProgressBar

    // 감정 영역 -> 오늘의 기분 선택
    private lateinit var emotionScrollView: EmotionScrollView
    /**
     * Sits behind the centred emoji and replays a scale animation after a non-centred emoji is
     * tapped.
     */
    private lateinit var emotionBackground: ImageView
    private lateinit var emotionItemAddLayout: LinearLayout
    /**
     * Index of the emoji that is pre-marked with setMoveIn, and also the fallback mood index when
     * moodType is not a number.
     */
    private val startIndex = 4
    /**
     * Right margin in dp after each emoji; setPositionEmotionItems subtracts the same 33 dp from
     * the trailing spacer, so the two values must stay equal.
     */
    private val itemMargin = 33.0f

    /**
     * Set in onViewCreated only when a context exists; used by the optional info and client secret
     * requests.
     */
    private lateinit var httpManager: HttpRequestManager
    /**
     * Answers isLoggedIn for every init and click path, and builds the login params that the
     * agreement request needs.
     */
    private lateinit var handleTidLogin: TidLoginHandler

    /**
     * The data currently on screen; every init method reads from this field rather than from its
     * own parameters, and refreshHome replaces it.
     */
    private var requestResult: RequestResult? = null

    /**
     * Off-state emoji drawables: index i stands for mood type i + 1, so the order must match
     * emotionOnList and backgroundList, which also hold seven entries each.
     */
    private var emotionList = listOf(
        R.drawable.emoji_01_off, R.drawable.emoji_02_off, R.drawable.emoji_03_off, R.drawable.emoji_04_off, R.drawable.emoji_05_off,
        R.drawable.emoji_06_off, R.drawable.emoji_07_off
    )

    /**
     * On-state drawables shown on today's mood card, indexed the same way as emotionList.
     */
    private var emotionOnList = listOf(
        R.drawable.emoji_01_on, R.drawable.emoji_02_on, R.drawable.emoji_03_on, R.drawable.emoji_04_on, R.drawable.emoji_05_on,
        R.drawable.emoji_06_on, R.drawable.emoji_07_on
    )

    /**
     * One background color per mood index; each entry goes through Color.parseColor, so it must be
     * a valid color string.
     */
    private val backgroundList = listOf(
        "#a0a6d1", "#dba78a", "#b5c3ca", "#acdbff", "#ffe863", "#ffc06e", "#fba6ab"
    )

    /**
     * True while a finger is down on homeScrollLayout, and reset on up or cancel.
     */
    private var currentlyTouching = false

    /**
     * Last membership list drawn by initPointMembershipLayout or received for the ALL membership
     * request.
     */
    private var membershipInfoList: List<MembershipInfo> = ArrayList()

    /**
     * Each lazy property reads its argument once, on first access, and is null when createInstance
     * did not store its key, which happens whenever the matching RequestResult field was null.
     */
    private val dailyMood : DailyMood? by lazy { arguments?.getParcelable<DailyMood>(DAILY_MOOD) }

    private val homePoint : List<PointInfo>? by lazy { arguments?.getParcelableArrayList<PointInfo>(HOME_POINT) }

    private val homeMembership : List<MembershipInfo>? by lazy {
        arguments?.getParcelableArrayList<MembershipInfo>(HOME_MEMBERSHIP)
    }

    private val homeBanner : List<BannerInfo>? by lazy { arguments?.getParcelableArrayList<BannerInfo>(HOME_BANNER) }

    private val homeChannel : List<ChannelUse>? by lazy { arguments?.getParcelableArrayList<ChannelUse>(HOME_CHANNEL) }

    private val homeClient : List<ChannelClient>? by lazy {
        arguments?.getParcelableArrayList<ChannelClient>(HOME_CLIENT)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {

        }
    }

    /**
     * Keys under which createInstance stores each part of the result and the lazy properties read
     * it back.
     */
    companion object {
        const val DAILY_MOOD = "MyHomeFragment\$dailyMood"
        const val HOME_POINT = "MyHomeFragment\$point"
        const val HOME_MEMBERSHIP = "MyHomeFragment\$membership"
        const val HOME_BANNER = "MyHomeFragment\$banner"
        const val HOME_CHANNEL = "MyHomeFragment\$channel"
        const val HOME_CLIENT = "MyHomeFragment\$client"

        /**
         * A null requestResult gives an empty Bundle, so every lazy property reads null and the
         * home draws its empty forms. Each list is cast to ArrayList rather than converted, so the
         * runtime list must already be an ArrayList, or the cast throws ClassCastException.
         */
        fun createInstance(requestResult: RequestResult?): MyHomeFragment {
            val fragment = MyHomeFragment()

            val args = Bundle().apply {
                if (requestResult?.dailyMood != null) putParcelable(DAILY_MOOD, requestResult?.dailyMood)
                if (requestResult?.pointInfoList != null) putParcelableArrayList(
                    HOME_POINT,
                    requestResult?.pointInfoList as ArrayList<PointInfo>
                )

                if (requestResult?.membershipInfoList != null) putParcelableArrayList(
                    HOME_MEMBERSHIP,
                    requestResult?.membershipInfoList as ArrayList<MembershipInfo>
                )

                if (requestResult?.bannerInfoList != null) putParcelableArrayList(
                    HOME_BANNER,
                    requestResult?.bannerInfoList as ArrayList<BannerInfo>
                )

                if (requestResult?.channelUseList != null) putParcelableArrayList(
                    HOME_CHANNEL,
                    requestResult?.channelUseList as ArrayList<ChannelUse>
                )

                if (requestResult?.channelClientList != null) putParcelableArrayList(
                    HOME_CLIENT,
                    requestResult?.channelClientList as ArrayList<ChannelClient>
                )
            }

            fragment.arguments = args

            return fragment
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_home, container, false)
        return view
    }


    /**
     * Binds every lateinit view; every later method assumes this has already run.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        myTodayLayout = view.findViewById(R.id.myTodayLayout)
        choiceEmotionLayout = view.findViewById(R.id.choiceEmotionLayout)
        bunchLayout = view.findViewById(R.id.bunchLayout)

        homeScrollLayout = view.findViewById(R.id.homeScrollLayout)

        usageCircleView = view.findViewById(R.id.usageCircleView)

        emotionScrollView = view.findViewById(R.id.emotionScrollView)
        emotionBackground = view.findViewById(R.id.emotionBackground)
        emotionItemAddLayout = view.findViewById(R.id.emotionAddLayout)

        useServiceAddLayout = view.findViewById(R.id.useServiceAddLayout)
        bannerLayoutView = view.findViewById(R.id.bannerLayoutView)

        pointLayout = view.findViewById(R.id.pointLayout)
        pointAddLayout = view.findViewById(R.id.pointAddLayout)

        membershipLayout = view.findViewById(R.id.membershipLayout)
        membershipAddLayout = view.findViewById(R.id.membershipAddLayout)

        homeProgressBar = view.findViewById(R.id.homeProgressBar)

        // The login handler and HTTP manager are created only when a context exists; without them,
        // later reads of these lateinit fields would throw UninitializedPropertyAccessException.
        context?.let {
            handleTidLogin = TidLoginHandler(it)
            httpManager = HttpRequestManager(it, this)

            // A tap on the footer opens CompanyActivity.
            view.findViewById<View>(R.id.footerLayout)
                .setSafeOnClickListener(eventName = getString(R.string.ga_footer)) {
                    val intent = Intent(context, CompanyActivity::class.java)
                    startActivity(intent)
                }
        }
    }

    /**
     * Runs after onViewCreated, so the views and handleTidLogin are already bound. It wires the
     * scroll listeners, rebuilds requestResult from the arguments and draws the first layout.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        timber.log.Timber.d(">>>>>>>>>>> MyHomeFragment onActivityCreated")
        val context = context ?: return

        homeScrollLayout.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    currentlyTouching = true
                }
                // On release, a scroll position under 40 px counts as the top: releasing at
                // scrollY 25 calls onScrollTop, while releasing at 60 does not.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    currentlyTouching = false
                    scrollChangeListener?.let {
                        if (homeScrollLayout.scrollY < 40) {
                            it.onScrollTop()
                        }
                    }
                }
            }
            // The touch goes on to the scroll view
            false
        }
        // onScrolling fires for each change while the view is below the very top. A scrollY of 0
        // never reports, and the abs check skips events where the position did not change.
        homeScrollLayout.setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { v, _, scrollY, _, oldScrollY ->
                scrollChangeListener?.let {
                    if (scrollY > 0 && abs(scrollY - oldScrollY) > 0) {
                        it.onScrolling()
                    }
                }
            })

        // Reassembles the result from the lazy argument properties, so a recreated fragment shows
        // the data it was created with until a refresh event replaces it.
        requestResult = RequestResult(dailyMood = dailyMood, pointInfoList = homePoint,
            membershipInfoList = homeMembership, bannerInfoList = homeBanner,
            channelUseList = homeChannel, channelClientList = homeClient)

        initHomeLayout(context, handleTidLogin.isLoggedIn())
    }

    /**
     * Runs every section init in a fixed order. It is called on first display and again on every
     * refresh, so the sections that add child views clear their containers first.
     */
    private fun initHomeLayout(context: Context, isLoginCompleted: Boolean) {
        initEmotionLayout(context, isLoginCompleted)
        initMyTodayLayout(context, isLoginCompleted)
        initPointMembershipLayout(context, isLoginCompleted)
        initBannerLayout(context)
        initChannelUseLayout(context, isLoginCompleted)
        initChannelClientLayout(context, isLoginCompleted)

        // The findPoint tap casts the context to MainActivity, so the host activity has to be
        // MainActivity.
        view!!.findViewById<View>(R.id.findPoint)
            .setSafeOnClickListener {
                (context as MainActivity).goToChannel()
            }
    }

    /**
     * Banners roll only while the fragment is resumed, and onPause stops them.
     */
    override fun onResume() {
        super.onResume()
        bannerLayoutView.startRolling()
    }

    override fun onPause() {
        super.onPause()
        bannerLayoutView.stopRolling()
    }

    /**
     * Registration spans attach to detach, which is wider than the life of the view; the handlers
     * check only for a context.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        EventBus.getDefault().register(this)
    }

    override fun onDetach() {
        super.onDetach()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Any RequestResult posted on the default bus rebinds the whole home with that result.
     */
    @Subscribe
    fun onRefreshHomeResult(requestResult: RequestResult) {
        timber.log.Timber.d("onRefreshHomeResult:$requestResult")
        refreshHome(requestResult)
    }

    /**
     * Only LOGIN_REFRESH results reach callbackTermsAgreement from this subscriber.
     */
    @Subscribe
    fun onLoginResultByHome(tidLoginResultDataSet: TidLoginResultDataSet) {
        timber.log.Timber.d("onLoginResultByHome:$tidLoginResultDataSet")
        if (tidLoginResultDataSet.loginResult == LoginResult.LOGIN_REFRESH) {
            callbackTermsAgreement(tidLoginResultDataSet)
        }
    }

    /**
     * EventBus delivers to subscribers on the posting thread by default. The request is therefore
     * moved onto the UI thread, because it is handed homeProgressBar.
     */
    @Subscribe
    fun onEventActionDailyMood(dailyMoodEvent: DailyMoodEvent) {
        timber.log.Timber.d("onEventActionDailyMood:$dailyMoodEvent")

        val context = context ?: return
        requireActivity().runOnUiThread {
            doRequestDailyMood(context, dailyMoodEvent.moodType, dailyMoodEvent.baseYmd)
        }
    }

    /**
     * Three routes. Type ALL fetches every point entry for the web view. States JOIN, HOME and
     * CONNECT build a link message and prompt through showOutLinkAlert. Any other state starts the
     * client secret and agreement chain with point type Y.
     */
    @Subscribe
    fun onEventActionPointInfo(pointInfo: PointInfoEvent) {
        timber.log.Timber.d("onEventActionPointInfo:$pointInfo")

        val context = context ?: return
        if (pointInfo.type == "ALL") {
            doRequestOptionalInfo(context, RequestType.REQ_POINT_INFO_WEB_ALL, pointInfo.type)
        } else if (pointInfo.state == PointState.JOIN || pointInfo.state == PointState.HOME ||
            pointInfo.state == PointState.CONNECT
        ) {
            val (message, buttonId) = PointItemView.getPointLinkMessage(
                context, pointInfo.state?.name,
                pointInfo.serviceName
            )
            showOutLinkAlert(context, message, pointInfo.linkUrl, buttonId)
        } else {
            doRequestClientSecret(context, RequestType.REQ_CLIENT_SECRET, "Y", pointInfo.type)
        }
    }

    /**
     * Same routing as points, with one extra case: state LIST opens MembershipListActivity with
     * the parsed cards. Any state not listed starts the agreement chain with point type N.
     */
    @Subscribe
    fun onEventActionMembershipInfo(membershipInfo: MembershipInfoEvent) {
        timber.log.Timber.d("onEventActionMembershipInfo:$membershipInfo")

        val context = context ?: return
        if (membershipInfo.type == "ALL") {
            doRequestOptionalInfo(context, RequestType.REQ_MEMBERSHIP_INFO_WEB_ALL, membershipInfo.type)
        } else when (membershipInfo.state) {
            PointState.LIST -> {
                // membershipCardInfoList holds a JSON array string, which is parsed here into
                // the cards (MembershipCardInfo) that MembershipListActivity lists.
                val membershipCardInfoList = membershipInfo.membershipCardInfoList ?: ""

                // Gson returns null for a blank string, so a missing card list becomes an empty
                // list here.
                val membershipInfoList: List<MembershipCardInfo> = Gson()
                    .fromJson<List<MembershipCardInfo>>(membershipCardInfoList, object : TypeToken<List<MembershipCardInfo>>() {}.type)
                    ?: ArrayList<MembershipCardInfo>()

                // The title format takes the service name, or an empty string when the name is
                // null.
                val title = String.format(
                    resources.getString(R.string.home_membership_title),
                    membershipInfo.serviceName ?: ""
                )

                val intent = Intent(context, MembershipListActivity::class.java)
                intent.putExtra("membershipTitle", title)
                intent.putParcelableArrayListExtra("membershipList", membershipInfoList as ArrayList<out Parcelable>)
                context.startActivity(intent)
            }
            PointState.JOIN, PointState.HOME, PointState.CONNECT -> {
                val (message, buttonId) = PointItemView.getPointLinkMessage(
                    context, membershipInfo.state?.name,
                    membershipInfo.serviceName
                )
                showOutLinkAlert(context, message, membershipInfo.linkUrl, buttonId)
            }
            else -> doRequestClientSecret(
                context, RequestType.REQ_CLIENT_SECRET, "N",
                membershipInfo.type
            )
        }
    }

    /**
     * The new result is stored before initHomeLayout runs, because every section reads
     * this.requestResult. Login state is read fresh on each refresh.
     */
    private fun refreshHome(requestResult: RequestResult) {
        val context = context ?: return
        val isLoginCompleted = handleTidLogin.isLoggedIn()

        this.requestResult = requestResult
        initHomeLayout(context, isLoginCompleted)
    }

    /**
     * Shows today's mood card only when the user is logged in and a mood type is stored, and shows
     * the picker otherwise. When the picker is already visible, the method returns early, so a
     * refresh does not rebuild the emoji row or reset its scroll position.
     */
    private fun initEmotionLayout(context: Context, isLoginCompleted: Boolean) {

        val moodType = requestResult?.dailyMood?.moodType ?: ""

        if (moodType.isNotEmpty() && isLoginCompleted) {
            choiceEmotionLayout.visibility = View.GONE
            myTodayLayout.visibility = View.VISIBLE

            // addRule replaces the earlier BELOW anchor, so switching between the two branches
            // re-anchors bunchLayout instead of adding a second rule.
            val layoutParam = bunchLayout.layoutParams as RelativeLayout.LayoutParams
            layoutParam.addRule(RelativeLayout.BELOW, R.id.myTodayLayout)
            bunchLayout.layoutParams = layoutParam
        } else {
            if (choiceEmotionLayout.visibility == View.VISIBLE) return

            choiceEmotionLayout.visibility = View.VISIBLE
            myTodayLayout.visibility = View.GONE

            val layoutParam = bunchLayout.layoutParams as RelativeLayout.LayoutParams
            layoutParam.addRule(RelativeLayout.BELOW, R.id.choiceEmotionLayout)
            bunchLayout.layoutParams = layoutParam

            setPositionEmotionItems(context)
        }
    }

    /**
     * When logged in, it hands over to handleMyTodayLayout. When logged out, it shows a tappable
     * prompt that calls onLoginClicked, but only if the context is a MainActivity.
     */
    private fun initMyTodayLayout(context: Context, isLoginCompleted: Boolean) {
        if (isLoginCompleted) {
            handleMyTodayLayout(context, isLoginCompleted)
        } else {
            view!!.findViewById<TextView>(R.id.homeUserNameLogin).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.homeUserName).visibility = View.GONE

            // The resource text goes through Utils.fromHtml, so it may carry HTML markup.
            val top = resources.getString(R.string.home_user_name_login)
            val wrappedName = Utils.fromHtml(top)
            view!!.findViewById<TextView>(R.id.homeUserNameLogin).text = wrappedName

            view!!.findViewById<View>(R.id.homeUserNameLogin)
                .setSafeOnClickListener(2000, getString(R.string.ga_login)) {
                    if (context is MainActivity) {
                        context.onLoginClicked()
                    }
                }
        }
    }

    /**
     * When logged in, it rebuilds both lists from requestResult and clears the containers first,
     * so a refresh does not duplicate items. Each wrapper is hidden when its list is empty. Each
     * entry in state REQUIRED triggers a follow-up request keyed by its type; the reply reaches
     * onSuccess and is handed to addPointItemView or addMembershipItemView.
     */
    private fun initPointMembershipLayout(context: Context, isLoginCompleted: Boolean) {
        if (isLoginCompleted) {
            view!!.findViewById<LinearLayout>(R.id.pointMembershipLoginLayout).visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.pointMembershipLayout).visibility = View.VISIBLE

            val pointInfoList = this.requestResult?.pointInfoList ?: ArrayList<PointInfo>()
            pointAddLayout.removeAllViews()
            pointLayout.visibility = if (pointInfoList.isNotEmpty()) View.VISIBLE else View.GONE
            if (pointInfoList.isNotEmpty()) {
                pointInfoList.forEach {
                    val pointItemView = PointItemView(context, it)
                    pointAddLayout.addView(pointItemView)

                    //pointInfo나 membershipInfo의 state가 required일 때 추가 api call을 요청한다.
                    if (it.state == PointState.REQUIRED.name) {
                        doRequestOptionalInfo(context, RequestType.REQ_POINT_INFO, it.type)
                    }
                }
            }

            // Also updates the membershipInfoList field, which the ALL membership callback can
            // later overwrite.
            this.membershipInfoList = this.requestResult?.membershipInfoList ?: ArrayList<MembershipInfo>()
            membershipAddLayout.removeAllViews()
            membershipLayout.visibility = if (membershipInfoList.isNotEmpty()) View.VISIBLE else View.GONE
            if (membershipInfoList.isNotEmpty()) {
                membershipInfoList.forEachIndexed { index, membershipInfo ->
                    val membershipItemView = MembershipItemView(context, membershipInfo, index)
                    membershipAddLayout.addView(membershipItemView)

                    //pointInfo나 membershipInfo의 state가 required일 때 추가 api call을 요청한다.
                    if (membershipInfo.state == PointState.REQUIRED.name) {
                        doRequestOptionalInfo(context, RequestType.REQ_MEMBERSHIP_INFO, membershipInfo.type)
                    }
                }
            }
        } else {
            view!!.findViewById<LinearLayout>(R.id.pointMembershipLoginLayout).visibility = View.VISIBLE
            view!!.findViewById<LinearLayout>(R.id.pointMembershipLayout).visibility = View.GONE
        }

        // The listener is rebound on every init, so the tap branches on the login state this
        // layout was built with.
        view!!.findViewById<View>(R.id.pointMembershipMore)
            .setSafeOnClickListener {
                if (isLoginCompleted) {
                    (context as MainActivity).selectAgreedPointMembershipTab()
                } else {
                    (context as MainActivity).onLoginClicked()
                }
            }
    }

    /**
     * Shows the banner at 113 dp when at least one banner exists, and collapses it to a height of
     * 0 otherwise. At density 3.0, for example, the shown height is 339 px.
     */
    private fun initBannerLayout(context: Context) {
        val layoutParams = bannerLayoutView.layoutParams
        if (!this.requestResult?.bannerInfoList.isNullOrEmpty()) {
            layoutParams.height = Utils.dpToPx(context, 113f).toInt()
            bannerLayoutView.layoutParams = layoutParams
            bannerLayoutView.setBannerList(this, requestResult?.bannerInfoList)
        } else {
            layoutParams.height = 0
            bannerLayoutView.layoutParams = layoutParams
        }
    }

    /**
     * Passes the login state and the channel list, which may be null, straight to the usage
     * circle. The tap on myServiceMore branches on the same login state.
     */
    private fun initChannelUseLayout(context: Context, isLoginCompleted: Boolean) {
        usageCircleView.inputChannelData(isLoginCompleted, this.requestResult?.channelUseList)
        view!!.findViewById<View>(R.id.myServiceMore).setSafeOnClickListener {
            if (isLoginCompleted) {
                (context as MainActivity).selectAgreedServiceTab()
            } else {
                (context as MainActivity).onLoginClicked()
            }
        }
    }

    /**
     * Clears the row and sets its title for the login state, then lays out the used services in
     * one of three ways: a placeholder for a null or empty list, fixed-width items for one to
     * three entries, or equal-weight items for four or more.
     */
    private fun initChannelClientLayout(context: Context, isLoginCompleted: Boolean) {
        useServiceAddLayout.removeAllViews()
        if (isLoginCompleted) {
            view!!.findViewById<TextView>(R.id.useServiceTextView).text =
                resources.getText(R.string.home_use_service_title)
        } else {
            view!!.findViewById<TextView>(R.id.useServiceTextView).text =
                resources.getText(R.string.home_use_service_title_login)
        }

        val channelClientList = this.requestResult?.channelClientList
        if (!channelClientList.isNullOrEmpty()) {
            val serviceItemViewCount = channelClientList.size
            this.requestResult?.channelClientList?.let { it ->
                if (serviceItemViewCount < 4) {
                    // With fewer than four items, each is 82 dp wide with a 23 dp right margin,
                    // and only the first also gets a 26 dp left margin. At density 3.0 that comes
                    // to 246 px wide, 69 px on the right and 78 px on the left.
                    val serviceItemViewWidth = Utils.dpToPx(context, 82f).toInt()
                    val marginRight = Utils.dpToPx(context, 23f).toInt()
                    it.forEachIndexed { index, channelClient ->
                        val serviceItemView = if (index == 0) {
                            val serviceItemViewLeftMargin = Utils.dpToPx(context, 26f).toInt()
                            ServiceItemView(context, channelClient, serviceItemViewWidth, serviceItemViewLeftMargin, marginRight)
                        } else {
                            ServiceItemView(context, channelClient, serviceItemViewWidth, rightMargin = marginRight)
                        }
                        useServiceAddLayout.addView(serviceItemView)
                    }
                } else {
                    // 4개 이상
                    val displayMetrics = DisplayMetrics()
                    val deviceWidth: Int
                    val marginMin: Float
                    val serviceItemViewWidth: Int
                    val serviceItemViewWidthPx = Utils.dpToPx(context, 82f)

                    (context?.getSystemService(android.content.Context.WINDOW_SERVICE) as android.view.WindowManager).defaultDisplay.getMetrics(displayMetrics)

                    deviceWidth = displayMetrics.widthPixels
                    marginMin = Utils.dpToPx(context, 18f)
                    // Compares the items at 82 dp each, plus 18 dp on both sides, with the screen
                    // width. At 1080 px, density 3.0 and five items: 1080 - 5 * 246 - 2 * 54 =
                    // -258, which is negative, so 28 dp (84 px) is picked. A zero or positive
                    // total picks 18 dp.
                    val textViewWidth = serviceItemViewWidthPx * serviceItemViewCount
                    val totalMargin = deviceWidth - textViewWidth - (marginMin * 2)
                    if (totalMargin < 0) {
                        serviceItemViewWidth = Utils.dpToPx(context, 28f).toInt()
                    } else {
                        serviceItemViewWidth = marginMin.toInt()
                    }

                    // The chosen value is applied as the row's left and right margin.
                    useServiceAddLayout.setMarginLeft(serviceItemViewWidth)
                    useServiceAddLayout.setMarginRight(serviceItemViewWidth)

                    // A width of zero with weight 1 makes the items share the remaining row width
                    // equally.
                    it.forEach { item ->
                        val params = LinearLayout.LayoutParams(
                            0,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        params.weight = 1.0f

                        val serviceItemView = ServiceItemView(context, item)
                        serviceItemView.layoutParams = params
                        useServiceAddLayout.addView(serviceItemView)
                    }
                }
            }
        } else {
            // A placeholder item with a null client and zero sizes fills the row when there are no
            // clients.
            val serviceItemView = ServiceItemView(context, null, 0, 0, 0)
            useServiceAddLayout.addView(serviceItemView)
        }

        // Checks login at the moment of the tap rather than using the state the layout was built
        // with.
        view!!.findViewById<View>(R.id.inUseServiceMore).setSafeOnClickListener {
            if (handleTidLogin.isLoggedIn()) {
                MainNavigationUtil.goToInUseService(context)
            } else {
                MainNavigationUtil.goToAvailService(context)
            }
        }
    }

    /**
     * Reads the stored user name from preferences, or an empty string when none is stored. With a
     * mood present, it fills the mood card; otherwise it shows the greeting with that name.
     */
    private fun handleMyTodayLayout(context: Context, isLoginCompleted: Boolean) {
        val userName = PreferenceUtil.getValue(context, "PREF_USER_NAME", "")
        val moodType = this.requestResult?.dailyMood?.moodType ?: ""

        if (isLoginCompleted && moodType.isNotEmpty()) {
            // Newlines become <br/> because the text is rendered through fromHtml, where plain
            // newlines would collapse into spaces.
            val moodMessage = (this.requestResult?.dailyMood?.moodMessage
                ?: "").replace("\n", "<br/>")

            val titleText = resources.getString(R.string.home_today_desc)
            val desc = String.format(titleText, userName) + moodMessage

            view!!.findViewById<TextView>(R.id.todayFeelText).text = Utils.fromHtml(desc)

            // Maps mood types 1 to 7 onto indexes 0 to 6 and clamps anything outside that range:
            // "3" gives 2, "0" gives 0 and "9" gives 6. A value such as "x" throws in toInt and
            // falls back to startIndex, 4.
            val index = kotlin.runCatching {
                (moodType.toInt() - 1).let {
                    if (it < 0) 0 else if (it >= emotionList.size) emotionList.size - 1 else it
                }
            }.getOrElse { startIndex }

            view!!.findViewById<ImageView>(R.id.todayEmotionImage).setImageResource(emotionOnList[index])

            // The cast requires the background drawable to be a GradientDrawable; its fill is
            // replaced with the color for this mood.
            val color = backgroundList[index]
            (view!!.findViewById<RelativeLayout>(R.id.todayEmotionBackground).background as GradientDrawable)
                .setColor(Color.parseColor(color))

            view!!.findViewById<View>(R.id.todayEmotionBackground)
                .setSafeOnClickListener(eventName = LandingType.myToday.title) {
                    MainNavigationUtil.goToMyToday(context) {}
                }
        } else {
            view!!.findViewById<TextView>(R.id.homeUserNameLogin).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.homeUserName).visibility = View.VISIBLE

            val top = resources.getString(R.string.home_user_name)
            val name = String.format(top, userName)
            val wrappedName = Utils.fromHtml(name)

            view!!.findViewById<TextView>(R.id.homeUserName).text = wrappedName
            view!!.findViewById<TextView>(R.id.homeUserName).visibility = View.VISIBLE
        }
    }

    /**
     * Rebuilds the emoji strip as a leading spacer, seven emoji views and a trailing spacer, sized
     * so that the first and last emoji can still scroll to the screen centre. At 1080 px and
     * density 3.0, each emoji is 294 px wide. The leading spacer is (1080 - 294) / 2 = 393 px and
     * the trailing one 393 - 99 = 294 px; the 99 px offsets the last emoji's own right margin.
     */
    private fun setPositionEmotionItems(context: Context) {
        emotionItemAddLayout.removeAllViews()
        emotionScrollView.initBackgroundPosition(emotionBackground)

        val displayMetrics = DisplayMetrics()
        (context?.getSystemService(android.content.Context.WINDOW_SERVICE) as android.view.WindowManager).defaultDisplay.getMetrics(displayMetrics)
        val deviceWidth = displayMetrics.widthPixels

        val serviceItemViewWidth = Utils.dpToPx(context, 98f)
        val serviceItemViewHeight = Utils.dpToPx(context, 97f)
        val marginWidth = Utils.dpToPx(context, 33f)
        val linearMargin = ((deviceWidth - serviceItemViewWidth) / 2).toInt()

        var params = LinearLayout.LayoutParams(
            linearMargin,
            serviceItemViewHeight.toInt()
        )

        // The leading spacer gets no click handler and only supplies width.
        ImageView(context).apply {
            layoutParams = params
            setOnClickListener(null)
        }.also { emotionItemAddLayout.addView(it) }

        // 이모지 생성부
        emotionList.forEachIndexed { index, resourceId ->
            addEmotionItem(context, resourceId, index, deviceWidth)
        }

        params = LinearLayout.LayoutParams(
            linearMargin - marginWidth.toInt(),
            serviceItemViewHeight.toInt()
        )

        ImageView(context).apply {
            layoutParams = params
        }.also { emotionItemAddLayout.addView(it) }

        // Centring waits 300 ms, so the new children are measured and laid out before
        // moveScrollToCenter runs.
        emotionItemAddLayout.postDelayed({
            emotionScrollView.moveScrollToCenter()
            timber.log.Timber.d(">>>>>>>>>>>>>>> emotionScrollView scrollToCenter")
        }, 300)
    }

    /**
     * Each emoji is 98 by 97 dp with a 33 dp right margin. Its tag holds its list index, which
     * performClick reads back as the mood index.
     */
    private fun addEmotionItem(context: Context, resourceId: Int, index: Int, deviceWidth: Int) {
        val emotionWidth = Utils.dpToPx(context, 98f)
        val emotionHeight = Utils.dpToPx(context, 97f)
        val marginWidth = Utils.dpToPx(context, itemMargin)

        val params = LinearLayout.LayoutParams(
            emotionWidth.toInt(),
            emotionHeight.toInt()
        )
        params.rightMargin = marginWidth.toInt()

        EmotionView(context).apply {
            layoutParams = params
            setImageResource(resourceId)
            tag = index

            // 선택되는 index 값에 따라 위치값을 수정
            if (index == startIndex) {
                setMoveIn(true)
            }

            setSafeOnClickListener(2000) {
                performClick(context, this, deviceWidth)
            }
        }.also { emotionItemAddLayout.addView(it) }
    }

    /**
     * A tap on the centred emoji submits mood index + 1 for today's date when the user is logged
     * in, opens login otherwise, and logs the choice either way. A tap elsewhere scrolls that
     * emoji to the centre and replays the background animation after 250 ms. For index 5 at
     * density 3.0, left within the strip is 393 + 5 * 393 = 2358, so the scroll target is 2358 -
     * 540 + 147 = 1965.
     */
    private fun performClick(context: Context, it: EmotionView, deviceWidth: Int) {
        val index = it.tag as Int
        val isCenter = isCenter(it, deviceWidth)
        if (isCenter) {
            if (handleTidLogin.isLoggedIn()) {
                // The date comes from the device clock, formatted as yyyyMMdd by the project's
                // toString extension.
                val date = Calendar.getInstance().time.toString("yyyyMMdd")
                doRequestDailyMood(context, index + 1, date)
            } else {
                (context as MainActivity).onLoginClicked()
            }
            MainApplication.logSelectItem("기분_${index + 1}", "메인페이지")
        } else {
            val itemPosition = it.left - (deviceWidth / 2) + (it.width / 2)
            emotionScrollView.smoothScrollTo(itemPosition, 0)
            emotionBackground.postDelayed({
                emotionBackground.clearAnimation()
                val scaleAnimation = AnimationUtils.loadAnimation(context, R.anim.scale_up)
                emotionBackground.startAnimation(scaleAnimation)
            }, 250)
        }
    }

    /**
     * Compares the view's on-screen centre with the horizontal centre of the screen and accepts a
     * gap below threshold pixels. A view at x 393 with width 294 has its centre at 540, a gap of 0
     * on a 1080 px screen, so it counts as centred; a gap of 2 px does not.
     */
    private fun isCenter(view: View, deviceWidth: Int, threshold: Int = 2): Boolean {
        val viewCoord = IntArray(2)
        view.getLocationOnScreen(viewCoord)

        val viewCenterX = viewCoord[0] + (view.width / 2)
        val deviceCenterX = deviceWidth / 2
        return abs((deviceCenterX - viewCenterX).toDouble()) < threshold
    }

    /**
     * Sends the mood and optional date to the daily mood endpoint with a new HttpRequestManager
     * bound to this fragment, passing homeProgressBar. The reply returns under the DAILY_MOOD tag.
     */
    private fun doRequestDailyMood(context: Context, moodType: Int, baseYmd: String? = null) {
        val requestParams = RequestParams(clientInfo = ClientInfo())
        requestParams.sessionInfo = Utils.getSessionInfo(context)

        val httpManager = HttpRequestManager(context, this)
        val dailyMood = DailyMood(moodType.toString(), baseYmd)
        requestParams.dailyMood = dailyMood
        httpManager.doRequest(
            requestParams, "app/v1/dailyMood",
            homeProgressBar, RequestType.DAILY_MOOD, false
        )
    }

    /**
     * The three point request types go to the point endpoint, and every other type goes to the
     * membership endpoint. Each request carries the channel type, or an empty string when the type
     * is null.
     */
    private fun doRequestOptionalInfo(context: Context, requestType: RequestType, type: String? = "ALL") {
        val requestParams = RequestParams(clientInfo = ClientInfo())
        requestParams.sessionInfo = Utils.getSessionInfo(context)

        if (requestType == RequestType.REQ_POINT_INFO || requestType == RequestType.REQ_POINT_INFO_WEB ||
            requestType == RequestType.REQ_POINT_INFO_WEB_ALL
        ) {
            val pointInfo = PointInfo(type ?: "")
            requestParams.pointInfo = pointInfo
            httpManager.doRequest(requestParams, "app/v1/pointInfo", null, requestType, false)
        } else {
            val membershipInfo = MembershipInfo(type ?: "")
            requestParams.membershipInfo = membershipInfo
            httpManager.doRequest(requestParams, "app/v1/membershipInfo", null, requestType, false)
        }
    }

    /**
     * Parses the body into RequestResult and returns without action when parsing gives null. For
     * code 0, it dispatches on the tag, which is compared with RequestType names. Any other code
     * goes to showErrorMessage with the server's message.
     */
    override fun onSuccess(result: String, tag: String, nextTask: NextTask?) {
        val pointInfoList: List<PointInfo>?
        val membershipInfoList: List<MembershipInfo>?

        val requestResult: RequestResult? = GSONConverter.parse(result, RequestResult::class.java)
        if (requestResult == null) {
            return
        }
        if (requestResult.code == 0) {
            if (tag == RequestType.REQ_POINT_INFO.name) {
                pointInfoList = requestResult.pointInfoList
                addPointItemView(pointInfoList)
            } else if (tag == RequestType.REQ_MEMBERSHIP_INFO.name) {
                membershipInfoList = requestResult.membershipInfoList
                addMembershipItemView(membershipInfoList)
            } else if (tag == RequestType.REQ_POINT_INFO_WEB.name || tag == RequestType.REQ_POINT_INFO_WEB_ALL.name) {
                pointInfoList = requestResult.pointInfoList
                callbackTermsAgreePointInfo(pointInfoList, tag)
            } else if (tag == RequestType.REQ_MEMBERSHIP_INFO_WEB.name || tag == RequestType.REQ_MEMBERSHIP_INFO_WEB_ALL.name) {
                membershipInfoList = requestResult.membershipInfoList
                callbackTermsAgreeMembershipInfo(membershipInfoList, tag)
            } else if (tag == RequestType.REQ_CLIENT_SECRET.name) {
                doRequestTidAgreement(requestResult, nextTask)
            } else if (tag == RequestType.DAILY_MOOD.name) {
                showRewardPopup(requestResult, tag)
            }
        } else {
            showErrorMessage(requestResult.message, tag, requestResult.code, requestResult.pointInfo)
        }
    }

    /**
     * Only daily mood failures are shown; failures of every other request end here.
     */
    override fun onFail(fail: CommonResultCode, tag: String, nextTask: NextTask?) {
        if (tag == RequestType.DAILY_MOOD.name) {
            showErrorMessage(fail.resultMessage, tag)
        }
    }

    /**
     * A null message falls back to the common type-error text. The text goes to WebViewActivity
     * over EventBus while it runs, and to a non-cancelable dialog otherwise.
     */
    private fun showErrorMessage(message: String?, tag: String? = null, resultCode: Int = -1, pointInfo: PointInfo? = null) {
        val context = context ?: return

        val errorMessage = message ?: CommonResultCode.COMMON_ERROR_RESULT_TYPE_ERROR.resultMessage
        val webViewEvent = WebViewEvent(finish = false, message = errorMessage, buttonId = 0)
        timber.log.Timber.d("WebView is Running:" + WebViewActivity.isRunning)
        if (WebViewActivity.isRunning) {
            EventBus.getDefault().post(webViewEvent)
        } else {
            Utils.showAlertDialog(context, errorMessage, cancelable = false)
        }
    }

    /**
     * A reply without pointInfo means the mood was saved. RecommendActivity then opens with
     * NormalWin when plainRewardPoint is above 0 and with NormalEmpty otherwise; a null reward
     * counts as 0. A running WebViewActivity is told to finish. When pointInfo is present, state
     * STPL starts the agreement chain with type Y, and any other state gets a link prompt.
     */
    private fun showRewardPopup(requestResult: RequestResult, requestTag: String) {
        val context = context ?: return

        val pointInfo = requestResult.pointInfo
        if (pointInfo == null) {
            val intent : Intent
            val reward = requestResult.reward
            val itemInfo = requestResult.itemInfo

            intent = Intent(activity, RecommendActivity::class.java)
            if ((reward?.plainRewardPoint ?: 0L) > 0L) intent.putExtra("REWARD_TYPE", RecommendActivity.RecommendType.NormalWin)
            else intent.putExtra("REWARD_TYPE", RecommendActivity.RecommendType.NormalEmpty)
            intent.putExtra("REWARD_POINT", reward)
            intent.putExtra("ITEM_INFO", itemInfo)
            startActivity(intent)
            (activity as MainActivity).hideNeedDailyReward()

            //webviewActivity가 실행되고 있을경우 취소후 recommend로 넘어가기
            val webViewEvent = WebViewEvent(finish = true)
            timber.log.Timber.d("WebView is Running:" + WebViewActivity.isRunning)
            if (WebViewActivity.isRunning) {
                EventBus.getDefault().post(webViewEvent)
            }
            return
        }

        if (pointInfo.state == PointState.STPL.name) {
            doRequestClientSecret(context, RequestType.REQ_CLIENT_SECRET, "Y", pointInfo.type)
        } else {
            val (errorMessage, buttonId) = PointItemView.getPointLinkMessage(
                context, pointInfo.state, pointInfo.title, requestTag
            )
            val webViewEvent = WebViewEvent(
                finish = false,
                message = errorMessage,
                linkUrl = pointInfo.linkUrl,
                buttonId = buttonId
            )
            timber.log.Timber.d("WebView is Running:" + WebViewActivity.isRunning)
            if (WebViewActivity.isRunning) {
                EventBus.getDefault().post(webViewEvent)
            } else {
                // JOIN gets the join label on its button and every other state the plain OK label.
                // The callback opens linkUrl in an external viewer only when it is set.
                val joinButtonId =
                    if (pointInfo.state == PointState.JOIN.name) R.string.join_ok else R.string.alert_ok
                Utils.showJoinAlert(activity as Context, errorMessage, pointInfo.linkUrl, joinButtonId) {
                    pointInfo.linkUrl?.let { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
                }
            }
        }
    }

    private fun delegateWebViewEvent(webViewEvent: WebViewEvent, callback : ()->Unit) {
        timber.log.Timber.d("WebView is Running:" + WebViewActivity.isRunning)
        if (WebViewActivity.isRunning) {
            EventBus.getDefault().post(webViewEvent)
        } else {
            callback()
        }
    }

    /**
     * Adds entries through PointMembershipLayout.addPointItemView without clearing the container
     * first, and reveals the point section. A null or empty list changes nothing.
     */
    private fun addPointItemView(pointInfoList: List<PointInfo>?) {
        if (!pointInfoList.isNullOrEmpty()) {
            pointLayout.visibility = View.VISIBLE

            pointInfoList.forEach {
                pointAddLayout.addPointItemView(it)
            }
        }
    }

    /**
     * Same as addPointItemView, for memberships.
     */
    private fun addMembershipItemView(membershipInfoList: List<MembershipInfo>?) {
        if (!membershipInfoList.isNullOrEmpty()) {
            membershipLayout.visibility = View.VISIBLE

            membershipInfoList.forEach {
                membershipAddLayout.addMembershipItemView(it)
            }
        }
    }

    /**
     * Given the dispatch in onSuccess, the only other tag that reaches this method is
     * REQ_POINT_INFO_WEB_ALL. That case posts the list to the bus, or an empty list when it is
     * null.
     */
    private fun callbackTermsAgreePointInfo(pointInfoList: List<PointInfo>?, tag: String) {
        timber.log.Timber.d("callbackPointInfo, tag:$tag, pointInfoList:$pointInfoList")
        context ?: return

        if (tag != RequestType.REQ_POINT_INFO_WEB.name) {
            EventBus.getDefault().post(WebViewEvent(finish = false, pointInfoList = pointInfoList ?: ArrayList()))
            return
        }

        // A non-empty list goes to WebViewActivity while it is running, and to this screen otherwise.
        if (!pointInfoList.isNullOrEmpty()) {
            val webViewEvent = WebViewEvent(finish = false, pointInfoList = pointInfoList)
            timber.log.Timber.d("WebView is Running:" + WebViewActivity.isRunning)
            if (WebViewActivity.isRunning) {
                EventBus.getDefault().post(webViewEvent)
            } else {
                addPointItemView(pointInfoList)
            }
        } else {
            addPointItemView(pointInfoList)
        }
    }

    /**
     * Works like the point callback, except that the non-WEB case also stores the list in
     * membershipInfoList and posts it even when it is null.
     */
    private fun callbackTermsAgreeMembershipInfo(membershipInfoList: List<MembershipInfo>?, tag: String) {
        timber.log.Timber.d("callbackMembershipInfo, tag:$tag, membershipInfoList:$membershipInfoList")
        context ?: return

        if (tag == RequestType.REQ_MEMBERSHIP_INFO_WEB.name) {
            if (!membershipInfoList.isNullOrEmpty()) {
                val webViewEvent = WebViewEvent(finish = false, membershipInfoList = membershipInfoList)
                timber.log.Timber.d("WebView is Running:" + WebViewActivity.isRunning)
                if (WebViewActivity.isRunning) {
                    EventBus.getDefault().post(webViewEvent)
                } else {
                    addMembershipItemView(membershipInfoList)
                }
            } else {
                addMembershipItemView(membershipInfoList)
            }
        } else {
            this.membershipInfoList = membershipInfoList ?: ArrayList()
            EventBus.getDefault().post(WebViewEvent(finish = false, membershipInfoList = membershipInfoList))
        }
    }

    /**
     * For LOGIN, LOGIN_AUTO and LOGIN_REFRESH, extraResult must hold both channelId and pointType,
     * and both are cast to String. Point type Y requests web point info for the channel; anything
     * else requests web membership info. On LOGIN_ERROR with a channelId, a real-name failure
     * shows its fixed message, and other errors show their description.
     */
    private fun callbackTermsAgreement(tidLoginResultDataSet: TidLoginResultDataSet) {
        timber.log.Timber.d("callbackTermsAgreement: $tidLoginResultDataSet")
        val context = context ?: return

        when (tidLoginResultDataSet.loginResult) {
            LoginResult.LOGIN, LoginResult.LOGIN_AUTO, LoginResult.LOGIN_REFRESH -> {
                val result = tidLoginResultDataSet.extraResult
                if (result.isNullOrEmpty()) return

                if (result.containsKey("channelId") &&
                    result.containsKey("pointType")
                ) {
                    val channelId = result["channelId"] as String
                    val type = result["pointType"] as String
                    timber.log.Timber.d("channelId:$channelId, pointType:$type")

                    if ("Y" == type) {
                        doRequestOptionalInfo(context, RequestType.REQ_POINT_INFO_WEB, channelId)
                    } else {
                        doRequestOptionalInfo(context, RequestType.REQ_MEMBERSHIP_INFO_WEB, channelId)
                    }
                }
            }
            LoginResult.LOGIN_ERROR -> {
                val result = tidLoginResultDataSet.extraResult
                val channelId = if (result != null) result["channelId"] else null
                if (channelId != null) {
                    val message: String? =
                        if (tidLoginResultDataSet.error == CommonResultCode.COMMON_REAL_NAME_FAIL.resultCode) {
                            CommonResultCode.COMMON_REAL_NAME_FAIL.resultMessage
                        } else {
                            tidLoginResultDataSet.errorDescription
                        }
                    showErrorMessage(message)
                }
            }
            else -> {
            }
        }
    }

    /**
     * Needs both a message and a link to go further; the prompt is posted only while
     * WebViewActivity runs.
     */
    private fun showOutLinkAlert(context: Context, message: String?, linkUrl: String?, buttonId: Int) {
        if (message.isNullOrEmpty() || linkUrl.isNullOrEmpty()) return

        val webViewEvent = WebViewEvent(finish = false, message = message, linkUrl = linkUrl, buttonId = buttonId)
        timber.log.Timber.d("WebView is Running:" + WebViewActivity.isRunning)
        if (WebViewActivity.isRunning) {
            EventBus.getDefault().post(webViewEvent)
        }
    }

    /**
     * Second step of the agreement chain, which needs the clientSecret from the reply and the
     * NextTask built in doRequestClientSecret. A missing secret shows an error, a missing task
     * just returns, and the nonce defaults to an empty string. The extras are cast back to the
     * types written there, so the keys and types in both methods must stay in step.
     */
    private fun doRequestTidAgreement(requestResult: RequestResult, nextTask: NextTask?) {
        val clientSecret = requestResult.clientInfo?.clientSecret
        if (clientSecret.isNullOrEmpty()) {
            showErrorMessage(CommonResultCode.COMMON_ERROR_CLIENT_SECRET.resultMessage)
            return
        } else if (nextTask == null) {
            return
        }

        val nonce = requestResult.clientInfo?.nonce ?: ""
        val loginParams = handleTidLogin.buildLoginParams(clientSecret, nonce)
        val requestType = nextTask.extras["requestType"] as RequestType
        val channelId = nextTask.extras["channelId"] as String
        val pointType = nextTask.extras["pointType"] as String
        handleTidLogin.requestAgreement(requestType, loginParams, channelId, pointType)
    }

    /**
     * First step of the agreement chain. It asks for a client secret and attaches a NextTask whose
     * extras carry REQ_STPL, the channel (an empty string when null) and the point type, Y or N as
     * the callers pass it. The reply reaches onSuccess as REQ_CLIENT_SECRET. The context must be a
     * MainActivity, which builds the base params.
     */
    private fun doRequestClientSecret(context: Context, requestType: RequestType, pointType: String, channelId: String?) {
        val sessionInfo = Utils.getSessionInfo(context)

        val requestParam = (context as MainActivity).buildRequestParams(requestType)
        requestParam.sessionInfo = sessionInfo

        val extras: MutableMap<String, Any> = HashMap()
        extras["requestType"] = RequestType.REQ_STPL
        extras["channelId"] = channelId ?: ""
        extras["pointType"] = pointType
        val nextTask = NextTask(extras)

        httpManager.doRequest(requestParam, "app/v1/clientSecret", null, requestType, false, nextTask)
    }

    /**
     * onScrolling reports movement below the very top, and onScrollTop reports a touch that ends
     * within 40 px of the top.
     */
    interface OnScrollChangeListener: Serializable {
        fun onScrolling()
        fun onScrollTop()
    }
}
