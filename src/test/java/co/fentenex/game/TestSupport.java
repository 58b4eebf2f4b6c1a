package co.fentenex.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import co.fentenex.stubs.GameServer;

import java.io.IOException;
import java.lang.reflect.Field;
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
                Field field = Class.forName(name).getDeclaredField("instance");
                field.setAccessible(true);
                field.set(null, null);
            }
            return server;
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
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
