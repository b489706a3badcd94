/*
 * Builds ShoukuanActivity without signing in, and checks that its layout is set (the back view
 * exists) and that setup did not finish it.
 */
package zenronex.qidiantong.cn.leads;

import org.junit.Test;
import org.robolectric.Robolectric;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.ServerTest;
import zenronex.qidiantong.cn.activity.ShoukuanActivity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

public class ShoukuanActivityTest extends ServerTest {

    @Test
    public void opensWithItsLayout() {
        ShoukuanActivity activity = Robolectric.buildActivity(ShoukuanActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.iv_back));
        assertFalse(activity.isFinishing());
    }
}
