package com.branoza.restaurantgarson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity ac() {
        Oturum.ac();
        MainActivity ma = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return ma;
    }

    @Test
    public void masalarGorunur() {
        MainActivity ma = ac();
        GridView grid = ma.findViewById(R.id.MASALAR_GRD);
        assertNotNull(grid.getAdapter());
        assertEquals(4, grid.getAdapter().getCount());
    }
}
