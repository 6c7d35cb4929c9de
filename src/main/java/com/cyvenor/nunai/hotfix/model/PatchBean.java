/*
 * Patch entry read by ReleaseNoteTask. curPatchId names the storage subdirectory and the saved
 * notes, md5 is stored alongside the id, and the last segment of downloadUrl gives the patch file
 * name.
 */
package com.cyvenor.nunai.hotfix.model;

import java.util.List;

/**
 * 策略文件中的一个补丁
 */
public class PatchBean {
    public String downloadUrl;
    public String patchName;
    public String fileSize;
    public String basePatchId;
    public String fromPatch;
    public String curPatchId;
    public String version;
    public String md5;
    public List<PatchReleaseNote> releaseNotes;

    /**
     * 更新说明的一张图片
     */
    public static class PatchReleaseNote {
        public String picUrl;
        public String picMd5;
    }
}
