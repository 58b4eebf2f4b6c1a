/*
 * Loads a native ad for a Tapsell zone through TapsellNativeAds, then builds a banner view into a
 * parent and binds the loaded credentials to it. Each load clears the heard list, waits for the
 * first callback and returns it, so one test can load several times in a row. setUp serves a
 * config with only the Tapsell provider and a single "native" zone. Starting through Ads also
 * resets the Tapsell switches before each test.
 */
package co.fentenex.game.ad;

import static co.fentenex.game.TestSupport.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import co.fentenex.game.TestSupport;
import co.fentenex.game.ad.callback.NativeAdCallback;
import co.fentenex.game.ad.provider.credentials.ProviderCredentials;
import co.fentenex.game.ad.tapsell.NativeBannerView;
import co.fentenex.game.ad.tapsell.TapsellNativeAds;
import co.fentenex.stubs.GameServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ir.tapsell.sdk.Tapsell;

@RunWith(RobolectricTestRunner.class)
public class NativeAdsTest {
    private final GameServer server = TestSupport.server();
    /**
     * Callback results in arrival order; load reads only the first entry.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * Set by onAdLoaded and used later to bind the banner.
     */
    private ProviderCredentials credentials;
    private Activity activity;

    private final NativeAdCallback callback = new NativeAdCallback() {
        @Override
        public void onAdLoaded(ProviderCredentials loaded) {
            credentials = loaded;
            heard.add("loaded");
        }

        @Override
        public void onError(int errorCode) {
            heard.add("error " + errorCode);
        }

        @Override
        public void onNoAdAvailable() {
            heard.add("no ad");
        }

        @Override
        public void onNoNetwork() {
            heard.add("no network");
        }
    };

    @Before
    public void setUp() {
        activity = Ads.start(server, Ads.config("\"Tapsell\": {\"key\": \"tapsell-key\"}",
                "\"native\": {\"provider\": \"Tapsell\", \"providerZoneId\": \"ts-native\", \"type\": \"Native\"}"));
    }

    private String load(String zoneId) {
        heard.clear();
        TapsellNativeAds.loadNativeAd(activity, zoneId, callback);
        // Waits for any answer, success or failure, since the test compares which one came first.
        await(() -> !heard.isEmpty());
        return heard.get(0);
    }

    @Test
    public void loadsAndBindsANativeAd() {
        assertEquals("loaded", load("native"));
        // The secondary key carries the provider's zone id from the config, not the zone id the
        // game asked for.
        assertEquals("ts-native", credentials.getSecondaryKey());

        FrameLayout parent = new FrameLayout(activity);
        NativeBannerView banner = new TapsellNativeAds.NativeBannerBuilder()
                .parentView(parent)
                .contentViewTemplate(android.R.layout.simple_list_item_2)
                .titleId(android.R.id.text1)
                .descriptionId(android.R.id.text2)
                .build(activity);
        // build adds exactly one child to the parent and keeps it hidden until an ad is bound.
        assertEquals(1, parent.getChildCount());
        assertEquals(View.GONE, parent.getChildAt(0).getVisibility());

        TapsellNativeAds.bindNativeAd(activity, banner, credentials);
        // Binding copies the credentials' primary key and the zone id into the view manager and
        // makes the banner visible.
        assertEquals(credentials.getPrimaryKey(), banner.getViewManager().adId);
        assertEquals("ts-native", banner.getViewManager().zoneId);
        assertEquals(View.VISIBLE, parent.getChildAt(0).getVisibility());
    }

    @Test
    public void noAdAndNoNetworkComeBackAsSuch() {
        Tapsell.fill = false;
        // With fill off but the network on, the answer is no ad.
        assertEquals("no ad", load("native"));
        Tapsell.network = false;
        // Fill is still off here, yet the answer is no network, so the network switch takes
        // precedence over fill.
        assertEquals("no network", load("native"));
        // With the network still off, an unconfigured zone answers no ad, not no network.
        assertEquals("no ad", load("unknown-zone"));
    }
}
