/*
 * Holds what is needed to build one tab: the fragment class to show, its title, an icon resource
 * id and an argument Bundle, each set once in the constructor and read back through getters.
 */
package adapters;

import android.os.Bundle;

public final  class TabInfo {
    public final Bundle arguments;
    public final Class<?> fragmentClass;
    public final int iconRes;
    public final String title;
    
    /**
     * The icon id comes third, after the title, and args is stored as given.
     */
    public TabInfo( Class<?> fragmentClass, String title, int icon, Bundle args ) {
        this.iconRes = icon;
        this.title = title;
        this.fragmentClass = fragmentClass;
        this.arguments = args;
    }

    public Bundle getArguments() {
        return arguments;
    }

    public Class<?> getFragmentClass() {
        return fragmentClass;
    }
    
    public int getIconRes() {
        return iconRes;
    }
    
    public String getTitle() {
        return title;
        
    }
}
