/*
 * Checks that the content provider declared under the app's authority answers with AppBrain's init
 * provider. It asks the resolver for a URI's type, then checks that the provider's started flag is
 * set.
 */
package co.fentenex.game.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.appbrain.AppBrainInitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppBrainInitProxyProviderTest {
    @Test
    public void theManifestsProviderReachesAppBrainsInitProvider() {
        Uri uri = Uri.parse("content://co.fentenex.game.AppBrainInitProvider/init");

        // This type string comes from AppBrainInitProvider, so a match shows the authority
        // resolves to it.
        assertEquals("vnd.android.cursor.item/appbrain", RuntimeEnvironment.getApplication().getContentResolver().getType(uri));
        assertTrue(AppBrainInitProvider.started);
    }
}
