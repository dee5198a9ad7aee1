/*
 * Builds the live-TV settings side panel from the setting_view layout and connects its controls to
 * ChannelManager, SharedPreferences and a LiveTvView. bindControlView loads the saved display and
 * stream modes into their switchers. Later switcher changes come back through onSettingChanged,
 * which saves them and passes them to the bound LiveTvView. show() sets which controls apply to
 * the current channel before the panel slides in, and hide() removes both the panel and the shared
 * setting focus highlight. The two delete entries open confirmation dialogs that delete
 * user-defined channels through ChannelManager.
 */
package com.letv.browser.pad.liveTV.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.letv.browser.pad.R;
import com.letv.browser.pad.liveTV.model.ChannelModel;
import com.letv.browser.pad.liveTV.util.Constants;
import com.letv.browser.pad.liveTV.widget.FocusView;
import com.letv.browser.pad.liveTV.widget.VolumeAdjustView;

public class SettingView extends LinearLayout implements MenuSwitcher.OnSettingChangedListener{

    /**
     * Stays null until bindControlView runs, and onSettingChanged ignores every change while it is
     * null.
     */
    private LiveTvView mControlView;
    private VolumeAdjustView mVolumeAdjust;
    private MenuSwitcher mDisMenuSwitcher;
    private MenuSwitcher mStreamSwitcher;
    private MenuSwitcher m1080PStreamSwitcher;
    private SharedPreferences mPrefs;
    private CollectionSwitcher mCollectionSwitcher;
    
    private View mDeleteChannel;
    private View mDeleteAll;
    TextView mDeleteText;
    TextView mDeleteAllText;
    private Context mCon;
    ChannelManager mChannelManager;
    /**
     * Both delete dialogs share this reference, so opening either one first dismisses any dialog
     * that is still showing.
     */
    AlertDialog mDialog = null;
    
    public SettingView(Context context) {
        this(context, null);
    }

    public SettingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(R.drawable.bg_video_list_right);
        inflate(context, R.layout.setting_view, this);
        
        mDisMenuSwitcher = (MenuSwitcher) findViewById(R.id.displaySwitcher);
        // Only the display and stream switchers report changes here; the 1080P switcher is looked
        // up but gets no listener.
        mDisMenuSwitcher.setOnSettingChangedListener(this);
        mStreamSwitcher = (MenuSwitcher) findViewById(R.id.streamSwitcher);
        mStreamSwitcher.setOnSettingChangedListener(this);
        mVolumeAdjust = (VolumeAdjustView) findViewById(R.id.volumnAdjustView);
        m1080PStreamSwitcher = (MenuSwitcher) findViewById(R.id.m1080PSwitcher);
        
