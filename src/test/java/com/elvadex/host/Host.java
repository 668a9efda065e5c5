package com.elvadex.host;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvadex.base.R;
import com.elvadex.mqtt.MQTTService;
import com.elvadex.mqtt.event.MqttCallbackEvent;

import org.eclipse.paho.android.service.MqttService;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Does the part of Android that runs the app here: it creates the activities the app starts,
 * keeps their back stack and lifecycle, delivers their results, creates the services the app
 * starts or binds, and runs the main looper. Each screen reached is printed with its visible texts.
 */
public class Host {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * stack and requests are parallel lists. requests holds the Intent that started the same index
     * of stack for a result, or null, and both grow and shrink together.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Intent> requests = new ArrayList<>();
    private final List<ServiceController<? extends Service>> services = new ArrayList<>();
    private final List<String> screens = new ArrayList<>();
    private final List<Intent> outside = new ArrayList<>();
    /**
     * Applies only to a system screen started for a result; home and other plain starts get no
     * answer.
     */
    private int outsideAnswer = Activity.RESULT_CANCELED;
    private boolean quiet;
    private String lastToast;
    private long lastClick;
    /**
     * Volatile because the MQTT interceptor may set it on a thread other than the one polling it
     * in until.
     */
    private volatile boolean mqttConnected;
    /** The hosts of the running test, whose services end with it. */
    private static final List<Host> running = new ArrayList<>();

