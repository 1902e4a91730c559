package com.talnovel.dgx;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.lzy.okgo.OkGo;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app under Robolectric as the Android host would: starts the launcher activity that the
 * manifest declares, starts each activity the app asks for, destroys finished ones, and lets a
 * caller click, type, go back, wait for server replies and read what the screen shows.
 */
public class AppDriver {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the launcher activity of the manifest and settles. */
    public AppDriver launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(intent);
    }

    /** Starts one activity by intent, as the host would for an intent sent from outside the app. */
    public AppDriver start(Intent intent) {
        push(intent);
        settle();
        return this;
    }

    @SuppressWarnings("unchecked")
    private void push(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (!stack.isEmpty()) {
                stack.peek().pause().stop();
            }
            stack.push(Robolectric.buildActivity(cls, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Destroys every activity the driver started, as leaving the app would. */
    public void close() {
        while (!stack.isEmpty()) {
            ActivityController<? extends Activity> top = stack.pop();
            if (!top.get().isDestroyed()) {
                top.pause().stop().destroy();
            }
        }
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /**
     * Runs the main looper until nothing is pending and no reply is on its way, starting the
     * activities the app asked for and removing the finished ones.
     */
    public void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + 10000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < deadline) {
            looper.idle();
            boolean changed = follow();
            if (changed || !looper.isIdle() || OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() > 0) {
                quiet = 0;
            } else {
                quiet++;
                sleep(60);
            }
        }
    }

    private boolean follow() {
        boolean changed = false;
        Intent next;
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null
                    || !next.getComponent().getPackageName().equals(app().getPackageName())) {
                continue;
            }
            push(next);
            changed = true;
        }
        while (!stack.isEmpty() && (stack.peek().get().isFinishing() || stack.peek().get().isDestroyed())) {
            ActivityController<? extends Activity> top = stack.pop();
            if (!top.get().isDestroyed()) {
                top.pause().stop().destroy();
            }
            if (!stack.isEmpty()) {
                stack.peek().restart().resume();
            }
            changed = true;
        }
        return changed;
    }

    /** The toast shown last, or null. */
    public CharSequence toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The dialog in front, or null. */
    public Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The root that a user touches: the dialog in front, or else the current activity's window. */
    public View root() {
        Dialog dialog = dialog();
        if (dialog != null) {
            return dialog.getWindow().getDecorView();
        }
        return current() == null ? null : current().getWindow().getDecorView();
    }

    /** Finds a shown view by id name, else by its exact text, in the dialog first. */
    public View find(String key) {
        View found = null;
        Dialog dialog = dialog();
        if (dialog != null) {
            found = find(dialog.getWindow().getDecorView(), key);
        }
        if (found == null && current() != null) {
            found = find(current().getWindow().getDecorView(), key);
        }
        return found;
    }

    private View find(View view, String key) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (key.equals(idName(view))
                || (view instanceof TextView && key.contentEquals(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view with that id name or text (or its nearest clickable parent), then settles. */
    public AppDriver click(String key) {
        View view = require(key);
        View target = view;
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        (target.isClickable() ? target : view).performClick();
        settle();
        return this;
    }

    /** Types text into the field with that id name, then settles. */
    public AppDriver type(String key, String text) {
        ((EditText) require(key)).setText(text);
        settle();
        return this;
    }

    /** Presses Back: on the dialog in front, else on the current activity. */
    public AppDriver back() {
        Dialog dialog = dialog();
        if (dialog != null) {
            dialog.onBackPressed();
        } else if (current() != null) {
            current().onBackPressed();
        }
        settle();
        return this;
    }

    /** Waits for server replies for about the given time, running the main looper. */
    public AppDriver await(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            settle();
            sleep(50);
        }
        return this;
    }

    /** The text of the view with that id name or text, or null when it is not shown. */
    public String text(String key) {
        View view = find(key);
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }

    /** The texts of the views with id name childId shown inside the view found by key. */
    public List<String> texts(String key, String childId) {
        List<String> out = new ArrayList<>();
        collect(require(key), childId, out);
        return out;
    }

    private void collect(View view, String childId, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && childId.equals(idName(view))) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), childId, out);
            }
        }
    }

    public View require(String key) {
        View view = find(key);
        if (view == null) {
            throw new IllegalArgumentException("no view shown with id or text: " + key + "\n" + dump());
        }
        return view;
    }

    /** Prints the shown views: class, id name and text, indented by depth. */
    public String dump() {
        StringBuilder out = new StringBuilder();
        Activity activity = current();
        out.append("== ").append(activity == null ? "(no activity)" : activity.getClass().getName()).append('\n');
        if (activity != null) {
            dump(activity.getWindow().getDecorView(), 0, out);
        }
        Dialog dialog = dialog();
        if (dialog != null) {
            out.append("== dialog ").append(dialog.getClass().getSimpleName()).append('\n');
            dump(dialog.getWindow().getDecorView(), 0, out);
        }
        if (toast() != null) {
            out.append("== toast: ").append(toast()).append('\n');
        }
        return out.toString();
    }

    private void dump(View view, int depth, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(view);
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        if (id != null || (text != null && text.length() > 0)) {
            for (int i = 0; i < depth; i++) {
                out.append("  ");
            }
            out.append(view.getClass().getSimpleName());
            if (id != null) {
                out.append(" #").append(id);
            }
            if (text != null && text.length() > 0) {
                out.append(" \"").append(text.toString().replace("\n", "\\n")).append('"');
            }
            out.append('\n');
            depth++;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), depth, out);
            }
        }
    }

    private static String idName(View view) {
        int id = view.getId();
        if (id == View.NO_ID || (id >>> 24) != 0x7f) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Draws the screen (and the dialog in front) into a PNG file. */
    public void png(String file) throws IOException {
        View view = root();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        if (dialog() != null) {
            current().getWindow().getDecorView().draw(new Canvas(bitmap));
        }
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
