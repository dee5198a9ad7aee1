/*
 * A FrameLayout holding on-screen remote controls. It stores the LiveTvView given to
 * setParentView, and hide() sets it GONE so that it takes neither space nor input.
 */
package com.letv.browser.pad.liveTV.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Layer of on-screen remote controls over the live TV view; hidden whenever another layer shows.
 */
public class RemoteControllerView extends FrameLayout {

    private LiveTvView mParentView;

    public RemoteControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParentView(LiveTvView parentView) {
        mParentView = parentView;
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
