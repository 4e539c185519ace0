/*
 * Maps CMS configuration keys to typed enum constants grouped by channel. Each Channel names the
 * key of one group of settings. Each Column ties one setting key to its Channel and to a
 * reflective Type saying whether its value is a plain string, a single Item or a list of Items.
 * Channel.getColumns finds a channel's columns by scanning Column, and both enums turn incoming
 * keys back into constants with ofKey. Item is the shape that JSON entries are read into.
 */
package com.sysaren.linkme.lib.biscms.entity;

import android.support.annotation.Keep;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 常量定义类
 */

public class ConfigConstant {

    /**
     * Channel keeps no list of its columns; each Column points back to one Channel, so a new
     * column joins a channel just by naming it in its constructor.
     */
    public enum Channel {
        COMMON("lmcomm"),
        USER("lmme"),
        WALLET("ch_wallet"),
        FLOW("lmfl"),
        WIFI("lmwf"),
        SRV("lmser");

        private String key;

        Channel(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }

        /**
         * Builds a new list on every call by scanning all Column constants, so the result follows
         * Column declaration order and the caller may modify it. Example: WALLET yields
         * WALLET_SWITCH, WALLET_GWJX_SWITCH, WALLET_EXTERNAL_RIGHTS. Membership comes from each
         * column's channel field, not from its key prefix, so FLOW_CK_URL ("lm_flow_ck_url")
         * belongs to COMMON and FLOW_MENU ("paf_menu") to FLOW.
         */
        public List<Column> getColumns() {
            List<Column> list = new ArrayList<>();
            for (Column col : Column.values()) {
                // Enum constants are singletons, so == compares channels exactly.
                if (col.getChannel() == this) {
                    list.add(col);
                }
            }
            return list;
        }

        /**
         * Linear search with exact, case-sensitive matching: "lmfl" gives FLOW, while "LMFL", an
         * unknown key or null returns null, because equals is called on the stored key and never
         * on the argument.
         */
        public static Channel ofKey(String key) {
            for (Channel item : values()) {
                if (item.getKey().equals(key)) {
                    return item;
                }
            }
            return null;
        }
    }

    /**
     * Anonymous TypeToken subclasses capture the full generic type at runtime; for List<Item> this
     * keeps the element type that erasure would drop from List.class, so Gson can read a JSON
     * array as Items rather than as untyped maps.
     */
    private static Type stringType = new TypeToken<String>() {
    }.getType();
    private static Type itemType = new TypeToken<Item>() {
    }.getType();
    private static Type itemListType = new TypeToken<List<Item>>() {
    }.getType();

    /**
     * Value支持多种类型：无数值、一个URL，一个JSON数据，多个Item数据等（可以是其中一种，也可以是多种的组合）
     */
    @Keep
    public class Item {

        /**
         * Gson fills these public fields by matching JSON key names, so any field whose key is
         * absent from the parsed entry stays null.
         */
        public String url;
        public String cfgCode;      //接入方编号
        public String cfgValue;     //接入方值
        public String cfgImgUrl;    //接入方图片地址

        public String adTitle;      //广告标题
        public String adSubTitle;   //广告内容

        public String cornerType;       //角标分类-Code
        public String cornerImageUrl;   //角标分类-URL地址
        public String cornerUpdatedTime;    //角标分类-更新时间

        public String statisticId;      //统计ID
    }

    /**
     * Each constant binds a CMS key, the owning Channel and the Type of its value; every constant
     * uses one of the three Type fields declared above.
     */
    public enum Column {

        //公共部分
        TING_YUN_SAMPLE("lmcomm_tysample", Channel.COMMON, stringType),// 听云抽样率
        /**
         * Sits in COMMON despite its flow-like key, so Channel.FLOW.getColumns() does not include
         * it.
         */
        FLOW_CK_URL("lm_flow_ck_url", Channel.COMMON, itemType),

