package com.talnovel.dgx;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;

import com.lzy.okgo.OkGo;
import com.zcw.togglebutton.ToggleButton;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app under Robolectric as the Android host would: starts the launcher activity that the
 * manifest declares, starts each activity the app asks for, destroys finished ones, and lets a
 * caller click, type, go back, wait for server replies and read what the screen shows.
 */
public class AppDriver {
    private final Deque<Entry> stack = new ArrayDeque<>();
    /** The activity whose request to another app (a picture) waits for {@link #pick}. */
    private Entry external;
    /** The intents the app sent to other apps (dialer, installer, browser ...), oldest first. */
    public final List<Intent> toOtherApps = new ArrayList<>();
    /** A page's first form: its attributes and what it holds. */
    private static final Pattern FORM = Pattern.compile("(?is)<form\\b([^>]*)>(.*?)</form>");
    /** For each WebView: the page it shows. */
    private final Map<WebView, Page> pages = new WeakHashMap<>();
    /** The root view that {@link #frame} drew last. */
    private View drawn;

    /** One started activity, with the intent that started it and who asked for its result. */
    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;
        final Entry caller;
        Intent pendingRequest;
        /** Finished activities it started for a result: the results wait for its resume, as the host keeps them. */
        final List<Entry> results = new ArrayList<>();

