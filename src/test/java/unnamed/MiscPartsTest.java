/*
 * Drives several app classes directly and checks what they leave behind. The GL preview test waits
 * on a latch queued behind its calls, then reads the renderer's private fields by reflection. The
 * tracking test runs a local HTTP server and collects each ping's success from a blocking queue
 * with a timeout. The transition test captures start and end values by hand and moves the animator
 * to its ends. The beauty-engine test checks the copy, clear, bounds and delete rules of the
 * native wrappers and the enum's values.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.transition.TransitionValues;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brinedor.camera.AlbumPhotoItemView;
import com.brinedor.photoable.scan.R;
import com.garvotix.glview.CustomLocalSurfaceView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

/** Parts nothing in the app calls: GL preview, tracking pings, text scale transition, beauty-engine vectors, album photo item. */
@RunWith(RobolectricTestRunner.class)
public class MiscPartsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * getDeclaredField searches only the object's own class, so a field declared in a superclass
     * would throw NoSuchFieldException here.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void previewCallsReachTheRendererOnTheGlThread() throws Exception {
        CustomLocalSurfaceView view = new CustomLocalSurfaceView(context);
        view.setScreenSize(640, 480);
        view.onPause();
        // Queued events run in order, so once this latch counts down, any work the calls above
        // queued on the GL thread has run before the fields are read.
        CountDownLatch done = new CountDownLatch(1);
        view.queueEvent(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        CameraRenderer renderer = view.getRender();
        assertEquals(640, field(renderer, "screenWidth"));
        assertEquals(480, field(renderer, "screenHeight"));
        // released being true shows that onPause released the renderer.
        assertEquals(true, field(renderer, "released"));
    }

    @Test
    public void albumPhotoItemViewShowsThePhotoLayout() {
        assertNotNull(new AlbumPhotoItemView(context).findViewById(R.id.single_photo_image));
    }

    @Test
    public void trackingPingReportsWhetherTheServerAnswered200() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Only /seen answers 200 and every other path gets 404; -1 means the response has no
            // body.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/seen") ? 200 : 404, -1);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // The callback may arrive on another thread, so results pass through a thread-safe
            // queue. poll gives null after 20 seconds, which then fails the assertion.
            BlockingQueue<Boolean> results = new LinkedBlockingQueue<>();
            UrlTracker.trackUrlsWithCallback(Collections.<Object>singletonList(base + "/seen"), "impression", false, results::add);
            assertEquals(Boolean.TRUE, results.poll(20, TimeUnit.SECONDS));
            UrlTracker.trackUrlsWithCallback(Collections.<Object>singletonList(base + "/gone"), "impression", false, results::add);
            assertEquals(Boolean.FALSE, results.poll(20, TimeUnit.SECONDS));
            // nothing listens on a closed port: the ping fails
            int closed;
            // Binding port 0 takes a free port, and closing the socket leaves that port with
            // nothing listening.
            try (ServerSocket socket = new ServerSocket(0)) {
                closed = socket.getLocalPort();
            }
            UrlTracker.trackUrlsWithCallback(Collections.<Object>singletonList("http://127.0.0.1:" + closed + "/seen"), "impression", false, results::add);
            assertEquals(Boolean.FALSE, results.poll(20, TimeUnit.SECONDS));
        } finally {
            // Stops at once, without waiting for open exchanges.
            server.stop(0);
        }
    }

    private static TransitionValues capture(TextView view, boolean start, TextScaleTransition t) {
        // The transition captures from values.view, so the view is set before either capture call.
        TransitionValues values = new TransitionValues();
        values.view = view;
        if (start)
            t.captureStartValues(values);
        else
            t.captureEndValues(values);
        return values;
    }

    @Test
    public void textScaleTransitionAnimatesBothAxesFromStartToEndScale() {
        TextScaleTransition transition = new TextScaleTransition();
        TextView before = new TextView(context), after = new TextView(context);
        // Only scaleX differs: 1 before and 1.5 after, while scaleY stays at its default 1 on both
        // views.
        after.setScaleX(1.5f);
        FrameLayout root = new FrameLayout(context);
        TransitionValues start = capture(before, true, transition);
        ValueAnimator animator = (ValueAnimator) transition.createAnimator(root, start, capture(after, false, transition));
        animator.setCurrentFraction(0f);
        // At fraction 0 the end view shows the start scale of 1.
        assertEquals(1f, after.getScaleY(), 0f);
        animator.setCurrentFraction(1f);
        assertEquals(1.5f, after.getScaleX(), 0f);
        // Both axes reach 1.5 although only scaleX was set, so the captured scale drives both
        // axes.
        assertEquals(1.5f, after.getScaleY(), 0f);

        // An end view with the default scale matches the start, so no animator is made.
        Animator none = transition.createAnimator(root, start, capture(new TextView(context), false, transition));
        assertNull(none);
    }

    @Test
    public void beautyPointVectorKeepsCopiesOfAddedPoints() {
        BeautyPointVector points = new BeautyPointVector();
        BeautyPoint point = new BeautyPoint();
        points.add(point);
        points.add(point);
        // Deleting the original after two adds shows the vector keeps its own copies: both entries
        // remain, each at its own native pointer.
        point.delete();
        assertEquals(2, points.size());
        assertNotEquals(BeautyPoint.getCPtr(points.get(0)), BeautyPoint.getCPtr(points.get(1)));
        points.clear();
        assertEquals(0, points.size());
        // Any index on a cleared vector must throw IndexOutOfBoundsException.
        try {
            points.get(0);
            fail();
        } catch (IndexOutOfBoundsException expected) {
        }
        points.delete();
        // A second delete on the same vector must not fail.
        points.delete();
        new CustomVector().delete();
        new BeautyFilterParams().delete();
        // The enum's native values are fixed at AUTO 0, MANUAL 1 and ERASE 2, and toString gives
        // the native-side name.
        assertEquals(0, FaceOperation.AUTO.swigValue());
        assertEquals(1, FaceOperation.MANUAL.swigValue());
        assertEquals(2, FaceOperation.ERASE.swigValue());
        assertEquals("FaceOper_Erase", FaceOperation.ERASE.toString());
    }
}
