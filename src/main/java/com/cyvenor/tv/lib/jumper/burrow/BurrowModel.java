/*
 * Holds the jump parameters parsed from server data and works out which app and page a jump should
 * target. The first call to any of the package, version, name or URI getters resolves and caches a
 * target: the model's own package and URI if an installed activity of that package handles the
 * URI, otherwise an entry from optionList. The cache is filled once under the object's lock and is
 * never reset, so set the fields before the first such getter call. launchMode, jumpAction and the
 * other plain fields are read and written directly.
 */
package com.cyvenor.tv.lib.jumper.burrow;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.StringUtils;

import java.util.Iterator;
import java.util.List;

/**
 * 跳转传参model
 */
public class BurrowModel {
    /**
     * The default -1 matches none of the modes 0 to 5 in ServerBurrowTools.burrowToPage, so a
     * model whose launchMode is never set launches nothing there.
     */
    private int launchMode = -1;
    private String appPkgName;
    private String appVerCode;
    private String appName;
    private String uri;
    private String jumpAction;
    private String jumpKind;
    private String romUTC;
    /**
     * Fallback targets, tried in order by generateTargetAppInfo only when the primary package and
     * URI cannot be resolved.
     */
    private List<JumpParam> optionList;
    private Long curRomUtc;

    //最终目标页信息，包括目标应用与页面等信息
    private JumpParam mTarget;

    public int getLaunchMode() {
        return launchMode;
    }

    public void setLaunchMode(int launchMode) {
        this.launchMode = launchMode;
    }

    /**
     * Returns the package of the resolved target, which can be an optionList entry rather than
     * appPkgName. The same lazy resolve runs in each target getter, so whichever is called first
     * fixes the target for all of them.
     */
    public String getAppPkgName() {
        synchronized (this) {
            if (null == mTarget) {
                mTarget = generateTargetAppInfo();
            }
        }
        return mTarget.getAppPkgName();
    }

    public void setAppPkgName(String appPkgName) {
        this.appPkgName = appPkgName;
    }

    public String getAppVerCode() {
        synchronized (this) {
            if (null == mTarget) {
                mTarget = generateTargetAppInfo();
            }
        }
        return mTarget.getAppVerCode();
    }

    public void setAppVerCode(String appVerCode) {
        this.appVerCode = appVerCode;
    }

    public String getAppName() {
        synchronized (this) {
            if (null == mTarget) {
                mTarget = generateTargetAppInfo();
            }
        }
        return mTarget.getAppName();
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * An empty or null target URI string gives null instead of a parsed Uri, and callers in
     * ServerBurrowTools treat that null as a failed jump.
     */
    public Uri getUri() {
        synchronized (this) {
            if (null == mTarget) {
                mTarget = generateTargetAppInfo();
            }
        }
        String uriString = mTarget.getUri();
        if (StringUtils.isEmpty(uriString)) {
            return null;
        } else {
            return Uri.parse(uriString);
        }
    }

    public String getUriStr() {
        synchronized (this) {
            if (null == mTarget) {
                mTarget = generateTargetAppInfo();
            }
        }
        return mTarget.getUri();
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getJumpAction() {
        return jumpAction;
    }

    public void setJumpAction(String jumpAction) {
        this.jumpAction = jumpAction;
    }

    public String getJumpKind() {
        return jumpKind;
    }

    public void setJumpKind(String jumpKind) {
        this.jumpKind = jumpKind;
    }

    public String getRomUTC() {
        return romUTC;
    }

    public void setRomUTC(String romUTC) {
        this.romUTC = romUTC;
    }

    public Long getCurRomUtc() {
        return curRomUtc;
    }

    public void setCurRomUtc(Long curRomUtc) {
        this.curRomUtc = curRomUtc;
    }

    public List<JumpParam> getOptionList() {
        return optionList;
    }

    public void setOptionList(List<JumpParam> optionList) {
        this.optionList = optionList;
    }

    /**
     * Prints the raw fields as set, not the resolved target, so the values shown can differ from
     * what the getters return.
     */
    @Override
    public String toString() {
        return "BurrowModel{"
                + "launchMode="
                + launchMode
                + ", appPkgName='"
                + appPkgName
                + '\''
                + ", appVerCode='"
                + appVerCode
                + '\''
                + ", appName='"
                + appName
                + '\''
                + ", uri='"
                + uri
                + '\''
                + ", jumpAction='"
                + jumpAction
                + '\''
                + ", romUTC='"
                + romUTC
                + '\''
                + '}';
    }

    /**
     * 生成目标页信息
     */
    private JumpParam generateTargetAppInfo() {
        // The primary candidate is built from the model's own fields and is returned as-is when it
        // resolves or when there is no fallback list.
        JumpParam defaultParam = new JumpParam(appPkgName, appVerCode, appName, uri);
        if (isExistActivityForUri(uri, appPkgName)
                || null == optionList) {
            return defaultParam;
        }
        //主包名对应的跳转信息没有能够找到对应的activity，尝试从optionList中找一下
        JumpParam param;
        JumpParam lastParam = defaultParam;
        Iterator<JumpParam> ite = optionList.iterator();
        while (ite.hasNext()) {
            param = ite.next();
            // Entries that are null or have no package are skipped and never become the result.
            if (null == param || StringUtils.isEmpty(param.getAppPkgName())) {
                continue;
            }

            if (!isExistActivityForUri(param.getUri(), param.getAppPkgName())) {
                // An unresolved entry is remembered, so when nothing resolves the result is the
                // last valid entry, not the primary. Example: primary unresolved, list [A, B],
                // neither resolves, so B is returned; if B resolved instead, B is returned at
                // once.
                lastParam = param;
            } else {
                return param;
            }
        }
        return lastParam;
    }

    /**
     * 判断是否存在相关id的activity
     *
     * @param pkgName 包名
     */
    private boolean isExistActivityForUri(String uriStr, String pkgName) {
        // A target with no URI counts as unresolvable, which sends the primary on to the
        // optionList search.
        if (StringUtils.isEmpty(uriStr)) {
            return false;
        }
        Uri uri = Uri.parse(uriStr);
        try {
            Intent intent = new Intent();
            intent.setData(uri);
            PackageManager pm = AppContext.getInstance().getPackageManager();
            // MATCH_ALL asks PackageManager not to apply its usual filtering, so any activity
            // whose filter takes this data URI can be listed.
            int flags = PackageManager.MATCH_ALL;
            List<ResolveInfo> list = pm.queryIntentActivities(intent, flags);
            if (null == list || 0 == list.size()) {
                return false;
            }
            for (ResolveInfo ri : list) {
                // The match needs the resolving activity's package to equal pkgName exactly, and a
                // null pkgName never matches.
                if (ri.activityInfo.packageName.equals(pkgName)) {
                    return true;
                }
            }
        } catch (Exception e) {
            // Any failure while querying is treated the same as "no matching activity".
            e.printStackTrace();
        }
        return false;
    }
}
