package com.letv.browser.pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class BrowserActivityTest {

    @Test
    public void startsWithOneTabAndTheBars() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        BrowserController c = activity.controller;
        assertEquals(1, c.getTabs().size());
        WebView page = c.getCurrentWebView();
        assertNotNull(page);
        assertSame(activity.findViewById(R.id.main_content), page.getParent());
        assertEquals(1, c.getUi().getTabBar().getTabCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.taburlbar).getVisibility());
        assertEquals("1", ((android.widget.TextView) activity.findViewById(R.id.tabCount)).getText().toString());
        assertTrue(c.getCurrentTab().inForeground());
    }
}
