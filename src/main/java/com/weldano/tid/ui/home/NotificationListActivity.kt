/*
 * Shows the user's notifications as a paged list that is loaded from the server, refreshed by
 * swipe and extended by scrolling to the bottom. Every request goes through HttpRequestManager
 * with this activity as the callback. onRequestSuccess passes list replies into
 * initNotificationList, which replaces or appends to notificationList and keeps pageInfo for the
 * next page. The inner adapter and view holders read notificationList directly, so any change to
 * it must be followed by an adapter notify call. Read state is kept in step through EventBus, and
 * a zero badge count is posted when a reply reports no unread items or every loaded item is read.
 */
package com.weldano.tid.ui.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import logging.core.Logger

import com.weldano.tid.BaseActivity
import com.weldano.tid.MainApplication
import com.weldano.tid.R
import com.weldano.tid.ResourceIds
import com.weldano.tid.fcm.NotificationType
import com.weldano.tid.http.CommonResultCode
import com.weldano.tid.http.HttpRequestManager
import com.weldano.tid.http.model.ClientInfo
import com.weldano.tid.http.model.NotificationInfo
import com.weldano.tid.http.model.PageInfo
import com.weldano.tid.http.model.RequestParams
import com.weldano.tid.http.model.RequestResult
import com.weldano.tid.login.RequestType
import com.weldano.tid.ui.common.MainNavigationUtil
import com.weldano.tid.ui.model.MessageEvent
import com.weldano.tid.ui.model.NextTask
import com.weldano.tid.ui.model.NotificationEvent
import com.weldano.tid.ui.otp.OTPActivity
import com.weldano.tid.util.GSONConverter
import com.weldano.tid.util.Utils
import com.weldano.tid.util.formatTo
import com.weldano.tid.util.setSafeOnClickListener

