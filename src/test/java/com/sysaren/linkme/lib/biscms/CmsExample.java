/*
 * Runs every load call of the CMS facade in turn against the server that linkme.server names, or
 * the local default when the property is unset. For each channel it prints the success flag from
 * the callback, then each column's value, with the getter picked by the column's declared type. It
 * asserts nothing.
 */
package com.sysaren.linkme.lib.biscms;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.sysaren.linkme.lib.biscms.entity.ConfigConstant;
import com.sysaren.linkme.lib.biscms.forbidden.db.ConfigStore;

import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README example, run against the stand-in config server (stubs/cms/CmsServer.java): loads each
 * channel and prints what the getters return. The default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class CmsExample {

    /**
     * The facade is a single shared instance, so every load below fills the same cache.
     */
    private final ILibBisCmsContract cms = ILibBisCmsContract.Factory.getSingleInstance();

    @Test
    public void loadEachChannel() throws Exception {
        // ConfigStore.getInstance reads the context recorded here, so this has to come before any
        // load.
        ConfigStore.init(RuntimeEnvironment.getApplication());
        load(ConfigConstant.Channel.COMMON, cms::loadCommon);
        load(ConfigConstant.Channel.USER, cms::loadUser);
        load(ConfigConstant.Channel.FLOW, cms::loadFlow);
        load(ConfigConstant.Channel.WALLET, cms::loadWalletCfg);
        load(ConfigConstant.Channel.WIFI, cms::loadWifi);
        load(ConfigConstant.Channel.SRV, cms::loadSrv);
    }

    private void load(final ConfigConstant.Channel channel, Consumer<ILibBisCmsContract.LoaderCallback> call)
            throws InterruptedException {
        // A one-element array, because the callback lambda can only capture effectively final
        // locals but has to flag completion.
        final boolean[] done = new boolean[1];
        call.accept(success -> {
            done[0] = true;
            System.out.println(channel.getKey() + ": " + success);
            for (ConfigConstant.Column column : channel.getColumns()) {
                Object value;
                // String columns go through getStringItem plus isOpen with default false, Item
                // columns through getItem, and any other type through getItems, with both of those
                // printed as JSON.
                if (column.getType() == String.class) {
                    value = cms.getStringItem(column) + " (isOpen " + cms.isOpen(column, false) + ")";
                } else if (column.getType() == ConfigConstant.Item.class) {
                    value = new Gson().toJson(cms.getItem(column));
                } else {
                    value = new Gson().toJson(cms.getItems(column));
                }
                // Unset columns are skipped: a null string prints as "null (isOpen false)" and
                // Gson writes null as "null", so both start with "null".
                if (!value.toString().startsWith("null")) {
                    System.out.println("  " + column.getKey() + " = " + value);
                }
            }
        });
        // Waits up to 1000 rounds of 10 ms, about 10 s, idling the main looper each round so a
        // callback posted there can run. If none arrives, it moves on to the next channel without
        // failing.
        for (int i = 0; i < 1000 && !done[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
