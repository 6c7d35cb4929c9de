/*
 * Persists boot-ad data on the device: the last boot-ad response as a JSON file, downloaded images
 * and m3u8 directories on disk, and a key-value store named boot_ad that maps each cache key to
 * its local file path. Writes pick their location through getAvailableDir, which prefers internal
 * storage and falls back to external storage only when internal has less than 50 MB free. Readers
 * check internal first and then external, and cleanup removes both copies, so data in either
 * location is found and deleted the same way.
 */
package com.cyvenor.tv.sdk.ad.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.ConfigUtils;
import com.cyvenor.tv.base.core.FileUtils;
import com.cyvenor.tv.base.core.IoUtils;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.ThreadUtil;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.sdk.ad.http.model.BootAdBean;
import com.cyvenor.tv.sdk.ad.http.model.BootAdResult;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Set;

/**
 * 开机广告缓存的读写工具
 */
public class AdDataSaveTools {
    private static final String BOOT_AD_RESULT = "bootAd.json";
    private static final String IMG_DOWNLOAD_DIR = "/imgDownloader";
    private static final String M3U8_DOWNLOAD_DIR = "/m3u8Downloader";
    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes of free space that a storage needs before anything is
     * written to it.
     */
    private static final long CACHE_SIZE_LEVEL = 50 * 1024 * 1024L;

    /**
     * Deletes both earlier copies before writing, so at most one copy exists afterwards; if
     * neither storage has 50 MB free, the old result is still removed and nothing is stored.
     */
    public static void saveBootAd(BootAdResult result) {
        Context context = AppContext.getContext();
        FileUtils.deleteFile(FileUtils.getInternalFile(context, BOOT_AD_RESULT));
        FileUtils.deleteFile(FileUtils.getExternalFile(context, BOOT_AD_RESULT));

        String cachePath = getCachePath(BOOT_AD_RESULT);
        if (!StringUtils.isEmpty(cachePath)) {
            try {
                FileUtils.writeFile(JSON.toJSONString(result), cachePath);
            } catch (Exception e) {
                e.printStackTrace();

                // A failed write removes the partial file, so getBootAd finds nothing to parse
                // rather than a truncated JSON.
                FileUtils.deleteFile(cachePath);
            }
        }
    }

    /**
     * Removes the image and m3u8 directories and the saved response from both storages, then
     * empties the boot_ad map so no entry points at a deleted file.
     */
    public static void clearBootAdCache() {
        Context context = AppContext.getContext();

        String []cachedDir = {IMG_DOWNLOAD_DIR, M3U8_DOWNLOAD_DIR, BOOT_AD_RESULT};
        for (String curDir : cachedDir) {
            FileUtils.deleteFile(FileUtils.getInternalFile(context, curDir));
            FileUtils.deleteFile(FileUtils.getExternalFile(context, curDir));
        }

        clearCacheInfo();
    }

    /**
     * Keeps only cached files still referenced by the given result. Each boot_ad key is compared
     * with getCachedUrl of every bean URL, and an unmatched entry with a String path loses both
     * its file and its map entry. A null result or null data list therefore deletes every
     * String-valued entry.
     */
    public static void clearUnusedBootAd(BootAdResult bootAdResult) {
        Map<String, ?> cachedInfo = ConfigUtils.getAll("boot_ad");
        if (cachedInfo == null || cachedInfo.size() <= 0) {
            return;
        }
        Set<String> taskIds = cachedInfo.keySet();
        for (String taskId : taskIds) {
            if (StringUtils.isEmpty(taskId)) {
                continue;
            }
            boolean needDelete = true;
            if (bootAdResult != null && bootAdResult.getData() != null) {
                for (BootAdBean bootAdBean : bootAdResult.getData()) {
                    if (taskId.equals(AdUtils.getCachedUrl(bootAdBean.getUrl()))) {
                        needDelete = false;
                        break;
                    }
                }
            }
            if (needDelete && cachedInfo.get(taskId) instanceof String) {
                deleteCachedFile((String)cachedInfo.get(taskId));
                removeCacheInfo(taskId);
            }
        }
    }

    /**
     * A .jpg path is deleted as a file, while an .m3u8 path is removed by deleting its parent
     * directory together with whatever it holds; any other suffix is left on disk.
     */
    private static void deleteCachedFile(String cachedFile) {
        if (StringUtils.isEmpty(cachedFile)) {
            return;
        }
        if (cachedFile.endsWith(".jpg")) {
            FileUtils.deleteFile(cachedFile);
        } else if (cachedFile.endsWith(".m3u8")) {
            FileUtils.deleteFile(new File(cachedFile).getParentFile());
        }
    }