        mPrefs = context.getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);
        
        mCollectionSwitcher = (CollectionSwitcher) findViewById(R.id.collectionSwitcher);
        mCon = context;
        mChannelManager = ChannelManager.getInstance(context);
        mDeleteChannel = findViewById(R.id.deleteChannel);
        mDeleteText = (TextView) findViewById(R.id.deleteTxt);
        mDeleteAll = findViewById(R.id.deleteAllLayout);
        mDeleteAllText = (TextView) findViewById(R.id.deleteAllTxt);
        // The two focus listeners have the same body, and the id check picks which label mirrors
        // the focus state. When focus arrives while the highlight is hidden, it is shown 500 ms
        // later, and only if this panel is still visible by then.
        mDeleteChannel.setOnFocusChangeListener(new OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(final View v, boolean hasFocus) {
                final FocusView focusView = (FocusView) getRootView().findViewById(R.id.setting_focusview);
                
                if(v.getId() == R.id.deleteChannel){
                    mDeleteText.setSelected(hasFocus);
                }else if(v.getId() == R.id.deleteAllLayout){
                    mDeleteAllText.setSelected(hasFocus);
                }
                if (hasFocus) {
                    if (focusView.isShown()) {
                        focusView.moveFocus(v);
                    } else {
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (SettingView.this.isShown()) {
                                    focusView.showSettingMenuFocus();
                                    focusView.setAnthorView(v);
                                }
                            }
                        }, 500);
                    }
                }
            }
        });
        
        mDeleteAll.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(final View v, boolean hasFocus) {
                final FocusView focusView = (FocusView) getRootView().findViewById(R.id.setting_focusview);
                
                if(v.getId() == R.id.deleteChannel){
                    mDeleteText.setSelected(hasFocus);
                }else if(v.getId() == R.id.deleteAllLayout){
                    mDeleteAllText.setSelected(hasFocus);
                }
                if (hasFocus) {
                    if (focusView.isShown()) {
                        focusView.moveFocus(v);
                    } else {
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (SettingView.this.isShown()) {
                                    focusView.showSettingMenuFocus();
                                    focusView.setAnthorView(v);
                                }
                            }
                        }, 500);
                    }
                }
            }
        });
        
        mDeleteChannel.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                showDeleteOneDialog();
            }
        });
        
        mDeleteAll.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                showDeleteAllDialog();
                
            }
        });
    }
    
    /** 设置频道全删除提示框*/
    public void showDeleteAllDialog(){
        
        // Dismissing the previous dialog keeps at most one delete prompt on screen before mDialog
        // is overwritten.
        if(mDialog != null && mDialog.isShowing()){
            mDialog.dismiss();
        }
        
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // The message is filled with the current channel's name and the number of channels of the
        // defined type.
        builder.setMessage(""
                + String.format(mCon.getString(R.string.player_setting_delete_all_tip), mChannelManager.getCurrentChannel().channelName,
                        mChannelManager.getChannelCount(Constants.CHANNEL_TYPE_DEFINED)));
        builder.setCancelable(true);

        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming removes every defined channel in one call; cancelling only closes the
                // dialog.
                mChannelManager.deleteAllDefinedChannelDB();
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mDialog = builder.create();
        mDialog.show();
    }
    
    /** 删除单个频道提示*/
    public void showDeleteOneDialog(){
        if(mDialog != null && mDialog.isShowing()){
            mDialog.dismiss();
        }
        
        AlertDialog.Builder builder = new AlertDialog.Builder(mCon);
        builder.setMessage(""
                + String.format(mCon.getString(R.string.player_setting_delete_tip), mChannelManager.getCurrentChannel().channelName));
        builder.setCancelable(true);

        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The current channel is read again when the button is pressed, not when the
                // dialog was built.
                mChannelManager.deleteDefinedChannelDB(mChannelManager.getCurrentChannel());
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mDialog = builder.create();
        mDialog.show();
    }
    
    public void show() {
        // Calling show while the panel is already visible does nothing, so the controls are not
        // rebuilt or animated twice.
        if (!isShown()) {
            ChannelManager manager = ChannelManager.getInstance(getContext());
            ChannelModel currentChannel = manager.getCurrentChannel();
            // The 1080P stream switcher replaces the normal one only when the channel has a
            // non-empty ename and the 1080P constant ends with that ename. Otherwise the normal
            // switcher is shown.
            if(currentChannel != null && !TextUtils.isEmpty(currentChannel.channel_ename) && Constants.CHANNEL_1080P_ENAME.endsWith(currentChannel.channel_ename)){
                mStreamSwitcher.setVisibility(GONE);
                m1080PStreamSwitcher.setVisibility(VISIBLE);
            }else{
                mStreamSwitcher.setVisibility(VISIBLE);
                m1080PStreamSwitcher.setVisibility(GONE);
            }
            // The delete entries appear only for channels whose sourceId equals the
            // defined-channel source id, so built-in channels never offer deletion.
            if(currentChannel != null && !TextUtils.isEmpty(currentChannel.sourceId) && Constants.CHANNEL_SOURCEID_DEFINED.equals(currentChannel.sourceId)){
                mDeleteChannel.setVisibility(View.VISIBLE);
                mDeleteAll.setVisibility(View.VISIBLE);
            }else{
                mDeleteChannel.setVisibility(View.GONE);
                mDeleteAll.setVisibility(View.GONE);
            }
            
            // When the manager reports the channel as already in the collection, the collection
            // switcher gets false, and otherwise it gets true.
            if(manager.isCollectionChannel(currentChannel.channelId)){
                mCollectionSwitcher.setCollection(false);
            }else{
                mCollectionSwitcher.setCollection(true);
            }
            // Volume is read again on each show, so the adjuster matches changes made while the
            // panel was hidden.
            mVolumeAdjust.initVolume();
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.right_slip_in);
            startAnimation(animation);
            setVisibility(View.VISIBLE);
            // Focus is requested after the panel becomes visible, because a view that is gone
            // cannot take focus.
            requestFocus();
        }
    }
    
    public void hide() {
        // The highlight is hidden even when the panel is not showing, so no stray highlight is
        // left on screen.
        FocusView focusView = (FocusView) getRootView().findViewById(R.id.setting_focusview);

        if (focusView != null) {
            focusView.setVisibility(GONE);
        }
        // The slide-out animation runs only when the panel is visible on screen, but the
        // visibility is set to GONE in every case.
        if (isShown()) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.right_slip_out);
            startAnimation(animation);
        }
        setVisibility(View.GONE);
    }

    public void bindControlView(LiveTvView controlView) {
        mControlView = controlView;
        int disMode = 0;
        // Modes are stored as strings. A digit-only value is parsed, so "2" gives mode 2. Any
        // other value rewrites the preference to "0" and keeps the default 0.
        String disStr = mPrefs.getString(Constants.PREF_KEY_DISPLAY_MODE, "0");
        if(disStr.matches("\\d*")){
            disMode = Integer.parseInt(disStr);
        }else{
            // resetDisplayMode already sets the switcher to 0, and the setValue below then applies
            // that same 0 again.
            resetDisplayMode();
        }        
        mDisMenuSwitcher.setValue(disMode);
        
        // The stream mode defaults to 1 and follows the same parse-or-reset rule as the display
        // mode.
        int streamMode = 1;
        disStr = mPrefs.getString(Constants.PREF_KEY_STREAM_MODE, "1");
        if(disStr.matches("\\d*")){
            streamMode = Integer.parseInt(disStr);
        }else{
            resetStreamMode();
        }
        mStreamSwitcher.setValue(streamMode);
    }
    
    @Override
    public void onSettingChanged(View settingView, int value) {
        if(settingView == mDisMenuSwitcher && mControlView != null){
            // commit writes synchronously, so the preference already holds the new value when
            // changeDisplayMode runs.
            mPrefs.edit().putString(Constants.PREF_KEY_DISPLAY_MODE, value + "").commit();
            mControlView.getVideoPlayerController().changeDisplayMode();
        }else if(settingView == mStreamSwitcher && mControlView != null){
            // The stream mode is saved and also passed directly, so the control view does not have
            // to reread preferences.
            mPrefs.edit().putString(Constants.PREF_KEY_STREAM_MODE, value + "").commit();
            mControlView.setStreamType(value);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys change the adjuster and then still fall through to the default handling
        // below.
        if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN){
            mVolumeAdjust.volumeDown();
        }
        if(keyCode == KeyEvent.KEYCODE_VOLUME_UP){
            mVolumeAdjust.volumeUp();
        }
        // Left and right are passed to LinearLayout but always reported as handled, so these
        // presses do not travel to parent views.
        if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
            super.onKeyDown(keyCode, event);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Restores the display default of "0" in preferences and on the switcher, keeping the two in
     * step.
     */
    public void resetDisplayMode() {
        mPrefs.edit().putString(Constants.PREF_KEY_DISPLAY_MODE, "0").commit();
        mDisMenuSwitcher.setValue(0);
    }
    
    /**
     * Restores the stream default of "1", the same value bindControlView falls back to.
     */
    public void resetStreamMode() {
        mPrefs.edit().putString(Constants.PREF_KEY_STREAM_MODE, "1").commit();
        mStreamSwitcher.setValue(1);
    }
    
    /**
     * The value is passed straight to the collection switcher without checks.
     */
    public void setCollectionOptionValue(String value){
        mCollectionSwitcher.setValue(value);
    }
}
