/*
 * Builds one home-screen row for a ChannelClient, showing its logo loaded with Glide and its name.
 * When the client is null it shows a placeholder layout instead. Login state is read once at
 * construction, and it picks both the click event name and where a click navigates. Only the
 * secondary constructor inflates anything; creating the view through the primary constructor, as
 * XML inflation does, leaves it empty with its lateinit fields unset.
 */
package com.weldano.tid.ui.home

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.weldano.tid.R
import com.weldano.tid.ResourceIds
import com.weldano.tid.http.model.ChannelClient
import com.weldano.tid.login.TidLoginHandler
import com.weldano.tid.ui.common.LandingType
import com.weldano.tid.ui.common.MainNavigationUtil
import com.weldano.tid.util.setMarginLeft
import com.weldano.tid.util.setMarginRight
import com.weldano.tid.util.setResizeWidth
import com.weldano.tid.util.setSafeOnClickListener
import com.weldano.tid.util.GlideApp

class ServiceItemView @JvmOverloads constructor(context: Context,
                                                attrs: AttributeSet? = null,
                                                defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private lateinit var serviceParentLayout: LinearLayout
    /**
     * Set only when non-null data is passed to the secondary constructor.
     */
    private lateinit var channelClient: ChannelClient
    private lateinit var handleTidLogin: TidLoginHandler




    constructor(context: Context, channelData: ChannelClient?, layoutWidth: Int = 0, leftMargin: Int = 0, rightMargin: Int = 0) : this(context) {

        handleTidLogin = TidLoginHandler(context)

        // Because this is read once, a later login or logout is not reflected until the view is
        // built again.
        val loginCompleted = handleTidLogin.isLoggedIn()
        val title = if(loginCompleted) LandingType.myServiceUsing.title else LandingType.tidServiceList.title

        if (null == channelData) {
            val noItems = LayoutInflater.from(context).inflate(R.layout.content_service_no_item, this, true)
            noItems.findViewById<View>(R.id.serviceParentLayout).setSafeOnClickListener(eventName = title) {
                onItemClicked(loginCompleted)
            }
        } else {
            val inflate = LayoutInflater.from(context).inflate(R.layout.content_service_item, this, true)
            serviceParentLayout = inflate.findViewById<View>(R.id.serviceParentLayout) as LinearLayout
            channelClient = channelData


            // When imgUrl is null no load is started, and the logo keeps whatever the layout gives
            // it.
            channelData.imgUrl?.let {
                GlideApp.with(context).load(it)
                    .into(findViewById<ImageView>(ResourceIds.ViewIds.serviceLogo))
            }
            findViewById<TextView>(ResourceIds.ViewIds.serviceTitle).run { text = channelClient.name }

            // The default of 0, and any negative value, keeps the layout's own width or margin.
            if (layoutWidth > 0)
                serviceParentLayout.setResizeWidth(layoutWidth)

            if (leftMargin > 0)
                serviceParentLayout.setMarginLeft(leftMargin)

            if (rightMargin > 0)
                serviceParentLayout.setMarginRight(rightMargin)


            serviceParentLayout.setSafeOnClickListener(eventName = title) {
                onItemClicked(loginCompleted)
            }

        }

    }


    /**
     * Logged-in users go to the services they are using; everyone else goes to the list of
     * available services.
     */
    private fun onItemClicked(loginCompleted: Boolean) {
        if(loginCompleted) MainNavigationUtil.goToInUseService(context) else MainNavigationUtil.goToAvailService(context)
    }
}
