/*
 * Shows an overlay with the current channel's number, name and program, and lets the user type a
 * channel number with digit keys. show() fills the fields from ChannelManager and hides the
 * program panel after 5 seconds. inputChannel collects up to three digits; 1.5 seconds after the
 * last digit it parses them and either plays that channel through LiveTvView or shows an error for
 * one second and then calls show() again. When ProductUtil selects the remote-controller view
 * instead, the frame starts GONE and show() and hide() do nothing. The flags
 * mIsFirstlyKeycodeInput and mIsInvalidChannelNumber carry input state between key presses and the
 * delayed runnables.
 */
package com.letv.browser.pad.liveTV.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.letv.browser.pad.R;
import com.letv.browser.pad.liveTV.model.ChannelModel;
import com.letv.browser.pad.liveTV.model.ProgramList.ProgramInfo;
import com.letv.browser.pad.liveTV.util.Constants;
import com.letv.browser.pad.liveTV.util.ProductUtil;
import com.letv.browser.pad.liveTV.widget.TimeView;

//切换频道时显示节目信息的View;
public class ChannelInfoView extends FrameLayout {
    private static final String TAG = "ChannelInfoView";
    Context mContext;
    TextView mChannelName;
    View mProgramView;
    TextView mChannelNumber;
    private TextView mCurrentProgram;
    /**
     * True until the first digit of a number arrives; it is set back to true after a channel is
     * played or an error is cleared.
     */
    boolean mIsFirstlyKeycodeInput = true;
    /**
     * True while the error text is showing; it blocks appended digits until the 1-second reset.
     */
    boolean mIsInvalidChannelNumber;
    ChannelManager mChannelManager;
    private final boolean mHideChannelInfoView;
    /**
     * Text size captured after inflation, so show() can restore it after the error message has
     * switched the number field to the channel-name size.
     */
    private float mChannelNumberTextSize;

    public ChannelInfoView(Context context) {
        this(context, null);
    }

    public ChannelInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChannelInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mContext = context;
        mHideChannelInfoView = !ProductUtil
                .showRemoteControllerViewnotChannelInfoView(context);
        if (mHideChannelInfoView) {
            setVisibility(GONE);
        }

        inflate(context, R.layout.channelinfo_view, this);
        
        mProgramView = findViewById(R.id.program_info);
        mCurrentProgram = (TextView) findViewById(R.id.program_current);
        mChannelName = (TextView) findViewById(R.id.channel_name);
        mChannelNumber = (TextView) findViewById(R.id.channel_number);
        mChannelNumberTextSize = mChannelNumber.getTextSize();
        mChannelManager = ChannelManager.getInstance(context);
        
