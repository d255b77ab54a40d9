/*
 * Launches the app the way a home screen would. It asks the package manager for the launch intent
 * of the app's own package, loads the activity class that intent names and runs it through
 * Robolectric's setup. After settling, it prints every visible non-empty TextView's text, depth
 * first, then draws the decor tree into a bitmap saved as PNG. The manifest must declare a
 * launcher activity; without one the launch intent is null and the call to getComponent fails.
 */
package com.dorrolix.zhubao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The program's start (see README): starts the API stand-in, launches the manifest's launcher
 * activity in Robolectric, prints the texts on screen and saves a screenshot to target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends ApiTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() runs create, start, post-create, resume and visible, so the decor view is
        // attached before it is read or drawn.
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        settle(3000);
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + type.getSimpleName() + " (API stand-in at " + server.baseUrl() + ")");
        print(root);
        // createBitmap rejects a zero width or height, so an unlaid-out 0x0 root becomes a 1x1
        // bitmap instead of an exception.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or the stream cannot be opened.
        File file = new File("target/screen.png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("== screenshot: " + file.getPath());
    }

    /**
     * Walks the tree in pre-order; a view that is not VISIBLE ends the walk for its whole subtree,
     * so texts under a GONE parent are never printed.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
