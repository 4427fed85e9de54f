/*
 * Wraps one EffectDownLoadBean as an event payload, storing the reference unchanged; it may be
 * null and can be swapped later through the setter.
 */
package com.evmelio.emojicam.eventbus;

import com.evmelio.emojicam.entity.EffectDownLoadBean;

public class EbDownLoadAvatar {
    private EffectDownLoadBean downLoadBean;

    public EbDownLoadAvatar(EffectDownLoadBean downLoadBean) {
        this.downLoadBean = downLoadBean;
    }

    public EffectDownLoadBean getDownLoadBean() {
        return downLoadBean;
    }

    public void setDownLoadBean(EffectDownLoadBean downLoadBean) {
        this.downLoadBean = downLoadBean;
    }
}
