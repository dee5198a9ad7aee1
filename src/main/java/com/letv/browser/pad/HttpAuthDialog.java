/*
 * Wraps an AlertDialog that asks for a user name and password for one host and realm, and reports
 * the outcome through two optional callbacks. Separate listener classes read this object's
 * package-private fields. The positive button passes the host, the realm and the typed text to
 * submitListener, while the negative button and a dialog cancel both call cancelListener. Each
 * call is skipped when its listener is null. buildDialog runs in the constructor, so listeners can
 * be set at any time before the user acts.
 */
package com.letv.browser.pad;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

public class HttpAuthDialog {

    private final Context context;

    final String host;

    final String realm;

    private TextView usernameEdit;

    private TextView passwordEdit;

    AlertDialog dialog;

    OnAuthSubmitListener submitListener;

    OnAuthCancelListener cancelListener;

    /**
     * 构造方法
     * @param context
     * @param host 登录主机
     * @param realm 认证域
     */
    public HttpAuthDialog(Context context, String host, String realm) {
        this.context = context;
        this.host = host;
        this.realm = realm;
        buildDialog();
    }

    final String getUsername() {
        return usernameEdit.getText().toString();
    }

    final String getPassword() {
        return passwordEdit.getText().toString();
    }

    public void setSubmitListener(OnAuthSubmitListener listener) {
        this.submitListener = listener;
    }

    public void setCancelListener(OnAuthCancelListener listener) {
        this.cancelListener = listener;
    }

    public void show() {
        dialog.show();
        usernameEdit.requestFocus();
    }

    /** Rebuilds the dialog, keeping the typed text and the focused view. */
    public void recreate() {
        String savedUsername = getUsername();
        String savedPassword = getPassword();
        // The focused view's id is read before dismiss because the rebuilt dialog inflates the
        // same layout, so the same ids point to the new views.
        int focused = dialog.getCurrentFocus().getId();
        dialog.dismiss();
        // buildDialog replaces the dialog and both fields, so the saved text is written into the
        // new views after show.
        buildDialog();
        dialog.show();
        if (savedUsername != null) {
            usernameEdit.setText(savedUsername);
        }
        if (savedPassword != null) {
            passwordEdit.setText(savedPassword);
        }
        // Focus goes back to the view with the saved id; an id of 0 falls back to the user name
        // field.
        if (focused != 0) {
            dialog.findViewById(focused).requestFocus();
        } else {
            usernameEdit.requestFocus();
        }
    }

    private void buildDialog() {
        LayoutInflater factory = LayoutInflater.from(context);
        View main = factory.inflate(R.layout.http_authentication, null);
        usernameEdit = (TextView) main.findViewById(R.id.username_edit);
        passwordEdit = (TextView) main.findViewById(R.id.password_edit);
        passwordEdit.setOnEditorActionListener(new AuthEditorActionListener(this));
        // The title comes from a resource whose %s1 and %s2 are replaced as plain text with host
        // and realm; for example, a template "%s1 / %s2" with host h and realm r gives "h / r".
        String title = context.getText(R.string.sign_in_to).toString()
                .replace("%s1", host).replace("%s2", realm);
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setView(main)
                .setPositiveButton(R.string.action, new AuthPositiveListener(this))
                .setNegativeButton(R.string.cancel, new AuthNegativeListener(this))
                .setOnCancelListener(new AuthCancelListener(this))
                .create();
        // The soft keyboard is requested as visible when the dialog opens, and show() then puts
        // focus on the user name field.
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

}
