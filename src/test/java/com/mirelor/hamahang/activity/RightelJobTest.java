package com.mirelor.hamahang.activity;

import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.mirelor.hamahang.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J44: the operator page opens by its intent. */
@RunWith(RobolectricTestRunner.class)
public class RightelJobTest {

    @Test
    public void rightelPageOpens() throws Exception {
        Host.login();
        Host.services();
        RightelActivity page = (RightelActivity) Host.open(new Intent(RuntimeEnvironment.getApplication(), RightelActivity.class));
        assertFalse(page.isFinishing());
    }
}
