/*
 * Requests one configuration channel at a time from ConfigRepository and reads cached column
 * values back. Each load method builds a one-channel ConfigQuery and passes the caller's callback
 * through. The getters make no network call: they read whatever the repository holds for a column,
 * from memory or from disk. Item results have spaces filtered out of their image and link URLs
 * before they are returned.
 */
package com.sysaren.linkme.lib.biscms.forbidden;

import android.text.TextUtils;

import com.sysaren.linkme.immutable.utils.StringUtil;
import com.sysaren.linkme.lib.biscms.ILibBisCmsContract;
import com.sysaren.linkme.lib.biscms.entity.ConfigConstant;

import java.util.List;

class CmsConfigFacade {

    /**
     * Returns at once; the callback later reports success or failure, and the values are then read
     * through the getters below.
     */
    public static void loadWifi(final ILibBisCmsContract.LoaderCallback callback) {
        ConfigRepository.load(new ConfigQuery().selectChannel(ConfigConstant.Channel.WIFI), callback);
    }

    public static void loadCommon(final ILibBisCmsContract.LoaderCallback callback) {
        ConfigRepository.load(new ConfigQuery().selectChannel(ConfigConstant.Channel.COMMON), callback);
    }

    public static void loadWalletCfg(final ILibBisCmsContract.LoaderCallback callback) {
        ConfigRepository.load(new ConfigQuery().selectChannel(ConfigConstant.Channel.WALLET), callback);
    }

    public static void loadFlow(final ILibBisCmsContract.LoaderCallback callback) {
        ConfigRepository.load(new ConfigQuery().selectChannel(ConfigConstant.Channel.FLOW), callback);
    }

    public static void loadUser(final ILibBisCmsContract.LoaderCallback callback) {
        ConfigRepository.load(new ConfigQuery().selectChannel(ConfigConstant.Channel.USER), callback);
    }

    public static void loadSrv(final ILibBisCmsContract.LoaderCallback callback) {
        ConfigRepository.load(new ConfigQuery().selectChannel(ConfigConstant.Channel.SRV), callback);
    }

    /**
     * Returns null for a null column or when nothing is cached for it. The cast needs the column's
     * stored type to be an Item; a column holding a list or a string throws ClassCastException
     * here. The URL fields are rewritten on the object that resolveValue returned.
     */
    public static ConfigConstant.Item getItem(ConfigConstant.Column column) {
        ConfigConstant.Item item = null;
        if (column != null) {
            item = (ConfigConstant.Item) ConfigRepository.resolveValue(column);
            if (item != null) {
                item.cfgImgUrl = StringUtil.filterSpace(item.cfgImgUrl);
                item.url = StringUtil.filterSpace(item.url);
            }
        }
        return item;
    }

    /**
     * Same as getItem but for columns whose stored type is a list of Items, and each element is
     * filtered in turn.
     */
    public static List<ConfigConstant.Item> getItems(ConfigConstant.Column column) {
        List<ConfigConstant.Item> items = null;
        if(column != null) {
            items = (List<ConfigConstant.Item>) ConfigRepository.resolveValue(column);
            if(items != null) {
                for (final ConfigConstant.Item aItem : items) {
                    aItem.cfgImgUrl = StringUtil.filterSpace(aItem.cfgImgUrl);
                    aItem.url = StringUtil.filterSpace(aItem.url);
                }
            }
        }
        return items;
    }

    public static String getStringItem(ConfigConstant.Column column) {
        return column != null ? (String) ConfigRepository.resolveValue(column) : null;
    }

    /**
     * Treats only "1" as open: a value of "1" gives true, "0" or "true" gives false, and a null or
     * empty value gives defaultRet.
     */
    public static boolean isOpen(ConfigConstant.Column column, boolean defaultRet) {
        final String value = getStringItem(column);
        return (value != null && value.length() != 0) ? TextUtils.equals("1", value) : defaultRet;
    }

}