        COMMON_ACTIVITY("lmcomm_activity", Channel.COMMON, itemType),//app活动入口
        COMMON_MW_SWITCH("lmcomm_mlink", Channel.COMMON, stringType),
        COMMON_OPEN_AD("lmcomm_openad", Channel.COMMON, itemType),// 开屏广告
        COMMON_WHITE_LIST("lmcomm_wlist", Channel.COMMON, itemType),//白名单
        COMMON_CNMOBILE_SDK("lmcomm_cnmobileSDK", Channel.COMMON, stringType),//中国移动接入
        COMMON_CN_SEND_MSG("lmcomm_cnsendmsg", Channel.COMMON, stringType),
        COMMON_PAD("lmcomm_pad", Channel.COMMON, stringType),
        COMMON_SPARTA("lmcomm_sparta", Channel.COMMON, stringType),
        COMMON_ZHUGE_IO("lmcomm_zhuge", Channel.COMMON, stringType),

        COMMON_WEB_OPEN_APP("lmcomm_openapp", Channel.COMMON, itemType),//h5唤起app
        COMMON_PAY("lmcomm_copay", Channel.COMMON, itemType),    //支付

        COMMON_ANY_DOOR("lmcomm_rym", Channel.COMMON, stringType), //任意门
        COMMON_ANY_DOOR_FOLD("lmcomm_rymfold", Channel.COMMON, stringType), //任意门折叠状态

        //用户登录
        COMMON_DX_LOGIN("lmcomm_login", Channel.COMMON, itemType),

        COMMON_REWARD_SWITCH("lmcomm_wifidaily", Channel.COMMON, stringType),

        //钱包
        WALLET_SWITCH("ch_wallet_icon_01", Channel.WALLET, stringType),
        WALLET_GWJX_SWITCH("ch_wallet_gwjx_nativebanner", Channel.WALLET, stringType),
        WALLET_EXTERNAL_RIGHTS("ch_wallet_title_and_jumpurl", Channel.WALLET, itemType),

        //会员中心
        USER_LMME_REGISTBNR("lmme_registbnr", Channel.USER, itemType),
        /**
         * List-typed columns hold several Items in one value, so the wallet, store, order, card
         * and share entries each expect a JSON array.
         */
        USER_LMME_WALLET("lmme_wallet", Channel.USER, itemListType),
        USER_LMME_STORE("lmme_store", Channel.USER, itemListType),
        USER_LMME_ORDER("lmme_order", Channel.USER, itemListType),
        USER_LMME_CARD("lmme_card", Channel.USER, itemListType),
        USER_LMME_SHARE("lmme_share", Channel.USER, itemListType),
        /**
         * These SRV columns are declared among the user entries but carry Channel.SRV, so
         * SRV.getColumns() returns them and USER's does not.
         */
        SRV_NEWS_CHANNEL("lmser_feed_general", Channel.SRV, itemListType),
        SRV_LOCAL_NEWS("lmser_city", Channel.SRV, itemListType),
        SRV_WALLET_ENTER("lmser_co_268", Channel.SRV, itemListType),
        USER_LMME_BTMBNR_LOGIN("lmme_btmbnrlogin", Channel.USER, itemType),
        USER_LMME_BTMBNR_UNLOGIN("lmme_btmbnrunlogin", Channel.USER, itemType),

