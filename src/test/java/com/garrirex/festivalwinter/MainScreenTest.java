package com.garrirex.festivalwinter;

import static com.garrirex.festivalwinter.AppHost.*;
import static org.junit.Assert.*;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void listShowsNewestFestivalsFirst() {
        GnwdMain main = launchMain(true);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("보성 차밭 빛축제", text(row(main, 0), R.id.textFestTitle));
        assertEquals("최신 축제", text(main.getWindow().getDecorView(), R.id.btnBySearch));
    }
}
