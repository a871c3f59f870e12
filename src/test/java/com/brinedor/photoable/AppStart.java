/*
 * Launches the app's launcher activity in a Robolectric test and keeps a stack of activity
 * controllers beside a stack of the intents that started them, so a controller and its intent are
 * always popped together. The main loop alternates settle() with one decision. It launches the
 * next in-app start, logs an outside one, pops a finishing activity, or stops when nothing
 * changes. After a last settle(), report() works from whatever activity is on top.
 */
package com.brinedor.photoable;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

/**
 * The start: runs the app in the Robolectric host the way a phone does. The host creates the
 * manifest's Application; this launches the MAIN/LAUNCHER activity, then plays the system's part
 * only: every activity that the app starts is launched, a finished one hands its result back and
 * the one below it resumes, and the main looper and the background work run until idle. At the end
 * it saves a PNG of the top screen under target/ and prints its activity and visible texts.
 * It is not a test: surefire leaves it out unless asked, `mvn -B test -Dtest=AppStart`.
 * The camera stand-in's setting -Dphotoable.camera.picture=FILE is passed on by Maven.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * Caps the loop so an app that keeps starting or finishing screens still ends; each step
     * handles at most one start or one finish.
     */
    private static final int MAX_STEPS = 50;

    /**
     * Both deques are used as stacks, with push and peek at the head; they must stay the same
     * depth, since finishTop pops one of each.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Deque<Intent> intents = new ArrayDeque<>();

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registers one back-facing camera at id 0 before any activity starts, so code that lists
        // cameras finds one.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // Assumes the manifest declares a launcher activity; with none, get(0) throws and the run
        // fails before anything starts.
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        main.setClassName(app, launchers.get(0).activityInfo.name);
        launch(main);

        for (int step = 0; step < MAX_STEPS && !stack.isEmpty(); step++) {
            settle();
            // Reading the next started activity consumes it, so each recorded start is handled
            // once, one per step.
            Intent next = shadowOf(app).getNextStartedActivity();
            Activity top = stack.peek().get();
            if (next != null) {
                ComponentName c = next.getComponent();
                // A null component (an implicit intent) or another package's component falls to
                // the else branch, where it is printed and skipped while the loop goes on.
                if (c != null && c.getPackageName().equals(app.getPackageName())) {
                    // The covered activity is paused and stopped before the new one is pushed, in
                    // the order the system uses.
                    stack.peek().pause().stop();
                    launch(next);
                } else {
                    System.out.println("system screen (not run in the host): " + next);
                }
            } else if (top.isFinishing()) {
                finishTop();
            } else {
                // Nothing started and nothing finishing means the app is waiting for input, which
                // ends the run.
                break;
            }
        }
        settle();
        report();
    }

    private void launch(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's explicit component; asSubclass throws
        // ClassCastException if that class is not an Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        stack.push(Robolectric.buildActivity(cls, intent).setup());
        intents.push(intent);
        System.out.println("started " + cls.getName());
    }

    private void finishTop() {
        ActivityController<? extends Activity> done = stack.pop();
        Intent doneIntent = intents.pop();
        // The result code and intent are read before destroy, from the activity that set them.
        int resultCode = shadowOf(done.get()).getResultCode();
        Intent result = shadowOf(done.get()).getResultIntent();
        done.pause().stop().destroy();
        System.out.println("finished " + done.get().getClass().getName());
        // With no activity left, the result has no receiver, and the main loop stops because the
        // stack is empty.
        if (stack.isEmpty()) {
            return;
        }
        ActivityController<? extends Activity> below = stack.peek();
        // restart moves the covered activity from stopped back to started before it gets the
        // result, and resume comes last, so the result arrives before the activity is resumed.
        below.restart();
        try {
            shadowOf(below.get()).receiveResult(doneIntent, resultCode, result);
        } catch (RuntimeException notForResult) {
            // started with startActivity: no result to hand back
        }
        below.resume();
    }

    /** Lets the main looper and the background threads run until nothing more comes. */
    private static void settle() throws InterruptedException {
        // The loop ends after five passes in a row that found the main looper already idle, or
        // after 300 passes. Each pass advances the looper clock 100 ms and sleeps 20 ms so
        // background threads can post work, which gives at most 30 s of looper time and about 6 s
        // of real sleep. Any pass that found work resets the quiet count to 0.
        for (int quiet = 0, i = 0; quiet < 5 && i < 300; i++) {
            boolean idle = shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            quiet = idle ? quiet + 1 : 0;
        }
    }

    private void report() throws Exception {
        if (stack.isEmpty()) {
            System.out.println("the app closed its last screen");
            return;
        }
        Activity top = stack.peek().get();
        View root = top.getWindow().getDecorView();
        // Before layout the decor view can measure 0 by 0, and createBitmap rejects a zero side,
        // so each side is at least 1 pixel.
        Bitmap shot = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // Written under the working directory's target folder, which is created if missing; every
        // run overwrites the same file.
        File png = new File(System.getProperty("user.dir"), "target/start-screen.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + top.getClass().getName() + " (" + png + ")");
        printTexts(root);
    }

    private static void printTexts(View v) {
        // A hidden view's whole subtree is skipped, so only texts actually on screen are printed,
        // in depth-first order.
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printTexts(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
