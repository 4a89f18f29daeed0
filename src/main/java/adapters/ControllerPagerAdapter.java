package adapters;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.banking.bankinglibrary.controller.BaseBankingFragment;
import com.banking.bankinglibrary.controller.IFSActivityController;

import java.util.ArrayList;
import java.util.List;

/* This class manages a page of fragments for IFSActivityControllers.
 *
 * Note that adding page information with the addPage method does not automatically
 * create fragments. Instead, the adapter lazy-loads the fragments from the
 * controller when they are needed.
 *
 * @see TabInfo
 */
public class ControllerPagerAdapter extends FragmentPagerAdapter
{
  /*
   * Tell the pager the total number of pages we have.
   * @see androidx.fragment.app.FragmentPagerAdapter#getCount()
   */
  @Override
  public int getCount()
  {
    // The count comes only from pages added with addPage; fragments already cached in the
    // controller do not change it.
    return pages.size();
  }

  /*
   * Get the page title for a given page.
   * we need the CharSequence type as a return type. those
   * objects will provide readable text for each tab.
   * 
   * @see androidx.fragment.app.FragmentPagerAdapter#getPageTitle(int)
   */
  @Override
  public CharSequence getPageTitle( int position )
  {
    // A position outside 0 to pages.size() - 1 throws IndexOutOfBoundsException. The title is
    // whatever label was passed to addPage, null included.
    return pages.get( position ).getTitle();
  }
  
  /* Get all the information about the page we need based on its number.
   * 
   * @see androidx.fragment.app.FragmentPagerAdapter#getItem(int)
   */
  @Override
  public Fragment getItem( int position )
  {
    // get all the info for the page.
    TabInfo tabInfo = pages.get( position );

    // first, let's see if we have that fragment.
    Fragment newFrag = controller.getFragmentById(tabInfo.getIconRes());
    // instantiate the fragment and hand it to the controller if it doesn't have it yet.
    if (newFrag == null) {
      // Fragment.instantiate needs the page class to have a public no-argument constructor. The
      // class must also extend BaseBankingFragment, or the cast below throws ClassCastException.
      newFrag = Fragment.instantiate(controller, tabInfo.getFragmentClass().getName(), tabInfo.getArguments());
      // Storing the fragment under the icon resource ID lets later calls for this page reuse it.
      // Two pages added with the same iconRes share one fragment.
      controller.putFragment((BaseBankingFragment)newFrag, tabInfo.getIconRes());
    }
    return newFrag;
  }
  
  /* Construct a ControllerPagerAdapter.
   *
   * @param controller the owning controller for whom we manage pages.
   * @param fragManager the FragmentManager for the pages. All fragment management
   * goes through the controller.
   */
  public ControllerPagerAdapter( IFSActivityController controller, FragmentManager fragManager )
  {
    super( fragManager );
    
    // we need to know who owns us.
    this.controller = controller;
  }
  
  /*
   * Add the information about a page to the list.
   * 
   * @param frag the fragment class of the page.
   * @param tabLabel the title of the page.
   * @param iconRes the ID of the page, also used as the key of its fragment in the controller.
   * @param arguments if non-null, the arguments we want to pass to the fragment.
   */
  public void addPage(Class<?> frag, String tabLabel, int iconRes, Bundle arguments)
  {
    // create the pack with our information to organize it.
    TabInfo info = new TabInfo(frag, tabLabel, iconRes, arguments);
    
    // Pages keep the order of the addPage calls, and that order fixes their positions. A class
    // added twice gives two pages.
    pages.add(info);
  }
    
  /*
   * Find the index of a certain page, if it exists
   * 
   * @param page the class the page represents.
   * @returns the index of the class in the list, or 0 if it is not found.
   */
  public int indexOfPage(Class<?> page)
  {
    int returnVal = 0;
    for (TabInfo info : pages) {
      // Class names are compared case-insensitively. Both classes need a canonical name, because
      // getCanonicalName returns null for local and anonymous classes.
      if (info.getFragmentClass().getCanonicalName().equalsIgnoreCase(page.getCanonicalName())) {
        return returnVal;
      }
      returnVal++;
    }
    // A class that is not found also gives 0, which is the index of the first page.
    return 0;
  }
  // the controller that owns our fragments.
  public IFSActivityController controller;
  
  // the information for each page.
  public List<TabInfo> pages = new ArrayList<TabInfo>();
}
