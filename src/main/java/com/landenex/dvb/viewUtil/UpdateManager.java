/*
 * Checks a remote server for a newer build of this application and, if one applies to this device,
 * downloads and installs it. checkUpdate starts a worker thread that runs isUpdate. isUpdate reads
 * a local XML file for the upgrade URL, posts to it, and tests the reply against the installed
 * version code and this device's MAC address. On a match it sends a message to mHandler, which
 * shows a confirmation dialog and then a progress dialog on the handler's thread.
 * downloadApkThread streams the package to external storage and reports progress and completion
 * back through mHandler; installApk then checks the package and signatures before opening the
 * installer. The fields info, mSavePath, progress, cancelUpdate and mProgress are shared between
 * these threads.
 */
package com.landenex.dvb.viewUtil;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.landenex.dvb.R;
import com.landenex.dvb.common.Globals;
import com.landenex.dvb.entity.DvbcoreUtil;
import com.landenex.dvb.entity.UpDateInfo;
import com.landenex.dvb.util.LogUtils;
import com.landenex.dvb.view.VersionInfo;
import com.landenex.dvb.xml.DvbcoreXml;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

/**
 * On the new version detection
 */
@SuppressLint({ "HandlerLeak", "InflateParams" })
public class UpdateManager {
    
    
    // Used for package lookups, layout inflation, the dialogs and starting the installer activity,
    // so it must be a context able to show dialogs.
    private Context context;

    //downloading
    private static final int DOWNLOAD = 4096;
    //Download Completed
    private static final int DOWNLOAD_FINISH = 4097;
    
    // Posted by isUpdate when every update condition holds; it makes the handler open the
    // confirmation dialog.
    private static final int DOWNLOAD_DIALOG = 4098;
    
    
    
    // The progress bar
    private ProgressBar mProgress;
    // Kept so the download thread can dismiss the progress dialog when its run ends, whatever the
    // outcome.
    private Dialog mDownloadDialog;
    // Download the installation package
    private static final String NAME = "StreamboxTv.apk";
    
    // Save the package path
    private String mSavePath;
    
    // Progress bar located
    private int progress;
    
    // Created by isUpdate on the checking thread and later read by the download thread for the
    // package URL.
    private UpDateInfo info;
    // Is cancelled
    private boolean cancelUpdate = false;

