package com.peldenex.driver.android.passenger;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.autonavi.business.activity.NewMapActivity;
import com.autonavi.business.ajx3.Ajx3Page;
import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageUtil;
import com.autonavi.business.sctx.SctxModuleTest;
import com.autonavi.minimap.ajx3.Ajx;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.autonavi.minimap.ajx3.modules.AjxMethod;
import com.autonavi.minimap.ajx3.sdk.AjxDelegate;
import com.autonavi.server.AppServer;
import com.valdevia.printer.PrinterDevice;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would, under Robolectric (its host): the Application from the manifest,
 * then the launcher, and prints what the screen shows. With -Dsteps=FILE it then runs the file's
 * steps, one a line ('#' starts a comment):
 *   an activity class name         opens that screen and prints its view tree
 *   a class name {json}            opens that screen with the intent another app would send (the
 *                                  object's string/int extras) and prints its result, what it
 *                                  started and if it closed
 *   call module.method [args]      calls a script module method by its script names, with a JSON
 *                                  array of arguments, and prints what it returns and each callback
 *   engine method [args]           plays the engine: calls the delegate's method by name; a View
 *                                  parameter gets the script view of the page on top
 *   show / back                    prints the launcher's view tree / presses back on it
 *   config key value               the config server changes a cloud config value
 *   gps LAT LON [ACCURACY]         the phone's GPS gives a fix (accuracy in metres; none without)
 *   printer [pick]                 plays the Bluetooth LE printer (PrinterDevice): near the phone;
 *                                  "pick": seen by the list screen on top and tapped there
 *   tap TEXT                       taps the view showing TEXT in the open dialog, else on the top screen
 * After each step, as Android would, the screens the app started open (and are printed), and those
 * that finished close, the one below coming back on top.
 * A module is called in the script context of the script page on top, else in the engine's script
 * service context. Arguments fill the method's parameters in order; a callback parameter gets a
 * printing callback and a script context parameter gets that context.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        List<ActivityController<? extends Activity>> screens = new ArrayList<>();
        screens.add(Robolectric.buildActivity(NewMapActivity.class).setup());
        NewMapActivity launcher = (NewMapActivity) screens.get(0).get();
        show(launcher);
        String steps = System.getProperty("steps");
        if (steps == null) {
            return;
        }
        IAjxContext context = AjxDelegate.getInstance().getServiceContext();
        for (String line : Files.readAllLines(Paths.get(steps))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            if (line.matches("[\\w.$]+ \\{.*")) {
                openWithExtras(line.substring(0, line.indexOf(' ')), new JSONObject(line.substring(line.indexOf(' ') + 1)));
                continue;
            }
            String[] parts = line.split("\\s+", 3);
            JSONArray args = parts.length > 2 && parts[2].startsWith("[") ? new JSONArray(parts[2]) : new JSONArray();
            if (parts[0].equals("call")) {
                String[] names = parts[1].split("\\.(?=[^.]*$)");
                IAjxContext script = page() != null ? page().getAjxContext() : context;
                Object module = Ajx.getInstance().getModuleIns(script, names[0]);
                invoke(module, find(module, names[1], true), args, script, parts[1]);
            } else if (parts[0].equals("show")) {
                show(launcher);
            } else if (parts[0].equals("config")) {
                AppServer.setConfig(parts[1], parts[2]);
            } else if (parts[0].equals("back")) {
                launcher.onBackPressed();
            } else if (parts[0].equals("gps")) {
                String[] fix = line.split("\\s+");
                SctxModuleTest.gps(Double.parseDouble(fix[1]), Double.parseDouble(fix[2]), fix.length > 3 ? Float.valueOf(fix[3]) : null);
            } else if (parts[0].equals("printer")) {
                PrinterDevice.step(parts.length > 1 ? parts[1] : "");
            } else if (parts[0].equals("tap")) {
                tap(line.substring("tap".length()).trim(), screens.get(screens.size() - 1).get());
            } else if (parts[0].equals("engine")) {
                Object delegate = AjxDelegate.getInstance().getListener();
                invoke(delegate, find(delegate, parts[1], false), args, context, parts[1]);
            } else {
                screens.add(Robolectric.buildActivity(Class.forName(line).asSubclass(Activity.class)).setup());
                show(screens.get(screens.size() - 1).get());
            }
            PrinterDevice.settle();
            host(screens);
        }
    }

    /** The script page on top, or null. */
    private static Ajx3Page page() {
        return AMapPageUtil.getPageContext() instanceof Ajx3Page ? (Ajx3Page) AMapPageUtil.getPageContext() : null;
    }

    /** Opens the app's screens it asked Android to start; closes the finished ones. */
    private static void host(List<ActivityController<? extends Activity>> screens) throws Exception {
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() == null) {
                System.out.println("started: " + intent);
                continue;
            }
            screens.add(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup());
            show(screens.get(screens.size() - 1).get());
        }
        boolean closed = false;
        for (Iterator<ActivityController<? extends Activity>> it = screens.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> screen = it.next();
            if (screen.get().isFinishing()) {
                System.out.println("closed: " + screen.get().getClass().getName());
                screen.pause().stop().destroy();
                it.remove();
                closed = true;
            }
        }
        if (closed && !screens.isEmpty()) {
            screens.get(screens.size() - 1).pause().resume();
        }
    }

    private static void tap(String text, Activity top) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = withText(dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : top.getWindow().getDecorView(), text);
        if (view == null) {
            throw new IllegalArgumentException("nothing shows \"" + text + "\"");
        }
        view.performClick();
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void openWithExtras(String name, JSONObject extras) throws Exception {
        Class<? extends Activity> screen = Class.forName(name).asSubclass(Activity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = extras.get(key);
            if (value instanceof Integer) {
                intent.putExtra(key, (int) value);
            } else {
                intent.putExtra(key, String.valueOf(value));
            }
        }
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        StringBuilder result = new StringBuilder("result: ").append(shadow.getResultCode() == Activity.RESULT_OK
                ? "RESULT_OK" : shadow.getResultCode() == Activity.RESULT_CANCELED ? "RESULT_CANCELED" : shadow.getResultCode());
        if (shadow.getResultIntent() != null && shadow.getResultIntent().getExtras() != null) {
            Bundle data = shadow.getResultIntent().getExtras();
            for (String key : new TreeSet<>(data.keySet())) {
                result.append(' ').append(key).append('=').append(data.get(key));
            }
        }
        System.out.println(result);
        Intent started = shadow.getNextStartedActivity();
        if (started != null) {
            System.out.println("started: " + started.getComponent().getClassName());
        }
        System.out.println("finished: " + activity.isFinishing());
    }

    private static Method find(Object target, String name, boolean script) {
        for (Method method : target.getClass().getMethods()) {
            AjxMethod ajx = method.getAnnotation(AjxMethod.class);
            if (script ? ajx != null && ajx.value().equals(name) : method.getName().equals(name)) {
                return method;
            }
        }
        throw new IllegalArgumentException("no method " + name + " on " + target.getClass().getName());
    }

    private static void invoke(Object target, Method method, JSONArray args, IAjxContext context, String name) throws Exception {
        Class<?>[] types = method.getParameterTypes();
        Object[] values = new Object[types.length];
        int next = 0;
        for (int i = 0; i < types.length; i++) {
            if (types[i] == JsFunctionCallback.class) {
                values[i] = (JsFunctionCallback) result -> {
                    System.out.println("  callback " + name + ": " + Arrays.deepToString(result));
                    return null;
                };
            } else if (types[i] == IAjxContext.class) {
                values[i] = context;
            } else if (types[i] == View.class) {
                values[i] = ((ViewGroup) page().getContentView()).getChildAt(0);
            } else {
                Object arg = args.opt(next++);
                arg = arg == JSONObject.NULL ? null : arg;
                if (types[i] == String.class && arg != null) {
                    arg = arg.toString();
                } else if (types[i] == int.class || types[i] == long.class || types[i] == double.class || types[i] == float.class) {
                    Number number = (Number) arg;
                    arg = types[i] == int.class ? (Object) number.intValue() : types[i] == long.class ? (Object) number.longValue()
                            : types[i] == float.class ? (Object) number.floatValue() : (Object) number.doubleValue();
                }
                values[i] = arg;
            }
        }
        Object result = method.invoke(target, values);
        if (method.getReturnType() != void.class) {
            System.out.println("  returns: " + result);
        }
    }

    private static void show(Activity activity) {
        System.out.println("screen: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
    }

    private static void print(View view, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // an id with no name
            }
        }
        if (view.getContentDescription() != null) {
            line.append(" (").append(view.getContentDescription()).append(')');
        }
        if (view instanceof WebView) {
            line.append(" <").append(((WebView) view).getUrl()).append('>');
        }
        if (view instanceof TextView) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
