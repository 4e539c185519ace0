/*
 * Implements ILibBisCmsContract by passing each call unchanged to the static methods of
 * CmsConfigFacade. It is the only public class among these, so callers outside the package reach
 * the configuration code through it. The load methods return at once and report through the
 * callback on the main thread. The getters read cached values synchronously and can return null
 * before any load has cached a column.
 */
package com.sysaren.linkme.lib.biscms.forbidden;

import com.sysaren.linkme.lib.biscms.ILibBisCmsContract;
import com.sysaren.linkme.lib.biscms.entity.ConfigConstant;

import java.util.List;

public class LibBisCmsImpl implements ILibBisCmsContract {

    @Override
    public void loadWifi(LoaderCallback callback) {
        CmsConfigFacade.loadWifi(callback);
    }

    @Override
    public void loadCommon(LoaderCallback callback) {
        CmsConfigFacade.loadCommon(callback);
    }

    @Override
    public void loadWalletCfg(LoaderCallback callback) {
        CmsConfigFacade.loadWalletCfg(callback);
    }

    @Override
    public void loadFlow(LoaderCallback callback) {
        CmsConfigFacade.loadFlow(callback);
    }

    @Override
    public void loadUser(LoaderCallback callback) {
        CmsConfigFacade.loadUser(callback);
    }

    @Override
    public void loadSrv(LoaderCallback callback) {
        CmsConfigFacade.loadSrv(callback);
    }

    @Override
    public ConfigConstant.Item getItem(ConfigConstant.Column column) {
        return CmsConfigFacade.getItem(column);
    }

    @Override
    public List<ConfigConstant.Item> getItems(ConfigConstant.Column column) {
        return CmsConfigFacade.getItems(column);
    }

    @Override
    public String getStringItem(ConfigConstant.Column column) {
        return CmsConfigFacade.getStringItem(column);
    }

    @Override
    public boolean isOpen(ConfigConstant.Column column, boolean defaultRet) {
        return CmsConfigFacade.isOpen(column, defaultRet);
    }
}