    public Host() {
        running.add(this);
        // Only connect and loss change state; awaitMqtt polls the flag that they set.
        MqttCallbackEvent.getInstance().addInterceptor(new MqttCallbackExtended() {
            @Override
            public void connectComplete(boolean reconnect, String serverUri) {
                mqttConnected = true;
            }

            @Override
            public void connectionLost(Throwable cause) {
                mqttConnected = false;
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        // Both services are created and bound up front, because Robolectric hands a bindService
        // call only the binder registered for that intent.
        bind(MQTTService.class);
        bind(MqttService.class);
    }

    /**
     * Ends the services of every host, as Android does when the app's process ends: the MQTT
     * clients disconnect, so none outlives its test. A service that fails while ending (Paho's
     * client throws when it never connected) is left as it is, like a process that is killed.
     */
    public static void shutdown() {
        for (Host host : running) {
            for (ServiceController<? extends Service> controller : host.services) {
                try {
                    controller.destroy();
                } catch (RuntimeException e) {
                    host.log("   service did not end cleanly: " + e);
                }
            }
        }
        // Cleared so the next test starts with a fresh list and no service is destroyed twice.
        running.clear();
    }

    /** Prints nothing while running (tests). */
    public Host quiet() {
        quiet = true;
        return this;
    }

    private void bind(Class<? extends Service> type) {
        Intent intent = new Intent(app, type);
        // Only create(): a service that is just bound gets no onStartCommand.
        ServiceController<? extends Service> controller = Robolectric.buildService(type, intent).create();
        services.add(controller);
        // The binder from onBind is what the app's ServiceConnection receives for this exact
        // intent.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type),
                controller.get().onBind(intent));
    }

    /** Starts the app from the given screen, as the launcher does, and runs until it settles. */
    public Activity launch(Class<? extends Activity> first) {
        Intent intent = new Intent(Intent.ACTION_MAIN).setClass(app, first).addCategory(Intent.CATEGORY_LAUNCHER);
        // NEW_TASK is needed because the start comes from the application context, not from an
        // activity.
        app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        settle();
        return top();
    }

    /** The activity in front, or null when the app has none. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T top(Class<T> type) {
        Activity top = top();
        assertTrue("on screen: " + (top == null ? "none" : top.getClass().getSimpleName()) + ", expected "
                + type.getSimpleName(), type.isInstance(top));
        return (T) top;
    }

    /**
     * The screens the app started that are not its own but the system's (home, the keyguard's
     * credential check), in order.
     */
    public List<Intent> outside() {
        return outside;
    }

    /**
     * How the system's screens that the app starts for a result answer: RESULT_OK as once the user
     * confirms (e.g. the keyguard's credential check), or RESULT_CANCELED (the default) as when the
     * user backs out.
     */
    public Host answerOutside(int resultCode) {
        outsideAnswer = resultCode;
        return this;
    }

    /** The class names of the screens opened so far, in order. */
    public List<String> screens() {
        return screens;
    }

    /** Runs the app for the given time of its own clock. */
    public void runFor(long millis) {
        // Time advances in 100 ms steps and rounds up: runFor(250) runs three steps, which is 300
        // ms, and runFor(0) runs none.
        for (long t = 0; t < millis; t += 100) {
            step();
        }
    }

    /**
     * Runs the app until its MQTT session is connected, then 4 s of its clock, in which it asks
     * the gateway for the state of its devices (3.666 s after connecting).
     */
    public void awaitMqtt() {
        until(() -> mqttConnected);
        runFor(4000);
    }

    /** Runs the app until it stays still for half a second of its clock. */
    public void settle() {
        // Five steps of 100 ms; anything posted for later than that stays queued.
        runFor(500);
    }

    /** Runs the app until the condition holds; fails after 60 seconds of real time. */
    public void until(BooleanSupplier condition) {
        // Measured in real time, not on the looper's clock, which moves on by 100 ms on every
        // round.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out on " + top(), System.currentTimeMillis() < end);
            step();
            // Gives other threads, such as network and MQTT callbacks, real time to deliver what
            // the condition waits for.
            sleep(10);
        }
    }

    /** Clicks the view with the id on the screen in front (or in its dialog) and runs on. */
    public void click(int id) {
        View view = find(id);
        assertTrue("no view " + app.getResources().getResourceEntryName(id), view != null);
        tap(view);
    }

    /** Clicks the view with the id inside a part of the screen (a fragment's view) and runs on. */
    public void clickIn(View part, int id) {
        View view = part.findViewById(id);
        assertTrue("no view " + app.getResources().getResourceEntryName(id), view != null);
        tap(view);
    }

    /** Clicks the right-hand button of the title bar of the screen in front and runs on. */
    public void navRight() {
        // Child 1 of title_bar is taken as the right-hand button; reordering that layout moves
        // where this clicks.
        tap(((ViewGroup) find(R.id.title_bar)).getChildAt(1));
    }

    /**
     * Clicks as a finger does. xUtils drops a click on an @Event handler that comes within 300 ms of
     * real time after the one before (a double-tap guard), so clicks are spaced that far apart.
     */
    private void tap(View view) {
        // Example: if the last click was at 1000 ms real time and it is now 1100, this sleeps 250
        // ms. The 350 ms spacing leaves 50 ms over the 300 ms guard.
        sleep(Math.max(0, lastClick + 350 - System.currentTimeMillis()));
        lastClick = System.currentTimeMillis();
        view.performClick();
        settle();
    }

    /** The view with the id in the front dialog, else on the screen in front. */
    public View find(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // ShadowDialog still returns the latest dialog after it closes, so isShowing decides. An
        // id missing from the dialog is then looked up on the screen.
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        return view != null ? view : top().findViewById(id);
    }

    /** Types the text into the EditText with the id on the screen in front (or its dialog). */
    public void type(int id, String text) {
        ((EditText) find(id)).setText(text);
    }

    /** Taps the shown text in the front dialog, else on the screen in front, and runs on. */
    public void clickText(String text) {
        clickTextIn(front(), text);
    }

    /**
     * Taps the shown text inside a part of the screen (or a popup's view) as a finger does: on the
     * innermost clickable view around it, or on the list item that holds it; then runs on.
     */
    public void clickTextIn(View root, String text) {
        View view = findText(root, text);
        assertTrue("no view showing \"" + text + "\" in " + texts(root), view != null);
        // Climbs to the nearest clickable ancestor. A list row is clicked through its AdapterView,
        // so the list's item listener fires instead of a view click.
        while (!view.isClickable()) {
            View parent = (View) view.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                settle();
                return;
            }
            view = parent;
        }
        tap(view);
    }

    /** Taps the text in the drop-down or pop-up window shown last, and runs on. */
    public void pick(String text) {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue("no pop-up showing", popup != null && popup.isShowing());
        clickTextIn(popup.getContentView(), text);
    }

    /** The texts showing in front: the front dialog's, else the screen's. */
    public List<String> texts() {
        return texts(front());
    }

