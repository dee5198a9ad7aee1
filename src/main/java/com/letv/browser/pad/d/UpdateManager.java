/*
 * Holds the state of one download, which it shares with DownloadThread: the handler that receives
 * progress, the cancel flag, the saved file and the update info. startDownload launches the
 * thread. When the file is complete, the thread calls installApk, which opens the system installer
 * only when the file's package name and signatures match the running app.
 */
package com.letv.browser.pad.d;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;

import java.io.File;
import java.util.Arrays;

public class UpdateManager
{
  Handler handler;
  /**
   * Set from the UI through setCancelled and polled by DownloadThread after each read. When it is
   * set, the thread deletes the partial file instead of installing it.
   */
  boolean cancelled;
  File apkFile;
  UpdateMessage updateInfo;
  private Context context;

  public UpdateManager(Context context, Handler handler)
  {
    this.context = context;
    this.handler = handler;
  }

  public void startDownload()
  {
    new DownloadThread(this).start();
    // UpdateDialog reads this flag to keep its buttons hidden while the download runs.
    UpdateChecker.updating = true;
  }

  final void installApk()
  {
    // Returns without any message if no file was written.
    if ((this.apkFile == null) || (!this.apkFile.exists()))
      return;
    // A package that fails the match is deleted and reported as a client failure with message 3.
    if (!matchesInstalledPackage(this.apkFile))
    {
      this.apkFile.delete();
      this.handler.sendEmptyMessage(3);
      return;
    }
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // The context is cast to Activity for startActivityForResult, so a context that is not an
    // Activity throws a ClassCastException there.
    intent.setDataAndType(Uri.parse("file://" + this.apkFile.getAbsolutePath()), "application/vnd.android.package-archive");
    ((Activity)this.context).startActivityForResult(intent, 0);
  }

  private boolean matchesInstalledPackage(File file)
  {
    try
    {
      PackageManager packageManager = this.context.getPackageManager();
      PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
      if ((archiveInfo == null) || (!this.context.getPackageName().equals(archiveInfo.packageName)))
        return false;
      PackageInfo installedInfo = packageManager.getPackageInfo(this.context.getPackageName(), PackageManager.GET_SIGNATURES);
      // The archive must carry at least one signature, and its signature array must equal the
      // installed app's element by element, in order. A different package name or a missing
      // installed package gives false.
      return (archiveInfo.signatures != null) && (archiveInfo.signatures.length > 0) && (Arrays.equals(archiveInfo.signatures, installedInfo.signatures));
    }
    catch (PackageManager.NameNotFoundException e)
    {
      return false;
    }
  }

  public void setCancelled(boolean cancelled)
  {
    this.cancelled = cancelled;
  }

  public void setUpdateInfo(UpdateMessage updateInfo)
  {
    this.updateInfo = updateInfo;
  }
}
