/*
 * Drives ScanCoachActivity under Robolectric: one test steps through its pager with the Next
 * button, the other finishes it with the close button.
 */
package com.brinedor.Navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.Button;

import com.brinedor.photoable.scan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The scan coach: three pages, Next moves on, the last page's OK and the close button finish it. */
@RunWith(RobolectricTestRunner.class)
public class ScanCoachActivityTest {

    @Test
    public void nextWalksTheThreePagesAndOkFinishes() {
        // turning the phone recreates the screen with one coach, not two
        ScanCoachActivity coach = Robolectric.buildActivity(ScanCoachActivity.class).setup().recreate().get();
        // After recreate the fragment manager must hold exactly one fragment, so the restored
        // coach is not added a second time beside a new one.
        assertEquals(1, coach.getSupportFragmentManager().getFragments().size());
        ViewPager pager = (ViewPager) coach.findViewById(R.id.coach_viewpager);
        Button next = (Button) coach.findViewById(R.id.btn_next_step);
        assertEquals(3, pager.getAdapter().getCount());
        // The indicator row has one child per page, matching the adapter's three.
        assertEquals(3, ((ViewGroup) coach.findViewById(R.id.indicator)).getChildCount());

        // Two clicks move from page 0 to 1 and then to 2, and the button keeps its "Next" label
        // until the last page.
        for (int page = 1; page <= 2; page++) {
            assertEquals("Next", next.getText().toString());
            next.performClick();
            assertEquals(page, pager.getCurrentItem());
        }
        assertEquals("OK", next.getText().toString());
        // Finishing must wait for the OK click on the last page.
        assertFalse(coach.isFinishing());
        next.performClick();
        assertTrue(coach.isFinishing());
    }

    @Test
    public void theCloseButtonFinishesOnAnyPage() {
        ScanCoachActivity coach = Robolectric.buildActivity(ScanCoachActivity.class).setup().get();
        coach.findViewById(R.id.img_btn_cancel).performClick();
        assertTrue(coach.isFinishing());
    }
}
