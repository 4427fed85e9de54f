/*
 * Holds one downloadable effect resource. It keeps server fields such as name, id, version, lock
 * type, order, download address and icon, plus a local path and a drawable resource id. Equality
 * and hashing use only the version, the last supported app version and the download address. So
 * two entries with different names, ids or local paths compare equal when those three match.
 * convert builds a bean from a faceunity Effect, copying only its path and resource id.
 */
package com.evmelio.emojicam.entity;

import com.faceunity.entity.Effect;

import java.io.Serializable;
import java.util.Objects;

public class EffectDownLoadBean implements Serializable {

    public static final int TYPE_SHARE = 1;
    /**
     * 订阅资源下载类型
     */
    public static final int TYPE_SUBSCRIBE = 4;

    /**
     * Neither this nor iconResId takes part in equals or hashCode, so setting them does not change
     * how the bean compares.
     */
    private String localPath;
    private int iconResId;

    private String res_name;
    /**
     * 版本
     */
    private String res_version;
    private int lock_type;
    /**
     * 最新支持版本号
     */
    private String last_sup_app_version;
    private String res_id;
    private int order;
    /**
     * 下载地址
     */
    private String download_url;
    /**
     * 图标
     */
    private String icon;

    public String getLocalPath() {
        return localPath;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getRes_name() {
        return res_name;
    }

    public void setRes_name(String res_name) {
        this.res_name = res_name;
    }

    public String getRes_version() {
        return res_version;
    }

    public void setRes_version(String res_version) {
        this.res_version = res_version;
    }

    public int getLock_type() {
        return lock_type;
    }

    public void setLock_type(int lock_type) {
        this.lock_type = lock_type;
    }

    public String getLast_sup_app_version() {
        return last_sup_app_version;
    }

    public void setLast_sup_app_version(String last_sup_app_version) {
        this.last_sup_app_version = last_sup_app_version;
    }

    public String getRes_id() {
        return res_id;
    }

    public void setRes_id(String res_id) {
        this.res_id = res_id;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        EffectDownLoadBean that = (EffectDownLoadBean) o;
        // All three key fields have setters, so changing one after the bean is stored in a HashSet
        // or used as a HashMap key leaves it filed under its old hash.
        return Objects.equals(res_version, that.res_version) &&
                Objects.equals(last_sup_app_version, that.last_sup_app_version) &&
                Objects.equals(download_url, that.download_url);
    }

    @Override
    public int hashCode() {
        return Objects.hash(res_version, last_sup_app_version, download_url);
    }

    public static EffectDownLoadBean convert(Effect effect) {
        EffectDownLoadBean effectDownLoadBean = new EffectDownLoadBean();
        effectDownLoadBean.setLocalPath(effect.path());
        // The effect path is used as both local path and download address, while the version
        // fields stay null. Converted beans therefore compare by that path alone; two Effects with
        // the same path but different resIds give equal beans.
        effectDownLoadBean.setDownload_url(effect.path());
        effectDownLoadBean.setIconResId(effect.resId());
        return effectDownLoadBean;
    }
}
