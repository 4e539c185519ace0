/*
 * Declares the entry point for fetching CMS settings by channel and reading them back by Column,
 * as a list of Items, a single Item, a string, or an on/off flag with a caller-supplied default.
 * Each load method takes a LoaderCallback, and Factory hands out one shared implementation.
 */
package com.sysaren.linkme.lib.biscms;

import android.support.annotation.Keep;

import com.sysaren.linkme.lib.biscms.entity.ConfigConstant;
import com.sysaren.linkme.lib.biscms.forbidden.LibBisCmsImpl;

import java.util.List;

public interface ILibBisCmsContract {

    /**
     * 加载共用频道的cms（参数等）
     */
    void loadCommon(LoaderCallback loaderCallback);

    void loadUser(LoaderCallback loaderCallback);

    void loadFlow(LoaderCallback loaderCallback);

    void loadWalletCfg(LoaderCallback loaderCallback);

    void loadWifi(LoaderCallback loaderCallback);

    void loadSrv(LoaderCallback loaderCallback);

    /**
     * 根据CMS分类获取json数据(内容，位置可能不止1个)
     */
    List<ConfigConstant.Item> getItems(ConfigConstant.Column column);

    /**
     * 根据CMS分类获取json数据(内容，仅1个)
     */
    ConfigConstant.Item getItem(ConfigConstant.Column column);

    /**
     * 获取开关配置项
     */
    boolean isOpen(ConfigConstant.Column column, boolean defaultRet);

    String getStringItem(ConfigConstant.Column column);

    @Keep
    class Factory {
        /**
         * Created eagerly when Factory is first initialized, so every getSingleInstance call
         * returns this same object.
         */
        private static ILibBisCmsContract instance = new LibBisCmsImpl();

        public static ILibBisCmsContract getSingleInstance() {
            return instance;
        }
    }

    interface LoaderCallback {
        void onLoadComplete(boolean success);
    }

}