    // The no-argument Handler binds to the Looper of the thread that constructs UpdateManager.
    // That is why the worker threads only post message codes here and never touch views directly.
    private Handler mHandler = new Handler(){    
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            // Updates progress
                case DOWNLOAD:                   
                    // Reads the progress field last written by the download thread, so the bar
                    // shows the value at the time the message is handled.
                    mProgress.setProgress(progress);
                    break;
            // Installed files
                case DOWNLOAD_FINISH:                   
                    // DOWNLOAD_FINISH is the only route into installApk, so a cancelled or failed
                    // download never reaches the installer.
                    installApk();
                    break;
                case DOWNLOAD_DIALOG:
                    showNoticeDialog();
                    break;
                default:
                    break;
            }
        };
    };
    
    
    /**
     * Constructor
     * @param context
     */
    public UpdateManager(Context context) {
        this.context = context;
    }
    
    /**
      * Check the soft update
     */
    public final void checkUpdate() {
        // The check does network and file I/O, so it runs off the calling thread; results come
        // back only through mHandler.
        new Thread(new Runnable() {  
            @Override  
            public void run() {  
                isUpdate();  
            }  
        }).start(); 
    }
    
    /**
     * Check whether the client needs to get an update of the server
     */
    private void isUpdate() {
        // Filled by parseXmlDvbcore from the local configuration file; only its upgrade URL is
        // used below.
        DvbcoreUtil roomMsg = new DvbcoreUtil();
        InputStream inDvbcoreSteam = null;
        InputStream is = null;
        boolean needUpdate = false;
        HttpURLConnection httpUrlConn = null;
        
        try {
            
            inDvbcoreSteam = new FileInputStream("/data/tiartop_dvb/dvbcore.xml");
            DvbcoreXml.parseXmlDvbcore(inDvbcoreSteam, roomMsg);
            
            LogUtils.d("\u68c0\u67e5\u662f\u5426\u6709\u66f4\u65b0 : " + roomMsg.toString());
            // A null URL or one shorter than 3 characters skips all network work, and needUpdate
            // stays false.
            if ((roomMsg.getUpGradeUrl() != null) && (roomMsg.getUpGradeUrl().length() >= 3)) {
                URL url = new URL(roomMsg.getUpGradeUrl());
                httpUrlConn = (HttpURLConnection) url.openConnection();
                httpUrlConn.setConnectTimeout(10000); // 连接超时 10秒
                httpUrlConn.setDoInput(true);
                httpUrlConn.setDoOutput(true);
                httpUrlConn.setUseCaches(false);//Non resources from cache
                // Any response other than 200 returns at once; the finally block still closes the
                // streams and disconnects.
                httpUrlConn.setRequestMethod("POST"); 
                httpUrlConn.setRequestProperty("Charset","utf-8");
                httpUrlConn.connect();
                int status = httpUrlConn.getResponseCode();
                if (status == 200) { 
                    is = httpUrlConn.getInputStream();
                } else{
                    return ;
                }
                
                // Assigned before the early returns below, so info may hold an empty object even
                // when no update is offered.
                info = new UpDateInfo();
                
                // getHardVersion and getID return an empty string when their file cannot be read,
                // which ends the check without an update.
                String version = getHardVersion();
                
                if (version.isEmpty()) {
                    return ;
                } else {
                    version = "HV" + version;
                }
                
                String serialCode = getID();
                if (serialCode.isEmpty()) {
                    return ;
                } else {
                    serialCode = "ID" + serialCode;
                }

                // The prefixed hardware version and device ID are passed to the parser together
                // with the response stream, and the parser fills info.
                DvbcoreXml.parseXmlUpdate(version, serialCode, is, info);
                LogUtils.d("\u68c0\u67e5\u66f4\u65b0 \uff1a" + info.toString());
                
                // Get the current version
                // Determine whether to need to update
                String MacStr = VersionInfo.getEth0MacAddress();
                
                if (MacStr == null) {
                    return ;
                }
                // The colons are removed so the address can be read as one hex number, e.g.
                // "00:1A:2B:3C:4D:5E" becomes "001A2B3C4D5E". A string that is not valid hex
                // throws, and the generic catch below treats that as no update.
                String Mac = MacStr.replace(":", "");
                long longMac =Long.parseLong(Mac, 16);
                
                // getVersionCode returns 0 if the package is not found, so any positive offered
                // version then counts as newer.
                int curVersionCode = getVersionCode(this.context);
                
                // Update only if the offered version is newer and the MAC lies strictly inside the allowed range
                if (info.getVersion() > curVersionCode) {
                    // The bounds are exclusive: a MAC equal to the start or end value is not
                    // updated.
                    if (longMac > info.getStartMac() && longMac < info.getEndMac()) {
                        needUpdate = true;
                    }
                } 
            }
          
        }catch (Resources.NotFoundException e1) {
            // Every failure path leaves needUpdate false, so an exception anywhere in the check
            // means no dialog.
            needUpdate = false;
            Globals.logException(e1);
        }catch (Exception e) {
            needUpdate = false;
            Globals.logException(e);
        } finally{
          try {
              if (inDvbcoreSteam != null) {
                  inDvbcoreSteam.close();
              }
              if (is != null) {
                  is.close();
              }
              if (httpUrlConn != null) {
                // The connection is disconnected whatever the response code.
                httpUrlConn.disconnect();
              }
            } catch (IOException e) {
              e.printStackTrace();
            }
        }
        // The message is sent only after the finally block has released the connection and
        // streams.
        if (needUpdate) {
            mHandler.sendEmptyMessage(DOWNLOAD_DIALOG);
        }
    }
    

    
    // Returns the installed package's versionCode, or 0 when the package info lookup fails.
    private int getVersionCode(Context context) {
        int versionCode = 0;
        PackageInfo packInfo = null;
        PackageManager mPackageManager = context.getPackageManager();
        
        try {
            packInfo = mPackageManager.getPackageInfo(context.getPackageName(),0);
        } catch (PackageManager.NameNotFoundException e) {
            Globals.logException(e);
        }
        
        if (packInfo != null) {
            versionCode = packInfo.versionCode;
        }
        
        return versionCode;
        
    }
    
    /**
     * Display the update notification dialog  Callback
     */
    private void showNoticeDialog() {
        // The right button leads to the download. The left button does nothing, so another check
        // needs a new checkUpdate call.
        TtDialog.Builder builder = new TtDialog.Builder(context);
        builder.setTitle(R.string.soft_update_title);
        builder.setMessage(R.string.soft_update_info);
        builder.setRightButton(R.string.soft_update_updatebtn,
                new TtDialog.OnClickListener() { 
                    @Override
                    public void onClick(DialogInterface dialog, View view) {
                        showDownloadDialog();
                    }
                });
        builder.setLeftButton(R.string.soft_update_later,
                new TtDialog.OnClickListener() { 
                    @Override
                    public void onClick(DialogInterface dialog, View view) {
                    
                    }
                });
        builder.show();
    }

    /**
     * Show download progress of the program installation dialog
     */
    private void showDownloadDialog() {
        TtDialog.Builder builder = new TtDialog.Builder(context);
        builder.setTitle(R.string.soft_updating);
        // Gives the update progress style
        View v = LayoutInflater.from(context).inflate(R.layout.updata_manager_progress_layout, null);
        // mProgress must be set before downloadApk starts the thread, because DOWNLOAD messages
        // handled earlier would find no bar.
        mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
        builder.setView(v);
        // Cancel the update
        builder.setRightButton(R.string.soft_update_cancel, new TtDialog.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, View view) {
                    // Sets the flag the download loop checks after each chunk. It is cleared
                    // again when the next download starts.
                    cancelUpdate = true;
                }
        });
        // The dialog reference is stored before the thread starts, so the thread can dismiss it
        // when it finishes.
        mDownloadDialog = builder.show();
        // Download the installation package
        cancelUpdate = false;
        // cancelUpdate is cleared before the thread starts, so a cancel left over from an earlier
        // download does not stop this one at its first chunk.
        downloadApk();
    }
    

    /**
       * Download the installation package
     */
    private void downloadApk() {
        // Start downloading
        new downloadApkThread().start();
    }
    
    /**
     * Download the file thread
     * 
*/
    private class downloadApkThread extends Thread {
        /**
         * Writes the package in 1024-byte chunks, posting DOWNLOAD after each read and
         * DOWNLOAD_FINISH when the stream ends. If external storage is not mounted nothing is
         * downloaded, but the dialog is still dismissed at the end of run.
         */
        @Override
        public void run() {
          HttpURLConnection conn = null;
          InputStream is = null;
          FileOutputStream fos = null;
          try {
              // Whether the detection SD card
              if (Environment.getExternalStorageState().equals(
                      Environment.MEDIA_MOUNTED)) {
                  // mSavePath is set here and read later by installApk on the handler thread to
                  // locate the same file.
                  String sdpath = Environment.getExternalStorageDirectory() + "/";
                  mSavePath = sdpath + "download";
                  //The URL to get the file download path
                  URL url = new URL(info.getDownUrl());
                  // Create a connection
                  conn = (HttpURLConnection) url.openConnection();
                  // getContentLength returns -1 when the server gives no length.
                  conn.connect();
                  // Get the file size
                  int length = conn.getContentLength();
                  // Create input streams
                  is = conn.getInputStream();
  
                  // mkdir creates only the last directory level, and its result is not checked.
                  File file = new File(mSavePath);
                  // Determine whether the directory exists
                  if (!file.exists()) {
                      // If it does not exist, it is created
                      file.mkdir();
                  }
                  // Opening the stream without append truncates any earlier package with the same
                  // name.
                  File apkFile = new File(mSavePath, NAME);
                  fos = new FileOutputStream(apkFile);
                  // Running byte total used for the percentage, e.g. 512000 of 1024000 bytes gives
                  // (0.5 × 100) = 50.
                  int count = 0;
                  // Cache
                  byte buf[] = new byte[1024];
                  // write to file
                  do {
                      // read returns -1 at end of stream. That value is added to count before the
                      // end check below, so the last progress message uses a total one byte short.
                      int numread = is.read(buf);
                      count += numread;
                      // Calculated progress
                      progress = (int) (((float) count / length) * 100);
                      // Updates progress
                      mHandler.sendEmptyMessage(DOWNLOAD);
                      // A non-positive read ends the loop and posts DOWNLOAD_FINISH. Leaving the
                      // loop through cancelUpdate posts no finish, so the partial file stays but
                      // is never installed.
                      if (numread <= 0) {
                          // Download is completed
                          mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                          break;
                      }
                      // Write to the file
                      fos.write(buf, 0, numread);
                  } while (!cancelUpdate);// Click the Cancel to stop the download
                  
                  // Flushing and syncing the file descriptor forces the bytes to storage before
                  // close.
                  fos.flush();
                  fos.getFD().sync();
                  fos.close();
                  is.close();
              }
          } catch (MalformedURLException e) {
              // I/O failures are only logged and no finish message is sent, so installation does
              // not start.
              Globals.logException(e);
          } catch (IOException e) {
              Globals.logException(e);
          } finally {
              try {
                  if (fos != null) {
                      fos.close();
                  }
              } catch (IOException e) {
                  Globals.logException(e);
              }
              try {
                  if (is != null) {
                      is.close();
                  }
              } catch (IOException e) {
                  Globals.logException(e);
              }
              if (conn != null) {
                  conn.disconnect();
              }
          }
          // Cancel the download dialog
          mDownloadDialog.dismiss();
      }
    };
    

    /**
     * Install the apk
     */
    private void installApk() {
        // Uses the same directory and file name the download thread wrote.
        File apkfile = new File(mSavePath, NAME);
        if (!apkfile.exists()) {
            return;
        }
        // Installation goes ahead only if the archive has this app's package name and the same
        // signatures.
        if (!isSignedLikeInstalledPackage(apkfile)) {
            return;
        }
        // Through the Intent installation APK file
        Intent i = new Intent(Intent.ACTION_VIEW);
        // A file URI with the package-archive MIME type makes ACTION_VIEW open the system package
        // installer.
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()), 
                "application/vnd.android.package-archive");
        context.startActivity(i);
    }

    /**
     * Check that the archive is this application, signed with the same certificates
     */
    private boolean isSignedLikeInstalledPackage(File apkFile) {
        PackageManager pm = context.getPackageManager();
        // getPackageArchiveInfo returns null for a file it cannot parse as a package, and that
        // rejects it.
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || !context.getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo ownInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the two signature arrays element by element, so they must
            // have the same length and order. An archive with no signatures is rejected even if
            // the installed app also had none.
            return archiveInfo.signatures != null && archiveInfo.signatures.length > 0
                    && Arrays.equals(archiveInfo.signatures, ownInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            Globals.logException(e);
            return false;
        }
    }
    
    
    /**
     * Get hardware version 
     * 
     */
    private String getHardVersion() {
        // Only the first line is returned. An empty string comes back on a read error, and null if
        // the file has no lines.
        File versionFile = new File("/data/tiartop_dvb/hardware_version.txt");
        try {
            
            BufferedReader br = new BufferedReader(new FileReader(versionFile));
            String sdCard = br.readLine();
            br.close();
            
            return sdCard;
        } catch (FileNotFoundException e) {
            Globals.logException(e);
            return "";
        } catch (IOException e) {
            Globals.logException(e);
            return "";
        }
        
    }
    
    /**
     * Get device ID 
     * 
     */
    private String getID() {
        // Same pattern as getHardVersion: first line only, and an empty string on any read error.
        File versionFile = new File("/data/tiartop_dvb/id.txt");
        try {
            
            BufferedReader br = new BufferedReader(new FileReader(versionFile));
            String sdCard = br.readLine();
            br.close();
            
            return sdCard;
        } catch (FileNotFoundException e) {
            Globals.logException(e);
            return "";
        } catch (IOException e) {
            Globals.logException(e);
            return "";
        }
        
    }
}
