package standin;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/** Waiting on the SDKs' own threads, and on what the stand-in server was asked. */
public class Await {
    /** Runs the main looper, the clock following real time, until the condition holds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        await(condition, 20);
    }

    /** As await, the clock moving stepMs for each 20 ms of real time. */
    public static void await(Callable<Boolean> condition, long stepMs) throws Exception {
        for (int i = 0; i < 500; i++) {
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs));
        }
        fail("timed out");
    }

    /** Waits until events holds event. */
    public static void awaitEvent(final List<String> events, final String event) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return events.contains(event);
            }
        });
    }

    /** How many requests the stand-in server got whose host, path and query hold every part. */
    public static long hits(String... parts) {
        long n = 0;
        for (String hit : StandInServer.hits) {
            boolean all = true;
            for (String part : parts) {
                all &= hit.contains(part);
            }
            n += all ? 1 : 0;
        }
        return n;
    }
}
