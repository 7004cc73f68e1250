/*
 * Logs in a user whose number puts them on the operator's network and runs process start until the
 * stored theme becomes 8. It then opens the main screen and uses the drawer. The last drawer item
 * must carry the operator title. Calling the list's click listener directly must start the
 * operator activity, whose main layout holds exactly its heading and body text, in that order.
 */
package com.mirelor.hamahang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.mirelor.hamahang.Host;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.entities.DrawerItem;
import com.mirelor.hamahang.utils.SharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** A person on the operator's network (type 8) gets the operator theme, whose drawer item opens the operator page with its heading and line. */
@RunWith(RobolectricTestRunner.class)
public class RightelJobTest {

    @Test
    public void operatorNetworkUserOpensTheOperatorPageFromTheDrawer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.login(1001, "5678", "09120000002");
        // Process start is what sets the theme, so the test waits on the saved value before
        // starting services and the main screen.
        Host.processStart();
        assertTrue(Host.idleUntil(() -> new SharedPreference().getAppTheme(app) == 8, 10000));
        Host.services();
        MainActivity home = (MainActivity) Host.open(new Intent(app, MainActivity.class));
        ListView drawer = home.findViewById(R.id.drawerLV);
        // The operator entry is expected last, so a drawer of n items puts it at index n - 1.
        int item = drawer.getAdapter().getCount() - 1;
        assertEquals(app.getString(R.string.rightel), ((DrawerItem) drawer.getAdapter().getItem(item)).getTitle());
        while (Host.nextStarted(100) != null) ;
        // Invoking the listener skips touch handling; a null view is passed because only the
        // position matters here.
        drawer.getOnItemClickListener().onItemClick(drawer, null, item, item);
        Intent next = Host.nextStarted(5000);
        assertEquals(RightelActivity.class.getName(), next.getComponent().getClassName());
        RightelActivity page = (RightelActivity) Host.open(next);
        // A page that finished itself during create would fail here.
        assertFalse(page.isFinishing());
        assertEquals(Arrays.asList(page.getString(R.string.rightel), page.getString(R.string.rightel_text)),
                Host.texts(page.findViewById(R.id.mainLayout)));
    }
}
