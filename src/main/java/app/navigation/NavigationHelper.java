/*
 * Maps the app's navigation model to answers the UI needs. It builds the runtime type adapter
 * factories that choose an Item or Widget subclass from a "type" field, and it looks up items and
 * page widgets through the NavigationManager singleton. It also adds up notification counts
 * recursively, through pages, sections and widgets, until it reaches items that carry their own
 * counter. It maps items to static navigation entries, tests an SSO item's URL for one link code,
 * and loads remote icons with Glide into image views or menu items.
 */
package app.navigation;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.ImageView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.JSON.RuntimeTypeAdapterFactory;
import com.banking.bankinglibrary.model.JSON.navigation.item.AppLinkItem;
import com.banking.bankinglibrary.model.JSON.navigation.item.CustomItem;
import com.banking.bankinglibrary.model.JSON.navigation.item.Item;
import com.banking.bankinglibrary.model.JSON.navigation.item.PageItem;
import com.banking.bankinglibrary.model.JSON.navigation.item.PublicItem;
import com.banking.bankinglibrary.model.JSON.navigation.item.SSOItem;
import com.banking.bankinglibrary.model.JSON.navigation.item.SectionItem;
import com.banking.bankinglibrary.model.JSON.navigation.item.StandardItem;
import com.banking.bankinglibrary.model.JSON.navigation.widget.NavigationListWidget;
import com.banking.bankinglibrary.model.JSON.navigation.widget.NoteWidget;
import com.banking.bankinglibrary.model.JSON.navigation.widget.QuickActionBarWidget;
import com.banking.bankinglibrary.model.JSON.navigation.widget.Widget;
import com.banking.bankinglibrary.navigation.StaticNavigationItem;
import com.banking.bankinglibrary.utils.Utils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.bumptech.glide.request.target.CustomTarget;

import com.bumptech.glide.request.transition.Transition;

public class NavigationHelper {
  /**
   * Static, so one value is shared by every caller; it is read and written through getEnabled and
   * setEnabled.
   */
  public static boolean enabled;
  /**
   * Each row of the Object[][] is split into a key and a value by extractKey and extractEntry.
   * Keys are stored upper-case, and getStaticItem upper-cases its input to match them.
   * Collectors.toMap throws on a duplicate key, so every row needs a distinct key.
   */
  public static Map<String, NavigationEntry> staticItems = Stream.of(
          new Object[][]{
                  {"TRANSFER".toUpperCase(), new NavigationEntry(R.string.transfer_action_label, StaticNavigationItem.TRANSFERS.getId())}
          }).collect(Collectors.toMap(keyMapper -> extractKey(keyMapper), valueMapper -> extractEntry(valueMapper)));

  /**
   * Each registerSubtype call pairs one subclass with the string value of its Item.Type. When
   * deserialising, the factory uses the "type" field of the JSON item to choose among these seven
   * classes.
   */
  public static RuntimeTypeAdapterFactory<Item> createItemAdapterFactory() {
    return RuntimeTypeAdapterFactory.of(Item.class, "type")
            .registerSubtype(StandardItem.class, Item.Type.STANDARD.getValue())
            .registerSubtype(PublicItem.class, Item.Type.PUBLIC.getValue())
            .registerSubtype(SSOItem.class, Item.Type.SSO.getValue())
            .registerSubtype(AppLinkItem.class, Item.Type.APPLINK.getValue())
            .registerSubtype(SectionItem.class, Item.Type.MENU_GROUP.getValue())
            .registerSubtype(CustomItem.class, Item.Type.CUSTOM.getValue())
            .registerSubtype(PageItem.class, Item.Type.PAGE.getValue());
  }

  /**
   * Rows are laid out as {key, entry}. Index 0 must hold a String and index 1 a NavigationEntry,
   * or the casts here and in extractEntry throw ClassCastException.
   */
  public static String extractKey(Object[] data) {
    return (String) data[0];
  }

  public static NavigationEntry extractEntry(Object[] data) {
    return (NavigationEntry) data[1];
  }

  /**
   * Returns null in three cases: the key is null or empty, the key is not in staticItems, or the
   * manager finds no item with the entry's feature id. Example: "transfer" is upper-cased to
   * "TRANSFER", which maps to the transfers feature id, and that id is then resolved to the live
   * navigation item.
   */
  public static Item getStaticItem(String staticKey) {
    Item staticItem = null;

    if (!TextUtils.isEmpty(staticKey) && staticItems.containsKey(staticKey.toUpperCase())) {
      NavigationEntry navigationEntry = staticItems.get(staticKey.toUpperCase());
      staticItem = NavigationManager.instance.findItemById(navigationEntry.getFeatureId());
    }

    return staticItem;
  }