        //流量
        FLOW_APP_BUY("lmfl_10mb_buy_content", Channel.FLOW, itemType),
        /**
         * Switch keys are read as plain strings, while their paired content keys, such as
         * lmfl_10mb_buy_content above, are read as Items.
         */
        FLOW_APP_BUY_SWITCH("lmfl_10mb_buy", Channel.FLOW, stringType),
        FLOW_0M_APP_BUY("lmfl_0mb_buy_content", Channel.FLOW, itemType),
        FLOW_0M_APP_BUY_SWITCH("lmfl_0mb_buy", Channel.FLOW, stringType),
        FLOW_NO_BUY("lmfl_0_buy", Channel.FLOW, itemType),
        FLOW_NO_CK("lmfl_0_ck", Channel.FLOW, itemType),
        FLOW_NO_BUY_SWITCH("lmfl_0_guide", Channel.FLOW, stringType),
        FLOW_NO_ANN_BUY("lmfl_ann_buy", Channel.FLOW, itemType),
        FLOW_NO_ANN_CK("lmfl_ann_ck", Channel.FLOW, itemType),
        FLOW_ANN_RES("lmfl_ann_res", Channel.FLOW, itemType),
        FLOW_ANN_NOLOGIN("lmfl_ann_nologin", Channel.FLOW, itemType),
        FLOW_ANN_GUD("lmfl_ann_gud", Channel.FLOW, itemType),
        FLOW_ANN_ACT("lmfl_ann_act", Channel.FLOW, itemType),
        FLOW_MENU("paf_menu", Channel.FLOW, itemType),
        FLOW_NOTICE_SWITCH("lmfl_details_notice", Channel.FLOW, stringType),
        FLOW_NOTICE("lmfl_details_notice_content", Channel.FLOW, itemType),
        FLOW_AD("lmfl_details_buy_content", Channel.FLOW, itemType),
        FLOW_AD_SWITCH("lmfl_details_buy", Channel.FLOW, stringType),
        FLOW_SDK_BILL_INTERVAL("lmfl_sdk_balance", Channel.FLOW, itemType),
        FLOW_UDP_LIMIT("lmfl_udp_value", Channel.FLOW, itemType),
        FLOW_UDP_GUIDE("lmfl_udp_guide", Channel.FLOW, itemType),
        FLOW_ANN_TECH_LOGIN("lmfl_ann_tech", Channel.FLOW, itemType),
        FLOW_ANN_TECH3_NOTWIFI_LOGIN("lmfl_ann_tech3", Channel.FLOW, itemType),
        FLOW_ANN_TECH1_LOGIN("lmfl_ann_tech1", Channel.FLOW, itemType),
        FLOW_ANN_ACT1_LOGIN("lmfl_ann_act1", Channel.FLOW, itemType),
        FLOW_ANN_TECH2_LOGIN("lmfl_ann_tech2", Channel.FLOW, itemType),
        FLOW_ANN_ACT2_LOGIN("lmfl_ann_act2", Channel.FLOW, itemType),

        PAF_NOTICE_AD("lmfl_notice_content_login", Channel.FLOW, itemType),
        PAF_NOTICE_AD_SWITCH("lmfl_notice_login", Channel.FLOW, stringType),
        PAF_TAB_SWITCH("lmfl_switch", Channel.FLOW, stringType),
        PAF_REGISTER_GUIDE("lmfl_notice_content", Channel.FLOW, itemType),
        PAF_REGISTER_GUIDE_SWITCH("lmfl_notice", Channel.FLOW, stringType),
        PAF_ADVERTISEMENT_FLOW_NOLOGIN("lmfl_ad_content", Channel.FLOW, itemType),
        PAF_ADVERTISEMENT_SWITCH_NOLOGIN("lmfl_ad", Channel.FLOW, stringType),
        PAF_ADVERTISEMENT_SWITCH_LOGIN("lmfl_ad_login", Channel.FLOW, stringType),
        PAF_ADVERTISEMENT_FLOW_LOGIN("lmfl_ad_login_content", Channel.FLOW, itemType),

