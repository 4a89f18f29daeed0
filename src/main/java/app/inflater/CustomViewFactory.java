package app.inflater;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.banking.bankinglibrary.components.IFSButton;

/**
 * Inflates the app's themed widgets in place of the plain ones a layout names: a Button becomes an
 * IFSButton, tinted from the theme colours. Every other tag is left to the inflater.
 */
public class CustomViewFactory implements LayoutInflater.Factory {

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        if ("Button".equals(name)) {
            return new IFSButton(context, attrs);
        }
        return null;
    }
}