  /**
   * Walks the widget ids of the item with id "More" in page order and returns the column count of
   * the first NavigationListWidget. Returns null when the page lists no widgets or none of them is
   * a navigation list. The cast requires the "More" item to be a PageItem.
   */
  public static NavigationListWidget.ColumnCount getMoreColumnCount() {
    NavigationManager navigationManager = NavigationManager.instance;
    LinkedHashMap<String, Widget> widgetMap = navigationManager.getWidgetMap();
    List<String> widgets = ((PageItem) navigationManager.findItemById("More")).getWidgetIds();
    if (widgets != null && !widgets.isEmpty()) {
      for (String widgetId : widgets) {
        Widget widget = widgetMap.get(widgetId);
        if (widget instanceof NavigationListWidget) {
          return ((NavigationListWidget) widget).getColumnCount();
        }
      }
    }
    return null;
  }

  /**
   * Uses the same search as getMoreColumnCount but returns the first navigation list's icon
   * position.
   */
  public static NavigationListWidget.IconPosition getMoreIconPosition() {
    NavigationManager navigationManager = NavigationManager.instance;
    LinkedHashMap<String, Widget> widgetMap = navigationManager.getWidgetMap();
    List<String> widgets = ((PageItem) navigationManager.findItemById("More")).getWidgetIds();
    if (widgets != null && !widgets.isEmpty()) {
      for (String widgetId : widgets) {
        Widget widget = widgetMap.get(widgetId);
        if (widget instanceof NavigationListWidget) {
          return ((NavigationListWidget) widget).getIconPosition();
        }
      }
    }
    return null;
  }

  /**
   * Dispatches on the runtime class. Pages and sections are summed from their children, while
   * every other item reports its own notification counter. A null item counts as zero.
   */
  public static int getItemNotificationCount(Item item) {
    if (item == null) {
      return 0;
    }
    if (item instanceof PageItem) {
      return getPageNotificationCount((PageItem) item);
    }
    if (item instanceof SectionItem) {
      return getSectionNotificationCount((SectionItem) item);
    }
    return item.getNotificationCounter();
  }

  /**
   * Resolves the ids through the manager and adds each item's count, so nested sections and pages
   * recurse. Example: ids resolving to a plain item with counter 2 and a section whose children
   * total 3 give 5. A null id list gives 0.
   */
  public static int getItemsNotificationCount(List<String> itemIds) {
    int count = 0;
    if (itemIds != null) {
      List<Item> items = NavigationManager.instance.resolveItems(itemIds);
      for (Item item : items) {
        count += getItemNotificationCount(item);
      }
    }
    return count;
  }

  /**
   * Adds up the counts of every widget on the page, looking the page up by its own feature id. A
   * page with no widget list gives 0.
   */
  public static int getPageNotificationCount(PageItem item) {
    int count = 0;
    if (item == null) {
      return 0;
    }
    List<Widget> widgets = getPageWidgets(item.getFeatureId());
    if (widgets != null) {
      for (Widget widget : widgets) {
        count += getWidgetNotificationCount(widget);
      }
    }
    return count;
  }

  public static int getSectionNotificationCount(SectionItem item) {
    if (item == null) {
      return 0;
    }
    List<String> itemIds = item.getItemIds();
    return getItemsNotificationCount(itemIds);
  }

  /**
   * Only quick action bars and navigation lists add to the count; any other widget, such as a
   * note, counts as zero. The second branch uses +=, so an object matching both types would add
   * both of its id lists.
   */
  public static int getWidgetNotificationCount(Widget widget) {
    int count = 0;
    if (widget == null) {
      return 0;
    }
    if (widget instanceof QuickActionBarWidget) {
      List<String> itemIds = ((QuickActionBarWidget) widget).getItemIds();
      count = getItemsNotificationCount(itemIds);
    }
    if (widget instanceof NavigationListWidget) {
      List<String> itemIds = ((NavigationListWidget) widget).getItemIds();
      count += getItemsNotificationCount(itemIds);
    }
    return count;
  }

  /**
   * Returns the first widget on the page whose type string equals the requested type's value. Null
   * entries are skipped, and the method returns null when nothing matches or the page has no
   * widget list.
   */
  public static Widget findWidget(final Widget.Type widgetType, String pageId) {
    List<Widget> widgets = getPageWidgets(pageId);
    if (widgets != null) {
      for (Widget widget : widgets) {
        if (widget != null && widget.getType().equals(widgetType.getValue())) {
          return widget;
        }
      }
    }
    return null;
  }

  /**
   * The id must resolve to a PageItem, or the cast throws.
   */
  public static List<Widget> getPageWidgets(String pageId) {
    NavigationManager navigationManager = NavigationManager.instance;
    PageItem item = (PageItem) navigationManager.findItemById(pageId);
    return navigationManager.getWidgetsForPage(item);
  }

  /**
   * Works like findWidget but collects every match, in page order. It never returns null: when
   * nothing matches, the list is empty.
   */
  public static List<Widget> getWidgetsOfType(final Widget.Type widgetType, String pageId) {
    List<Widget> widgets = new ArrayList<>();
    List<Widget> pageWidgets = getPageWidgets(pageId);
    if (pageWidgets != null) {
      for (Widget widget : pageWidgets) {
        if (widget != null && widget.getType().equals(widgetType.getValue())) {
          widgets.add(widget);
        }
      }
    }
    return widgets;
  }

