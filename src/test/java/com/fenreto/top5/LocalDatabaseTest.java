package com.fenreto.top5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fenreto.top5.util.LocalDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalDatabaseTest {

    @Test
    public void logOutClearsTheProfileButKeepsTheLaunchFlag() {
        Context context = RuntimeEnvironment.getApplication();
        LocalDatabase localDatabase = new LocalDatabase();
        assertFalse(localDatabase.isFirstLaunch(context));
        localDatabase.setFirstLaunch(context);
        localDatabase.setUser(context, "Asha", "http://pic", true);

        localDatabase.clear(context);

        assertEquals(" ", localDatabase.getName(context));
        assertEquals("default", localDatabase.getPicture(context));
        assertFalse(localDatabase.getSuperstar(context));
        assertTrue(localDatabase.isFirstLaunch(context));
    }
}
