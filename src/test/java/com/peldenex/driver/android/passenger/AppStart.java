package com.peldenex.driver.android.passenger;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.autonavi.business.activity.NewMapActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * Starts the app as Android would, under Robolectric (its host): the Application from the manifest,
 * then the launcher, and prints what the screen shows. With -Dsteps=FILE it then runs the file's
 * steps, one a line ('#' starts a comment):
 *   an activity class name   opens that screen and prints its view tree
 *   a class name {json}      opens that screen with the intent another app would send (the object's
 *                            string/int extras) and prints its result, what it started and if it closed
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
            show((Activity) Robolectric.buildActivity(Class.forName(line).asSubclass(Activity.class)).setup().get());
        }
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
