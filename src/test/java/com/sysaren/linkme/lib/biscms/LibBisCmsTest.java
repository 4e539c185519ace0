/*
 * Tests the CMS facade against a MockWebServer. Each test points linkme.server at a fresh server
 * and queues a reply that wraps its data as {"code":"200","data":...}. It runs a load call, idles
 * the main looper until the callback sets result, and then checks the getters, the posted form or
 * the rows in ConfigStore.
 */
package com.sysaren.linkme.lib.biscms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sysaren.linkme.lib.biscms.entity.ConfigConstant;
import com.sysaren.linkme.lib.biscms.forbidden.db.ConfigStore;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibBisCmsTest {

    /**
     * A shared single instance, used by every test in this class.
     */
    private final ILibBisCmsContract cms = ILibBisCmsContract.Factory.getSingleInstance();
    /**
     * A new server is built for each test and shut down afterwards, so each test gets its own port
     * and queue.
     */
    private MockWebServer server;
    /**
     * A Boolean, so null can mean the callback has not run yet.
     */
    private Boolean result;
    /**
     * Set inside the callback so a test can check which thread delivered it.
     */
    private boolean onMainThread;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // PAWifiConfig reads this property on each call, so setting it here sends every load to
        // this test's server and port.
        System.setProperty("linkme.server", "http://" + server.getHostName() + ":" + server.getPort());
        // Must run before ConfigStore.getInstance is first called, since that call reads the
        // context recorded here.
        ConfigStore.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Runs one load call and waits on the main looper for its callback. */
    private boolean load(Consumer<ILibBisCmsContract.LoaderCallback> call) throws Exception {
        // Reset so that a result from an earlier call cannot end the wait early.
        result = null;
        call.accept(success -> {
            result = success;
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        });
        // Up to 500 rounds of 10 ms, about 5 s; each idle runs callbacks posted to the main
        // looper.
        for (int i = 0; i < 500 && result == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the wait ran out with no callback.
        assertNotNull("no callback", result);
        return result;
    }

    private boolean load(Consumer<ILibBisCmsContract.LoaderCallback> call, String data) throws Exception {
        // For example, data "{}" queues the body {"code":"200","data":{}}. The one-argument load
        // queues nothing and uses whatever reply is already waiting.
        server.enqueue(new MockResponse().setBody("{\"code\":\"200\",\"data\":" + data + "}"));
        return load(call);
    }

    @Test
    public void eachLoadPostsItsChannelAndCallsBackOnMainThread() throws Exception {
        // Insertion order makes the loads run in the listed order, so each takeRequest matches the
        // load just made.
        Map<String, Consumer<ILibBisCmsContract.LoaderCallback>> loads = new LinkedHashMap<>();
        loads.put("lmcomm", cms::loadCommon);
        loads.put("lmme", cms::loadUser);
        loads.put("lmfl", cms::loadFlow);
        loads.put("ch_wallet", cms::loadWalletCfg);
        loads.put("lmwf", cms::loadWifi);
        loads.put("lmser", cms::loadSrv);
        for (Map.Entry<String, Consumer<ILibBisCmsContract.LoaderCallback>> load : loads.entrySet()) {
            assertTrue(load(load.getValue(), "{}"));
            assertTrue(onMainThread);
            RecordedRequest request = server.takeRequest();
            assertEquals("/cms/configMap", request.getPath());
            String form = request.getBody().readUtf8();
            // Only checks that the channel code is sent and that the columnCodes and openId fields
            // are present, not what those two hold.
            assertTrue(form, form.contains("channelCodes=" + load.getKey()));
            assertTrue(form, form.contains("columnCodes="));
            assertTrue(form, form.contains("openId="));
        }
    }

    @Test
    public void getItemTakesSpacesOutOfUrls() throws Exception {
        assertTrue(load(cms::loadWifi,
                "{\"lmwf_notice\":{\"url\":\" http://a.cn/x y \",\"cfgImgUrl\":\"http://a.cn/ i.png\",\"adTitle\":\"a b\"}}"));
        ConfigConstant.Item item = cms.getItem(ConfigConstant.Column.WIFI_NOTICE);
        assertEquals("http://a.cn/xy", item.url);
        assertEquals("http://a.cn/i.png", item.cfgImgUrl);
        assertEquals("a b", item.adTitle);
    }

    @Test
    public void getItemsGivesTheListCleaned() throws Exception {
        // Each element of the list is cleaned in the same way as a single item, and the order is
        // kept.
        assertTrue(load(cms::loadSrv, "{\"lmser_city\":[{\"url\":\"http://a.cn/ 1\"},{\"url\":\"http://a.cn/2\"}]}"));
        List<ConfigConstant.Item> items = cms.getItems(ConfigConstant.Column.SRV_LOCAL_NEWS);
        assertEquals(2, items.size());
        assertEquals("http://a.cn/1", items.get(0).url);
        assertEquals("http://a.cn/2", items.get(1).url);
    }

    @Test
    public void getStringItemGivesTheValue() throws Exception {
        // A plain string value comes back unchanged.
        assertTrue(load(cms::loadCommon, "{\"lmcomm_tysample\":\"0.25\"}"));
        assertEquals("0.25", cms.getStringItem(ConfigConstant.Column.TING_YUN_SAMPLE));
    }

    @Test
    public void isOpenReadsTheSwitch() throws Exception {
        // "1" gives true even with a default of false, and "0" gives false even with a default of
        // true. FLOW_AD_SWITCH gets no value from this reply, so the last two checks show that the
        // default passed in is returned.
        assertTrue(load(cms::loadFlow, "{\"lmfl_ad\":\"1\",\"lmfl_ad_login\":\"0\"}"));
        assertTrue(cms.isOpen(ConfigConstant.Column.PAF_ADVERTISEMENT_SWITCH_NOLOGIN, false));
        assertFalse(cms.isOpen(ConfigConstant.Column.PAF_ADVERTISEMENT_SWITCH_LOGIN, true));
        assertTrue(cms.isOpen(ConfigConstant.Column.FLOW_AD_SWITCH, true));
        assertFalse(cms.isOpen(ConfigConstant.Column.FLOW_AD_SWITCH, false));
    }

    @Test
    public void badAnswerOrUnreachableServerCallsBackFalseAndKeepsTheCache() throws Exception {
        assertTrue(load(cms::loadWalletCfg, "{\"ch_wallet_icon_01\":\"1\"}"));
        // A reply whose code is not "200" is queued, and the one-argument load below consumes it.
        server.enqueue(new MockResponse().setBody("{\"code\":\"500\"}"));
        assertFalse(load(cms::loadWalletCfg));
        // The failed load left both the in-memory value and the disk row as they were.
        assertEquals("1", cms.getStringItem(ConfigConstant.Column.WALLET_SWITCH));
        assertEquals("1", ConfigStore.getInstance().getValue("ch_wallet_icon_01"));
        // With the server down, the request fails with an IOException, and the load still calls
        // back with false.
        server.shutdown();
        assertFalse(load(cms::loadWalletCfg));
    }

    @Test
    public void columnMissingFromAnswerIsEvictedFromMemoryAndDisk() throws Exception {
        assertTrue(load(cms::loadUser, "{\"lmme_wallet\":[{\"url\":\"http://a.cn\"}]}"));
        assertEquals(1, cms.getItems(ConfigConstant.Column.USER_LMME_WALLET).size());
        assertNotNull(ConfigStore.getInstance().getValue("lmme_wallet"));

        // The second reply has no lmme_wallet column, so that column is removed from disk and from
        // memory.
        assertTrue(load(cms::loadUser, "{}"));
        assertNull(ConfigStore.getInstance().getValue("lmme_wallet"));
        assertNull(cms.getItems(ConfigConstant.Column.USER_LMME_WALLET));
    }

    @Test
    public void valueOnlyOnDiskIsReadBack() {
        // Written only to disk with no load call, so getItem has to read it from ConfigStore, and
        // the URL is cleaned on that path too.
        ConfigStore.getInstance().putValue("lmwf_wifipay", "{\"url\":\"http://a.cn/ pay\"}");
        assertEquals("http://a.cn/pay", cms.getItem(ConfigConstant.Column.WIFI_PAY).url);
    }
}
