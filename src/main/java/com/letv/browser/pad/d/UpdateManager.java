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
  boolean cancelled;
  File apkFile;
  UpdateMessage updateInfo;
  private Context context;

  public UpdateManager(Context paramContext, Handler paramHandler)
  {
    this.context = paramContext;
    this.handler = paramHandler;
  }

  public void startDownload()
  {
    new DownloadThread(this).start();
    UpdateChecker.updating = true;
  }

  final void installApk()
  {
    if ((this.apkFile == null) || (!this.apkFile.exists()))
      return;
    if (!matchesInstalledPackage(this.apkFile))
    {
      this.apkFile.delete();
      this.handler.sendEmptyMessage(3);
      return;
    }
    Intent localIntent = new Intent("android.intent.action.VIEW");
    localIntent.setFlags(268435456);
    localIntent.setDataAndType(Uri.parse("file://" + this.apkFile.getAbsolutePath()), "application/vnd.android.package-archive");
    ((Activity)this.context).startActivityForResult(localIntent, 0);
  }

  private boolean matchesInstalledPackage(File paramFile)
  {
    try
    {
      PackageManager localPackageManager = this.context.getPackageManager();
      PackageInfo archiveInfo = localPackageManager.getPackageArchiveInfo(paramFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
      if ((archiveInfo == null) || (!this.context.getPackageName().equals(archiveInfo.packageName)))
        return false;
      PackageInfo installedInfo = localPackageManager.getPackageInfo(this.context.getPackageName(), PackageManager.GET_SIGNATURES);
      return (archiveInfo.signatures != null) && (archiveInfo.signatures.length > 0) && (Arrays.equals(archiveInfo.signatures, installedInfo.signatures));
    }
    catch (PackageManager.NameNotFoundException localNameNotFoundException)
    {
      return false;
    }
  }

  public void setCancelled(boolean paramBoolean)
  {
    this.cancelled = paramBoolean;
  }

  public void setUpdateInfo(UpdateMessage paramUpdateMessage)
  {
    this.updateInfo = paramUpdateMessage;
  }
}
