/*
 * Started service that downloads an APK from the "apk_url" intent extra into a fixed file and
 * offers it for installation. onCreate picks the download directory and the shared requester; each
 * start command deletes any old file and starts the download. The download callbacks share the
 * notification manager and builder created in onStart, updating one notification with progress. On
 * success the file must carry this app's package name and exactly its signing certificates before
 * the installer is launched; otherwise it is deleted.
 */
package com.seldevo.lizhi.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.http.request.Requester;
import com.seldevo.lizhi.http.request.interfaces.IRequester;
import com.seldevo.lizhi.utils.ToastUtil;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashSet;

public class DownAPKService extends Service {

    /**
     * Every notify and cancel uses this same id, so each update replaces the previous notification
     * instead of adding a new one.
     */
    private final int NotificationID = 64 * 1024;
    private NotificationCompat.Builder builder;

    private NotificationManager mNotificationManager = null;
    private String APK_url = "";
    private String APK_dir = "";
    private IRequester requester;

    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null makes the service unbindable; it only runs through startService.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The directory is chosen and created once per service instance, before any start command
        // arrives.
        initAPKDir();
        requester = Requester.getInstance();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        System.out.println("onStartCommand");
        if (intent == null) {//被系统重启时没有intent，无可下载
            stopSelf();
            // START_NOT_STICKY keeps the system from recreating the service yet again after this
            // empty restart.
            return START_NOT_STICKY;
        }
        APK_url = intent.getStringExtra("apk_url");
        // Every download writes to the same Mall.apk; the extra separator after APK_dir's trailing
        // slash is collapsed by File.
        DownFile(APK_url, APK_dir + File.separator + "Mall" + ".apk");
        // The default Service return value is START_STICKY, so a service killed mid-download is
        // restarted with a null intent and takes the branch above.
        return super.onStartCommand(intent, flags, startId);
    }

    private void initAPKDir() {

        // When external storage is not mounted, the app's internal files directory is used
        // instead.
        if (!isHasSdcard()) {
            APK_dir = getApplicationContext().getFilesDir().getAbsolutePath() + "/Seldevo_Mall/download/";
        } else {
            APK_dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Seldevo_Mall/download/";
        }

        File destDir = new File(APK_dir);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
    }

    private boolean isHasSdcard() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    private void DownFile(String file_url, String target_name) {
        File file = new File(target_name);
        if (file.exists()) {
            // Removes a leftover file so the new download starts from an empty file.
            file.delete();
        }
        requester.downloadFile(file_url, new FileAsyncHttpResponseHandler(file) {
            // Bytes written when the notification was last refreshed; starts at 0.
            long current ;
            @Override
            public void onStart() {
                // The manager and builder are created here because every later callback uses them.
                mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                builder = new NotificationCompat.Builder(getApplicationContext());//使用Compat库中的Builder构造器类
                // 必须设置的内容：状态栏显示的内容，状态栏图标，内容标题，内容正文
                builder.setSmallIcon(R.drawable.app_logo);//设置状态栏显示的图标
                builder.setTicker("正在下载新版本");//状态栏的提示信息
                builder.setContentTitle(getApplicationName());//设置标题
                builder.setContentText("正在下载,请稍后...");//设置内容
                builder.setNumber(0);//设置通知上显示的数字
                builder.setAutoCancel(true);

                mNotificationManager.notify(NotificationID, builder.build());
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                int x = Long.valueOf(bytesWritten).intValue();
                int totalS = Long.valueOf(totalSize).intValue();
                // 进度每增加超过2%才刷新一次通知
                float percent = (float)(bytesWritten-current)/totalS;
                // Example: with a total of 10,000,000 bytes and a last refresh at 1,000,000, a
                // report of 1,150,000 gives 0.015 and is skipped, while 1,250,000 gives 0.025,
                // refreshes the notification and moves current to 1,250,000.
                if(percent > 0.02){
                    current = bytesWritten;
                    builder.setProgress(totalS, x, false);
                    // Shown as text beside the bar, e.g. 2,500,000 of 10,000,000 gives "25.00%".
                    builder.setContentInfo(getPercent(x, totalS));
                    mNotificationManager.notify(NotificationID, builder.build());

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                throwable.printStackTrace();
                mNotificationManager.cancel(NotificationID);
                ToastUtil.showTextToast(getApplicationContext(), "下载失败，请检查网络！", Toast.LENGTH_LONG);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {

                // A package that fails the check is deleted, its notification removed and the
                // service stopped before any install step.
                if (!hasSameSignatureAsApp(file)) {
                    file.delete();
                    mNotificationManager.cancel(NotificationID);
                    ToastUtil.showTextToast(getApplicationContext(), "安装包校验失败！", Toast.LENGTH_LONG);
                    stopSelf();
                    return;
                }
                Intent installIntent = new Intent(Intent.ACTION_VIEW);
                System.out.println(file.getPath());
                Uri uri = Uri.fromFile(new File(file.getPath()));
                installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
                // service, not from an activity.
                installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Lets a tap on the notification open the installer for the same file.
                PendingIntent mPendingIntent = PendingIntent.getActivity(DownAPKService.this, 0, installIntent, 0);
                builder.setContentText("下载完成,请点击安装");
                builder.setContentIntent (mPendingIntent);
                mNotificationManager.notify(NotificationID, builder.build());
                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                vibrator.vibrate(1000);
                // stopSelf only asks for the service to stop; the rest of this callback still
                // runs.
                stopSelf();//下载完后关闭Service
                startActivity(installIntent);
                mNotificationManager.cancel(NotificationID);
            }
        });
    }


    /**
     * Accepts the archive only if its package info can be read, it has at least one signature, its
     * package name equals this app's, and its set of signatures equals the installed app's; any
     * other case, including a lookup failure, gives false.
     */
    private boolean hasSameSignatureAsApp(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // Comparing as sets ignores the order and repeats of signatures but requires the same
            // members on both sides.
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The "0.00%" pattern multiplies by 100 and keeps two decimals, e.g. 1 of 3 gives "33.33%".
     */
    private String getPercent(int x, int total) {
        double x_double = x * 1.0;
        double tempResult = x_double / total;
        //百分比格式，后面不足2位的用0补齐
        DecimalFormat df1 = new DecimalFormat("0.00%");
        return df1.format(tempResult);
    }

    /**
     * Supplies the app's label as the notification title.
     */
    private String getApplicationName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopSelf();
    }
}
