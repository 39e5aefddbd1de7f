package com.rallavia.skiu.polvosurbanos;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.rallavia.skiu.polvosurbanos.Operaciones.Splash;
import com.rallavia.skiu.polvosurbanos.Usuario.UsuarioSesion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HumoTest {
    @Test
    public void splash() {
        Splash s = Robolectric.buildActivity(Splash.class).setup().get();
        long t = SystemClock.uptimeMillis();
        s.findViewById(R.id.imagePortada).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Intent i = shadowOf(s).getNextStartedActivity();
        assertEquals(UsuarioSesion.class.getName(), i.getComponent().getClassName());
        UsuarioSesion u = Robolectric.buildActivity(UsuarioSesion.class, i).setup().get();
        assertNotNull(u.findViewById(R.id.editUsuario));
    }
}
