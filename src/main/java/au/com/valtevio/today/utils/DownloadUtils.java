/*
 * Downloads an APK through the system DownloadManager and, once it finishes, shows an update
 * dialog whose button launches the package installer. downloadAPK enqueues the request, keeps its
 * ID and registers receiver; the receiver calls checkStatus, which queries that ID and on success
 * passes the file to install. install fills the dialog from versionJson and calls installAPK on
 * confirmation. checkStatus relies on downloadId and downloadManager, which only downloadAPK sets,
 * so it must run first.
 */
package au.com.valtevio.today.utils;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import au.com.valtevio.today.R;

import java.io.File;

import org.json.JSONObject;

public class DownloadUtils {
    /**
     * ID returned by enqueue that the receiver and checkStatus match against; a second downloadAPK
     * call replaces it.
     */
    private long downloadId;
    private DownloadManager downloadManager;

    private Context mContext;
    private String TAG = "DownloadUtils";
    private JSONObject versionJson;

    public DownloadUtils(Context context, JSONObject versionJson){
        mContext = context;
        this.versionJson = versionJson;
    }

    public void downloadAPK(String url, String name) {
        //创建下载任务
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setAllowedOverRoaming(false);//漫游网络是否可以下载

        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        request.setTitle("AuToday");
        request.setDescription("Apk Downloading");
        request.setVisibleInDownloadsUi(true);

        //sdcard的目录下的downloadapk文件夹
        request.setDestinationInExternalPublicDir("/downloadapk", name);

        downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        //将下载请求加入下载队列
        downloadId = downloadManager.enqueue(request);
        //注册广播接收者，监听下载状态
        mContext.registerReceiver(receiver,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

    }

    //广播接受者，接收下载状态
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the broadcast for our own download unregisters, but checkStatus runs for every
            // completion broadcast and re-queries downloadId, acting only if that download reports
            // success.
            if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == downloadId) {
                mContext.unregisterReceiver(this);
            }
            //检查下载状态
            checkStatus();
        }
    };

    private void checkStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        //通过下载的id查找
        query.setFilterById(downloadId);
        Cursor c = downloadManager.query(query);
        // An empty cursor, when no download has this ID, skips the switch; the cursor is closed
        // either way.
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                    break;
                case DownloadManager.STATUS_PENDING:
                    break;
                case DownloadManager.STATUS_RUNNING:
                    //正在下载，不做任何事情
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    //完成
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        install(new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                                "/downloadapk", "mediatoday.apk"));
                    }else{
                        String downloadPath = downloadManager.getUriForDownloadedFile(downloadId).getPath();
                        install(new File(downloadPath));
                    }
                    break;
                case DownloadManager.STATUS_FAILED:
                    break;
            }
        }
        c.close();
    }

    public void install(final File file) {
        // Not cancellable with Back, so only the update or close button dismisses it.
        final Dialog dialog = new Dialog(mContext, R.style.MediaTodayDialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.version_update_dialog, null);
        dialog.setContentView(view);
        dialog.setCancelable(false);  //设置点击返回键不能返回。
        TextView latestVersion = (TextView) view.findViewById(R.id.latest_version);
        TextView updateDescription = (TextView) view.findViewById(R.id.update_description);
        updateDescription.setMovementMethod(ScrollingMovementMethod.getInstance());

        try {
            String version = versionJson.getString("version");
            //在版本号第一位后插入小数点
            String tempS = version.substring(0, 1);
            String tempE = version.substring(1, version.length());
            version = tempS + "." + tempE;
            latestVersion.setText("最新版本：V" + version);
            updateDescription.setText(versionJson.getString("content"));

        } catch (Exception e) {
            LogUtils.logi(TAG, "showUpVersionDialog e", e.getMessage());
        }

        view.findViewById(R.id.version_update_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                installAPK(file);
            }
        });

        view.findViewById(R.id.close_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public void installAPK(File apkfile) {
        try {
            LogUtils.logi(TAG, "installApk apkfile getPath", apkfile.getPath());
            if (!apkfile.exists()) {
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String pagename = mContext.getPackageName();
                LogUtils.logi(TAG, "pagename" + pagename);
                Uri apkUri = FileProvider.getUriForFile(mContext, pagename +
                        ".fileprovider", apkfile);

                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(apkfile),
                        "application/vnd.android.package-archive");
            }
            mContext.startActivity(intent);

        } catch (Exception e) {
            LogUtils.logi(TAG, "installApk e", e.getMessage());
        }

    }
}