  /**
   * Standard and page items are looked up by their feature id. Every other item is looked up by
   * its type value, so all items of such a type map to the same static entry. Returns null when
   * the static map has no entry for the chosen key.
   */
  public static StaticNavigationItem getNavigationItem(Item item) {
    NavigationManager navigationManager = NavigationManager.instance;

    HashMap<String, StaticNavigationItem> staticItemsById = navigationManager.getStaticItemsById();
    if (!item.getType().equals(Item.Type.STANDARD) && !item.getType().equals(Item.Type.PAGE)) {
      if (staticItemsById.containsKey(item.getType().getValue())) { // check if static item
        return staticItemsById.get(item.getType().getValue());
      }
    } else {
      if (staticItemsById.containsKey(item.getFeatureId())) { // check if special standard item
        return staticItemsById.get(item.getFeatureId());
      }
    }
    return null;
  }

  /**
   * Follows the same pattern as createItemAdapterFactory, registering three widget subtypes keyed
   * by their Widget.Type value.
   */
  public static RuntimeTypeAdapterFactory<Widget> createWidgetAdapterFactory() {
    return RuntimeTypeAdapterFactory.of(Widget.class, "type")
            .registerSubtype(QuickActionBarWidget.class, Widget.Type.QUICK_ACTION_BAR.getValue())
            .registerSubtype(NavigationListWidget.class, Widget.Type.NAVIGATION_LIST.getValue())
            .registerSubtype(NoteWidget.class, Widget.Type.NOTE.getValue());
  }

  public static boolean getEnabled() {
    return enabled;
  }

  public static void setEnabled(boolean value) {
    enabled = value;
  }

  /**
   * Checks whether the externAppCode query param of the sso url marks a TapPay link.
   */
  public static boolean isTapPaySsoLink(SSOItem ssoItem) {
    // The URL is passed through Utils.parseUriSafe and turned back into a string before it is
    // parsed. If reading the query parameter throws, the exception is caught, externAppCode stays
    // null and the method returns false.
    String externAppCode = null;
    Uri url = Uri.parse(Utils.parseUriSafe(ssoItem.getUrl()).toString());
    try {
      externAppCode = url.getQueryParameter("externAppCode");
    } catch (UnsupportedOperationException uoe) {
      uoe.getMessage();
      uoe.getStackTrace();
    } catch (Exception e) {
      e.getMessage();
      e.getStackTrace();
    }
    // The match ignores case but needs the whole parameter value to equal the fixed code; an
    // absent or empty parameter gives false.
    return !TextUtils.isEmpty(externAppCode) && externAppCode.equalsIgnoreCase("BBTapPaySSO.Link");
  }

  /**
   * Glide shows defaultIcon while the image loads and again if the load fails. The request is tied
   * to the application context, not to the lifecycle of a screen.
   */
  public static void loadIntoImage(String url, ImageView imageView, Drawable defaultIcon) {
    Glide.with(Utils.getAppContext())
            .load(url)
            .placeholder(defaultIcon)
            .error(defaultIcon)
            .into(imageView);
  }

  /**
   * Fetches the image into Glide's cache without showing it, so a later load of the same URL can
   * be served from the cache.
   */
  public static void preloadImage(String url) {
    Glide.with(Utils.getAppContext())
            .load(url)
            .preload();
  }

  /**
   * A MenuItem is not a View, so a CustomTarget receives each drawable and sets it as the menu
   * icon. It sets the placeholder when loading starts, the loaded image on success, and
   * defaultIcon again on failure.
   */
  public static void loadMenuIcon(String url, MenuItem menuItem, Drawable defaultIcon) {
    Glide.with(Utils.getAppContext())
            .load(url)
            .placeholder(defaultIcon)
            .error(defaultIcon)
            .into(new CustomTarget<Drawable>() {
              @Override
              public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                menuItem.setIcon(resource);
              }

              @Override
              public void onLoadStarted(Drawable placeholder) {
                menuItem.setIcon(placeholder);
              }

              @Override
              public void onLoadFailed(Drawable errorDrawable) {
                menuItem.setIcon(errorDrawable);
              }

              // Nothing is reset when the request is cleared, so the menu keeps the last icon it
              // received.
              @Override
              public void onLoadCleared(Drawable placeholder) {

              }
            });
  }

  /**
   * Pairs a string resource id for a label with the feature id used to find the navigation item.
   * getLabel resolves the string again on each call.
   */
  public static class NavigationEntry {
    public final int labelResId;
    public final String featureId;

    public NavigationEntry(int labelResId, String featureId) {
      this.labelResId = labelResId;
      this.featureId = featureId;
    }

    public String getLabel() {
      return Utils.getString(labelResId);
    }

    public String getFeatureId() {
      return featureId;
    }

  }

}
