package com.peldenex.driver.android.passenger;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.autonavi.business.activity.NewMapActivity;
import com.autonavi.minimap.ajx3.Ajx;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.autonavi.minimap.ajx3.modules.AjxMethod;
import com.autonavi.minimap.ajx3.sdk.AjxDelegate;
import com.valdevia.printer.PrinterDevice;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would, under Robolectric (its host): the Application from the manifest,
 * then the launcher, and prints what the screen shows. With -Dsteps=FILE it then runs the file's
 * steps, one a line ('#' starts a comment):
 *   an activity class name         opens that screen and prints its view tree
 *   call module.method [args]      calls a script module method by its script names, with a JSON
 *                                  array of arguments, and prints what it returns and each callback
 *   engine method [args]           plays the engine: calls the delegate's method by name
 *   printer [pick]                 plays the Bluetooth LE printer (PrinterDevice): near the phone;
 *                                  "pick": seen by the list screen on top and tapped there
 * Arguments fill the method's parameters in order; a callback parameter gets a printing callback and a
 * script context parameter gets the start's service context.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        show(Robolectric.buildActivity(NewMapActivity.class).setup().get());
        String steps = System.getProperty("steps");
        if (steps == null) {
            return;
        }
        IAjxContext context = Ajx.getInstance().createServiceContext("start");
        for (String line : Files.readAllLines(Paths.get(steps))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            String[] parts = line.split("\\s+", 3);
            JSONArray args = new JSONArray(parts.length > 2 ? parts[2] : "[]");
            if (parts[0].equals("call")) {
                String[] names = parts[1].split("\\.(?=[^.]*$)");
                Object module = Ajx.getInstance().getModuleIns(context, names[0]);
                invoke(module, find(module, names[1], true), args, context, parts[1]);
            } else if (parts[0].equals("printer")) {
                PrinterDevice.step(parts.length > 1 ? parts[1] : "");
            } else if (parts[0].equals("engine")) {
                Object delegate = AjxDelegate.getInstance().getListener();
                invoke(delegate, find(delegate, parts[1], false), args, context, parts[1]);
            } else {
                show((Activity) Robolectric.buildActivity(Class.forName(line).asSubclass(Activity.class)).setup().get());
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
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
