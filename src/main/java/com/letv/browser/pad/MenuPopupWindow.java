/*
 * Builds the browser's menu popup and keeps its two toggles, fullscreen and no-trace, in step with
 * their switch and icon images. Fullscreen state is read from the callback's fullscreen controller
 * on each click, while no-trace is read once from default shared preferences and then tracked in
 * the noTrace field. Clicks are told apart by comparing the clicked view with the stored layouts.
 * Every action calls back through BrowserController, may show a short centered prompt, and
 * dismisses the menu.
 */
package com.letv.browser.pad;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

public class MenuPopupWindow extends PopupWindow implements View.OnClickListener  {

	private RelativeLayout fullscreenLayout;//有否全屏
	private ImageButton fullscreenSwitch;//全屏开关
	private ImageView fullscreenIcon;//全屏icon

	private RelativeLayout noTraceLayout;//无痕
	private ImageButton noTraceSwitch;//无痕开关
	private ImageView noTraceIcon;//无痕icon

	private RelativeLayout historyLayout;//历史记录
	private RelativeLayout favoriteLayout;//我的收藏
	private RelativeLayout downloadLayout;//下载管理
	private RelativeLayout settingLayout;//设置
	
	private Activity activity;
	/**
	 * The menu's own copy of the no-trace setting; setupViews loads it, and each toggle flips it
	 * before calling callback.setNoTrace.
	 */
	private boolean noTrace = false;
	
	private BrowserController callback;
	/**
	 * At most one prompt is kept, because each show method dismisses the previous one first.
	 */
	private GesturePopup prompt;
	
	public MenuPopupWindow(Activity context,BrowserController callback){
		this.activity = context;
		// Must be set before setupViews runs, since setupViews reads the fullscreen controller
		// through it.
		this.callback = callback;
		setupViews();
	}
	
