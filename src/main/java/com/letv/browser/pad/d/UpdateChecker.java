/*
 * Checks a server for a newer app version. start uses the checking flag to stop overlapping checks
 * and starts an UpdateCheckThread with the manual flag. prepare builds the request URL from the
 * installed version, fetchUpdateData downloads the reply, parseUpdateInfo turns it into an
 * UpdateMessage, and showUpdateDialog shows updateInfo with listeners that hold this checker.
 * prepare must run before fetchUpdateData because it sets requestUrl, and updateInfo must be set
 * before showUpdateDialog.
 */
package com.letv.browser.pad.d;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.letv.browser.pad.R;
import com.letv.browser.pad.task.DeviceInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The update checker: asks the update server whether a newer version than the installed one
 * exists and shows the update dialog when it does. start(false) is the automatic check at launch,
 * start(true) the check the user asked for, which also reports an up-to-date version.
 */
public class UpdateChecker
{
  static boolean updating = false;
  Context context;
  UpdateCallback callback;
  /**
   * While this is set, start ignores calls, so a manual check made during an automatic one does
   * nothing; it is volatile so that a change made on another thread is seen by start.
   */
  volatile boolean checking;
  UpdateCheckHandler handler;
  UpdateMessage updateInfo;
  UpdateManager updateManager;
  private String requestUrl;

  public UpdateChecker(Context context)
  {
    this.context = context;
    this.handler = new UpdateCheckHandler(this);
  }

  public void setCallback(UpdateCallback callback)
  {
    this.callback = callback;
  }

  public void start(boolean manual)
  {
    if (this.checking)
      return;
    this.checking = true;
    // The flag is set before the thread starts, so a second call made right away already returns.
    new UpdateCheckThread(this, manual).start();
  }

  // the request carries the installed version
  final void prepare()
  {
    // The version name is URL-encoded, so a name such as 1.0 beta is sent as 1.0%20beta.
    this.requestUrl = this.context.getString(R.string.update_url) + "?version="
        + Uri.encode(new DeviceInfo(this.context).getVersionName());
  }

  // the reply body, or null when the server cannot be reached or does not answer 200
  final byte[] fetchUpdateData()
  {
    HttpURLConnection connection = null;
    try
    {
      connection = (HttpURLConnection)new URL(this.requestUrl).openConnection();
      // Connecting and reading each give up after 30 seconds, and the IOException that follows
      // makes the method return null.
      connection.setConnectTimeout(30000);
      connection.setReadTimeout(30000);
      // Any status other than 200 gives null without reading the body.
      if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
        return null;
      InputStream input = connection.getInputStream();
      ByteArrayOutputStream output = new ByteArrayOutputStream();
      byte[] buffer = new byte[2048];
      int read;
      // Copies the body in 2 KB chunks until end of stream, so a reply of any length is held whole
      // in memory.
      while ((read = input.read(buffer)) != -1)
        output.write(buffer, 0, read);
      input.close();
      return output.toByteArray();
    }
    catch (IOException e)
    {
      e.printStackTrace();
      return null;
    }
    finally
    {
      if (connection != null)
        connection.disconnect();
    }
  }

  // the reply is a JSON object with UpdateMessage's fields: info, version, note, url
  final UpdateMessage parseUpdateInfo(byte[] data)
  {
    try
    {
      // data must not be null, so callers check fetchUpdateData's result first; JSON that does not
      // fit the class gives null, and Gson also returns null for an empty body.
      return new Gson().fromJson(new String(data, "UTF-8"), UpdateMessage.class);
    }
    catch (IOException | JsonParseException e)
    {
      // An unsupported charset and bad JSON both end here as null.
      return null;
    }
  }

  final void showUpdateDialog()
  {
    // Uses the updateInfo the caller stored beforehand; the dialog's callback and its dismiss
    // listener both hold this checker.
    UpdateDialog dialog = new UpdateDialog(this.context, R.style.dialog, this.updateInfo);
    dialog.setCallback(new UpdateDialogListener(this));
    dialog.setOnDismissListener(new UpdateDismissListener(this));
    dialog.show();
  }
}
