// Stand-in for the Basic4Android runtime's TabHost: tabs whose pages are loaded layouts or views.
package anywheresoftware.b4a.objects;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.LayoutBuilder;

public class TabHostWrapper extends ViewWrapper<TabHost> {
    private TabWidget tabs() {
        TabHost host = getObject();
        if (host.getTabWidget() == null) {
            LinearLayout column = new LinearLayout(host.getContext());
            column.setOrientation(LinearLayout.VERTICAL);
            TabWidget tabs = new TabWidget(host.getContext());
            tabs.setId(android.R.id.tabs);
            FrameLayout content = new FrameLayout(host.getContext());
            content.setId(android.R.id.tabcontent);
            column.addView(tabs, new LinearLayout.LayoutParams(-1, -2));
            column.addView(content, new LinearLayout.LayoutParams(-1, 0, 1));
            host.addView(column, new FrameLayout.LayoutParams(-1, -1));
            host.setup();
        }
        return host.getTabWidget();
    }

    /** Adds a tab whose page is the layout, sized to the space below the tab bar. */
    public void AddTab(BA ba, String title, String layout) throws Exception {
        tabs().measure(0, 0);
        BALayout page = new BALayout(ba.context);
        page.setLayoutParams(new ViewGroup.LayoutParams(getWidth(), getHeight() - tabs().getMeasuredHeight()));
        LayoutBuilder.loadLayout(layout, page, ba);
        AddTab2(title, page);
    }

    public void AddTab2(String title, View page) {
        tabs();
        getObject().addTab(getObject().newTabSpec(title).setIndicator(title).setContent(tag -> page));
    }

    public int getCurrentTab() {
        return getObject().getCurrentTab();
    }

    public void setCurrentTab(int index) {
        getObject().setCurrentTab(index);
    }
}
