/*
 * Shows a one-time code built from a stored seed, one character per text view, together with a
 * 60-second bar counting down to the next code. Making the view visible calls showOTP, which
 * alerts when no seed is stored and otherwise calls generateRandomNumbers unless a live task
 * already exists. That method fills the digits, cancels the old task and timer, and starts a
 * ProgressAsyncTask. The task builds the shared countDownTimer in onPreExecute and starts it in
 * doInBackground; each tick publishes the remaining seconds, and onFinish calls
 * generateRandomNumbers again, so the cycle repeats until hiding or detaching cancels both.
 */
package com.weldano.tid.ui.otp

import android.annotation.SuppressLint
import android.content.Context
import android.os.AsyncTask
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import logging.core.Logger

import com.weldano.tid.R
import com.weldano.tid.ResourceIds
import com.weldano.tid.http.CommonResultCode
import com.weldano.tid.ui.common.EventInterface
import com.weldano.tid.util.OTPCountDownTimer
import com.weldano.tid.util.PreferenceUtil
import com.weldano.tid.util.Utils

import java.lang.ref.WeakReference

class OTPLayoutView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) :
    RelativeLayout(context, attrs, defStyle) {
    private var eventInterface: EventInterface? = null
    private var progressTask: ProgressAsyncTask? = null
    private var countDownTimer: OTPCountDownTimer? = null

    @delegate:SuppressLint("InflateParams")
    private val dialogLayout: View by lazy { LayoutInflater.from(context).inflate(R.layout.dialog_logout, null) }

    constructor(context: Context, eventInterface: EventInterface) : this(context) {
        this.eventInterface = eventInterface
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.content_otp, this, true)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        terminateRandomNumbers()
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == View.VISIBLE) {
            showOTP()
        } else {
            terminateRandomNumbers()
        }
    }

    private fun showOTP() {
        val userSeed = getUserSeed()
        if (userSeed.isNullOrEmpty()) {
            Utils.showAlertDialog(context, CommonResultCode.COMMON_ERROR_OTP_SEED.resultMessage)
        } else {
            // With no task yet this is false. A task cancelled by an earlier hide counts as ended,
            // so a new cycle starts, while a live task is left running so showing the view again
            // does not restart the countdown.
            var isCancelled = if (null == progressTask) false else progressTask!!.isCancelled
            if (null == progressTask || isCancelled) {
                generateRandomNumbers(userSeed)
            }
        }
    }

    fun timerOnPause() {

    }

    fun timerOnResume() {

    }

    internal fun generateRandomNumbers(userSeed: String?) {
        val parentView = findViewById<RelativeLayout>(ResourceIds.Id.otpLayout)

        if (parentView.visibility != View.VISIBLE) {
            parentView.visibility = View.VISIBLE
        }

        // getOTPNumbers also writes the counter and time step back to preferences, so every call
        // moves the stored state on.
        var otpNumbers = getOTPNumbers(userSeed!!)
        val numberCount = otpNumbers.size
        (0 until numberCount).withIndex().forEach { (index, value) ->
            val id = "otpNumber${index + 1}"
            // Character i goes to the view whose id name is otpNumber(i+1); for example, the third
            // character goes to otpNumber3. The layout must declare a matching id for every
            // character.
            findViewById<TextView>(
                resources.getIdentifier(
                    id,
                    "id",
                    context.packageName
                )
            ).text = otpNumbers[value].toString()
        }

        // Stops the previous task and timer before they are replaced. Otherwise the old timer
        // keeps ticking, and its onFinish would start a second, overlapping cycle.
        terminateRandomNumbers()

        val remainTime = findViewById<TextView>(ResourceIds.Id.otpRemainTimeView)
        val progress = findViewById<ProgressBar>(ResourceIds.Id.otpProgressView)

        // This constructor keeps only a weak reference to this view, which doInBackground checks
        // before starting the timer.
        progressTask = ProgressAsyncTask(this, remainTime, progress, userSeed)
        progressTask!!.execute()
    }

    private fun terminateRandomNumbers() {
        progressTask?.apply {
            Logger.debug("progressTask cancel>>>>>")
            cancel(true)
        }
        countDownTimer?.apply {
            Logger.debug("countDownTimer cancel...........")
            cancel()
        }
    }

    private fun getOTPNumbers(userSeed: String): List<Char> {
        // Blank stored values are reset to "0" below. Text that is not numeric would make parseInt
        // or toLong throw.
        var otpCounter = PreferenceUtil.getValue(context, "PREF_OTP_COUNTER", "0")
        var otpTimeStep = PreferenceUtil.getValue(context, "PREF_OTP_TIMESTEP", "0")

        if(otpCounter.isBlank()) otpCounter = "0"
        if(otpTimeStep.isBlank()) otpTimeStep = "0"

        var totp = CounterTOTP(Integer.parseInt(otpCounter), otpTimeStep.toLong())
        val authOTP = AuthOTP.generateAuthOTP(userSeed, totp)

        Logger.debug(">>>>>>>>>>>>>>>> OTP Number generated")

        // counter, timestep 저장
        PreferenceUtil.putValue(context, "PREF_OTP_COUNTER", authOTP.counter.toString())
        PreferenceUtil.putValue(context, "PREF_OTP_TIMESTEP", authOTP.timeStep.toString())

        // Each returned Char fills one digit view in generateRandomNumbers.
        return authOTP.getOTPNumber().toList()
    }

    /**
     * The empty default is what makes showOTP show the missing-seed alert.
     */
    private fun getUserSeed() = PreferenceUtil.getValue(context, "PREF_USER_SEED", "")

    private fun showLogoutDialog() {
    }

    /**
     * Bar 애니메이션을 실행하는 AsyncTask
     */
    inner class ProgressAsyncTask : AsyncTask<Void, Int, Boolean> {
        private val remainTimeView: TextView
        private val progressBar: ProgressBar
        val userSeed: String
        private var viewRef: WeakReference<OTPLayoutView>? = null

        /**
         * In seconds, this matches millisInFuture / interval = 60000 / 1000 = 60.
         */
        val timeLimit: Int = 60
        val interval: Long = 1 * 1000
        private val millisInFuture: Long = 60 * 1000

        constructor(remainTimeView: TextView, progressBar: ProgressBar, userSeed: String)
                : super() {
            this.remainTimeView = remainTimeView
            this.progressBar = progressBar
            this.userSeed = userSeed
        }

        constructor(viewRef: OTPLayoutView, textView: TextView, progressBar: ProgressBar, userSeed: String)
                : this(textView, progressBar, userSeed) {
            this.viewRef = WeakReference(viewRef)
        }

        override fun onPreExecute() {
            super.onPreExecute()

            // The bar starts full and drains as onProgressUpdate lowers it.
            progressBar.max = timeLimit
            progressBar.progress = timeLimit
            // remain time color
            remainTimeView.setTextColor(context.getColor(R.color.otp_remain_time))

            countDownTimer = object : OTPCountDownTimer(millisInFuture, interval) {
                override fun onFinish() {
                    generateRandomNumbers(userSeed)
                }

                override fun onTick(millisUntilFinished: Long) {
                    // Integer division truncates, so 59500 ms gives 59. The clamp keeps the bar
                    // from going past its max of 60.
                    var remainingTime = (millisUntilFinished / interval)
                    if (remainingTime > timeLimit) {
                        remainingTime = timeLimit.toLong()
                    }

                    publishProgress(remainingTime.toInt())
                }
            }
        }

        override fun onProgressUpdate(vararg values: Int?) {
            // A null entry is treated as 0.
            val value = values[0] ?: 0

            progressBar.progress = value

            val remainTime = resources.getString(R.string.otp_remain_time)
            // One is added because the division in onTick rounds down. For example, 9500 ms left
            // publishes 9 but displays 10.
            val remainTimeText = String.format(remainTime, value + 1)

            // The last ten displayed seconds, with values from 9 down to 0, use the accent colour.
            if (value < 10) {
                remainTimeView.setTextColor(context.getColor(R.color.colorAccent))
            }

            remainTimeView.text = remainTimeText

            super.onProgressUpdate(*values)
        }

        override fun doInBackground(vararg params: Void?): Boolean {
            // If the view has already been garbage-collected, the timer is never started and no
            // further codes are generated.
            if (viewRef?.get() == null) {
                return true
            }

            countDownTimer?.start()
            return true
        }
    }
}
