/*
 * Shows a titled vertical list of membership cards handed over in the launching intent. onCreate
 * reads the title and the parcelable card list from the extras, fills the shared header, and
 * attaches a RecyclerView adapter only when there are cards. The inner adapter and view holder
 * read the activity's membershipList directly. While started, the activity listens on the default
 * EventBus and closes itself when a MessageEvent sets destroy; the base-class request callbacks do
 * nothing here.
 */
package com.weldano.tid.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.weldano.tid.BaseActivity
import com.weldano.tid.MainApplication
import com.weldano.tid.R
import com.weldano.tid.ResourceIds
import com.weldano.tid.http.CommonResultCode
import com.weldano.tid.http.model.MembershipCardInfo
import com.weldano.tid.ui.model.MessageEvent
import com.weldano.tid.ui.model.NextTask
import com.weldano.tid.util.setSafeOnClickListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MembershipListActivity : BaseActivity() {
    companion object {
        const val MEMBERSHIP_TITLE = "membershipTitle"
        /**
         * Callers must put the title under MEMBERSHIP_TITLE as a String and the cards under
         * MEMBERSHIP_LIST as a parcelable ArrayList of MembershipCardInfo.
         */
        const val MEMBERSHIP_LIST = "membershipList"
    }

    private lateinit var membershipTitle: String
    private var membershipList = arrayListOf<MembershipCardInfo>()
    private lateinit var membershipRecyclerView: RecyclerView
    private lateinit var pagerRecyclerAdapter: PagerRecyclerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_membership)

        // The assignment replaces all other system UI flags with the light status bar flag alone,
        // so status bar icons are drawn dark.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        membershipTitle = intent.getStringExtra(MEMBERSHIP_TITLE).orEmpty()
        // Missing extras fall back to an empty title and an empty list rather than null.
        membershipList = intent.getParcelableArrayListExtra(MEMBERSHIP_LIST) ?: arrayListOf()

        // 해더
        findViewById<TextView>(ResourceIds.ViewIds.headerTitleView).text = membershipTitle
        // The close button finishes the activity, and the header back arrow is hidden below, which
        // leaves close as the header's only exit.
        findViewById<ImageView>(ResourceIds.ViewIds.headerCloseView).setSafeOnClickListener(eventName = getString(R.string.common_close), screenName = membershipTitle) { finish() }
        findViewById<ImageView>(ResourceIds.ViewIds.headerBack).visibility = View.GONE

        membershipRecyclerView = findViewById(R.id.membershipRecyclerView) as RecyclerView
        // With no cards, the RecyclerView gets neither a layout manager nor an adapter, and
        // pagerRecyclerAdapter stays uninitialized, so reading it would throw.
        if (membershipList.isNotEmpty()) {
            initRecyclerView()
        }
    }

    private fun initRecyclerView() {
        val pagerLayoutManager = LinearLayoutManager(this)
        membershipRecyclerView.layoutManager = pagerLayoutManager

        pagerRecyclerAdapter = PagerRecyclerAdapter()
        membershipRecyclerView.adapter = pagerRecyclerAdapter
    }

    override fun onResume() {
        super.onResume()

        // Logs on every resume, so coming back to this screen logs the title again.
        MainApplication.logSelectItem(membershipTitle)
    }

    override fun onStart() {
        super.onStart()

        // Paired with the unregister call in onStop, so events reach this activity only between
        // start and stop.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()

        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs for every MessageEvent posted while the activity is registered; with no thread mode
     * given, it runs on the thread that posts the event.
     */
    @Subscribe
    fun onEventActionDestroy(messageEvent: MessageEvent) {
        if (messageEvent.destroy) {
            finish()
        }
    }

    override fun onRequestSuccess(result: String, requestTag: String, nextTask: NextTask?) {
    }

    override fun onRequestFail(fail: CommonResultCode, tag: String, nextTask: NextTask?) {
    }

    private inner class PagerRecyclerAdapter : RecyclerView.Adapter<PagerViewHolder?>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PagerViewHolder {
            val view = (parent.context
                .getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.activity_membership_item, parent, false)
            return PagerViewHolder(view)
        }

        override fun onBindViewHolder(holder: PagerViewHolder, position: Int) {
            // Binds by position straight from membershipList, which changes only in onCreate
            // before the adapter exists, so no notify calls are needed.
            holder.bind(membershipList[position], position)
        }

        override fun getItemCount(): Int {
            return membershipList.size
        }
    }

    private class PagerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val cardNoView: TextView = itemView.findViewById(R.id.cardNoView)
        private val cardTypeView: TextView = itemView.findViewById(R.id.cardTypeView)
        private val cardGradeView: TextView = itemView.findViewById(R.id.cardGradeView)

        /**
         * position is unused; each text view shows the card field exactly as stored.
         */
        fun bind(item: MembershipCardInfo, position: Int) {
            cardNoView.text = item.membershipCardNum
            cardTypeView.text = item.membershipCardType
            cardGradeView.text = item.membershipCardGrade
        }

    }
}
