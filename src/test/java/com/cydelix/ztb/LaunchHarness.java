/*
 * Drives a start-up run on Robolectric. It seeds one publisher with two listings, resolves the
 * package's launch intent, and builds each activity from the intent the previous one started, up
 * to five screens. After each screen settles, screenshot saves a full-window PNG, prints the texts
 * visibleTexts collects, and fails on a near-uniform image. MainActivity also gets its marker
 * count printed and an extra shot with the drawer open.
 */
package com.cydelix.ztb;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.cydelix.ztb.ui.activity.index.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The start harness (README: mvn -q test -Pstart): does the host's part of starting the app as a user
 * does. The backend stand-in and the location come from AppTestBase; this launches the manifest's
 * launcher, follows each activity the app starts, lets the requests settle, and writes a PNG of each
 * screen to target/screenshots/ with the screen's visible texts.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchHarness extends AppTestBase {

    /**
     * The publisher's phone and password are fixed, so the stored listings are tied to one account
     * for the whole run.
     */
    @Test
    public void launch() throws Exception {
        // a publisher's stored infos, for the map to show
        JSONObject publisher = register("13900000001", "secret1");
        publish(publisher, "info.letOut", "type", "1", "name", "天河北渣土工程", "quantity", "3000", "quantity_unit", "2");
        publish(publisher, "info.wharf", "name", "黄埔码头", "lng", "113.3500", "lat", "23.1200");
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // A null intent here means the manifest declares no MAIN/LAUNCHER activity, so there is
        // nothing to start.
        assertNotNull("no MAIN/LAUNCHER activity in the manifest", intent);
        int screens = 0;
        // The run stops when a screen starts nothing new, or after five screens, so two screens
        // that keep starting each other cannot loop forever.
        while (intent != null && screens < 5) {
            // The class named by the intent's component must exist and be an Activity; otherwise
            // forName or asSubclass throws and the run stops.
            Class<? extends Activity> cls =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() carries the activity through Robolectric's create-to-visible lifecycle
            // before anything is read from it.
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            settle();
            screens++;
            if (activity instanceof MainActivity) {
                // The map lives in the map_content view; the printed count covers every marker on
                // screen, not only listings.
                List<Marker> markers = ((MapView) activity.findViewById(R.id.map_content)).getMap().getMapScreenMarkers();
                System.out.println("MainActivity: " + markers.size() + " markers on the map");
                DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
                // Passing false opens the drawer without animation, so the next screenshot already
                // shows it fully open.
                drawer.openDrawer(GravityCompat.START, false);
                settle();
                screenshot(activity, screens + "-" + cls.getSimpleName() + "-drawer");
                // The drawer is closed before the plain screenshot so the drawer does not cover
                // the map in that picture.
                drawer.closeDrawer(GravityCompat.START, false);
            }
            // A screen that finished during setup gets no screenshot, but whatever it started is
            // still followed below.
            if (activity.isFinishing()) {
                System.out.println("Screen " + screens + "-" + cls.getSimpleName() + " finished at once");
            } else {
                screenshot(activity, screens + "-" + cls.getSimpleName());
            }
            intent = shadowOf(activity).getNextStartedActivity();
            // An activity started through the application context is recorded on the application's
            // shadow rather than the activity's, hence this second place to look.
            if (intent == null) intent = shadowOf(app).getNextStartedActivity();
        }
    }

    static void screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        int h = activity.getResources().getDisplayMetrics().heightPixels;
        // Measuring the decor view exactly at the display size and laying it out at the origin
        // makes it draw the whole screen, even if no real layout pass has run.
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, w, h);
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        // The folder comes from the ztb.screenshot.dir system property, defaulting to
        // target/screenshots; names look like 1-MainActivity-drawer.png.
        File png = new File(System.getProperty("ztb.screenshot.dir", "target/screenshots"), name + ".png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            assertTrue(bmp.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        // One int per pixel: a 480 by 800 display gives 384000 entries.
        int[] px = new int[w * h];
        bmp.getPixels(px, 0, w, 0, 0, w, h);
        // Only distinct ARGB values are counted, so the set stays small for plain screens.
        Set<Integer> colours = new HashSet<>();
        for (int p : px) colours.add(p);
        List<String> texts = new ArrayList<>();
        visibleTexts(decor, texts);
        System.out.println("Screen " + name + " -> " + png + " (" + colours.size() + " colours)\n  texts: " + texts);
        // More than eight distinct colours is the test for a real drawing; a window that drew
        // nothing yields one or a few.
        assertTrue("screenshot looks blank", colours.size() > 8);
    }

    private static void visibleTexts(View view, List<String> out) {
        // isShown is false when the view or any ancestor is not visible, so a hidden subtree is
        // skipped as a whole.
        if (!view.isShown()) return;
        // Buttons and edit fields are TextView subclasses, so their texts are collected too; empty
        // texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        // Children are walked in index order, so texts come out depth-first in tree order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) visibleTexts(group.getChildAt(i), out);
        }
    }
}
