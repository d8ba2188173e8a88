/*
 * Checks the call-type settings screen under Robolectric. One test opens the screen with nothing
 * stored and clicks each row in turn. After each click it checks the value saved under the
 * callback-type key and that only the clicked row shows the selected image. The other test stores
 * a type first and checks that the screen opens with that row selected.
 */
package com.renrivo.base.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import com.ixlafen.R;
import com.renrivo.base.common.VsUtil;
import com.renrivo.base.dataprovider.VsUserConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VsCallTypeSetingActivityTest {

    /**
     * Reads the resource id that the ImageView's drawable was built from, through its Robolectric
     * shadow, so the checks compare resource ids rather than drawable objects.
     */
    private static int drawn(VsCallTypeSetingActivity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void opensWithTheDefaultTypeAndMovesTheCheckOnEachRow() {
        VsCallTypeSetingActivity activity = Robolectric.setupActivity(VsCallTypeSetingActivity.class);
        assertEquals(activity.getString(R.string.vs_calltype_hint),
                ((TextView) activity.findViewById(R.id.title_name_tv)).getText().toString());
        assertEquals(R.drawable.sel_yes_img, drawn(activity, R.id.callback_img));
        assertEquals(R.drawable.select_img, drawn(activity, R.id.calldirect_img));
        // This check reads VsUtil.JKEY_CALL_TYPE, which is a different key from the
        // VsUserConfig.JKEY_CALLBACK_TYPE checked after the clicks.
        assertEquals("0", VsUserConfig.getDataString(activity, VsUtil.JKEY_CALL_TYPE));

        // Each pair is a clickable row layout and its check image, and stored[i] is the value
        // expected after clicking row i: "2", then "1", then "0" for the callback row.
        int[][] rows = {{R.id.calldirect_type_layout, R.id.calldirect_img}, {R.id.calldirect_type_true_layout,
                R.id.calldirect_img_true}, {R.id.callback_type_layout, R.id.callback_img}};
        String[] stored = {"2", "1", "0"};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i][0]).performClick();
            assertEquals(stored[i], VsUserConfig.getDataString(activity, VsUserConfig.JKEY_CALLBACK_TYPE));
            for (int[] row : rows) {
                // The identity test row == rows[i] picks out the clicked row, so exactly one image
                // may show sel_yes_img while the other two show select_img.
                assertEquals(row == rows[i] ? R.drawable.sel_yes_img : R.drawable.select_img, drawn(activity, row[1]));
            }
        }
    }

    @Test
    public void opensWithTheStoredType() {
        // The value is written to the application's settings before setup, so the screen reads "1"
        // on creation and checks the calldirect_img_true row instead of the default callback row.
        VsUserConfig.setData(org.robolectric.RuntimeEnvironment.getApplication(), VsUserConfig.JKEY_CALLBACK_TYPE, "1");
        VsCallTypeSetingActivity activity = Robolectric.setupActivity(VsCallTypeSetingActivity.class);
        assertEquals(R.drawable.sel_yes_img, drawn(activity, R.id.calldirect_img_true));
        assertEquals(R.drawable.select_img, drawn(activity, R.id.callback_img));
    }
}