	private void setupViews(){
		
        // Inflated without a parent, so layout attributes on the XML root are not applied.
        View rootView = LayoutInflater.from(activity).inflate(R.layout.menupop_layout, null);
       
        fullscreenSwitch = (ImageButton)rootView.findViewById(R.id.fullsceen_switch);//有否全屏开关
        noTraceSwitch = (ImageButton)rootView.findViewById(R.id.notrace_switch);//无痕开关
        
        fullscreenLayout = (RelativeLayout)rootView.findViewById(R.id.fullscreeenLayout);
        fullscreenIcon = (ImageView)rootView.findViewById(R.id.fullscreen_icon);
        noTraceIcon = (ImageView)rootView.findViewById(R.id.notrace_icon);
        
        //初始化全屏设置
        if(callback.getFullscreenController().getNeverShow()){
        	// The switch-on image and the noscreen icon go with getNeverShow() returning true.
        	fullscreenSwitch.setBackgroundResource(R.drawable.browsepad_switch_on);
        	fullscreenIcon.setBackgroundResource(R.drawable.ic_browsepad_menu_noscreen);
        }else{
        	fullscreenSwitch.setBackgroundResource(R.drawable.browsepad_switch_off);
        	fullscreenIcon.setBackgroundResource(R.drawable.ic_browsepad_menu_screen);
        }
        
      //初始化noTrace设置
      	noTrace = PreferenceManager.getDefaultSharedPreferences(activity)
      		.getBoolean("no_trace", false);
      	if(noTrace){
        	noTraceSwitch.setBackgroundResource(R.drawable.browsepad_switch_on);
        	noTraceIcon.setBackgroundResource(R.drawable.ic_browsepad_menu_norecord);
      	}else{
        	noTraceSwitch.setBackgroundResource(R.drawable.browsepad_switch_off);
        	noTraceIcon.setBackgroundResource(R.drawable.ic_browsepad_menu_openrecord);
      	}
        
        noTraceLayout = (RelativeLayout)rootView.findViewById(R.id.notraceLayout);//无痕
        historyLayout = (RelativeLayout)rootView.findViewById(R.id.historyLayout);//历史记录打开
        favoriteLayout = (RelativeLayout)rootView.findViewById(R.id.favoriteLayout);//我的收藏打开
        downloadLayout = (RelativeLayout)rootView.findViewById(R.id.downloadLayout);//下载
        settingLayout = (RelativeLayout)rootView.findViewById(R.id.settingLayout);//打开设置

        setContentView(rootView);

        // All six layouts share this object's onClick, which tells them apart by reference.
        this.fullscreenLayout.setOnClickListener(this);
        this.noTraceLayout.setOnClickListener(this);
        this.historyLayout.setOnClickListener(this);
        this.favoriteLayout.setOnClickListener(this);
        this.downloadLayout.setOnClickListener(this);
        this.settingLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v == fullscreenLayout){
			// The images are chosen from getNeverShow as read before toggleFullscreen, so each
			// branch draws the opposite of what setupViews would draw for that value.
			if(callback.getFullscreenController().getNeverShow()){
	        	fullscreenSwitch.setBackgroundResource(R.drawable.browsepad_switch_off);
	        	fullscreenIcon.setBackgroundResource(R.drawable.ic_browsepad_menu_screen);
	        	callback.getFullscreenController().toggleFullscreen();
	        	showFullscreenPrompt(false);
	        }else{
	        	fullscreenSwitch.setBackgroundResource(R.drawable.browsepad_switch_on);
	        	fullscreenIcon.setBackgroundResource(R.drawable.ic_browsepad_menu_noscreen);
	        	callback.getFullscreenController().toggleFullscreen();
	        	showFullscreenPrompt(true);
	        }
			// The prompt is already showing as a separate popup, so it stays on screen after the
			// menu closes.
			dismiss();
		}else if(v==noTraceLayout){
			// noTrace is flipped before setNoTrace and before showNoTracePrompt reads it, so both
			// see the new value.
			if(noTrace){
				 noTraceSwitch.setBackgroundResource(R.drawable.browsepad_switch_off);
				 noTraceIcon.setBackgroundResource(R.drawable.ic_browsepad_menu_openrecord);
				 noTrace =! noTrace;
				 callback.setNoTrace(noTrace);
			} else {
				noTraceSwitch.setBackgroundResource(R.drawable.browsepad_switch_on);
				noTraceIcon.setBackgroundResource(R.drawable.ic_browsepad_menu_norecord);
				noTrace =! noTrace;
				callback.setNoTrace(noTrace);
			}
			showNoTracePrompt();
			dismiss();
		}else if(v == historyLayout){
			// Each navigation action hands off to the callback and closes the menu; no state here
			// changes.
			callback.openHistory();
			dismiss();
		}else if(v == favoriteLayout){
			callback.openFavorites();
			dismiss();
		}else if(v == downloadLayout){
			callback.openDownloads();
			dismiss();
		}else if(v == settingLayout){
			callback.openSettings();
			dismiss();
		}
	}
	
    private void showFullscreenPrompt(boolean fullscreen) {
    	if(prompt != null){
			prompt.dismiss();
		}
		prompt = new GesturePopup(activity,0);
		if(fullscreen){
    		prompt.setIcon(R.drawable.ic_browsepad_prompt_screen);
			prompt.setMessage(activity.getResources().getString(R.string.in_fullscreen));
			prompt.setMessageTextSize();
    	}else{
    		prompt.setIcon(R.drawable.ic_browsepad_prompt_noscreen);
    		prompt.setMessage(activity.getResources().getString(R.string.out_fullscreen));
    		prompt.setMessageTextSize();
    	}
		// Not touchable, so touches pass through to the window beneath while the prompt is up.
		// scheduleHide is set up before showing, and the prompt is centered on the activity's
		// decor view.
		prompt.setTouchable(false);
		prompt.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		prompt.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		prompt.scheduleHide();
		prompt.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER,0,0);
    }
    
    /**
     * Same layout and timing as showFullscreenPrompt, with the icon and text chosen from the
     * already-flipped noTrace.
     */
    private void showNoTracePrompt(){
    	if(prompt != null){
			prompt.dismiss();
		}
		prompt = new GesturePopup(activity,0);
		if(noTrace)
    	{
    		prompt.setIcon(R.drawable.ic_browsepad_prompt_norecord);
			prompt.setMessage(activity.getResources().getString(R.string.in_notrace));
			prompt.setMessageTextSize();
    	}else{
    		prompt.setIcon(R.drawable.ic_browsepad_prompt_openrecord);
    		prompt.setMessage(activity.getResources().getString(R.string.out_notrace));
    		prompt.setMessageTextSize();
    	}
		prompt.setTouchable(false);
		prompt.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		prompt.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		prompt.scheduleHide();
		prompt.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER,0,0);
    }
}
