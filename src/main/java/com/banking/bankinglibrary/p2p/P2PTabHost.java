/*
 * A TabHost whose tabs show fragments instead of views: each tab gets an empty placeholder view,
 * and a TabInfo records the fragment class and arguments to use for its tag. When the tab changes,
 * showTab builds one transaction that detaches the current tab's fragment and attaches, or first
 * creates, the new tab's fragment in the content frame. Fragment work runs only while the host is
 * attached to a window, and onAttachedToWindow reconciles any fragments that already exist with
 * the selected tab. setup must be called before tabs are added or shown, because it supplies the
 * context, the FragmentManager and the container id that the other methods use.
 */
package com.banking.bankinglibrary.p2p;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.utils.Utils;

import java.util.ArrayList;

import app.ui2.P2PBaseActivity;

public class P2PTabHost extends TabHost implements TabHost.OnTabChangeListener {
    /**
     * Tabs in the order they were added; showTab finds a tab here by tag.
     */
    public final ArrayList<TabInfo> tabs = new ArrayList<>();
    public FrameLayout contentFrame;
    /**
     * The tab whose fragment is currently attached; it stays null until the first showTab or
     * reattachment.
     */
    public TabInfo currentTab;
    public Context context;
    public FragmentManager fragmentManager;
    /**
     * Starts as the android:inflatedId attribute (0 if that attribute is absent) and is replaced
     * by the containerId passed to setup.
     */
    public int contentId;
    /**
     * The host registers itself as the TabHost listener, so a listener that callers set is kept
     * here and called after the fragment switch.
     */
    public OnTabChangeListener externalTabListener;
    /**
     * True between onAttachedToWindow and onDetachedFromWindow; fragment transactions are
     * committed only while it is set.
     */
    public boolean attached;

    public P2PTabHost(Context context) {
        super(context,null);
        init(context, null);
    }

    public P2PTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Relies on setup having set context and fragmentManager. If the host is already attached and
     * a fragment with this tag already exists and is attached, it is detached so that only the
     * current tab's fragment stays visible; showTab attaches it again later.
     */
    public void addFragmentTab(TabSpec tabSpace, Class<?> clazz, Bundle args) {
        tabSpace.setContent(new EmptyTabContentFactory(this.context));
        String tag = tabSpace.getTag();

        TabInfo info = new TabInfo(tag, clazz, args);
        if (this.attached) {
            Fragment fragment = this.fragmentManager.findFragmentByTag(tag);
            if (fragment != null && !fragment.isDetached()) {
                FragmentTransaction ft = this.fragmentManager.beginTransaction();
                ft.detach(fragment);
                ft.commit();
            }
        }

        this.tabs.add(info);
        addTab(tabSpace);
    }

    /**
     * The removal runs at once through executePendingTransactions, so the old fragment is gone
     * before the new one is added under the same tag. The add goes into R.id.realtabcontent rather
     * than contentId, and it is committed without being executed at once. newFragment must not be
     * null, because its class name is logged.
     */
    public void swapFragment(String tag, P2PBaseActivity oldFragment, P2PBaseActivity newFragment) {

        if(oldFragment != null) {
            Utils.logMessage("P2PTabHost", "Remove fragment " + oldFragment.getClass().getName() + " from tag " + tag);

            FragmentTransaction ft = this.fragmentManager.beginTransaction();
            ft.remove(oldFragment);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
            ft.commit();
            this.fragmentManager.executePendingTransactions();
        }
        Utils.logMessage("P2PTabHost", "Add fragment " + newFragment.getClass().getName() + " to tag " + tag);

        FragmentTransaction ft = this.fragmentManager.beginTransaction();
        ft.add(R.id.realtabcontent, newFragment, tag);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit();
    }

    /**
     * Returns null when no tab has this tag; with duplicate tags the last match wins. Otherwise it
     * returns the given transaction, or a new one if none was given; the caller must commit it.
     * currentTab is updated before that commit, and if the tag is already current the transaction
     * is returned unchanged.
     */
    public final FragmentTransaction showTab(String tag, FragmentTransaction ft) {
        TabInfo newTab = null;
        for (int i = 0; i < tabs.size(); i++) {
            TabInfo tab = tabs.get(i);
            if(TabInfo.getTag(tab).equals(tag))
                newTab = tab;
        }

        if (newTab == null) return null;
        if (this.currentTab != newTab) {
            if (ft == null) {
                ft = this.fragmentManager.beginTransaction();
            }
            if (this.currentTab != null) {
                Fragment currentFragment = this.fragmentManager.findFragmentByTag(TabInfo.getTag(this.currentTab));
                if (currentFragment != null) {
                    ft.detach(currentFragment);
                    Utils.logMessage("P2PTabHost","Detach fragment " + currentFragment.getClass().getName() + " from tag " + TabInfo.getTag(this.currentTab));
                }
            }
            Fragment newFragment = this.fragmentManager.findFragmentByTag(TabInfo.getTag(newTab));
            if (newFragment == null) {
                // A fragment is created only the first time its tab is shown, from the stored
                // class name and arguments; after that the same tagged fragment is attached again.
                newFragment = Fragment.instantiate(this.context, TabInfo.getClazz(newTab).getName(), TabInfo.getArgs(newTab));
                ft.add(this.contentId, newFragment, TabInfo.getTag(newTab));
                Utils.logMessage("P2PTabHost","Instantiate fragment " + TabInfo.getClazz(newTab).getName() + " to tag " + TabInfo.getTag(newTab));

            } else {
                ft.attach(newFragment);
                Utils.logMessage("P2PTabHost","Attach fragment " + newFragment.getClass().getName() + " to tag " + TabInfo.getTag(newTab));
            }
            this.currentTab = newTab;
        }
        return ft;
    }