        Entry(ActivityController<? extends Activity> controller, Intent intent, int requestCode, Entry caller) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
            this.caller = caller;
        }
    }

    /** A WebView's page: what the app handed it when last looked at, the page shown and what was typed into its form. */
    private static final class Page {
        String loaded;
        Object data;
        String address;
        String html = "";
        String text;
        final Map<String, String> typed = new java.util.HashMap<>();
        /** The pages it went through (address to HTML and text), for Back in its history. */
        final Map<String, String[]> visited = new java.util.HashMap<>();
    }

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
        open(intent, -1);
        settle();
        return this;
    }

    /**
     * Starts an activity of the app by class name (relative to the package, or full) with extras
     * written "key=value" (a string) or "key:type=value" (type int, long, double or boolean, or a
     * Serializable class of the app with a JSONObject constructor, the value then being JSON).
     */
    public AppDriver start(String className, String... extras) {
        return start(extras(new Intent().setClassName(app(), appClass(className).getName()), extras));
    }

    /**
     * Sends a broadcast as the host would: to the app's receiver class when ACTION names one (a
     * receiver declared without an action), else to every receiver registered for that action.
     */
    public AppDriver broadcast(String action, String... extras) {
        Class<?> cls = null;
        try {
            cls = appClass(action);
        } catch (IllegalArgumentException e) {
            // not a class: an action
        }
        if (cls != null && BroadcastReceiver.class.isAssignableFrom(cls)) {
            Intent intent = extras(new Intent().setClassName(app(), cls.getName()), extras);
            try {
                ((BroadcastReceiver) cls.getDeclaredConstructor().newInstance()).onReceive(app(), intent);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        } else {
            app().sendBroadcast(extras(new Intent(action), extras));
        }
        settle();
        return this;
    }

    /**
     * Answers the app's last request to another app (album, camera or cropper) with the picture in
     * that file, as the host's picker would, then settles.
     */
    public AppDriver pick(String file) {
        if (external == null) {
            throw new IllegalStateException("the app asks no other app for a picture");
        }
        Entry caller = external;
        Intent request = caller.pendingRequest;
        Bitmap picture = BitmapFactory.decodeFile(file);
        if (picture == null) {
            throw new IllegalArgumentException("not a picture: " + file);
        }
        external = null;
        Intent result = new Intent();
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output != null) {
            try (OutputStream out = app().getContentResolver().openOutputStream(output)) {
                picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction())) {
            result = null;
        } else if (request.getBooleanExtra("return-data", false)) {
            int w = request.getIntExtra("outputX", picture.getWidth());
            int h = request.getIntExtra("outputY", picture.getHeight());
            result.putExtra("data", Bitmap.createScaledBitmap(picture, w, h, true));
        } else {
            result.setData(Uri.fromFile(new File(file).getAbsoluteFile()));
        }
        if (stack.contains(caller)) {
            shadowOf(caller.controller.get()).receiveResult(request, Activity.RESULT_OK, result);
        }
        settle();
        return this;
    }

    private WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown WebView's page, brought up to date with what the app handed the view, or null when none is shown. */
    private Page page() {
        WebView view = current() == null ? null : webView(current().getWindow().getDecorView());
        if (view != null) {
            page(view);
        }
        return view == null ? null : pages.get(view);
    }

    /**
     * The address that the form of the shown web page sends (a GET form: its action with its
     * fields, as typed or as the page gives them), or null when no page with a form is shown.
     */
    public String form() {
        Page page = page();
        Matcher form = FORM.matcher(page == null ? "" : page.html);
        String action = form.find() ? attributes(form.group(1)).get("action") : null;
        HttpUrl base = HttpUrl.parse(page == null || page.address == null ? "" : page.address);
        HttpUrl target = action == null ? null : base != null ? base.resolve(action) : HttpUrl.parse(action);
        if (target == null) {
            return null;
        }
        HttpUrl.Builder url = target.newBuilder().query(null);
        for (Map<String, String> field : fields(page)) {
            String name = field.get("name");
            url.addQueryParameter(name, page.typed.getOrDefault(name, field.getOrDefault("value", "")));
        }
        return url.build().toString();
    }

    /** The attributes of each named field of the page's form (not its buttons). */
    private static List<Map<String, String>> fields(Page page) {
        List<Map<String, String>> fields = new ArrayList<>();
        Matcher form = FORM.matcher(page.html);
        Matcher input = Pattern.compile("(?is)<input\\b([^>]*)>").matcher(form.find() ? form.group(2) : "");
        while (input.find()) {
            Map<String, String> a = attributes(input.group(1));
            if (a.containsKey("name") && !String.valueOf(a.get("type")).matches("(?i)submit|button|reset|image")) {
                fields.add(a);
            }
        }
        return fields;
    }

    private static Map<String, String> attributes(String tag) {
        Map<String, String> a = new java.util.HashMap<>();
        Matcher m = Pattern.compile("([\\w-]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)')").matcher(tag);
        while (m.find()) {
            String value = m.group(2) != null ? m.group(2) : m.group(3);
            a.put(m.group(1).toLowerCase(), Html.fromHtml(value, Html.FROM_HTML_MODE_LEGACY).toString());
        }
        return a;
    }

    /**
     * Opens url in the shown WebView as a link or a sent form there would (the WebView runs no page
     * here): hands it to the page's WebViewClient; what the client lets load is requested from the
     * server, and a redirect's target (or a meta refresh's) goes to the client again; each page
     * loaded goes into the view's history. Then settles.
     */
    public AppDriver web(String url) {
        Page page = page();
        if (page == null) {
            throw new IllegalStateException("no web page shown");
        }
        if (url == null) {
            throw new IllegalStateException("no form on the web page");
        }
        WebView view = webView(current().getWindow().getDecorView());
        WebViewClient client = shadowOf(view).getWebViewClient();
        OkHttpClient http = OkGo.getInstance().getOkHttpClient().newBuilder()
                .followRedirects(false).followSslRedirects(false).build();
        if (view.copyBackForwardList().getSize() == 0 && page.address != null) {
            shadowOf(view).pushEntryToHistory(page.address);
        }
        String next = url;
        for (int hops = 0; next != null && hops < 10; hops++) {
            String before = shadowOf(view).getLastLoadedUrl();
            String load = next;
            if (client.shouldOverrideUrlLoading(view, next)) {
                load = shadowOf(view).getLastLoadedUrl();
                if (load == null || load.equals(before)) {
                    break;
                }
            }
            String html;
            try (Response response = http.newCall(new Request.Builder().url(load).build()).execute()) {
                next = response.isRedirect() ? response.header("Location") : null;
                html = next == null ? response.body().string() : "";
                if (next == null) {
                    page.loaded = shadowOf(view).getLastLoadedUrl();
                    show(page, load, html, text(response.code(), html));
                    shadowOf(view).pushEntryToHistory(load);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            if (next == null) {
                client.onPageFinished(view, load);
                // a page that answers with a meta refresh goes on to its target, as a browser does
                Matcher refresh = Pattern.compile("<meta http-equiv=['\"]refresh['\"] content=['\"][^'\"]*url=([^'\"]+)",
                        Pattern.CASE_INSENSITIVE).matcher(html);
                next = refresh.find() ? HttpUrl.get(load).resolve(refresh.group(1)).toString() : null;
            }
        }
        settle();
        return this;
    }

    private static Class<?> appClass(String name) {
        for (String full : new String[]{name, app().getPackageName() + "." + name}) {
            try {
                return Class.forName(full);
            } catch (ClassNotFoundException e) {
                // try the next form
            }
        }
        throw new IllegalArgumentException("no class " + name);
    }

    private static Intent extras(Intent intent, String... extras) {
        for (String extra : extras) {
            int eq = extra.indexOf('=');
            if (eq < 0) {
                throw new IllegalArgumentException("an extra is key=value: " + extra);
            }
            String key = extra.substring(0, eq);
            String value = extra.substring(eq + 1);
            String type = key.contains(":") ? key.substring(key.indexOf(':') + 1) : "string";
            key = key.contains(":") ? key.substring(0, key.indexOf(':')) : key;
            switch (type) {
                case "int":
                    intent.putExtra(key, Integer.parseInt(value));
                    break;
                case "long":
                    intent.putExtra(key, Long.parseLong(value));
                    break;
                case "double":
                    intent.putExtra(key, Double.parseDouble(value));
                    break;
                case "boolean":
                    intent.putExtra(key, Boolean.parseBoolean(value));
                    break;
                case "string":
                    intent.putExtra(key, value);
                    break;
                default:
                    // an object of the app built from JSON, e.g. investorInfo:bean.InvestorInfo={"userId":"u1002"}
                    try {
                        Object bean = appClass(type).getConstructor(org.json.JSONObject.class).newInstance(new org.json.JSONObject(value));
                        intent.putExtra(key, (java.io.Serializable) bean);
                    } catch (ReflectiveOperationException | org.json.JSONException e) {
                        throw new IllegalArgumentException("no " + type + " from " + value, e);
                    }
            }
        }
        return intent;
    }

    /**
     * Opens an activity of the app as the host would: a singleTask / singleTop activity already in
     * the stack, or any with FLAG_ACTIVITY_CLEAR_TOP, clears what stands above it, and the kept one
     * gets the intent through onNewIntent; any other is pushed on top of the caller.
     */
    @SuppressWarnings("unchecked")
    private void open(Intent intent, int requestCode) {
        Class<? extends Activity> cls;
        int launchMode;
        try {
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            launchMode = app().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Entry caller = stack.peek();
        Entry same = null;
        for (Entry e : stack) {
            if (e.controller.get().getClass() == cls && !e.controller.get().isFinishing()) {
                same = e;
                break;
            }
        }
        boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                || launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
        boolean keep = launchMode != ActivityInfo.LAUNCH_MULTIPLE
                || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        if (same != null && (clearTop || (keep && same == caller))) {
            while (stack.peek() != same) {
                destroy(stack.pop());
            }
            if (keep) {
                same.controller.pause().newIntent(intent).resume();
                return;
            }
            destroy(stack.pop());
        }
        if (!stack.isEmpty()) {
            stack.peek().controller.pause().stop();
        }
        stack.push(new Entry(Robolectric.buildActivity(cls, intent).setup(), intent, requestCode, caller));
    }

    private static void destroy(Entry entry) {
        Activity activity = entry.controller.get();
        if (!activity.isDestroyed()) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
            entry.controller.pause().stop().destroy();
        }
    }

    /** Sends the app to the background (the Home key): the activity in front stops. */
    public AppDriver background() {
        stack.peek().controller.pause().stop();
        return this;
    }

    /** Brings the app back to the front, then settles. */
    public AppDriver foreground() {
        stack.peek().controller.restart().resume();
        settle();
        return this;
    }

    /**
     * Lets the given time pass on the main looper's clock, running what falls due, then settles.
     * As on a device, the screen is drawn every 16 ms while its views ask for a frame (a pager's
     * scroll moves only as it is drawn); otherwise the clock goes on to the next task.
     */
    public AppDriver pass(java.time.Duration time) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + time.toMillis();
        for (long now = SystemClock.uptimeMillis(); now < end; now = SystemClock.uptimeMillis()) {
            long next = looper.getNextScheduledTaskTime().toMillis();
            long to = frame() ? now + 16 : next > now ? next : next == 0 ? end : now + 1;
            looper.idleFor(java.time.Duration.ofMillis(Math.min(to, end) - now));
        }
        settle();
        return this;
    }

    /** Draws the screen in front when its views ask for it (or it is new), as the host does for each frame. */
    private boolean frame() {
        View view = root();
        if (view == null || current() == null || !current().isResumed() || view.getWidth() == 0 || (view == drawn && !view.isDirty())) {
            return false;
        }
        drawn = view;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        bitmap.recycle();
        return true;
    }

    /** Destroys every activity the driver started, as leaving the app would. */
    public void close() {
        while (!stack.isEmpty()) {
            Entry top = stack.pop();
            if (!top.controller.get().isDestroyed()) {
                top.controller.pause().stop().destroy();
            }
        }
        external = null;
    }

    /** Recreates the current activity as the host does after a configuration change, then settles. */
    public AppDriver recreate() {
        stack.peek().controller.recreate();
        settle();
        return this;
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.peek().controller.get();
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
            tasks();
            if (changed || !looper.isIdle() || OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() > 0) {
                quiet = 0;
            } else {
                quiet++;
                sleep(60);
            }
        }
    }

    /** Reports the driver's stack as the app's running task, as the host's ActivityManager would. */
    private void tasks() {
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        if (!stack.isEmpty()) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.baseActivity = stack.peekLast().controller.get().getComponentName();
            task.topActivity = current().getComponentName();
            task.numActivities = stack.size();
            tasks.add(task);
        }
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
    }

    private boolean follow() {
        boolean changed = false;
        // Robolectric hands the started intents back newest first: open them in the order asked.
        Deque<ShadowActivity.IntentForResult> started = new ArrayDeque<>();
        Intent next;
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            ShadowActivity.IntentForResult forResult = current() == null ? null
                    : shadowOf(current()).getNextStartedActivityForResult();
            started.push(new ShadowActivity.IntentForResult(next,
                    forResult != null && forResult.intent == next ? forResult.requestCode : -1));
        }
        for (ShadowActivity.IntentForResult request : started) {
            Intent intent = request.intent;
            if (intent.getComponent() == null
                    || !intent.getComponent().getPackageName().equals(app().getPackageName())) {
                toOtherApps.add(intent);
                // 另一个应用（相册、相机、裁剪）：等 pick 作答
                if (request.requestCode >= 0 && current() != null) {
                    external = stack.peek();
                    external.pendingRequest = intent;
                }
                continue;
            }
            open(intent, request.requestCode);
            changed = true;
        }
        // the host destroys every finishing activity, under the top as well: Back brings none of them back
        Entry top = stack.peek();
        boolean topGone = false;
        for (Entry e : new ArrayList<>(stack)) {
            if (e.controller.get().isFinishing() || e.controller.get().isDestroyed()) {
                stack.remove(e);
                if (!e.controller.get().isDestroyed()) {
                    (e == top ? e.controller.pause().stop() : e.controller).destroy(); // those under it are stopped
                }
                if (e.requestCode >= 0 && e.caller != null) {
                    e.caller.results.add(e);
                }
                topGone |= e == top;
                changed = true;
            }
        }
        // only a live one is resumed, with the results that wait for it
        if (topGone && !stack.isEmpty()) {
            Entry now = stack.peek();
            now.controller.restart();
            for (Entry done : now.results) {
                ShadowActivity finished = shadowOf(done.controller.get());
                shadowOf(now.controller.get()).receiveResult(done.intent, finished.getResultCode(),
                        finished.getResultIntent());
            }
            now.results.clear();
            now.controller.resume();
        }
        return changed;
    }

    /** The text of the toast shown last (or of the first text in its own view), or null. */
    public CharSequence toast() {
        Toast toast = ShadowToast.getLatestToast();
        CharSequence text = ShadowToast.getTextOfLatestToast();
        List<String> texts = new ArrayList<>();
        if (toast != null && toast.getView() != null && (text == null || text.length() == 0)) {
            collect(toast.getView(), null, texts);
        }
        return texts.isEmpty() ? text : texts.get(0);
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

    /**
     * Clicks the view with that id name or text (or its nearest clickable parent; a row of a list
     * that handles item clicks itself is clicked as an item of that list; with none, a tap at its
     * centre), or the link in a text whose words are key, then settles. A disabled one throws.
     */
    public AppDriver click(String key) {
        if (find(key) == null && root() != null && clickSpan(root(), key)) {
            settle();
            return this;
        }
        View view = require(key);
        View target = view;
        while (!target.isClickable() && target.getParent() instanceof View) {
            if (target.getParent() instanceof AdapterView) {
                // a row of a list: the list hands the click on
                AdapterView<?> list = (AdapterView<?>) target.getParent();
                int position = list.getPositionForView(target);
                list.performItemClick(target, position, list.getItemIdAtPosition(position));
                settle();
                return this;
            }
            target = (View) target.getParent();
        }
        if (!target.isClickable()) {
            // nothing on the way handles a click (a banner's page does): a finger's tap at its centre
            float[] at = centre(view);
            touch(view.getRootView(), at[0], at[1], at[0], at[1]);
        } else if (!target.isEnabled()) {
            throw new IllegalStateException("disabled: " + key);
        } else {
            target.performClick();
        }
        settle();
        return this;
    }

    /** Taps the link (a ClickableSpan) whose text is key in a shown text, as a finger on it does. */
    private static boolean clickSpan(View view, String key) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
            Spanned text = (Spanned) ((TextView) view).getText();
            for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
                if (key.contentEquals(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)))) {
                    span.onClick(view);
                    return true;
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (clickSpan(((ViewGroup) view).getChildAt(i), key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Swipes the list row that holds the view found by key open from right to left with one finger,
     * through the list's own touch handling, then taps the item of the menu it shows (its index, or
     * its title), then settles.
     */
    public AppDriver swipe(String key, String item) {
        View row = require(key);
        while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        if (!(row.getParent() instanceof AdapterView)) {
            throw new IllegalArgumentException("not in a list: " + key);
        }
        float[] at = centre(row);
        float[] stroke = new float[20];
        for (int i = 0; i < 10; i++) {
            stroke[2 * i] = at[0] + row.getWidth() * (0.45f - i * 0.1f);
            stroke[2 * i + 1] = at[1];
        }
        touch(row.getRootView(), stroke);
        pass(java.time.Duration.ofMillis(500));
        // the menu: the row's last child, laid past its right edge until the swipe shows it
        ViewGroup menu = (ViewGroup) ((ViewGroup) row).getChildAt(((ViewGroup) row).getChildCount() - 1);
        View target = item.matches("\\d+") ? menu.getChildAt(Integer.parseInt(item)) : find(menu, item);
        if (target == null) {
            throw new IllegalArgumentException("no menu item " + item + " in the row of " + key);
        }
        at = centre(target);
        touch(row.getRootView(), at[0], at[1], at[0], at[1]);
        settle();
        return this;
    }

    /** The centre of the view in its window. */
    private static float[] centre(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new float[]{at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f};
    }

    /** One finger on view along the points (x, y in its own coordinates): down at the first, up at the last. */
    private static void touch(View view, float... points) {
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + 10L * i, action, points[i], points[i + 1], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /**
     * Types text into the field with that id name, then settles. Into a view that is no text field
     * (a 3x3 gesture pattern view) it draws the cells whose numbers (0-8, row by row) the text
     * lists, with one finger stroke through the view's own touch handling.
     */
    public AppDriver type(String key, String text) {
        Page page = find(key) == null ? page() : null;
        if (page != null && fields(page).stream().anyMatch(f -> key.equals(f.get("name")) && !"hidden".equals(f.get("type")))) {
            page.typed.put(key, text); // a field of the shown web page's form
            return this;
        }
        View view = require(key);
        if (view instanceof EditText) {
            ((EditText) view).setText(text);
        } else {
            stroke(view, text);
        }
        settle();
        return this;
    }

    private static void stroke(View view, String cells) {
        int w = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        int h = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
        float side = Math.min(w, h);
        float left = view.getPaddingLeft() + (w - side) / 2;
        float top = view.getPaddingTop() + (h - side) / 2;
        float[] points = new float[2 * cells.length() + 2];
        for (int i = 0; i <= cells.length(); i++) {
            int cell = cells.charAt(Math.min(i, cells.length() - 1)) - '0';
            points[2 * i] = left + (cell % 3 + 0.5f) * side / 3;
            points[2 * i + 1] = top + (cell / 3 + 0.5f) * side / 3;
        }
        touch(view, points);
    }

    /**
     * Presses Back: on the dialog in front, else on the current activity as the host delivers it
     * (a KEYCODE_BACK down and up, so an activity's onKeyDown sees it before onBackPressed).
     */
    public AppDriver back() {
        Dialog dialog = dialog();
        if (dialog != null) {
            dialog.onBackPressed();
        } else if (current() != null) {
            current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        settle();
        return this;
    }

    /**
     * Waits for server replies for about the given time, running the main looper; the same time
     * then passes on the looper's clock, so what the app posted with a delay that falls due runs.
     */
    public AppDriver await(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            settle();
            sleep(50);
        }
        return pass(java.time.Duration.ofMillis(millis));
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

    /** Adds the texts shown in view whose id name is childId (every text, for null). */
    static void collect(View view, String childId, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && (childId == null ? ((TextView) view).length() > 0 : childId.equals(idName(view)))) {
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
        if (external != null) {
            out.append("== waiting for another app: ").append(external.pendingRequest.getAction())
                    .append(" (pick FILE answers)\n");
        }
        if (!toOtherApps.isEmpty()) {
            Intent last = toOtherApps.get(toOtherApps.size() - 1);
            out.append("== sent to another app: ").append(last.getAction()).append(' ')
                    .append(last.getData() == null ? "" : last.getData()).append('\n');
        }
        out.append("== ").append(activity == null ? "(no activity)" : activity.getClass().getName()).append('\n');
        if (activity != null) {
            dump(activity.getWindow().getDecorView(), 0, out);
        }
        String form = form();
        if (form != null) {
            out.append("== web page form: ").append(form).append(" (type FIELD TEXT fills a field; web sends it)\n");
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
        String state = view instanceof WebView ? page((WebView) view) : "";
        if (view instanceof Checkable) {
            state += ((Checkable) view).isChecked() ? " [checked]" : " [unchecked]";
        } else if (view instanceof ToggleButton) {
            state += toggleOn((ToggleButton) view) ? " [on]" : " [off]";
        }
        if (id != null || (text != null && text.length() > 0) || !state.isEmpty()) {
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
            out.append(state).append(view.isEnabled() ? "" : " [disabled]").append('\n');
            depth++;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), depth, out);
            }
        }
    }

    /**
     * The page a WebView shows, as " page ADDRESS \"TEXT\"" (text without tags): what the app
     * handed it last, HTML as data or the server's page at a URL (asked for once, as the WebView
     * loads it), or the last page that web() got for it, or the one Back in its history went to.
     */
    private String page(WebView view) {
        ShadowWebView web = shadowOf(view);
        Page page = pages.computeIfAbsent(view, v -> new Page());
        String url = web.getLastLoadedUrl();
        ShadowWebView.LoadDataWithBaseURL data = web.getLastLoadDataWithBaseURL();
        if (url != null && !url.equals(page.loaded) && HttpUrl.parse(url) != null) {
            try (Response response = OkGo.getInstance().getOkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                String html = response.body().string();
                show(page, url, html, text(response.code(), html));
            } catch (IOException e) {
                show(page, url, "", "! " + e.getMessage());
            }
        } else if (data != null && data != page.data) {
            show(page, data.baseUrl == null ? "about:blank" : data.baseUrl, data.data, text(200, data.data));
        } else if (view.getUrl() != null && !view.getUrl().equals(page.address) && page.visited.containsKey(view.getUrl())) {
            String[] back = page.visited.get(view.getUrl());
            show(page, view.getUrl(), back[0], back[1]);
        }
        page.loaded = url;
        page.data = data;
        return page.address == null ? "" : " page " + page.address + " " + page.text;
    }

    private static void show(Page page, String address, String html, String text) {
        page.address = address;
        page.html = html;
        page.text = text;
        page.typed.clear();
        page.visited.put(address, new String[]{html, text});
    }

    /** The page's text, quoted, after its HTTP status when that is no success. */
    private static String text(int code, String html) {
        return '"' + (code / 100 == 2 ? "" : "HTTP " + code + " ") + plain(html) + '"';
    }

    private static String plain(String html) {
        return Html.fromHtml(html.replaceAll("(?is)<(head|script|style)\\b.*?</\\1>", ""), Html.FROM_HTML_MODE_LEGACY)
                .toString().replace('\uFFFC', ' ').replaceAll("\\s+", " ").trim();
    }

    private static boolean toggleOn(ToggleButton toggle) {
        try {
            java.lang.reflect.Field on = ToggleButton.class.getDeclaredField("toggleOn"); // the stand-in has no getter
            on.setAccessible(true);
            return on.getBoolean(toggle);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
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