        TimeView timeView = (TimeView) findViewById(R.id.timeview);
        timeView.show24Format(true, null);
    }

    public void show() {
        if (mHideChannelInfoView) {
            return;
        }

        mChannelNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, mChannelNumberTextSize);
        showProgramInfo(mChannelManager.getCurrentProgramInfo());
        setVisibility(VISIBLE);
    }

    /**
     * Reports the program panel rather than the frame, so after the 5-second timeout or hide() it
     * returns false even though the frame stays VISIBLE.
     */
    public boolean isShown() {
        return mProgramView.isShown();
    }

    public void hide() {
        if (mHideChannelInfoView) {
            return;
        }

        // Hides only the program panel; the frame itself keeps its visibility.
        mProgramView.setVisibility(GONE);
    }

    private void showProgramInfo(ProgramInfo programInfo) {
        setVisibility(VISIBLE);
        mProgramView.setVisibility(View.VISIBLE);
        mChannelNumber.setText(""
                + mChannelManager.getCurrentChannelIndex(Constants.CHANNEL_TYPE_ALL));
        // Cancelling the pending hide restarts the 5-second countdown from this call.
        if (mProgramRunnable != null)
            removeCallbacks(mProgramRunnable);
        String programInfoName = "";
        String programPlayTime = "";
        ChannelModel channelInfo = mChannelManager.getCurrentChannel();
        if (null != channelInfo) {
            String sourceId = channelInfo.sourceId;
            // CCTV-source channels take their program from getCurrentProgramFromAll and ignore the
            // argument. With no current channel, or no program found, both strings stay empty and
            // the no-program text is shown.
            if (Constants.CHANNEL_SOURCEID_CCTV.equals(sourceId)) {
                ProgramInfo pgi = mChannelManager.getCurrentProgramFromAll();
                if (pgi != null) {
                    programInfoName = pgi.name;
                    programPlayTime = pgi.getPlayTime();
                }
            } else if (programInfo != null) {
                programInfoName = programInfo.getTitle();
                programPlayTime = programInfo.getPlayTime();
            }
        }
        setCurrentProgramInfo(programInfoName, programPlayTime);
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(dm);
        ChannelModel channelModel = mChannelManager.getCurrentChannel();
        mChannelName.setCompoundDrawables(null, null, null, null);
        mChannelName.setText(channelModel.channelName);
        mProgramView.setVisibility(View.VISIBLE);
        mProgramRunnable = new Runnable() {
            @Override
            public void run() {
                mProgramView.setVisibility(GONE);
            }
        };
        postDelayed(mProgramRunnable, 5000);
    }

    private void setCurrentProgramInfo(String pgi, String playTime) {
        StringBuilder builder = new StringBuilder("");
        if (!TextUtils.isEmpty(pgi)) {
            builder.append(getContext().getString(R.string.program_on_playing));
            builder.append(" : ");
            builder.append(pgi);
            builder.append(" ");
            // Keeps only the characters from index 11 on, and only when the string is longer than
            // 11; for example, a 16-character value contributes its last 5 characters.
            if (!TextUtils.isEmpty(playTime) && playTime.length() > 11) {
                builder.append(playTime.substring(11));
            }
        } else {
            builder.append(getContext().getString(R.string.noprograminfo));
        }
        mCurrentProgram.setText(builder.toString());
    }

    private Runnable mProgramRunnable;
    private Runnable mChannelInputRunnable;

    public void inputChannel(final LiveTvView liveTvView, int channel) {
        // Input stops once the typed number holds three characters. The first digit replaces the
        // shown number, whatever its length.
        if (!mIsFirstlyKeycodeInput && mChannelNumber.getText().length() > 2) 
            return;
        mProgramView.setVisibility(View.VISIBLE);
        // Each digit cancels the pending commit, so the 1.5-second wait restarts from the latest
        // key press.
        if (mChannelInputRunnable != null)
            removeCallbacks(mChannelInputRunnable);

        // The first digit replaces the shown number and switches to the input color; later digits
        // are appended.
        if (mIsFirstlyKeycodeInput) {
            mChannelNumber.setText(String.valueOf(channel));
            mChannelNumber.setTextColor(mContext.getResources().getColor(
                    R.color.channel_info_input_number_color));
            mIsFirstlyKeycodeInput = false;
        } else {
            // Digits typed while the error text is showing are dropped.
            if (mIsInvalidChannelNumber)
                return;
            mChannelNumber.append(String.valueOf(channel));
        }
        try {
            mChannelInputRunnable = new Runnable() {
                @Override
                public void run() {
                    // Example: the keys 1 then 2 leave "12", which is parsed as 12.
                    int channelNumber = Integer.parseInt(mChannelNumber.getText()
                            .toString());
                    // Zero, or a number above the total channel count, is rejected. Example: with
                    // 50 channels, typing 75 shows the error.
                    if (channelNumber == 0
                            || channelNumber > mChannelManager
                                    .getChannelCount(Constants.CHANNEL_TYPE_ALL)) {
                        mChannelNumber
                                .setTextSize(
                                        TypedValue.COMPLEX_UNIT_PX,
                                        mContext.getResources()
                                                .getDimensionPixelSize(
                                                        R.dimen.channel_info_channel_name_text_size));
                        mChannelNumber.setText(R.string.channel_error);
                        mIsInvalidChannelNumber = true;
                        // After one second the normal color returns, both flags reset, and show()
                        // restores the text size and the current channel number.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mChannelNumber.setTextColor(mContext.getResources()
                                        .getColor(R.color.channel_info_normal_number_color));
                                mIsFirstlyKeycodeInput = true;
                                mIsInvalidChannelNumber = false;
                                show();
                            }
                        }, 1000);
                        return;
                    }
                    liveTvView.mLastChannelSwitchMethod = 2;
                    liveTvView.playChannel(channelNumber);
                    // 切换频道到当前选择的频道
                    String ename = mChannelManager
                            .getChannelEnameWithIndex(channelNumber);
                    // The typed number's ename is stored through putChannelEname only when it
                    // equals the default channel's ename.
                    if (ename.equals(mChannelManager.getDefaultChannel().channel_ename))
                        mChannelManager.putChannelEname(ename, channelNumber);
                    mChannelNumber.setTextColor(mContext.getResources().getColor(
                            R.color.channel_info_normal_number_color));
                    // Resetting the flag makes the next digit start a new number instead of
                    // appending.
                    mIsFirstlyKeycodeInput = true;
                }
            };
            postDelayed(mChannelInputRunnable, 1500);
        } catch (Exception e) {
        }
    }

}
