/*
 * Opens the lipsync catalogue, waits for its single row "Bow", and checks that a tap starts
 * SingingContainerActivity with type "lipSync" and id 801. Only after that check does the test
 * take the latest dialog and press NoBtn, which must finish the screen.
 */
package com.mirelor.hamahang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.mirelor.hamahang.Host;
import com.mirelor.hamahang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The lipsync catalogue lists the server's lipsync items and a tap opens the take screen; refusing the library closes it. */
@RunWith(RobolectricTestRunner.class)
public class LipsyncCatalogueJobTest {

    @Test
    public void listsLipsyncOpensTheTakeScreenAndClosesWithoutTheLibrary() throws Exception {
        Host.services();
        Host.login();
        LipsycnActivity activity = (LipsycnActivity) Host.open(new Intent(RuntimeEnvironment.getApplication(), LipsycnActivity.class));
        RecyclerView list = activity.findViewById(R.id.home_recycler);
        // The list loads asynchronously, so the test polls for one child for up to 10 s instead of
        // reading it at once.
        assertTrue(Host.idleUntil(() -> list.getChildCount() == 1, 10000));
        assertTrue(Host.texts(list).toString(), Host.texts(list).contains("Bow"));
        list.getChildAt(0).findViewById(R.id.clickable).performClick();
        Intent next = Host.nextStarted(2000);
        assertEquals(SingingContainerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("lipSync", next.getStringExtra("Type"));
        assertEquals(801, next.getLongExtra("id", 0));

        // The latest dialog is expected to be the library prompt, and refusing it must close the
        // catalogue.
        ShadowDialog.getLatestDialog().findViewById(R.id.NoBtn).performClick();
        assertTrue(activity.isFinishing());
    }
}
