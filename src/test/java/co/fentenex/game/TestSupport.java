package co.fentenex.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import co.abrtech.game.core.FenteNex;
import co.abrtech.game.core.helper.JsonHelper;
import co.abrtech.game.core.manager.ConfigManager;
import co.abrtech.game.core.response.GeneralResponse;
import co.fentenex.game.directiab.core.DirectIabService;
import co.fentenex.stubs.GameServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

/**
 * Starts the game server's stand-in before the app, and waits for work that comes back through
 * the network and the main looper.
 */
public class TestSupport {
    public static final String PACKAGE = "co.fentenex.game";
    private static final String[] SINGLETONS = {
            "co.fentenex.game.directiab.core.DirectIabManager",
            "co.abrtech.game.core.helper.SharedPrefHelper",
            "co.fentenex.game.iab.core.IabManager",
            "co.fentenex.game.ad.AdManager",
            "co.fentenex.game.ad.WrapperAdManager",
            "app.unityads.WrappedUnityAds#pool",
    };

    /**
     * The server, emptied; the process-wide singletons that outlive Robolectric's per-test
     * application are dropped, as a new process would have them.
     */
    public static GameServer server() {
        try {
            GameServer server = GameServer.start(PACKAGE);
            server.reset();
            for (String name : SINGLETONS) {
                String[] parts = (name + "#instance").split("#");
                Field field = Class.forName(parts[0]).getDeclaredField(parts[1]);
                field.setAccessible(true);
                field.set(null, null);
            }
            return server;
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Serves this config and has the app fetch it again, as after a change on the server; waits
     * until the app holds this config, not an earlier fetch's answer that lands first.
     */
    public static void serveConfig(GameServer server, String json) {
        server.setConfig(json);
        ConfigManager configManager = FenteNex.getFenteNexManager().getRuntimeInfoManager().getConfigManager();
        String served = JsonHelper.getGson().toJson(JsonHelper.getGson().fromJson(json, GeneralResponse.class));
        configManager.fetchConfig();
        await(() -> JsonHelper.getGson().toJson(configManager.getConfig()).equals(served));
    }

    /**
     * Runs the call on another thread, as a game's binder call would come, while the main looper
     * delivers service connections.
     */
    public static <T> T offMain(Callable<T> call) {
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task).start();
        await(task::isDone);
        try {
            return task.get();
        } catch (InterruptedException | ExecutionException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lets the system bind this app's direct billing service, as the device would.
     */
    public static void installDirectService() {
        Application app = RuntimeEnvironment.getApplication();
        String action = "co.fentenex.game.directiab.InAppBillingService.BIND";
        IBinder binder = Robolectric.buildService(DirectIabService.class).create().get().onBind(new Intent(action));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(action).setPackage(PACKAGE),
                new ComponentName(PACKAGE, DirectIabService.class.getName()), binder);
    }

    /**
     * Runs the main looper until the condition holds; fails after ten seconds.
     */
    public static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
