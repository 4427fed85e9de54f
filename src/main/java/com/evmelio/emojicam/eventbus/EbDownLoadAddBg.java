/*
 * Wraps one EffectDownLoadBean as an event payload, keeping the reference as given, which may be
 * null and can be replaced through the setter.
 */
package com.evmelio.emojicam.eventbus;

import com.evmelio.emojicam.entity.EffectDownLoadBean;

public class EbDownLoadAddBg {
    private EffectDownLoadBean downLoadBean;

    public EbDownLoadAddBg(EffectDownLoadBean downLoadBean) {
        this.downLoadBean = downLoadBean;
    }

    public EffectDownLoadBean getDownLoadBean() {
        return downLoadBean;
    }

    public void setDownLoadBean(EffectDownLoadBean downLoadBean) {
        this.downLoadBean = downLoadBean;
    }
}
