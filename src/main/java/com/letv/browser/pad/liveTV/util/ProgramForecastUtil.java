/*
 * Shows a forecast of the next program in a TextView shortly before that program starts.
 * startForecastTimer asks ChannelManager for the next program and works out how long to wait and
 * how long to show the text, then starts a ForecastTimer. When the timer finishes, it fills in and
 * shows the text and posts mHideTextViewRunnable; that runnable hides the view and calls
 * startForecastTimer again, which chains the forecast on to the following program. A single shared
 * instance holds the view until releaseView clears it.
 */
package com.letv.browser.pad.liveTV.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.letv.browser.pad.R;
import com.letv.browser.pad.liveTV.model.ProgramList.ProgramInfo;
import com.letv.browser.pad.liveTV.view.ChannelManager;

import java.util.Calendar;
import java.util.Date;

public class ProgramForecastUtil {
    private static final String TAG = "Forecast";
    TextView mTextView;
    Context mContext;
    private ChannelManager mChannelManager;
    Runnable mHideTextViewRunnable;
    private ForecastTimer mTimer;
    private String mCurrentProgramInfoId;
    /**
     * The program currently scheduled; startForecastTimer compares against it so that repeated
     * calls for the same program do not restart the timer.
     */
    private ProgramInfo mInfo;
    private boolean programListMark = false;
    private static ProgramForecastUtil sInstance;

    /**
     * How long before a program starts its forecast shows: 180 s, i.e. 3 minutes.
     */
    public static final int FORECAST_SECONDS = 3 * 60;

    private ProgramForecastUtil(Context context, ChannelManager channelManager, TextView textView) {
        this.mContext = context;
        this.mChannelManager = channelManager;
        this.mTextView = textView;
        // Hiding the banner and then rescheduling is what moves the forecast on to the next
        // program after each one is shown.
        mHideTextViewRunnable = new Runnable() {
            
            @Override
            public void run() {
                if(mTextView != null){
                    mTextView.setVisibility(View.GONE);
                    startForecastTimer();
                }
            }
        };
    }


    /**
     * A singleton: the arguments of the first call are kept until releaseView, and later
     * arguments are ignored.
     */
    public static ProgramForecastUtil getInstance(Context context, ChannelManager channelManager,
            TextView tvForecastText) {
        if (sInstance == null) {
            sInstance = new ProgramForecastUtil(context, channelManager, tvForecastText);
        }
        return sInstance;
    }

