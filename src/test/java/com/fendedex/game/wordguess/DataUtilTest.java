/*
 * Checks DataUtil's persistence. Typed values stored through DataUtil must be visible to a new
 * BaseCache on the same store name. It also covers the first-launch flag, a level setting with a
 * default, and file writes and reads.
 */
package com.fendedex.game.wordguess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fendedex.game.wordguess.utils.BaseCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DataUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void newProcess() {
        // DataUtil keeps a static BaseCache; resetting it before each test makes every test build
        // a fresh one, as a new process would.
        ReflectionHelpers.setStaticField(DataUtil.class, "baseCache", null);
    }

    @Test
    public void valuesPersistAcrossStores() {
        DataUtil.putString(context, "s", "word");
        // 1L << 40 needs more than 32 bits, so any narrowing to int would show in the read-back.
        DataUtil.putSLong(context, "l", 1L << 40);
        DataUtil.putInt(context, "i", 42);
        DataUtil.putFloat(context, "f", 1.5f);
        DataUtil.putBoolean(context, "b", true);
        // A separate BaseCache on "cache_data" shows that the values come from the shared store,
        // not only from DataUtil's own instance.
        BaseCache fresh = new BaseCache(context, "cache_data");
        assertEquals("word", fresh.getString("s", null));
        assertEquals(1L << 40, fresh.getLong("l", 0));
        assertEquals(42, fresh.getInt("i", 0));
        assertEquals(1.5f, fresh.getFloat("f", 0), 0);
        assertTrue(fresh.getBoolean("b", false));
        assertEquals(42, DataUtil.getInt(context, "i", 0));
        // a value put as int reads back as long; a missing or mistyped key gives the default
        assertEquals(42L, fresh.getLong("i", 0));
        assertEquals("def", DataUtil.getString(context, "missing", "def"));
        assertEquals(-1, DataUtil.getInt(context, "s", -1));
        assertFalse(DataUtil.getBoolean(context, "i", false));
    }

    @Test
    public void launchFlagAndAppBackLevel() {
        assertTrue(DataUtil.isAppFirstLaunch(context));
        DataUtil.setAppLaunched(context);
        assertFalse(DataUtil.isAppFirstLaunch(context));
        // 50 is the level returned before any level has been set.
        assertEquals(50, DataUtil.getAppBackStartGameLevel(context));
        DataUtil.setAppBackStartGameLevel(context, 12);
        assertEquals(12, DataUtil.getAppBackStartGameLevel(context));
    }

    @Test
    public void filesWriteAndRead() {
        DataUtil.writeToFile(context, "save.json", "{\"level\":3}");
        assertEquals("{\"level\":3}", DataUtil.readFromFile(context, "save.json"));
        // A second write replaces the whole file rather than appending to it.
        DataUtil.writeToFile(context, "save.json", "x");
        assertEquals("x", DataUtil.readFromFile(context, "save.json"));
        // A missing file and an empty name both read as null rather than throwing.
        assertNull(DataUtil.readFromFile(context, "none.json"));
        assertNull(DataUtil.readFromFile(context, ""));
    }
}