    private View front() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Dialogs are looked at before the screen, so a dialog that is showing hides the screen's
        // texts from texts() and clickText.
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    /** The shown TextView under the view whose text is the given one (case ignored), or null. */
    public static View findText(View view, String text) {
        // A hidden view and everything under it are skipped; the first match in depth-first order
        // wins.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equalsIgnoreCase(String.valueOf(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Presses back on the screen in front and runs on. */
    public void back() {
        top().onBackPressed();
        settle();
    }

    private void step() {
        // Order of a step: advance the clock, then start services, then start activities, then
        // finish activities. A screen that finishes during its own start is removed in the same
        // step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        startServices();
        boolean changed = startActivities();
        changed |= finishActivities();
        if (changed) {
            // Runs the tasks the new lifecycle calls posted, so print sees the screen after them.
            shadowOf(Looper.getMainLooper()).idle();
            print();
        }
        String toast = ShadowToast.getTextOfLatestToast();
        // A toast is logged only when its text changes, so the same text shown twice in a row is
        // logged once.
        if (toast != null && !toast.equals(lastToast)) {
            lastToast = toast;
            log("   toast: " + toast);
        }
    }

    private void startServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> type = classOf(intent).asSubclass(Service.class);
            ServiceController<? extends Service> controller = Robolectric.buildService(type, intent).create();
            // startId counts up with the services list, so each start gets a distinct id.
            controller.startCommand(0, services.size());
            services.add(controller);
        }
    }

    private boolean startActivities() {
        boolean changed = false;
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(launcher()).getNextStartedActivityForResult()) != null) {
            Activity parent = top();
            if (isOutside(next.intent)) {
                outside(parent, next);
                changed = true;
                continue;
            }
            // A parent that is already finishing is left as it is; finishActivities takes it off
            // afterwards.
            if (parent != null && !parent.isFinishing()) {
                controller(parent).pause().stop();
            }
            // requestCode is negative for a plain start, so only a start for a result gets its
            // result handed back on finish.
            requests.add(next.requestCode >= 0 ? next.intent : null);
            ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity(classOf(next.intent).asSubclass(Activity.class), next.intent);
            stack.add(controller);
            // Recorded before create, so a screen that finishes in onCreate still shows up in
            // screens().
            screens.add(controller.get().getClass().getName());
            controller.create();
            // An activity that finishes in onCreate skips start and resume; the next
            // finishActivities destroys it.
            if (!controller.get().isFinishing()) {
                controller.start().postCreate(null).resume().visible();
            }
            changed = true;
        }
        return changed;
    }

    private boolean isOutside(Intent intent) {
        ComponentName component = intent.getComponent();
        // A null component means an implicit intent, such as home, which counts as outside the
        // app.
        return component == null || !component.getPackageName().equals(app.getPackageName());
    }

    /**
     * A system screen covers the app; one started for a result answers at once and the app comes
     * back, any other (home) leaves the app stopped behind it.
     */
    private void outside(Activity parent, ShadowActivity.IntentForResult next) {
        outside.add(next.intent);
        if (parent == null || parent.isFinishing()) {
            return;
        }
        ActivityController<? extends Activity> controller = controller(parent).pause();
        if (next.requestCode >= 0) {
            // The result arrives before resume, in the same order Android delivers it.
            shadowOf(parent).receiveResult(next.intent, outsideAnswer, null);
            controller.resume();
        } else {
            controller.stop();
        }
    }

    private boolean finishActivities() {
        boolean changed = false;
        // Walks from the top down, so removing index i leaves the lower indexes valid.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            Activity activity = controller.get();
            if (!activity.isFinishing()) {
                continue;
            }
            // Only the front screen was resumed, so only it needs pause before stop.
            boolean wasTop = i == stack.size() - 1;
            if (wasTop) {
                controller.pause();
            }
            controller.stop().destroy();
            stack.remove(i);
            Intent request = requests.remove(i);
            // Only the screen that was in front hands back a result and brings back the one below;
            // a screen finishing lower down is destroyed without either.
            if (wasTop && !stack.isEmpty()) {
                ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
                if (request != null) {
                    ShadowActivity finished = shadowOf(activity);
                    shadowOf(below.get()).receiveResult(request, finished.getResultCode(), finished.getResultIntent());
                }
                if (!below.get().isFinishing()) {
                    // restart because the screen below was stopped when it was covered.
                    below.restart().resume();
                }
            }
            changed = true;
        }
        return changed;
    }

    /** Any activity's shadow reads the app's list of started activities. */
    private Activity launcher() {
        Activity top = top();
        // Before the first activity exists, a bare activity is built only to read that list.
        return top != null ? top : Robolectric.buildActivity(Activity.class).get();
    }

    private ActivityController<? extends Activity> controller(Activity activity) {
        for (ActivityController<? extends Activity> controller : stack) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        throw new IllegalStateException(activity + " not on the stack");
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void print() {
        Activity top = top();
        if (top == null) {
            log("== (no screen)");
            return;
        }
        log("== " + top.getClass().getSimpleName() + ": " + texts(top.getWindow().getDecorView()));
    }

    /** The texts of the views that show, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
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

    /** Draws the screen in front into a PNG file. */
    public void screenshot(File file) throws IOException {
        View root = top().getWindow().getDecorView();
        // At least 1 by 1, because createBitmap rejects a zero size and the window may not have
        // been laid out yet.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        log("   screenshot: " + file);
    }

    private void log(String line) {
        if (!quiet) {
            System.out.println(line);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupt ends the test instead of being swallowed.
            throw new IllegalStateException(e);
        }
    }
}
