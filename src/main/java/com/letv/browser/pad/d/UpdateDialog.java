/*
 * Shows the release note of an available update and, once the user confirms, swaps the text and
 * buttons for a progress bar fed by UpdateDialogHandler. Button clicks go to an
 * UpdateDialogCallback that must be set before the dialog is used. Key events scroll the note,
 * move a ListFocusView highlight between OK and cancel, and return focus to the last button that
 * lost it. Forced mode, chosen from status code 2, shows only the enforce button and hides
 * cancelling during the download.
 */
package com.letv.browser.pad.d;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.letv.browser.pad.R;
import com.letv.browser.pad.view.ListFocusView;

public class UpdateDialog extends Dialog
  implements View.OnClickListener, View.OnFocusChangeListener
{
  private ImageButton cancelButton;
  private ImageButton updateCancelButton;
  private ImageButton okButton;
  private ImageButton enforceButton;
  private Context context;
  private UpdateMessage updateInfo;
  /**
   * Set by showProgress so that later window focus changes do not bring the enforce button back in
   * forced mode.
   */
  private boolean shown = false;
  private TextView titleView;
  private TextView contentView;
  /**
   * The last button that lost focus after setup. Releasing up or down gives focus back to it.
   */
  private View anchorView;
  private LinearLayout buttonLinear;
  private RelativeLayout barLayout;
  private TextView cancelLabel;
  private TextView okTextView;
  private TextView cancelTextView;
  private ListFocusView focusView;
  private RelativeLayout contentLayout;
  private RelativeLayout okLayout;
  private RelativeLayout cancelLayout;
  private RelativeLayout enforceLayout;
  private String tag = "cancel";
  /**
   * False until onWindowFocusChanged has placed the first focus, so focus lost during setup is not
   * recorded as the anchor.
   */
  private boolean ready = false;
  private boolean forceMode = false;
  private ScrollView scrollView;
  /**
   * True after OK or enforce is clicked, which stops left and right from moving the highlight; a
   * cancel click sets it back to false.
   */
  private boolean clicked = false;

  /**
   * Created while the dialog is being built, so it delivers on the looper of the thread that
   * builds the dialog, and DownloadThread's messages are handled there.
   */
  private Handler handler = new UpdateDialogHandler(this);
  private UpdateDialogCallback callback;

  ProgressBar progressBar;

  /**
   * Scales by the display density and rounds half away from zero: with density 1.5, 10 gives 15.5,
   * truncated to 15; 3 gives 5, and -3 gives -5.
   */
  public static int dp(Context context, int value)
  {
    return (int)(value * context.getResources().getDisplayMetrics().density + 0.5F * (value >= 0 ? 1 : -1));
  }

  private void initViews()
  {
    this.contentLayout = (RelativeLayout)((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_layout, null);
    setContentView(this.contentLayout);
    WindowManager.LayoutParams params = getWindow().getAttributes();
    params.width = dp(this.context, (int)this.context.getResources().getDimension(R.dimen.dialog_layout_1000));
    params.height = dp(this.context, (int)this.context.getResources().getDimension(R.dimen.dialog_layout_600));
    getWindow().setAttributes(params);
    this.buttonLinear = ((LinearLayout)this.contentLayout.findViewById(R.id.btnLinear));
    this.okLayout = ((RelativeLayout)this.contentLayout.findViewById(R.id.okLayout));
    this.cancelLayout = ((RelativeLayout)this.contentLayout.findViewById(R.id.cancelLayout));
    this.enforceLayout = ((RelativeLayout)this.contentLayout.findViewById(R.id.enforceLayout));
    this.barLayout = ((RelativeLayout)this.contentLayout.findViewById(R.id.barLayout));
    this.okButton = ((ImageButton)this.contentLayout.findViewById(R.id.ok));
    this.cancelButton = ((ImageButton)this.contentLayout.findViewById(R.id.cancel));
    this.cancelButton.setTag(this.tag);
    this.updateCancelButton = ((ImageButton)this.contentLayout.findViewById(R.id.updateCancel));
    this.updateCancelButton.setTag(this.tag);
    this.enforceButton = ((ImageButton)this.contentLayout.findViewById(R.id.enforce));
    this.scrollView = ((ScrollView)this.contentLayout.findViewById(R.id.scrollbar));
    this.scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    this.okButton.setOnClickListener(this);
    this.cancelButton.setOnClickListener(this);
    this.updateCancelButton.setOnClickListener(this);
    this.enforceButton.setOnClickListener(this);
    this.okButton.setOnFocusChangeListener(this);
    this.cancelButton.setOnFocusChangeListener(this);
    this.enforceButton.setOnFocusChangeListener(this);
    this.progressBar = ((ProgressBar)this.contentLayout.findViewById(R.id.bar));
    this.titleView = ((TextView)this.contentLayout.findViewById(R.id.title));
    this.contentView = ((TextView)this.contentLayout.findViewById(R.id.content));
    this.cancelLabel = ((TextView)this.contentLayout.findViewById(R.id.cancelText));
    this.okTextView = ((TextView)this.contentLayout.findViewById(R.id.txtOK));
    this.cancelTextView = ((TextView)this.contentLayout.findViewById(R.id.txtCancel));
    this.focusView = ((ListFocusView)this.contentLayout.findViewById(R.id.focusView));
    // Reads updateInfo, so the constructor must store it before calling initViews; a null version
    // or note shows as the text null.
    this.contentView.setText(getContext().getResources().getText(R.string.update_version) + this.updateInfo.getVersion() + "\r\n" + getContext().getResources().getText(R.string.update_info) + this.updateInfo.getNote());
  }

  /**
   * Called by UpdateDialogListener.onConfirm before the download starts; it hides the title, note
   * and buttons and shows the bar.
   */
  public void showProgress()
  {
    this.enforceLayout.setVisibility(View.INVISIBLE);
    this.shown = true;
    this.titleView.setVisibility(View.INVISIBLE);
    this.contentView.setVisibility(View.INVISIBLE);
    this.buttonLinear.setVisibility(View.INVISIBLE);
    this.barLayout.setVisibility(View.VISIBLE);
    this.scrollView.setVisibility(View.INVISIBLE);
    if (this.forceMode)
    {
      // a forced update cannot be cancelled while downloading
      this.cancelLabel.setVisibility(View.INVISIBLE);
      this.updateCancelButton.setVisibility(View.INVISIBLE);
      this.focusView.setVisibility(View.INVISIBLE);
      // Turning off focusability keeps the remote from landing on the hidden cancel button or on
      // the enforce button again during the download.
      this.updateCancelButton.setFocusable(false);
      this.enforceButton.setFocusable(false);
      return;
    }
    // In normal mode the download cancel button takes focus and the highlight is anchored on it,
    // so a select press cancels through onUpdateCancel.
    this.updateCancelButton.requestFocus();
    this.focusView.setAnthorView(this.updateCancelButton);
  }

  public void setCallback(UpdateDialogCallback callback)
  {
    this.callback = callback;
  }

  /**
   * Maps the button ids to the callback without a null check, so setCallback must have been called
   * first. The clicked flag is set before onConfirm so the highlight is frozen from then on.
   */
  public void onClick(View v)
  {
    if (v.getId() == R.id.cancel)
    {
      this.callback.onCancel(this);
      this.clicked = false;
    }
    else if (v.getId() == R.id.updateCancel)
    {
      this.callback.onUpdateCancel(this);
      this.clicked = false;
    }
    else if ((v.getId() == R.id.ok) || (v.getId() == R.id.enforce))
    {
      this.clicked = true;
      this.callback.onConfirm(this);
    }
  }

  public Handler getHandler()
  {
    return this.handler;
  }

  public void onFocusChange(View v, boolean hasFocus)
  {
    if ((this.ready) && (!hasFocus))
      this.anchorView = v;
  }

  /**
   * Handles D-pad and back keys first, then always passes the event on to the Dialog.
   */
  public boolean dispatchKeyEvent(KeyEvent event)
  {
    int keyCode = event.getKeyCode();
    // down/up scroll the release note by one line
    if ((keyCode == KeyEvent.KEYCODE_DPAD_DOWN) && (event.getAction() == KeyEvent.ACTION_DOWN))
    {
      int lineCount = this.contentView.getLineCount();
      if (lineCount != 0)
      {
        // Line height is the text height divided by the line count; for example, 600 pixels over
        // 20 lines scrolls by 30. The zero check avoids dividing by zero before the text is laid
        // out.
        int lineHeight = this.contentView.getHeight() / lineCount;
        this.scrollView.scrollBy(0, lineHeight);
      }
    }
    if ((keyCode == KeyEvent.KEYCODE_DPAD_UP) && (event.getAction() == KeyEvent.ACTION_DOWN))
    {
      int lineCount = this.contentView.getLineCount();
      if (lineCount != 0)
      {
        int lineHeight = this.contentView.getHeight() / lineCount;
        this.scrollView.scrollBy(0, -lineHeight);
      }
    }
    // On release of up or down, focus goes back to the anchor button, so focus stays on a button
    // while the note scrolls.
    if (((keyCode == KeyEvent.KEYCODE_DPAD_UP) || (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) && (event.getAction() == KeyEvent.ACTION_UP) && (this.anchorView != null))
      this.anchorView.requestFocus();
    // Left and right only move the highlight and swap the label colours. They are ignored in
    // forced mode and after a confirm click.
    if ((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) && (event.getAction() == KeyEvent.ACTION_UP) && (!this.forceMode) && (!this.clicked))
    {
      this.focusView.animateTo(this.cancelButton);
      this.cancelTextView.setTextColor(this.context.getResources().getColor(R.color.white));
      this.okTextView.setTextColor(this.context.getResources().getColor(R.color.grey));
    }
    if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT) && (event.getAction() == KeyEvent.ACTION_UP) && (!this.forceMode) && (!this.clicked))
    {
      this.focusView.animateTo(this.okButton);
      this.okTextView.setTextColor(this.context.getResources().getColor(R.color.white));
      this.cancelTextView.setTextColor(this.context.getResources().getColor(R.color.grey));
    }
    // back cannot close a download that has no cancel button
    if ((keyCode == KeyEvent.KEYCODE_BACK) && (this.barLayout.getVisibility() == View.VISIBLE) && (this.updateCancelButton.getVisibility() == View.INVISIBLE))
      setCancelable(false);
    // setCancelable is applied before super handles the key, so this same back press is already
    // refused.
    return super.dispatchKeyEvent(event);
  }

  /**
   * Runs on every window focus change, whether gained or lost. Each time, it sets the highlight
   * offsets and restores the first focus, then sets ready so anchor tracking starts.
   */
  public void onWindowFocusChanged(boolean hasFocus)
  {
    this.focusView.setOffsetX(dp(this.context, (int)this.context.getResources().getDimension(R.dimen.dialog_layout_162)));
    this.focusView.setOffsetY(dp(this.context, (int)this.context.getResources().getDimension(R.dimen.dialog_layout_92)));
    this.focusView.setOffsetHeight(dp(this.context, (int)this.context.getResources().getDimension(R.dimen.dialog_layout_24)));
    this.focusView.setOffsetWidth(dp(this.context, (int)this.context.getResources().getDimension(R.dimen.dialog_layout_33)));
    if (this.forceMode)
    {
      // Once progress is showing, the enforce layout stays hidden.
      if (!this.shown)
      {
        this.enforceLayout.setVisibility(View.VISIBLE);
        this.enforceButton.requestFocus();
        this.focusView.setAnthorView(this.enforceButton);
      }
    }
    else if (!UpdateChecker.updating)
    {
      // While a download runs, UpdateChecker.updating keeps the buttons hidden, so a refocused
      // window shows only the progress.
      this.buttonLinear.setVisibility(View.VISIBLE);
      this.okButton.requestFocus();
      this.focusView.setAnthorView(this.okButton);
    }
    this.focusView.setHighlightBackground();
    this.ready = true;
    super.onWindowFocusChanged(hasFocus);
  }

  public UpdateDialog(Context context, int theme, UpdateMessage updateInfo)
  {
    super(context, theme);
    this.context = context;
    this.updateInfo = updateInfo;
    // Status code 2 selects forced mode. updateInfo is stored before initViews, which reads it.
    if (updateInfo.getInfo() == 2)
      this.forceMode = true;
    initViews();
  }
}
