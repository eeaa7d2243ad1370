// Stand-in for the TabHostExtras library: the colour of the tabs' titles.
package uk.co.martinpearman.b4a.tabhostextras;

import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

public class TabHostExtras {
    public static void setTabTextColor(TabHost host, int color) {
        TabWidget tabs = host.getTabWidget();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TextView title = tabs.getChildTabViewAt(i).findViewById(android.R.id.title);
            if (title != null)
                title.setTextColor(color);
        }
    }
}
