/*
 * A popup shown during gestures, whose layout is chosen once from the mode given to the
 * constructor. Mode 0 builds a seek popup with message text and a center image. Mode 1 builds a
 * volume popup and mode 2 a brightness popup, both with an icon and a progress bar. Callers update
 * it through setMessage, setProgress and setIcon. scheduleHide posts a delayed message to
 * PopupHideHandler and restarts the two-second delay on each call.
 */
package com.letv.browser.pad;

import android.content.Context;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

public class GesturePopup extends PopupWindow
{

    private ImageView centerImage;
    private ProgressBar progressBar;
    private TextView messageText;
    private int mode;
    private View contentView;
    private Context context;
    static int hideMessage = 10;
    private Handler hideHandler = new PopupHideHandler(this);

    public GesturePopup(Context context, int mode)
    {
        super();
        this.mode = -1;
        this.context = context;
        this.mode = mode;
        initLayout();
    }

    public int getMode()
    {
        return mode;
    }

    private void initLayout()
    {
        // Only modes 0 to 2 build a layout; with any other value no content view is set and every
        // widget field stays null.
        switch(mode)
        {
        case 0:
            initSeekLayout();
            break;

        case 1:
            initVolumeLayout();
            break;

        case 2:
            initBrightnessLayout();
            break;

        default:
            break;
        }
    }

    private void initSeekLayout()
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Seek mode sets messageText and centerImage but no progressBar, so setProgress applies
        // only in modes 1 and 2.
        contentView = inflater.inflate(R.layout.seekpop, null);
        setContentView(contentView);
        messageText = (TextView)contentView.findViewById(R.id.seek_text);
        centerImage = (ImageView)contentView.findViewById(R.id.center_img);
    }

    private void initVolumeLayout()
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.volumepop, null);
        setContentView(contentView);
        centerImage = (ImageView)contentView.findViewById(R.id.center_img);
        centerImage.setBackgroundResource(R.drawable.ic_browsepad_prompt_sound);
        progressBar = (ProgressBar)contentView.findViewById(R.id.progressBar);
        // Volume values passed to setProgress run from 0 to 15.
        progressBar.setMax(15);
    }

    private void initBrightnessLayout()
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Brightness reuses the volume layout and differs only in its icon and progress maximum.
        contentView = inflater.inflate(R.layout.volumepop, null);
        setContentView(contentView);
        centerImage = (ImageView)contentView.findViewById(R.id.center_img);
        centerImage.setBackgroundResource(R.drawable.ic_browsepad_prompt_brightness);
        progressBar = (ProgressBar)contentView.findViewById(R.id.progressBar);
        // Brightness values run from 0 to 255; e.g. setProgress(128) fills about half the bar.
        progressBar.setMax(255);
    }

    public void scheduleHide()
    {
        // Removing the pending message first means repeated calls keep pushing it back, so it
        // fires 2000 ms after the last call.
        if(hideHandler.hasMessages(hideMessage))
            hideHandler.removeMessages(hideMessage);
        hideHandler.sendEmptyMessageDelayed(hideMessage, 2000L);
    }

    public void setMessage(SpannableStringBuilder message)
    {
        // messageText is set only in mode 0, so both setMessage overloads need a seek popup.
        messageText.setText(message);
    }

    public void setMessage(String message)
    {
        messageText.setText(message);
    }

    public void setMessageTextSize()
    {
        messageText.setTextSize(17F);
    }

    public void setProgress(int value)
    {
        progressBar.setProgress(value);
    }

    public void setIcon(int id)
    {
        centerImage.setBackgroundResource(id);
    }
}
