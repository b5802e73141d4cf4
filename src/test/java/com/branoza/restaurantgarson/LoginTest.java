package com.branoza.restaurantgarson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void loginAcilirVeTusTakiminiGosterir() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        for (int id : new int[]{R.id.bt0, R.id.bt1, R.id.bt2, R.id.bt3, R.id.bt4, R.id.bt5, R.id.bt6, R.id.bt7, R.id.bt8, R.id.bt9}) {
            assertNotNull(login.findViewById(id));
        }
        assertEquals("9", ((Button) login.findViewById(R.id.bt9)).getText().toString());
        assertEquals("", ((TextView) login.findViewById(R.id.sifre_TXT)).getText().toString());
    }
}
