/*
 * Shows a wrap-content dialog with title and URL fields, each with a clear button, plus confirm
 * and cancel controls that pair an image button with a text label. Confirming passes both strings
 * to the navigation bar's addBookmark and closes the dialog, but only when neither field is empty.
 * Cancelling just closes it. initViews runs inside the constructor, so callers can prefill the
 * fields with setTitleText and setUrlText right after construction. Touch handling on the two
 * labels switches the paired button between its pressed and normal backgrounds, so each label and
 * its image look like one control.
 */
package com.letv.browser.pad;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * 添加收藏对话框
 */
public class AddBookmarkDialog extends Dialog implements View.OnClickListener, View.OnTouchListener {

    private Context context;
    NavigationBarTablet navigationBar;
    EditText titleEdit, urlEdit;
    private ImageButton clearTitleButton, clearUrlButton;
    TextView positiveText;
    ImageButton positiveButton;
    private TextView negativeText;
    private ImageButton negativeButton;
    private boolean ready = true;

    public AddBookmarkDialog(Context context, int theme,
            NavigationBarTablet navigationBar) {
        super(context, theme);
        this.context = context;
        this.navigationBar = navigationBar;
        initViews();
    }

    @Override
    public void onClick(View v) {
        // The image button and its text label act as one confirm control. If the title or URL is
        // empty, the dialog stays open and shows no message; for example, title "News" with an
        // empty URL does nothing.
        if (v==positiveButton||v==positiveText) {
            if(titleEdit.getText().toString().length()!=0&&urlEdit.getText().toString().length()!=0){
                navigationBar.addBookmark(titleEdit.getText().toString(), urlEdit.getText()
                        .toString());
                dismiss();
            }
        } else if(v==negativeButton||v==negativeText){
            dismiss();
        }else if(v==clearTitleButton){
            titleEdit.setText("");
        }else if(v==clearUrlButton){
            urlEdit.setText("");
        }

    }

    private void initViews() {
        LayoutInflater factory = LayoutInflater.from(context);
        // The layout is inflated with no parent, so its root layout params are not applied; the
        // window size is set to wrap content just below instead.
        View main = factory.inflate(R.layout.addbookmark_dialog, null);
        setContentView(main);

        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.getWindow().setAttributes(lp);
        
        clearTitleButton = (ImageButton)main.findViewById(R.id.title_clear);
        clearTitleButton.setOnClickListener(this);
        clearUrlButton = (ImageButton)main.findViewById(R.id.url_clear);
        clearUrlButton.setOnClickListener(this);
        
        titleEdit = (EditText) main.findViewById(R.id.title);
        urlEdit = (EditText) main.findViewById(R.id.url);
        positiveText=(TextView)main.findViewById(R.id.txtPositive);
        negativeText=(TextView)main.findViewById(R.id.txtNegative);
        positiveButton = (ImageButton) main.findViewById(R.id.positive);
        negativeButton = (ImageButton) main.findViewById(R.id.negative);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
        positiveText.setOnTouchListener(this);
        negativeText.setOnTouchListener(this);
        positiveText.setOnClickListener(this);
        negativeText.setOnClickListener(this);
        titleEdit.addTextChangedListener(new TitleWatcher(this));
        urlEdit.addTextChangedListener(new UrlWatcher(this));
    }

    /**
     * This is the same check the confirm path in onClick makes. Here it only decides whether the
     * confirm button shows its pressed look.
     */
    private boolean isInputValid() {
        return titleEdit.getText().toString().length() != 0
                && urlEdit.getText().toString().length() != 0;
    }
    
    /**
     * Set the text in title edit.
     */
    public void setTitleText(String title) {
        titleEdit.setText(title);
    }
    
    /**
     * Set the text in url edit.
     */
    public void setUrlText(String url) {
        urlEdit.setText(url);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // On ACTION_UP either control gets its normal background back, whatever the input state. A
        // press that began with valid input and ended with invalid input therefore still resets.
        if(event.getAction()==MotionEvent.ACTION_UP){
            if(v==positiveButton||v==positiveText){
                positiveButton.setBackgroundResource(R.drawable.btn_background);
            }else if(v==negativeButton||v==negativeText){
                negativeButton.setBackgroundResource(R.drawable.btn_background);
            }
        }
        if(v==positiveText){
            // The confirm button shows its pressed look on touch-down only when both fields hold
            // text; with an empty URL, touching the label leaves the normal background.
            if(isInputValid()&& event.getAction()==MotionEvent.ACTION_DOWN){
                positiveButton.setBackgroundResource(R.drawable.btn_background_press);
            }
        }else if(v==negativeText){
            if(event.getAction()==MotionEvent.ACTION_DOWN){
                negativeButton.setBackgroundResource(R.drawable.btn_background_press);
            }
        }
        // Returning false lets the event continue to the click listener, so the same tap still
        // reaches onClick.
        return false;
    }
    }
