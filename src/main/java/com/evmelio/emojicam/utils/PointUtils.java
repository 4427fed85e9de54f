/*
 * Static analytics helpers. Each method reports one fixed event name to both AppsFlyer and Flurry,
 * using the context held in EmojicamApplication.sContext, so that context must be set before any
 * call. The constants form show, continue and success triples grouped by the section comments,
 * plus a single total-subscription event and a channel lookup event. pointChannelName is the only
 * method that sends parameters.
 */
package com.evmelio.emojicam.utils;

import com.appsflyer.AppsFlyerLib;
import com.flurry.android.FlurryAgent;
import com.evmelio.emojicam.EmojicamApplication;

import java.util.HashMap;
import java.util.Map;

public class PointUtils {

    // 用户任意一个订阅成功后打点
    public static final String TOTAL_SUB_SUCCESS = "total_sub_success";


    // ######################################
    // 渠道订阅页
    // ######################################
    public static final String Y_3D_5999_S0_SHOW = "y_3d_5999_s0_show";
    /**
     * Each group's three names share a prefix and differ only in the _show, _continue or _success
     * suffix, one per sending method.
     */
    public static final String Y_3D_5999_S0_CONTINUE = "y_3d_5999_s0_continue";
    public static final String Y_3D_5999_S0_SUCCESS = "y_3d_5999_s0_success";

    // ######################################
    // 订阅页
    // ######################################
    public static final String Y_3D_5999_S1_SHOW = "y_3d_5999_s1_show";
    public static final String Y_3D_5999_S1_CONTINUE = "y_3d_5999_s1_continue";
    public static final String Y_3D_5999_S1_SUCCESS = "y_3d_5999_s1_success";


    // ######################################
    // 5999
    // ######################################
    public static final String Y_3D_5999_SHOW = "y_3d_5999_show";
    public static final String Y_3D_5999_CONTINUE = "y_3d_5999_continue";
    public static final String Y_3D_5999_SUCCESS = "y_3d_5999_success";


    // ######################################
    // 内购打点，0D0999
    // ######################################
    public static final String Y_0D_0999_SHOW = "y_0d_0999_show";
    public static final String Y_0D_0999_CONTINUE = "y_0d_0999_continue";
    public static final String Y_0D_0999_SUCCESS = "y_0d_0999_success";

    // ######################################
    // channel
    // ######################################
    public static final String GET_CHANNEL = "get_channel";

    /**
     * 记录用户总订阅量
     */
    public static void pointTotalSubscribe() {
        // AppsFlyer receives an empty value map, so only the event name is recorded there.
        AppsFlyerLib.getInstance().trackEvent(EmojicamApplication.sContext, TOTAL_SUB_SUCCESS, new HashMap<>());
        FlurryAgent.logEvent(TOTAL_SUB_SUCCESS);
    }


    /**
     * 渠道订阅页展示
     */
    public static void pointSubChannelShow() {
        AppsFlyerLib.getInstance().trackEvent(EmojicamApplication.sContext, Y_3D_5999_S0_SHOW, new HashMap<>());
        FlurryAgent.logEvent(Y_3D_5999_S0_SHOW);
    }

    /**
     * Each method is independent; nothing enforces that show is logged before continue or success.
     */
    public static void pointSubChannelClick() {
        AppsFlyerLib.getInstance().trackEvent(EmojicamApplication.sContext, Y_3D_5999_S0_CONTINUE, new HashMap<>());
        FlurryAgent.logEvent(Y_3D_5999_S0_CONTINUE);
    }

    public static void pointSubChannelSuccess() {
        AppsFlyerLib.getInstance().trackEvent(EmojicamApplication.sContext, Y_3D_5999_S0_SUCCESS, new HashMap<>());
        FlurryAgent.logEvent(Y_3D_5999_S0_SUCCESS);
    }

    /**
     * 订阅页展示
     */
    public static void pointSubShow() {
        AppsFlyerLib.getInstance().trackEvent(EmojicamApplication.sContext, Y_3D_5999_S1_SHOW, new HashMap<>());
        FlurryAgent.logEvent(Y_3D_5999_S1_SHOW);
    }

    public static void pointSubClick() {
        AppsFlyerLib.getInstance().trackEvent(EmojicamApplication.sContext, Y_3D_5999_S1_CONTINUE, new HashMap<>());
        FlurryAgent.logEvent(Y_3D_5999_S1_CONTINUE);
    }

    public static void pointSubSuccess() {
        AppsFlyerLib.getInstance().trackEvent(EmojicamApplication.sContext, Y_3D_5999_S1_SUCCESS, new HashMap<>());
        FlurryAgent.logEvent(Y_3D_5999_S1_SUCCESS);
    }

    /**
     * 5999打点
     */
    public static void pointInner5999SubShow() {
        // Same pattern as the groups above, but these names carry no _s0 or _s1 segment.
        AppsFlyerLib.getInstance().trackEvent(EmojicamApplication.sContext, Y_3D_5999_SHOW, new HashMap<>());
        FlurryAgent.logEvent(Y_3D_5999_SHOW);
    }

    public static void pointInner5999SubClick() {
        AppsFlyerLib.getInstance().trackEvent(EmojicamApplication.sContext, Y_3D_5999_CONTINUE, new HashMap<>());
        FlurryAgent.logEvent(Y_3D_5999_CONTINUE);
    }

    public static void pointInner5999SubSuccess() {
        AppsFlyerLib.getInstance().trackEvent(EmojicamApplication.sContext, Y_3D_5999_SUCCESS, new HashMap<>());
        FlurryAgent.logEvent(Y_3D_5999_SUCCESS);
    }


    /**
     * 内购打点
     */
    public static void pointInnerWeekSubShow() {
        // Same triple pattern, using the y_0d_0999 names.
        AppsFlyerLib.getInstance().trackEvent(EmojicamApplication.sContext, Y_0D_0999_SHOW, new HashMap<>());
        FlurryAgent.logEvent(Y_0D_0999_SHOW);
    }

    public static void pointInnerWeekSubClick() {
        AppsFlyerLib.getInstance().trackEvent(EmojicamApplication.sContext, Y_0D_0999_CONTINUE, new HashMap<>());
        FlurryAgent.logEvent(Y_0D_0999_CONTINUE);
    }

    public static void pointInnerWeekSubSuccess() {
        AppsFlyerLib.getInstance().trackEvent(EmojicamApplication.sContext, Y_0D_0999_SUCCESS, new HashMap<>());
        FlurryAgent.logEvent(Y_0D_0999_SUCCESS);
    }


    /**
     * The same four keys go to both services; the two maps differ only in value types, since this
     * AppsFlyer map takes Objects while Flurry's takes Strings.
     */
    public static void pointChannelName(boolean success, String channelName, String errorMsg, long time) {

        Map<String, Object> map = new HashMap<>();
        // The boolean goes to AppsFlyer as an object, but to Flurry as the text "true" or "false".
        map.put("success", success);
        map.put("channelName", channelName);
        map.put("errorMsg", errorMsg);
        // time is sent as decimal text to both services, e.g. 1500 becomes "1500"; its unit is
        // whatever the caller passes.
        map.put("time", String.valueOf(time));

        AppsFlyerLib.getInstance().trackEvent(EmojicamApplication.sContext, GET_CHANNEL, map);


        Map<String, String> map2 = new HashMap<>();
        map2.put("success", success + "");
        map2.put("channelName", channelName);
        map2.put("errorMsg", errorMsg);
        map2.put("time", String.valueOf(time));

        // Flurry gets the event name together with the string map built just above.
        FlurryAgent.logEvent(GET_CHANNEL, map2);

    }
}