import java.text.SimpleDateFormat
import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class NotificationListActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Type values are compared against NotificationInfo.type when choosing a click target. State
     * values are compared against readState: anything other than READ is drawn as unread, but only
     * exactly UNREAD is marked read on click.
     */
    companion object{
        const val TYPE_NOTIFICATION = "notification"
        const val TYPE_OTP = "otpAuth"
        const val TYPE_TODAY = "myToday"

        const val STATE_READ = "READ"
        const val STATE_UNREAD = "UNREAD"
    }

    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var alarmRecyclerView: RecyclerView
    private lateinit var alarmEmptyLayout: RelativeLayout
    private lateinit var progressBar: ProgressBar

    /**
     * Created by initRecyclerView on the first non-empty list reply and null until then.
     * getMoreAlarmList can use !! because it is only reached from the scroll listener that is
     * installed together with the adapter.
     */
    var pagerRecyclerAdapter: PagerRecyclerAdapter? = null
    /**
     * Shared by the adapter, the scroll listener and the read-state helpers. A first-page or
     * refresh reply replaces it, and a load-more reply appends to it.
     */
    private var notificationList = mutableListOf<NotificationInfo>()
    /**
     * Paging info from the latest list reply; its lastId is the cursor getMoreAlarmList sends for
     * the next page.
     */
    private var pageInfo = PageInfo()
    /**
     * True while a load-more request is outstanding, so repeated scroll callbacks at the bottom do
     * not send duplicates; initFlag clears it after any reply or failure.
     */
    private var loadMore = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alarm)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        findViewById<TextView>(ResourceIds.ViewIds.headerTitleView).setText(R.string.alarm_title)
        findViewById<ImageView>(ResourceIds.ViewIds.headerBack)
            .setSafeOnClickListener(eventName = getString(R.string.ga_back_button), screenName = getString(R.string.alarm_title)) {
                finishNotification()
            }
        findViewById<ImageView>(ResourceIds.ViewIds.headerCloseView).visibility = View.GONE

        swipeRefresh = findViewById(R.id.swipeRefresh)
        swipeRefresh.setOnRefreshListener(this)
        alarmRecyclerView = findViewById(R.id.alarmRecyclerView)
        alarmEmptyLayout = findViewById(R.id.alarmEmptyLayout)
        progressBar = findViewById(R.id.progressBar)

        // 알림 리스트 조회 리퀘스트 파리미터
        val requestParams = RequestParams(
            clientInfo = ClientInfo()
        ).apply {
            this.sessionInfo = Utils.getSessionInfo(this@NotificationListActivity)
            // A null lastId asks for the first page; the reply comes back tagged REQ_NOTIFICATION
            // and replaces the list.
            this.pageInfo = PageInfo(lastId = null)
        }
        doRequestNotificationList(requestParams, RequestType.REQ_NOTIFICATION)
        clearAllNotification()
        createQNotification()

        // Paired with the unregister in onDestroy, so the two subscriber methods below only
        // receive events while this screen exists.
        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
        MainApplication.logSelectItem(getString(R.string.alarm_title))
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finishNotification()
    }

    // 알림 리스트 조회
    private fun doRequestNotificationList(requestParams: RequestParams, requestType: RequestType) {
        // A new manager is made per call. onRequestSuccess tells first-page and load-more replies
        // apart by matching the tag against RequestType names.
        val httpRequest = HttpRequestManager(this, this)
        httpRequest.doRequest(requestParams, "app/v1/notification", null, requestType, false)
    }

    // 알림 읽음 처리 요청
    fun doRequestReadNotification(notificationId: String) {
        // 알림 읽음 처리 리퀘스트 파리미터
        val requestParams = RequestParams(
            clientInfo = ClientInfo()
        ).apply {
            this.sessionInfo = Utils.getSessionInfo(this@NotificationListActivity)
            this.notificationInfo = NotificationInfo(id = notificationId)
        }
        val httpRequest = HttpRequestManager(this, this)
        // The reply is tagged REQ_READ_NOTIFICATION, which onRequestSuccess does not route to any
        // handler, so the caller updates the list locally; the reply still runs initFlag.
        httpRequest.doRequest(requestParams, "app/v1/readNotification", null, RequestType.REQ_READ_NOTIFICATION, false)
    }

    // 알림함 닫기
    private fun finishNotification() {
        finish()
    }

    /**
     * Example: a first page of 20 items replaces notificationList, and a following load-more reply
     * of 20 makes it 40. An empty or null first page shows the empty layout; an empty load-more
     * reply only replaces pageInfo.
     */
    private fun initNotificationList(notificationInfoList: MutableList<NotificationInfo>?, pageInfo: PageInfo?, requestType: String) {
        this.pageInfo = pageInfo ?: PageInfo()
        if (notificationInfoList != null && notificationInfoList.isNotEmpty()) {
            if( requestType == RequestType.REQ_NOTIFICATION.name ) {
                notificationList = notificationInfoList
            } else {
                notificationList.addAll(notificationInfoList)
            }
            // The first non-empty reply builds the adapter and scroll listener; later replies only
            // notify the existing adapter.
            pagerRecyclerAdapter?.notifyDataSetChanged() ?: initRecyclerView()
            // A zero badge count from the server means nothing is unread, so the badge is cleared
            // for other subscribers.
            if(this.pageInfo.badgeCount == 0){ // 읽음 리프레시
                clearNotificationIcon()
            }
        } else if (requestType == RequestType.REQ_NOTIFICATION.name) { // 알림 리스트가 없는 경우
            alarmEmptyLayout.visibility = View.VISIBLE
            alarmRecyclerView.visibility = View.GONE
        }
    }

    // refresh
    override fun onRefresh() {
        swipeRefresh.isRefreshing = true
        // The id of the top item is sent as firstId, or null for an empty list. The reply is
        // tagged REQ_NOTIFICATION, so it replaces the whole list rather than merging with it.
        val lastId = if (notificationList.size > 0) notificationList.first().id else null

        // 알림 리스트 조회 리퀘스트 파리미터
        val requestParams = RequestParams(
            clientInfo = ClientInfo()
        ).apply {
            this.sessionInfo = Utils.getSessionInfo(this@NotificationListActivity)
            this.pageInfo = PageInfo(firstId = lastId)
        }
        doRequestNotificationList(requestParams, RequestType.REQ_NOTIFICATION)
    }

    /**
     * Reached only while the adapter is null, so the scroll listener is added once.
     */
    private fun initRecyclerView() {
        alarmEmptyLayout.visibility = View.GONE
        alarmRecyclerView.visibility = View.VISIBLE

        alarmRecyclerView.layoutManager = LinearLayoutManager(this)
        pagerRecyclerAdapter = PagerRecyclerAdapter()
        alarmRecyclerView.adapter = pagerRecyclerAdapter
        alarmRecyclerView.addOnScrollListener(object: RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The when only binds the cast, which holds because a LinearLayoutManager is set
                // just above.
                when (val layoutManager = recyclerView.layoutManager as LinearLayoutManager) {
                    else -> {
                        if (!loadMore) {
                            // Fires when the final item is fully on screen; for example, with 20
                            // items that is position 19.
                            if (layoutManager.findLastCompletelyVisibleItemPosition() == notificationList.size - 1) {
                                // 더 가져오기
                                getMoreAlarmList()
                                // Set right after posting so later scroll callbacks do not queue a
                                // second request before initFlag clears it after a response.
                                loadMore = true
                            }
                        }
                    }
                }
            }
        })
    }

    // 안읽음 알림 아이콘 클리어
    fun clearNotificationIcon() {
        // This activity also subscribes to NotificationEvent but acts only on readSync, so this
        // post has no effect on this screen's list.
        val notificationEventInfo = NotificationEvent(notificationType = NotificationType.badgeCount, badgeCount = 0)
        EventBus.getDefault().post(notificationEventInfo)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Draws notificationList directly: an entry whose id is "-1" becomes a loading row, and any
     * other entry becomes a notification row.
     */
    inner class PagerRecyclerAdapter  : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private var VIEW_TYPE_ITEM = 0
        private val VIEW_TYPE_LOADING = 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            return if (viewType == VIEW_TYPE_ITEM) {
                val view = inflater.inflate(R.layout.content_alarm, parent, false)
                PagerViewHolder(view)
            } else {
                val view = inflater.inflate(R.layout.content_alarm_loading, parent, false)
                LoadingViewHolder(view)
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if( holder is PagerViewHolder ) {
                holder.bind(notificationList[position], position)
            } else if( holder is LoadingViewHolder) {
                    holder.showLoadingView()
            }
        }

        override fun getItemViewType(position: Int): Int {
            // "-1" is the sentinel id that getMoreAlarmList inserts; an item with a null id falls
            // to VIEW_TYPE_ITEM.
            return if(notificationList[position].id == "-1") VIEW_TYPE_LOADING else VIEW_TYPE_ITEM
        }

        override fun getItemCount(): Int {
            return notificationList.size
        }

        // 읽음 표시
        fun changeNotificationReadState(pushId: String){
            // Only the first item with a matching id changes. No notify is made here, so callers
            // follow with notifyDataSetChanged.
            for(notification in notificationList){
                if(notification.id.equals(pushId)) {
                    notification.readState = STATE_READ
                    break
                }
            }
            checkReadCount()
        }
        
        // 전체 읽음 체크
        fun checkReadCount(){
            // Counts items whose readState is exactly READ and clears the badge only when that
            // count equals the list size. For example, 3 items with 2 read plus one just marked
            // gives 3 == 3. An empty list also matches, since 0 == 0.
            var readCount = 0
            for(notification in notificationList){
                if(notification.readState.equals(STATE_READ))
                    readCount++
            }
            Logger.log("readCount ===> $readCount")
            if(readCount ==  notificationList.size){
                clearNotificationIcon()
            }
        }
    }

    inner class PagerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val alarmLayout: ViewGroup = itemView.findViewById(R.id.alarmLayout)
        private val alarmTitle: TextView = itemView.findViewById(R.id.alarmTitle)
        private val alarmTime: TextView = itemView.findViewById(R.id.alarmTime)
        private val alarmContent: TextView = itemView.findViewById(R.id.alarmContent)

        /**
         * position feeds only the analytics event name and is shown one-based, so the first row
         * reports 1.
         */
        fun bind(item: NotificationInfo, position: Int) {
            alarmTitle.text = item.title
            alarmTime.text = getTime(item.sendDtm)
            alarmContent.text = item.message

            // Any readState other than READ, including null, gets the unread background.
            if(item.readState.equals(STATE_READ)){
                alarmLayout.setBackgroundColor(ContextCompat.getColor(baseContext, R.color.white))
            }else{
                alarmLayout.setBackgroundColor(ContextCompat.getColor(baseContext, R.color.unread_notification))
            }

            // 알림 클릭 시
            alarmLayout.setSafeOnClickListener(eventName = "알림_${position + 1}_${item.type}", screenName = getString(R.string.alarm_title)) {
                // The type checks come before the id check, so OTP and today rows open even with a
                // null id. Other rows with a null id do nothing on click.
                val notificationIntent : Intent? = when {
                    item.type == TYPE_OTP -> {
                        // otp 진입
                        Intent(baseContext, OTPActivity::class.java)
                    }
                    item.type == TYPE_TODAY -> {
                        // MY투데이 체크
                        MainNavigationUtil.getMyTodayIntent(this@NotificationListActivity)
                    }
                    item.id == null -> null
                    else -> {
                        MainNavigationUtil.goToNotificationDetailIntent(this@NotificationListActivity, item.id!!)
                    }
                }

                notificationIntent?.let {
                    startActivity(notificationIntent)
                    // 읽음 표시
                    if( item.readState.equals(STATE_UNREAD) ) {
                        // OTP and MY투데이 items are marked read on the server and in the list here.
                        // Other types are only recoloured and marked read in the list.
                        if(item.type == TYPE_OTP || item.type == TYPE_TODAY){
                            // A null id skips both the server call and the local update, leaving
                            // the item unread.
                            item.id?.let { notificationId ->
                                doRequestReadNotification(notificationId)
                                pagerRecyclerAdapter?.changeNotificationReadState(notificationId)
                                pagerRecyclerAdapter?.notifyDataSetChanged()
                            }
                        }else{
                            // The row is recoloured at once, and readState is set so the following
                            // rebind keeps the read colour. checkReadCount is not called on this
                            // path, so the badge is not cleared here.
                            alarmLayout.setBackgroundColor(ContextCompat.getColor(baseContext, R.color.white))
                            item.readState = STATE_READ
                            pagerRecyclerAdapter?.notifyDataSetChanged()
                        }
                    }
                }
            }

        }

        /**
         * Returns a relative time label, or an empty string for a null or blank sendDtm. A
         * malformed value makes parse throw.
         */
        private fun getTime(sendDtm: String?): String {
            if(sendDtm.isNullOrBlank() ) return ""
            val dtf: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ")
            val dateTime = dtf.parse(sendDtm)
            val currentTime = Date(System.currentTimeMillis())
            val formatTime: String

            // Each value is the millisecond difference divided down to whole units: the first
            // counts hours, the second minutes and the third seconds.
            val nDaysAgo = (currentTime.time - dateTime.time) / (1000 * 60 * 60)
            val nHoursAgo = (currentTime.time - dateTime.time) / (1000 * 60)
            val nSecAgo =  (currentTime.time - dateTime.time) / 1000


            // Worked example: a message sent 90 minutes ago gives 1 and 90, so the hour string is
            // filled with 1. One sent 30 minutes ago gives 0 and 30, so the minute string is
            // filled with 30. At 24 hours or more the date format is used. Under a minute, or a
            // future time, falls to the seconds string.
            when {
                nDaysAgo > 23 -> {
                    formatTime = dateTime.formatTo(getString(R.string.alarm_time_day))
                }

                nDaysAgo > 0 -> {
                    val hson = getResources()
                        .getString(R.string.alarm_time_hour)
                    formatTime = String.format(hson, nDaysAgo)
                }

                (nHoursAgo in 1..59) -> {
                    val mSon = getResources()
                        .getString(R.string.alarm_time_minute)
                    formatTime = String.format(mSon, nHoursAgo)
                }
                else -> {
                    formatTime = getString(R.string.alarm_time_second)
                }
            }

            return formatTime
        }
    }

    /**
     * Shows the spinner for the sentinel row; as a nested class that is not inner, it holds no
     * reference to the activity.
     */
    private class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val progressBar: ProgressBar = itemView.findViewById(R.id.progressBar)

        fun showLoadingView() {
            progressBar.visibility = View.VISIBLE
        }
    }

    // 알림 더 가져오기
    private fun getMoreAlarmList() {
        val lastId = pageInfo.lastId
        // With no cursor from the last reply nothing is requested, and loadMore, already set by
        // the scroll listener, stays true until a later reply runs initFlag.
        if ( lastId.isNullOrBlank() ) return
        val guestNotificationId = pageInfo.lastId

        // Posted with zero delay, so the adapter changes run on a later main-loop pass rather than
        // inside the scroll callback.
        Handler().postDelayed({
            Logger.log(">>>>>>>>>>>>>>>>>>>> getMore")
            // With 10 items the sentinel is inserted at index 10, and the list grows to 11; after
            // removal, notifyItemRemoved uses the restored size 10 as the removed index.
            notificationList.add( NotificationInfo( id = "-1" ))
            pagerRecyclerAdapter!!.notifyItemInserted(notificationList.size-1)

            notificationList.removeAt(notificationList.size-1)
            pagerRecyclerAdapter!!.notifyItemRemoved(notificationList.size)

            // 알림 리스트 조회 리퀘스트 파리미터
            val requestParams = RequestParams(
                clientInfo = ClientInfo()
            ).apply {
                this.sessionInfo = Utils.getSessionInfo(this@NotificationListActivity)
                this.pageInfo = PageInfo(lastId = guestNotificationId)
            }
            // Tagged REQ_NOTIFICATION_MORE so the reply is appended rather than replacing the
            // list.
            doRequestNotificationList(requestParams, RequestType.REQ_NOTIFICATION_MORE)

            loadMore = true
        }, 0)
    }

    override fun onRequestSuccess(result: String, requestTag: String, nextTask: NextTask?) {
        // Only replies with code 0 and a list tag update the list. Other tags, such as the
        // read-state reply, are ignored on success, and a null parse result shows nothing.
        val requestResult = GSONConverter.parse<RequestResult>(result, RequestResult::class.java)
        requestResult?.let {
            if (it.code == 0) {
                when (requestTag) {
                    RequestType.REQ_NOTIFICATION.name, RequestType.REQ_NOTIFICATION_MORE.name -> {
                        initNotificationList(requestResult.notificationInfoList?.toMutableList(), requestResult.pageInfo, requestTag)
                    }
                }
            } else {
                showErrorMessage(requestResult.message)
            }
        }
        // Runs for every reply whatever its tag, stopping the refresh spinner and allowing the
        // next load-more.
        initFlag()
    }

    override fun onRequestFail(fail: CommonResultCode, tag: String, nextTask: NextTask?) {
        val errorMessage = fail.resultMessage
        // A non-cancelable alert shows the failure message before the flags reset.
        Utils.showAlertDialog(this, errorMessage, cancelable = false)
        initFlag()
    }

    private fun initFlag() {
        swipeRefresh.isRefreshing = false
        loadMore = false
    }


    @Subscribe
    fun onEventActionDestroy(messageEvent: MessageEvent) {
        // Any MessageEvent with destroy set closes this screen.
        if(messageEvent.destroy){
            finish()
        }
    }

    // 알림 읽음 동기화 이벤트 처리
    @Subscribe
    fun onEventActionNotification(notificationEventInfo: NotificationEvent) {
        if(notificationEventInfo.notificationType == NotificationType.readSync){
            // A readSync event without a pushId is ignored, and so is one that arrives before the
            // adapter exists.
            val pushId = notificationEventInfo.pushId ?: return
            if (pagerRecyclerAdapter != null) {
                pagerRecyclerAdapter?.changeNotificationReadState(pushId)
                // greenrobot EventBus delivers @Subscribe methods without a thread mode on the
                // posting thread, so the notify is moved to the UI thread; the list itself is
                // changed first on the posting thread.
                runOnUiThread {
                    pagerRecyclerAdapter?.notifyDataSetChanged()
                }
            }
        }
    }
}
