/*
 * Checks the app's start-up: the splash screen finishes and hands over to the main screen, which
 * shows the located city and has two map markers after one wharf was published. Without a location
 * fix, the main screen opens the city picker instead.
 */
package com.cydelix.ztb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.cydelix.ztb.common.activity.SplashActivity;
import com.cydelix.ztb.ui.activity.index.MainActivity;
import com.cydelix.ztb.ui.activity.index.city.CityListSelectActivity;

import org.json.JSONObject;
import org.junit.Test;

/** The start job: the launcher opens the main screen, located, with the stored infos as markers. */
public class StartTest extends AppTestBase {

    @Test
    public void launcherOpensTheLocatedMapWithStoredInfos() throws Exception {
        // A registered user publishes one wharf, so the map has a stored info to show.
        JSONObject publisher = register("13900000002", "secret1");
        publish(publisher, "info.wharf", "name", "黄埔码头");
        SplashActivity splash = start(SplashActivity.class);
        // The splash screen finishes itself at once; follow then picks up the main screen it
        // started.
        assertTrue(splash.isFinishing());
        MainActivity main = follow(splash, MainActivity.class);
        assertEquals("广州市", ((TextView) main.findViewById(R.id.tv_current_city_name)).getText().toString());
        // the located position plus the published wharf
        assertEquals(2, ((MapView) main.findViewById(R.id.map_content)).getMap().getMapScreenMarkers().size());
    }

    @Test
    public void withoutAFixTheCityPickerOpens() {
        // With the property cleared there is no fix; the finally block restores LOCATION for later
        // tests.
        System.clearProperty("amap.location");
        try {
            MainActivity main = start(MainActivity.class);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(CityListSelectActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            System.setProperty("amap.location", LOCATION);
        }
    }
}
