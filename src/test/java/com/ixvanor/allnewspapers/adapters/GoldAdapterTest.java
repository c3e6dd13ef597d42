/*
 * Checks how a bound GoldAdapter row colours and hides the change value. row makes a one-item
 * adapter for a Gold with the given change, creates a holder on a plain FrameLayout parent and
 * binds position 0. colour also asserts that the change text is shown unaltered, then returns its
 * text colour.
 */
package com.ixvanor.allnewspapers.adapters;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixvanor.allnewspapers.R;
import com.ixvanor.allnewspapers.models.Gold;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GoldAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private View row(String change) {
        GoldAdapter adapter = new GoldAdapter(Collections.singletonList(new Gold("GRAM ALTIN", "1", "2", change, null)), null);
        GoldAdapter.GoldViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        // Binding position 0 applies the single Gold's change to tv_change and change_layout.
        adapter.onBindViewHolder(holder, 0);
        return holder.itemView;
    }

    private int colour(String change) {
        TextView text = row(change).findViewById(R.id.tv_change);
        assertEquals(change, text.getText().toString());
        return text.getCurrentTextColor();
    }

    @Test
    public void changeIsColouredUpDownOrUnchangedAndHiddenWithoutOne() {
        // Cases: a leading plus sign or an unsigned non-zero value such as "0,24" gives the up
        // colour, a minus sign gives the down colour, and "0" gives the none colour. A null change
        // hides change_layout.
        assertEquals(context.getColor(R.color.gold_change_up), colour("+0,50"));
        assertEquals(context.getColor(R.color.gold_change_up), colour("0,24"));
        assertEquals(context.getColor(R.color.gold_change_down), colour("-1,10"));
        assertEquals(context.getColor(R.color.gold_change_none), colour("0"));
        assertEquals(View.GONE, row(null).findViewById(R.id.change_layout).getVisibility());
    }
}