    /**
     * start a timer and show text
     **/
    public synchronized void startForecastTimer() {
        ProgramInfo info = mChannelManager.getNextProgramInfo();
        if (info == null) {
            if (mTextView != null) {
                mTextView.setVisibility(View.GONE);          
            }
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }

        } else {
            // A timer is rebuilt only if the program's play time or title differs from the one
            // stored; otherwise the call leaves the running timer alone.
            if (mInfo == null || mInfo.playTimeMillis != info.playTimeMillis
                    || !mInfo.title.equals(info.title)) {
                // mInfo is set before the calculation because calculateForecastTriggerMillis reads
                // mInfo.durationMillis. On an invalid play time it stays set, so a later call for
                // the same program does not retry.
                mInfo = info;
                LetvLog.d(TAG, "Forecast ProgramInfo: " + info.title);
                long[] timeAndMillis = null;
                try {
                    timeAndMillis = calculateForecastTriggerMillis(info.playTimeMillis);
                } catch (PlayTimeInvalidException e) {
                    LetvLog.d(TAG, "Forecast: play time string cannot convert to Date");
                    return;
                }
                // onTick does nothing, so this interval only paces ticks that are ignored; only
                // onFinish has an effect.
                long interval = calculateInterval();
                if (mTimer == null) {
                    mTimer = new ForecastTimer(this, timeAndMillis[0], interval, info,timeAndMillis[1]);

                } else {
                    // The old timer is cancelled and its pending hide removed, so a forecast for
                    // the previous program is neither shown nor left on screen.
                    mTimer.cancel();
                    mTimer = null;
                    if (mTextView != null) {
                        mTextView.removeCallbacks(mHideTextViewRunnable);
                        mTextView.setVisibility(View.GONE);
                    }
                    mTimer = new ForecastTimer(this, timeAndMillis[0], interval, info,timeAndMillis[1]);
                }
                mTimer.start();
            }
        }
    }

    /**
     * 计算定时器的第一次触发时间和预告显示时长
     * 
     * @return long[] 0：第一次触发时间 1：预告显示时长
     * */
    private long[] calculateForecastTriggerMillis(long playTimeMillis) {
        // -1 marks an unknown play time; the unchecked exception is caught in startForecastTimer.
        if (-1 == playTimeMillis) {
            throw new PlayTimeInvalidException();
        }

        long currentMillis = System.currentTimeMillis();
        long[] millis = new long[2];
        Calendar playTimeCalendar = Calendar.getInstance();
        playTimeCalendar.setTimeInMillis(playTimeMillis);
        LetvLog.d(TAG, "Forecast Play    Time: " + new Date(playTimeCalendar.getTimeInMillis()));
        LetvLog.d(TAG, "Forecast Play    millis: " + playTimeCalendar.getTimeInMillis());
        // Example: a program 10 minutes away (600000 ms > 180000) fires after 420000 ms and shows
        // for 180000 ms, or for its duration if shorter, e.g. 120000 ms for a two-minute program.
        if ((playTimeMillis - currentMillis) > (FORECAST_SECONDS * 1000)) {
            
            playTimeCalendar.add(Calendar.SECOND, -FORECAST_SECONDS);
            millis[0] = (playTimeCalendar.getTimeInMillis() - currentMillis);
            if (mInfo.durationMillis >= (FORECAST_SECONDS * 1000)) {
                millis[1] = (FORECAST_SECONDS * 1000);
            } else {
                millis[1] = mInfo.durationMillis;
            }
        } else {
            // Within the window, the text appears after 1 s and stays until the start time, so a
            // program 60 s away shows for 60000 ms; a gap of exactly 0 becomes 2000 ms.
            long time = playTimeMillis - currentMillis;
            if (time == 0) {
                time = time + 2000;
            }

            millis[0] = 1000;
            millis[1] = time;

        }
        // In the near-start branch the calendar is never shifted, so this line logs the play time
        // itself.
        LetvLog.d(TAG, "Forecast Trigger Time: " + new Date(playTimeCalendar.getTimeInMillis()));
        LetvLog.d(TAG, "Forecast Trigger millis: " + millis[0]);
        LetvLog.d(TAG, "Forecast last Millis " +millis[1]);
        return millis;
    }
    
    /**
     * @return 定时器触发间隔（ms）
     * */
    public static long calculateInterval(){
        // Two minutes, i.e. 120000 ms.
        return 2 * 60 *1000;
    }
    
    /**
     * 隐藏预告
     * */
    public void hideForecast(){
        // isShown also requires every ancestor to be visible. Clearing mInfo lets the next
        // startForecastTimer schedule the same program again, but only if the text was showing.
        if(mTextView != null && mTextView.isShown()){
            mTextView.setVisibility(View.GONE);
            mTextView.removeCallbacks(mHideTextViewRunnable);
            mInfo = null;
        }
    }

    /**
     * After this mTextView is null, so a pending onFinish or hide runnable will not touch the
     * view; the next getInstance builds a new instance for the next screen.
     */
    public void releaseView() {
        sInstance = null;
        if (mTextView != null) {
            mTextView.setVisibility(View.GONE);
            mTextView.removeCallbacks(mHideTextViewRunnable);
            mTextView = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Static, with an explicit outer reference, so the timer reaches the view and the hide
     * runnable through that object.
     */
    static class ForecastTimer extends CountDownTimer {

        private ProgramInfo info;
        final ProgramForecastUtil outer;
        //显示时间
        private long lastMillis;

        public ForecastTimer(ProgramForecastUtil outer, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.outer = outer;
        }

        public ForecastTimer(ProgramForecastUtil outer, long millisInFuture,
                long countDownInterval, ProgramInfo info,long lastMillis) {
            this(outer, millisInFuture, countDownInterval);
            this.info = info;
            this.lastMillis = lastMillis;

        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // The program title is formatted into the program_forecast string resource.
            String showText = String.format(outer.mContext.getString(R.string.program_forecast),
                    info.getTitle());
            if (outer.mTextView != null && showText != null) {
                outer.mTextView.setText(showText);
                outer.mTextView.setVisibility(View.VISIBLE);
                LetvLog.d(TAG, "Forecast Is Show " + outer.mTextView.isShown());
                LetvLog.d(TAG, "Forecast ShowText " + showText);
                LetvLog.d(TAG, "Forecast show Millis " +lastMillis);
                // The text is hidden after lastMillis, the display time that
                // calculateForecastTriggerMillis computed.
                outer.mTextView.postDelayed(outer.mHideTextViewRunnable, lastMillis);
            }
        }

    }
    
    /**
     * Unchecked, so calculateForecastTriggerMillis can throw it without declaring it.
     */
    static class PlayTimeInvalidException extends RuntimeException {

        private static final long serialVersionUID = 1L;

    }
}