    /**
     * Returns null when neither file exists or neither parses.
     */
    public static BootAdResult getBootAd() {
        Context context = AppContext.getContext();
        BootAdResult result = parseBootAd(FileUtils.getInternalFile(context, BOOT_AD_RESULT));
        if (result == null) {
            result = parseBootAd(FileUtils.getExternalFile(context, BOOT_AD_RESULT));
        }
        return result;
    }

    private static BootAdResult parseBootAd(File file) {
        BootAdResult result = null;
        if (file != null && file.exists()) {
            try {
                String content = FileUtils.readFile(file.getAbsolutePath());
                result = JSON.parseObject(content, BootAdResult.class);
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }
        }
        return result;
    }

    public static void saveCacheInfo(String key, String cacheFile) {
        Logger.d("AdDataSaveTools", "saveCacheInfo. taskId: " + key + ",localPath: " + cacheFile);
        if (!StringUtils.isEmpty(key)) {
            ConfigUtils.putValue("boot_ad", key, cacheFile);
        }
    }

    public static void clearCacheInfo() {
        ConfigUtils.clear("boot_ad");
    }

    /**
     * Removal writes a null path for the key through saveCacheInfo.
     */
    public static void removeCacheInfo(String key) {
        saveCacheInfo(key, null);
    }

    /**
     * Returns null for an empty key or when no path is stored.
     */
    public static String getCacheInfo(String key) {
        String cacheFile = null;
        if (!StringUtils.isEmpty(key)) {
            cacheFile = ConfigUtils.getString("boot_ad", key, null);
            Logger.d("AdDataSaveTools", "getCacheInfo. taskId: " + key + ",localPath: " + cacheFile);
        }
        return cacheFile;
    }

    public static String getM3u8Dir() {
        return getCachePath(M3U8_DOWNLOAD_DIR);
    }

    /**
     * Skips empty arguments, a missing cache location and an existing id.jpg, then downloads on a
     * new thread and returns at once; the boot_ad entry for id appears only after the save
     * succeeds.
     */
    public static void downloadImage(final Context context, final String imgUrl, final String id) {
        if (StringUtils.isEmpty(imgUrl) || StringUtils.isEmpty(id)) {
            return;
        }
        final String imgDownloadDir = getCachePath(IMG_DOWNLOAD_DIR);
        if (StringUtils.isEmpty(imgDownloadDir)) {
            return;
        }

        final File saveFile = new File(imgDownloadDir, id + ".jpg");
        if (saveFile.exists()) {
            return;
        }

        ThreadUtil.runOnNewThread(new Runnable() {
            @Override
            public void run() {
                saveBitmap(context, imgUrl, id, saveFile);
            }
        });
    }

    private static void saveBitmap(Context context, String imgUrl, String id, File saveFile) {
        // The decode target is a 1920x1080 frame scaled by the current screen scale; scales of 0.5
        // give 960x540.
        int targetWidth = (int) (1920 * ScaleManager.getInstance().getWidthScale());
        int targetHeight = (int) (1080 * ScaleManager.getInstance().getHeightScale());
        Bitmap bitmap = ImageLoader.getInstance().loadRawBitmapSync(context, imgUrl, targetWidth, targetHeight);
        if (bitmap == null) {
            return;
        }

        try {
            // Recreating the file clears leftover content before the JPEG is written.
            FileUtils.recreateFile(saveFile);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(saveFile);
            // compress reports failure by returning false, so it is turned into an IOException to
            // share the delete-on-failure path; the cache entry is saved only after a successful
            // compress and flush.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
                throw new IOException("compress failed");
            }
            outputStream.flush();

            Logger.d("AdDataSaveTools", "saveBitmap " + id + "," + saveFile.getAbsolutePath());
            saveCacheInfo(id, saveFile.getAbsolutePath());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            saveFile.delete();
        } catch (IOException e) {
            e.printStackTrace();
            saveFile.delete();
        } finally {
            IoUtils.closeQuietly(outputStream);
        }

    }

    private static String getCachePath(String dirName) {
        return getAvailableDir(dirName, CACHE_SIZE_LEVEL);
    }

    /**
     * Internal storage is used whenever it has sizeLevel bytes free. Otherwise external storage is
     * used only if it has that much, and null is returned when neither does. With 40 MB internal
     * and 100 MB external free, the external path is picked.
     */
    private static String getAvailableDir(String dirName, long sizeLevel) {
        String availableDir = null;
        Context context = AppContext.getContext();
        File file = null;
        long internalAvailableSize = FileUtils.getInternalAvailableSpace();
        // 先试试内部存储的空间是否够
        if (internalAvailableSize >= sizeLevel) {
            file = FileUtils.getInternalFile(context, dirName);
        } else {
            long externalAvailableSize = FileUtils.getExternalAvailableSpace();
            if (externalAvailableSize >= sizeLevel) {
                file = FileUtils.getExternalFile(context, dirName);
            }
        }
        if (file != null) {
            availableDir = file.getAbsolutePath();
        }
        return availableDir;
    }
}
