/*
 * Plays the Android system's part for Robolectric tests: start() resolves an intent through the
 * package manager, builds that Activity and takes it to resumed, and keeps its controller in a
 * list. run() drives the main looper in step with real time, starting each intent the program
 * starts, granting any permission request and destroying finished Activities until a Done check
 * passes or time runs out. top(), started() and screenTexts() read that list to answer what is on
 * screen, and show() prints the texts and saves a PNG. The list only grows, so order of starting
 * decides what top() returns.
 */
package com.callevo.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The host's part of starting a program here, as Android would: it resolves each started intent
 * through the package manager, creates and resumes that Activity, runs the main looper while the
 * program talks to its server, and shows what is on screen (texts, and a PNG of the window).
 */
public class ProgramHost {
    /**
     * Kept in start order; top() reads it backwards and destroyFinished() walks all of it, so
     * entries are never removed.
     */
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    public ProgramHost() {
        // Routes Android log calls to standard output so test runs show them.
        ShadowLog.stream = System.out;
    }

    public Application application() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the Activity that the intent resolves to, as the system would. */
    public Activity start(Intent intent) {
        // Throws when nothing in the app answers the intent, rather than starting nothing.
        ResolveInfo info = application().getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            throw new IllegalStateException("no activity for " + intent);
        }
        String name = info.activityInfo.name;
        // The intent is made explicit, so the Activity's getIntent() names its component as a
        // system-started one would.
        intent.setComponent(new ComponentName(info.activityInfo.packageName, name));
        try {
            Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
            System.out.println("[host] start " + name);
            // setup() takes the Activity through create, start and resume, so it is on screen when
            // returned.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            started.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper for up to millis, starting what the program starts, until done says so. */
    public void run(long millis, Done done) throws InterruptedException {
        // With millis at zero or below the loop never runs and done is never checked.
        long end = System.currentTimeMillis() + millis;
        long last = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            // The main looper's clock moves with real time, so delayed work runs when it is due.
            long now = System.currentTimeMillis();
            // Elapsed real time since the last pass, for example 20 ms after a sleep, moves the
            // looper clock by the same amount.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            Intent next = shadowOf(application()).getNextStartedActivity();
            // A permission request reaches the system as a started intent, so it is answered here
            // for the top Activity instead of being started.
            if (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                grant(top());
                // continue skips the sleep and the done check, so all pending intents are handled
                // before the condition is looked at.
                continue;
            }
            if (next != null) {
                start(next);
                continue;
            }
            destroyFinished();
            // With done null, run always uses the whole time span, which makes it a plain timed
            // pump.
            if (done != null && done.check(this)) {
                return;
            }
            Thread.sleep(20);
        }
    }

    /** As the system does, a finished Activity is destroyed. */
    private void destroyFinished() {
        for (ActivityController<? extends Activity> controller : started) {
            Activity activity = controller.get();
            if (activity.isFinishing() && !activity.isDestroyed()) {
                // Controllers must pass through pause and stop before destroy, as the lifecycle
                // requires; the isDestroyed check keeps each Activity from being destroyed twice.
                controller.pause().stop().destroy();
            }
        }
    }

    /** The system's permission dialog: the user allows what the Activity asked for. */
    private void grant(Activity activity) {
        // Takes the most recent request recorded for that Activity, so only one pending request is
        // answered per started intent.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(application()).grantPermissions(request.requestedPermissions);
        // One result per permission, every one granted, in the same order as requestedPermissions.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        System.out.println("[host] granted " + Arrays.toString(request.requestedPermissions));
        // Calls the Activity's own callback, the way it would hear back from the system dialog.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** The Activity on top: the last started one that has not finished. */
    public Activity top() {
        for (int i = started.size() - 1; i >= 0; i--) {
            Activity activity = started.get(i).get();
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        // No Activity started yet, or all of them finishing.
        return null;
    }

    /** Whether an Activity of that class was started. */
    public boolean started(Class<? extends Activity> type) {
        for (ActivityController<? extends Activity> controller : started) {
            if (type.isInstance(controller.get())) {
                return true;
            }
        }
        return false;
    }

    /** The texts a person sees: the top Activity's, then the latest dialog's if it shows. */
    public List<String> screenTexts() {
        List<String> texts = new ArrayList<>();
        Activity activity = top();
        if (activity != null) {
            collect(activity.getWindow().getDecorView(), texts);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a showing dialog counts; a dismissed one from earlier in the test is skipped.
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // An invisible or gone view hides its whole subtree, so its children are not visited
        // either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText();
            // An empty input field shows its hint instead, so the hint is what a person reads.
            if ((text == null || text.length() == 0) && tv instanceof EditText) {
                text = tv.getHint();
            }
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Prints the screen's texts and writes a PNG of the top window to target/. */
    public void show(String name) throws Exception {
        System.out.println("[host] screen " + name + ": " + screenTexts());
        Activity activity = top();
        if (activity == null) {
            return;
        }
        View root = activity.getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            // A showing dialog is drawn in place of the Activity, as it is the window on top.
            root = dialog.getWindow().getDecorView();
        }
        // Bitmap.createBitmap rejects zero sizes, so a view not yet laid out gives a 1 by 1 image.
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target", name + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[host] wrote " + png.getPath());
    }

    /**
     * Called on every pass of run(); returning true ends the wait early.
     */
    public interface Done {
        boolean check(ProgramHost host);
    }
}