    /**
     * Throws when no child view has contentId, so a layout supplied by the caller must contain a
     * FrameLayout with the id passed to setup.
     */
    public final void ensureContentView() {
        if (this.contentFrame == null) {
            this.contentFrame = (FrameLayout) findViewById(this.contentId);
            if (this.contentFrame == null) {
                throw new IllegalStateException("No tab content FrameLayout found for id " + this.contentId);
            }
        }
    }

    /**
     * Reads android:inflatedId as the starting content id. When the layout has no tabs widget, it
     * builds a vertical layout with the TabWidget, a zero-size tabcontent frame (which
     * TabHost.setup needs, while the per-tab views stay empty placeholders), and a frame that
     * fills the remaining height to hold the fragments.
     */
    public final void init(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.inflatedId}, 0, 0);
        int inflatedId = attributes.getResourceId(0, 0);
        attributes.recycle();
        this.contentId = inflatedId;
        // Calls the superclass directly, because the overridden setOnTabChangedListener only
        // stores an external listener.
        super.setOnTabChangedListener(this);
        if (findViewById(android.R.id.tabs) == null) {
            View tempContentFrame;
            LinearLayout mainView = new LinearLayout(context);
            mainView.setOrientation(LinearLayout.VERTICAL);
            addView(mainView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            TabWidget tabWidget = new TabWidget(context);
            tabWidget.setId(android.R.id.tabs);
            tabWidget.setOrientation(LinearLayout.HORIZONTAL);
            mainView.addView(tabWidget, new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, 0.0f));

            tempContentFrame = new FrameLayout(context);
            tempContentFrame.setId(android.R.id.tabcontent);
            mainView.addView(tempContentFrame, new LinearLayout.LayoutParams(0, 0, 0.0f));

            tempContentFrame = new FrameLayout(context);
            this.contentFrame = (FrameLayout) tempContentFrame;
            tempContentFrame.setId(this.contentId);
            mainView.addView(tempContentFrame, new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
        }
    }

    /**
     * Reconciles fragments that the FragmentManager already holds: the one for the selected tab
     * becomes currentTab, and every other attached one is detached in a shared transaction.
     * showTab then adds or attaches the selected tab's fragment, and everything is committed and
     * executed at once.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        String currentTabTag = getCurrentTabTag();
        FragmentTransaction ft = null;
        for (int i = 0; i < this.tabs.size(); i++) {
            TabInfo tab = this.tabs.get(i);
            Fragment fragment = this.fragmentManager.findFragmentByTag(TabInfo.getTag(tab));
            if (fragment != null && !fragment.isDetached()) {
                if (TabInfo.getTag(tab).equals(currentTabTag)) {
                    this.currentTab = tab;
                } else {
                    if (ft == null) {
                        ft = this.fragmentManager.beginTransaction();
                    }
                    ft.detach(fragment);
                }
            }
        }
        // Set before showTab so that later onTabChanged calls also commit transactions.
        this.attached = true;
        ft = showTab(currentTabTag, ft);
        if (ft != null) {
            ft.commit();
            this.fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.attached = false;
    }

    @Override
    public void onTabChanged(String tabId) {
        // While the host is detached, only the external listener is notified; onAttachedToWindow
        // shows the selected tab later.
        if (this.attached) {
            FragmentTransaction ft = showTab(tabId, null);
            if (ft != null) {
                ft.commit();
            }
        }
        if (this.externalTabListener != null) {
            this.externalTabListener.onTabChanged(tabId);
        }
    }

    @Override
    public void onTouchModeChanged(boolean isInTouchMode) {
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener listener) {
        this.externalTabListener = listener;
    }

    /**
     * Must run before addFragmentTab or showTab. super.setup wires up the tabs widget and the
     * tabcontent frame, and the content frame is then given containerId, so that fragments added
     * under contentId land in it.
     */
    public void setup(Context context, FragmentManager fragmentManager, int containerId) {
        super.setup();
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.contentId = containerId;
        ensureContentView();
        this.contentFrame.setId(containerId);
        // Gives the host the standard tabhost id when it has none.
        if (getId() == NO_ID) {
            setId(android.R.id.tabhost);
        }
    }

    /**
     * Holds the tag, fragment class and arguments of a tab; all three are final and are read
     * through the static accessors.
     */
    public static final class TabInfo {
        public final Bundle args;
        public final Class<?> clazz;
        public final String tag;

        public TabInfo(String _tag, Class<?> _class, Bundle _args) {
            this.tag = _tag;
            this.clazz = _class;
            this.args = _args;
        }

        public static Bundle getArgs(TabInfo info) {
            return info.args;
        }

        public static Class getClazz(TabInfo info) {
            return info.clazz;
        }

        public static String getTag(TabInfo info) {
            return info.tag;
        }
    }

    /**
     * Makes the minimum size of each tab's own content view zero, because the visible content is
     * the fragment in the content frame.
     */
    public static class EmptyTabContentFactory implements TabHost.TabContentFactory {
        public final Context context;

        public EmptyTabContentFactory(Context context) {
            this.context = context;
        }

        @Override
        public View createTabContent(String tag) {
            View v = new View(this.context);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }
    }

}
