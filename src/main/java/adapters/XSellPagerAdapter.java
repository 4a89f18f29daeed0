/*
 * Pages through cross-sell HTML cards in a ViewPager, one web view per page. Each item is wrapped
 * in an HtmlContainerAspect whose content is loaded as base64 HTML and whose aspect ratio sets the
 * pager height. When a listener is set, each card's delete button removes the item and its
 * wrapper, then the listener hears about one card remaining, all cards removed or the index to
 * select next, followed by a request code. getItemPosition marks every page as gone, so
 * notifyDataSetChanged rebuilds all pages after a delete.
 */
package adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.components.XSellWebView;
import com.banking.bankinglibrary.utils.HtmlContainerAspect;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.core.models.response.HtmlContainer;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;
import java.util.stream.Collectors;

public class XSellPagerAdapter<T extends HtmlContainer> extends PagerAdapter {

    /**
     * Without a listener the delete buttons are hidden and none of these callbacks are made.
     */
    public interface XSellActionListener {
        void onRequestAction(int requestCode);

        void onAllRemoved();

        void onItemDeleted(int itemIndex);

        void onOneRemaining();
    }

    public Context context;
    public final Activity activity;
    /**
     * Overwritten by every instantiateItem, so it refers to the page built most recently, not
     * necessarily the one on screen.
     */
    public XSellWebView webView;
    public View.OnClickListener clickListener;
    /**
     * Held by reference and shrunk in place on delete, so the caller's list changes too.
     */
    public List<T> items;
    /**
     * Built from items at construction, kept in step with items on delete, and indexed by page
     * position for content and aspect ratio.
     */
    public final List<HtmlContainerAspect> wrappers;
    public XSellActionListener listener;

    public XSellPagerAdapter(Context context, Activity activity, List<T> items) {
        this(context, activity, items, null);
    }

    public XSellPagerAdapter(Context context, Activity activity, List<T> items, XSellActionListener listener) {
        this.items = items;
        this.context = context;
        this.activity = activity;
        this.listener = listener;
        // Must stay index-aligned with items; onDeleteClicked removes from both at the same
        // position.
        wrappers = items.stream().map(HtmlContainerAspect::new).collect(Collectors.toList());
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their root view, which instantiateItem returns.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.account_detail_xsell_card_top, null);

        webView = (XSellWebView) itemView.findViewById(R.id.promotionsWebviewTop);
        webView.setCurrentActivity(activity);

        // The page is attached only when items exist, and the container is cast to ViewPager to
        // add it.
        if (items.size() > 0) {
            ((ViewPager) container).addView(itemView);
            Button deleteButton = itemView.findViewById(R.id.promotionDeleteButton);
            if (listener != null) {
                deleteButton.setOnClickListener(deleteClickListener(position, itemView));
            } else {
                deleteButton.setVisibility(View.GONE);
            }
        }

        // A zero or negative result leaves the container height alone; otherwise the container
        // takes this page's height, so the page built last decides it.
        int height = measureHeight(container, webView, position, context);
        if (height > 0) {
            container.getLayoutParams().height = height;
        }

        // The HTML is base64-encoded to pass through loadData, then the web view fades in over 300
        // ms.
        webView.loadData(Base64.encodeToString(wrappers.get(position).getContent().getBytes(), Base64.DEFAULT), "text/html", "base64");
        Animation fadeInAnim = AnimationUtils.loadAnimation(context, R.anim.activity_fade_in);
        fadeInAnim.setDuration(300);
        webView.startAnimation(fadeInAnim);
        return itemView;
    }

    public final int measureHeight(ViewGroup container, View v, int position, Context context) {
        double ratio = wrappers.get(position).getAspectRatio();
        float fontScale = context.getResources().getConfiguration().fontScale;
        // The view is measured at the container's exact width with unbounded height before its
        // width is read.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(container.getMeasuredWidth(), View.MeasureSpec.EXACTLY);
        int desiredHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        v.measure(desiredWidth, desiredHeight);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        int measuredWidth = v.getMeasuredWidth() - layoutParams.leftMargin - layoutParams.rightMargin;
        // Horizontal margins come off the measured width; a result of zero falls back to the
        // half-screen size for the current orientation.
        measuredWidth = measuredWidth == 0 ? Utils.getHalfScreenSize(context.getResources().getConfiguration().orientation) : measuredWidth;
        int scaledHeight = (int) Math.ceil(measuredWidth * ratio);
        // Height is width times ratio, rounded up, then divided by font scale, e.g. width 1000,
        // ratio 0.5 and font scale 1.25 give 500 / 1.25 = 400.
        return (int) (scaledHeight / fontScale);
    }

    public final View.OnClickListener deleteClickListener(final int position, final View content) {
        if (listener != null) {
            // The lambda captures the position at creation and passes the clicked view on; without
            // a listener the previously stored listener is returned.
            clickListener = (view) -> {
                onDeleteClicked(position, view);
            };
        }

        return clickListener;
    }

    public final int nextSelectedIndex(int position) {
        // Runs after removal, so items.size() is the new count: deleting 0 selects 0, deleting 2
        // selects 1, deleting 1 selects 1 when two remain and 0 otherwise; any other position
        // selects 0.
        switch (position) {
            case 0:
                return 0;
            case 1:
                return items.size() == 2 ? 1 : 0;
            case 2:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Order is fixed: onOneRemaining if one item is left, then pages rebuild, then onAllRemoved
     * only when position 0 was deleted and the list is empty, otherwise onItemDeleted with the
     * next index, and onRequestAction with a fixed code last.
     */
    public final void onDeleteClicked(int position, View content) {
        items.remove(position);
        wrappers.remove(position);

        if (items.size() == 1) {
            listener.onOneRemaining();
        }

        notifyDataSetChanged();

        if (position == 0 && items.isEmpty()) {
            listener.onAllRemoved();
        } else {
            listener.onItemDeleted(nextSelectedIndex(position));
        }

        listener.onRequestAction(116481);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Shrinks and fades pages as they move off center and makes pages more than one width away
     * fully transparent.
     */
    public static class DepthPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.85f;
        private static final float MIN_ALPHA = 0.5f;

        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);
            } else if (position <= 1) { // [-1,1]
                // Modify the default slide transition to shrink the page as well
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                // Margins are how far the scaled page shrinks on each side, and the translation
                // pulls it back toward center; e.g. at position 0.1 the scale is 0.9 and alpha is
                // 0.5 + 0.05 / 0.15 * 0.5, about 0.667, while from 0.15 outward the scale stays at
                // 0.85 and alpha at 0.5.
                float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                if (position < 0) {
                    view.setTranslationX(horzMargin - vertMargin / 2);
                } else {
                    view.setTranslationX(-horzMargin + vertMargin / 2);
                }

                // Scale the page down (between MIN_SCALE and 1)
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);

                // Fade the page relative to its size.
                view.setAlpha(MIN_ALPHA +
                        (scaleFactor - MIN_SCALE) /
                                (1 - MIN_SCALE) * (1 - MIN_ALPHA));

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }
    }
}