        //WiFi
        WIFI_REGISTERGUIDE("lmwf_registerguide", Channel.WIFI, itemType),
        WIFI_NOTICE("lmwf_notice", Channel.WIFI, itemType),
        /**
         * The only WiFi column typed as a list; its key ends in _old, while WIFI_TIME_NONE_BUY
         * uses the plain lmwf_goods key with a single Item.
         */
        WIFI_GOODS("lmwf_goods_old", Channel.WIFI, itemListType),
        WIFI_GOODS_ALL("lmwf_goods_all", Channel.WIFI, itemType),
        WIFI_SMART_CONNECT_TIMEOUT("lmwf_link_totaltime", Channel.WIFI, itemType),
        WIFI_SMART_CONNECT_SHOW_CANCEL_TIME("lmwf_link_canceltime", Channel.WIFI, itemType),
        WIFI_MANUAL_CONNECT_BUY("lmwf_manuallink_0", Channel.WIFI, itemType),
        WIFI_SPEED_TEST_SHARE("lmwf_speedtest_share", Channel.WIFI, itemType),

        WIFI_LOW_PRICE("lmwf_buy", Channel.WIFI, itemType),
        WIFI_BANNER("lmwf_banner", Channel.WIFI, itemType),
        WIFI_TIME_NONE_BUY("lmwf_goods", Channel.WIFI, itemType),
        WIFI_TIME_LITTLE_BUY("lmwf_goods_1", Channel.WIFI, itemType),
        WIFI_TIME_NONE_CONNECT_FREE_NONE("lmwf_link_notime_0", Channel.WIFI, itemType),
        WIFI_TIME_NONE_CONNECT_FREE_FAIL_BUY("lmwf_link_notime_1", Channel.WIFI, itemType),
        WIFI_TIME_NONE_CONNECT_NOT_FREE("lmwf_link_notime_2", Channel.WIFI, itemType),
        WIFI_TIME_NONE_LIST_BANNER_BUY("lmwf_link_fail_2", Channel.WIFI, itemType),

        //wifi密码显示开关
        WIFI_VIEW_PWD_SWITCH("lmwf_viewpassword", Channel.WIFI, stringType),
        // 老用户免费时长权益
        WIFI_OLD_USER_FREE_RIGHT("lmwf_freetime", Channel.WIFI, itemType),
        //Wifi推送
        WIFI_PUSH_1("lmwf_push1", Channel.WIFI, itemType),
        WIFI_PUSH_2("lmwf_push2", Channel.WIFI, itemType),
        WIFI_PUSH_3("lmwf_push3", Channel.WIFI, itemType),
        WIFI_PUSH_4("lmwf_push4", Channel.WIFI, itemType),
        WIFI_SAVED_PASSWDS("lmwf_savedpwd", Channel.WIFI, stringType),
        //决策树配置
        WIFI_DECISION_TREE("lmwf_decisiontree", Channel.WIFI, stringType),

        // 天翼AAA登录
        WIFI_DIANXIN_AAA("lmwf_dxaaa", Channel.WIFI, stringType),
        // 连接WiFi免认证
        WIFI_AUTO_AUTHENTICATION("lmwf_auto", Channel.WIFI, stringType),

        //WiFi 支付
        WIFI_PAY("lmwf_wifipay", Channel.WIFI, itemType),;

        /**
         * Assigned only by the constructor, once per constant.
         */
        private String key;
        private Channel channel;
        private Type type;

        Column(String key, Channel channel, Type type) {
            this.key = key;
            this.channel = channel;
            this.type = type;
        }

        public String getKey() {
            return key;
        }

        /**
         * Package-private, so code outside this package reaches a column's channel only through
         * Channel.getColumns.
         */
        Channel getChannel() {
            return channel;
        }

        /**
         * The Type to hand to Gson when parsing this column's value: String for switches and plain
         * values, Item for a single entry, or List<Item>.
         */
        public Type getType() {
            return type;
        }

        /**
         * Same linear, case-sensitive lookup as Channel.ofKey over all columns: a null or unknown
         * key returns null, and if two columns shared a key, the one declared first would win.
         * Example: "lmwf_auto" gives WIFI_AUTO_AUTHENTICATION.
         */
        public static Column ofKey(String key) {
            for (Column item : values()) {
                if (item.getKey().equals(key)) {
                    return item;
                }
            }
            return null;
        }
    }
}
