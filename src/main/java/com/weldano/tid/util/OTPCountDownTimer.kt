package com.weldano.tid.util

import android.os.CountDownTimer

/**
 * The OTP number's countdown: one tick each interval, then onFinish.
 */
abstract class OTPCountDownTimer(millisInFuture: Long, countDownInterval: Long) :
    CountDownTimer(millisInFuture, countDownInterval)
