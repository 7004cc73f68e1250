package com.mirelor.hamahang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.mirelor.hamahang.Host;
import com.mirelor.hamahang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** J44: the operator page opens by its intent and shows its heading and line. */
@RunWith(RobolectricTestRunner.class)
public class RightelJobTest {

    @Test
    public void rightelPageOpens() throws Exception {
        Host.login();
        Host.services();
        RightelActivity page = (RightelActivity) Host.open(new Intent(RuntimeEnvironment.getApplication(), RightelActivity.class));
        assertFalse(page.isFinishing());
        assertEquals(Arrays.asList(page.getString(R.string.rightel), page.getString(R.string.rightel_text)),
                Host.texts(page.findViewById(R.id.mainLayout)));
    }
}
