/*
 * Supplies three pages to a RecyclerView-backed pager, each page a full-size ComposeView showing a
 * QR login screen, the home screen or an OTP screen by position. The adapter passes its navigation
 * controller, shared view model and swipe callback to every holder it creates, and binding fills
 * the holder with the screen for its position.
 */
package com.weldano.tid.presentation.feature.main

import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.navigation.NavHostController
import androidx.recyclerview.widget.RecyclerView
import com.weldano.tid.presentation.feature.common.SharedViewModel
import com.weldano.tid.presentation.feature.home.HomeScreen
import com.weldano.tid.presentation.feature.otp.OtpAuthScreen
import com.weldano.tid.presentation.feature.qr.QrLoginScreen

class ViewPagerAdapter(
    val navController: NavHostController,
    val sharedViewModel: SharedViewModel,
    val setSwipeEnabled: (Boolean) -> Unit = {}
) : RecyclerView.Adapter<ViewPagerAdapter.ViewHolder>() {

    // Fixed at three to match positions 0 to 2 in bind; any other position would show an empty
    // page.
    override fun getItemCount(): Int { return 3 }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // MATCH_PARENT both ways so every page fills the whole pager.
        val composeView = ComposeView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }

        return ViewHolder(composeView, navController, sharedViewModel, setSwipeEnabled)
    }

    class ViewHolder(
        private val composeView: ComposeView,
        private val navController: NavHostController,
        private val sharedViewModel: SharedViewModel,
        val setSwipeEnabled: (Boolean) -> Unit = {}
    ) : RecyclerView.ViewHolder(composeView) {

        fun bind(position: Int) {
            // Calling setContent again on rebind replaces whichever screen the recycled view
            // showed before.
            composeView.setContent {
                when (position) {
                    0 -> { QrLoginScreen(navController, sharedViewModel) }
                    // Only the home screen receives the swipe callback, so it alone can turn pager
                    // swiping on or off.
                    1 -> { HomeScreen(navController, sharedViewModel, { setSwipeEnabled(it) }) }
                    2 -> { OtpAuthScreen(navController, sharedViewModel) }
                    else -> {}
                }
            }
        }
    }
}
