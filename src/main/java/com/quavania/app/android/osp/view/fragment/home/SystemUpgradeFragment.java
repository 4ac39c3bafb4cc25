/*
 * Shows an upgrade screen and, once the view is built, downloads and launches the installer for
 * the build that versionDetail describes. versionDetail must be set before the queued start
 * message runs. updateNow first needs storage write permission on API 23+ and install permission
 * on API 26+, and asks for whichever is missing instead of downloading. It then starts a worker
 * thread: initFolder clears old apks, getFileFromServer saves the file while posting percentages
 * to the bar, and installApk hands it to the system installer. A failure at any step ends in a
 * failure toast on the main thread.
 */
package com.quavania.app.android.osp.view.fragment.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.common.CalculateNumber;
import com.quavania.app.android.osp.http.common.version.VersionDetail;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.qmuiteam.qmui.widget.QMUIProgressBar;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SystemUpgradeFragment extends BaseFragment {
    private QMUITopBarLayout mTopBar;
    private QMUIProgressBar progressBar;
    private VersionDetail versionDetail;

    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.upgrade_system_version, null);
        this.mTopBar = (QMUITopBarLayout) root.findViewById(R.id.topbar);
        this.progressBar = (QMUIProgressBar) root.findViewById(R.id.circleProgressBar);
        this.initTopBar();
        progressBar.setQMUIProgressBarTextGenerator(new QMUIProgressBar.QMUIProgressBarTextGenerator() {
            @Override
            public String generateText(QMUIProgressBar progressBar, int value, int maxValue) {
                // Integer percentage of the bar's range, e.g. value 37 of max 100 gives "37%".
                int temp = (value * 100)/maxValue;
                return temp + "%";
            }
        });
        // Runs updateNow on the main thread from the queued message. Any exception is printed and
        // reported by a toast, and the context is checked first because the fragment may no longer
        // be attached.
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                try {
                    updateNow();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (getContext() != null) {
                        Toast.makeText(getContext(), "系统升级失败", Toast.LENGTH_SHORT).show();
                    }
                }
                return true;
            }
        });
        // The message is queued rather than updateNow being called directly, so it runs on a later
        // pass of the main looper, after this method has returned the root view.
        Message msg = handler.obtainMessage();
        handler.sendMessage(msg);
        return root;
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
        mTopBar.setTitle("系统升级");
    }

    public VersionDetail getVersionDetail() {
        return versionDetail;
    }

    public void setVersionDetail(VersionDetail versionDetail) {
        this.versionDetail = versionDetail;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request made in updateNow (code 101), with its first result granted, retries
        // the upgrade; a denial changes nothing.
        if (requestCode == 101 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            updateNow();
        }
    }

    /*
     * 是否升级
     */
    private void updateNow() {
        // With no version set there is nothing to download, so nothing else happens.
        if (versionDetail == null) {
            return;
        }

        Activity activity = getActivity();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//如果 API level 是大于等于 23(Android 6.0) 时
            //判断是否具有权限
            String[] permissions = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            for (String str : permissions) {
                // The first missing permission triggers a request for the whole array and ends
                // this call; onRequestPermissionsResult resumes if it is granted. The request is
                // skipped when no activity is attached.
                if (this.getContext().checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
                    if (activity != null) {
                        requestPermissions(permissions, 101);
                    }
                    return;
                }
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PackageManager packageManager = getContext().getPackageManager();
            if (packageManager.canRequestPackageInstalls()) {
                loadNewVersionProgress(versionDetail.getDownloadPath());
            } else {
                // Without install permission, the system setting for this package opens instead,
                // and nothing is downloaded on this call.
                activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getContext().getPackageName())), 10000);
            }
        } else {
            loadNewVersionProgress(versionDetail.getDownloadPath());
        }
    }

    private void loadNewVersionProgress(final String uri) {
        // The handler is built on the calling thread, here the main thread, so the toast for a
        // failure message (what 1) shows there; the success message (what 0) is ignored.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1 && getContext() != null) {
                    Toast.makeText(getContext(), "系统升级失败", Toast.LENGTH_SHORT).show();
                }
            }
        };
        new Thread() {
            @Override
            public void run() {
                // The steps run in order on this thread. The folder must exist before the download
                // writes into it, and the install gets the file that the download returned, after
                // a two-second pause.
                try {
                    // step 1 :  create folder in device
                    initFolder();
                    // step 2 : download apk to device
                    File file = getFileFromServer(uri);
                    // step 3 : install new version
                    this.sleep(2000);
                    installApk(file);
                    Message msg = handler.obtainMessage(0, getActivity());
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    // Any exception from the three steps, such as a failed connection or install,
                    // becomes a what-1 message and so a toast.
                    Message msg = handler.obtainMessage(1, getActivity());
                    handler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Builds quavania/osp/install under the app's files directory one level at a time, because
     * mkdir creates only the last directory of a path. It then removes every file there whose name
     * ends in "apk", so only the coming download remains.
     */
    private void initFolder() {
        File parentFile = new File(
                getContext().getFilesDir().getPath()
                        + File.separatorChar
                        + "quavania");
        if (parentFile.exists() == false) {
            parentFile.mkdir();
        }
        File publicFile = new File(
                getContext().getFilesDir().getPath()
                        + File.separatorChar
                        + "quavania" + File.separatorChar
                        + "osp");
        if (publicFile.exists() == false) {
            publicFile.mkdir();
        }
        File installFile = new File(
                getContext().getFilesDir().getPath()
                        + File.separatorChar
                        + "quavania" + File.separatorChar
                        + "osp"
                        + File.separatorChar + "install");
        if (installFile.exists() == false) {
            installFile.mkdir();
        }
        File[] files = installFile.listFiles();
        if (files != null && files.length > 0) {
            for (File oldFile : files) {
                if (oldFile.getName().endsWith("apk")) {
                    oldFile.delete();
                }
            }
        }
    }


    public File getFileFromServer(String path) throws Exception {
        //如果相等的话表示sd卡存在
        File file = null;
        // When external storage is not reported as mounted, nothing is downloaded and null is
        // returned.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            try {
                conn.setConnectTimeout(30000);
                // This runs on the worker thread, so every change to the bar is posted to the
                // view's thread.
                progressBar.post(() -> progressBar.setMaxValue(100));
                //获取到文件的大小
                int fileLength = conn.getContentLength();
                // The current time in milliseconds is put in front of "updata.apk", giving each
                // download its own name.
                long time = System.currentTimeMillis();
                // Kept in the app's own files folder, where no other app can replace it before
                // the install.
                file = new File(
                        getContext().getFilesDir().getPath()
                                + File.separatorChar
                                + "quavania" + File.separatorChar
                                + "osp"
                                + File.separatorChar + "install", time + "updata.apk");
                // The resources close in reverse order: the buffered stream, then the output file,
                // then the connection stream.
                try (InputStream is = conn.getInputStream();
                     FileOutputStream fos = new FileOutputStream(file);
                     BufferedInputStream bis = new BufferedInputStream(is)) {
                    byte[] buffer = new byte[1024];
                    int len;
                    //当前进度
                    int total = 0;
                    while ((len = bis.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                        total += len;
                        //获取当前下载量
                        // 设置当前值
                        if (fileLength > 0) {
                            // Progress is reported only when the server sent a length;
                            // getContentLength gives -1 when the length is unknown, and the bar
                            // then stays where it was. The chain gets the bytes read so far and
                            // the total length, then multiplies by 100 for the bar's 0–100 range.
                            CalculateNumber calculateNumber = CalculateNumber.getInstance();
                            int ret = calculateNumber.add(total).divide(fileLength).multiply(100).getInteger();
                            progressBar.post(() -> progressBar.setProgress(ret));
                        }
                    }
                }
            } finally {
                // Disconnects whether the download succeeded or threw.
                conn.disconnect();
            }
        }
        return file;
    }

    /**
     * Starts the installer through an ACTION_VIEW intent typed as an Android package archive.
     */
    protected void installApk(File file) {

        Intent intent = new Intent();
        //执行动作
        intent.setAction(Intent.ACTION_VIEW);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //安卓7.0开始，将私有文件共享给外部使用
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            //安装apk的路径
            Uri uri = FileProvider.getUriForFile(getContext(), "com.quavania.app.android.osp.fileprovider", file);
            //执行的数据类型
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            //安装apk的路径
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            // Below API 24 the raw file URI is used, with FLAG_ACTIVITY_NEW_TASK as the only flag.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        //开始安装
        startActivity(intent);
    }
}
