package com.banking.bankinglibrary.utils;

import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.List;

/**
 * Disables views under a parent while leaving the chosen ids, and the branches that lead to them,
 * enabled.
 */
public class ViewDisableUtils {

    /**
     * Given a view id, iterate child views and disable all of them except specified view id
     *
     * @param parent The parent view
     * @param ids    The view ids that will not be disabled
     *
     */
    public static void disableAllExcept(View parent, Integer ...ids)
    {
        disableExceptAtDepth(parent, -1, ids);
    }

    /**
     * Depth 1 is the parent's direct children. A depth of -1 removes the limit.
     */
    public static void disableExceptAtDepth(View parent, int depth, Integer ...ids)
    {
        disableChildViews(parent, 1, depth, ids);
    }

    /**
     * Returns true when an excluded id is found below the parent within the depth limit. A child whose own
     * recursion returns true stays enabled, which keeps the path to the excluded view usable.
     * Excluded views and their subtrees are not visited.
     */
    public static boolean disableChildViews(View parent, int depth, int maxDepth, Integer ...ids)
    {
        List<Integer> excluded = Arrays.asList(ids);
        boolean result = false;
        // a maxDepth of -1 means the traversal has no depth limit
        if(parent != null && (maxDepth == -1 || depth <= maxDepth))
        {
            try
            {
                // Plain views fail this cast, so the method returns false and the caller disables
                // them.
                ViewGroup vg = (ViewGroup)parent;
                for(int i=0; i<vg.getChildCount(); i++)
                {
                    View child = vg.getChildAt(i);
                    if(child != null)
                    {
                        if(!excluded.contains(child.getId()))
                        {
                            // recurse if child is a ViewGroup and return if the recursion encounters
                            // the desired view
                            if(!disableChildViews(child, depth + 1, maxDepth, ids))
                            {
                                // disable if view is not a ViewGroup or desired view was not discovered
                                child.setEnabled(false);
                                // The listener is cleared as well, so enabling the view again
                                // later does not bring back its clicks.
                                child.setOnClickListener(null);
                            }
                            else
                            {
                                result = true;
                            }
                        }
                        else
                        {
                            result = true;
                        }
                    }
                }
            }
            catch(ClassCastException e)
            {
                // The view is not a ViewGroup, so there is nothing to traverse
            }
        }

        return result;
    }
}
