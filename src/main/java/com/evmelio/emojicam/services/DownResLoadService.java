/*
 * Runs resource downloads on the IntentService worker thread: each start intent yields a bean list
 * from the subclass, and the beans are handled one at a time. For each bean, the resource name is
 * checked to stay inside the download folder and the zip is fetched synchronously. Every entry is
 * then checked the same way, and the archive is unpacked into a folder named after the resource. A
 * bean whose unpacked files include one ending in "bundle" gets that path as its local path, and
 * only beans that pass every step reach the subclass's onDownloadSuccess.
 */
package com.evmelio.emojicam.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ZipUtils;
import com.evmelio.emojicam.entity.EffectDownLoadBean;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.FileConvert;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.Response;

public abstract class DownResLoadService extends IntentService {

    private String TAG;
    public String downLoadPath = "";

    public DownResLoadService() {
        super("DownLoadService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getDownloadPath is a subclass hook called from here, so it runs before any subclass
        // onCreate code that follows its super call.
        downLoadPath = getDownloadPath();
        TAG = this.getClass().getSimpleName();
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        List<EffectDownLoadBean> bundleBeanList = getDownloadData(intent);
        // A failing bean is caught inside downLoadFile, so the remaining beans still download.
        for (EffectDownLoadBean effectDownLoadBean : bundleBeanList) {
            downLoadFile(effectDownLoadBean, downLoadPath);
        }
    }

    /**
     * 下载并解压资源，记录其中后缀为 bundle 的文件路径
     *
     * @param downLoadBundle 需要下载的bean
     * @param path           下载到本地的路径
     */
    private void downLoadFile(EffectDownLoadBean downLoadBundle, String path) {
        try {
            Log.d(TAG, "downLoadFile: 开始下载");

            File baseDir = new File(path);
            File unzipDir = new File(path, downLoadBundle.getRes_name());
            // Both the target folder and the zip file must resolve inside the base folder. A name
            // such as "../x" resolves outside and is rejected before any network request.
            if (!isInside(baseDir, unzipDir)
                    || !isInside(baseDir, new File(path, downLoadBundle.getRes_name() + ".zip"))) {
                throw new IOException("Invalid resource name: " + downLoadBundle.getRes_name());
            }

            Response response = OkGo.<File>get(downLoadBundle.getDownload_url())
                    .execute();
            Log.d(TAG, "downLoadFile: 请求完成");
            // The archive is written as <path>/<res_name>.zip, the same file checked above.
            FileConvert fileConvert = new FileConvert(path, downLoadBundle.getRes_name() + ".zip");
            File zipFile = fileConvert.convertResponse(response);
            Log.d(TAG, "downLoadFile: 下载完成" + zipFile.getAbsolutePath());
            FileUtils.createOrExistsDir(unzipDir);
            // All entries are checked before extraction starts, so one bad entry aborts this bean
            // with nothing unpacked.
            checkZipEntries(zipFile, unzipDir);
            List<File> files = ZipUtils.unzipFile(zipFile, unzipDir);
            for (File file : files) {
                // If several extracted files end in "bundle", the last one listed wins.
                if (file.getAbsolutePath().endsWith("bundle")) {
                    downLoadBundle.setLocalPath(file.getAbsolutePath());
                }
            }
            onDownloadSuccess(downLoadBundle);
        } catch (Exception e) {
            Log.d(TAG, "downLoadFile: " + e.getMessage());
            e.printStackTrace();
        } catch (Throwable e) {
            Log.d(TAG, "downLoadFile: " + e.getMessage());
        }
    }

    private static boolean isInside(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String target = file.getCanonicalPath();
        // The separator suffix stops a sibling folder with a shared prefix from passing. With base
        // /files/bg, /files/bg/a is accepted but /files/bg2 is not.
        return target.equals(base) || target.startsWith(base + File.separator);
    }

    private static void checkZipEntries(File zipFile, File destDir) throws IOException {
        ZipFile zip = new ZipFile(zipFile);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (!isInside(destDir, new File(destDir, entry.getName()))) {
                    throw new IOException("Invalid zip entry: " + entry.getName());
                }
            }
        } finally {
            // Closed in finally, so the archive is released even when an entry is rejected.
            zip.close();
        }
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }

    /**
     * 获取下载文件夹
     */
    public abstract String getDownloadPath();

    public abstract List<EffectDownLoadBean> getDownloadData(Intent intent);

    public abstract void onDownloadSuccess(EffectDownLoadBean effectDownLoadBean);

}
