package com.renrolio.pomodoro;

import com.renrolio.pomodoro.model.PomodoroDatabaseHelper;

import java.lang.reflect.Field;

/** Robolectric gives each test a new application; the database singleton must follow it. */
public class TestDb {
    public static void reset() throws Exception {
        Field instance = PomodoroDatabaseHelper.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
