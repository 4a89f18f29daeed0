package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.fragment.SRTCreateSubscriptionConfigurationFragment;
import com.banking.bankinglibrary.branding.MUIBrandingManager;
import com.banking.bankinglibrary.tab.components.TextView;
import com.banking.bankinglibrary.utils.Utils;

import app.branding.theme.BrandingTheme;

import java.util.List;

/*
 * The Bottom Sheet Option Adapter provides the list of selection options for viewing in the
 * bottom sheet
 * */
public class BottomSheetOptionAdapter extends RecyclerView.Adapter<BottomSheetOptionAdapter.OptionViewHolder>
{
  /* Listener to notify that an option was selected */
  public interface OptionSelectionListener
  {
    /**
     * The listener gets the displayed string and the adapter's sheet type, so one listener can
     * tell apart selections from different bottom sheets.
     */
    void onOptionSelected(String option, SRTCreateSubscriptionConfigurationFragment.BottomSheetTypes selectedType);
  }

  /* The view holder for the each item in the adapter */
  public class OptionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
  {

    public BrandingTheme theme;

    /**
     * Create the holder, look up its text view and apply the theme when needed.
     * @param v the base view.
     */
    public OptionViewHolder(View v)
    {
      super( v );
      v.setOnClickListener(this);
      textView = v.findViewById(R.id.config_text);
      // Every holder looks up the light theme when it is created.
      theme = MUIBrandingManager.INSTANCE.getTheme( MUIBrandingManager.PreferredTheme.LIGHT );
      // This is the same flag that picks the modern row layout in onCreateViewHolder. When the
      // flag is off, the layout keeps its own font and colour.
      if(Utils.isModernUiFeatureEnabled("Transfers")) {
        textView.setTypeface(theme.getBodyFontFamily().getTypeface(400));
        textView.setTextColor(theme.getTextPalette().getPrimary());
      }
    }

    /**
     * Bind the data to the view
     * @param item the option to show
     */
    public void bind(String item)
    {
      // The text is stored so a click reports the option of the current binding, because holders
      // are recycled across positions.
      text = item;
      textView.setText(text);
      textView.setContentDescription(text);
    }

    /*
     * Listen to click events and notify the listener
     */
    @Override
    public void onClick(View view)
    {
      // With a null listener, clicks do nothing.
      if (listener != null)
        listener.onOptionSelected(text, selectedType);
    }

    /* The textview used to present the option */
    public TextView textView;

    /* The option of the item bound to the holder*/
    public String text;
  }

  /**
   * Create the Bottom sheet adapter with the list of options to present
   * and the listener to be notified.
   * @param options the list of options
   * @param listener the listener to be notified
   *                when option selection happens
   * @param selectedType the type of bottom sheet the options belong to
   */
  public BottomSheetOptionAdapter(List<?> options,
                                  OptionSelectionListener listener,
                                  SRTCreateSubscriptionConfigurationFragment.BottomSheetTypes selectedType) {
    this.options = options;
    this.listener = listener;
    this.selectedType = selectedType;
  }

  /* The listener to be notified on selection */
  public OptionSelectionListener listener;

  /* The items bound to the adapter */
  public List<?> options;
  /**
   * This type is passed back unchanged with every selection.
   */
  public SRTCreateSubscriptionConfigurationFragment.BottomSheetTypes selectedType;

  /*
   * get the number of Items bound to the adapter
   *
   * @see RecyclerView.Adapter#getItemCount()
   */
  @Override
  public int getItemCount()
  {
    return options.size();
  }

  /*
   * Replace the contents of a view (invoked by the layout manager)
   *
   * @see RecyclerView.Adapter#onBindViewHolder(RecyclerView.ViewHolder, int)
   */
  @Override
  public void onBindViewHolder(OptionViewHolder holder, int position)
  {
    // Any element type works, because its toString() is both shown and reported. A null element
    // throws NullPointerException.
    Object item = (Object) options.get(position);
    holder.bind(item.toString());
  }

  /*
   * Create a new view for each item (invoked by the Layout Manager)
   *
   * @see RecyclerView.Adapter#onCreateViewHolder(ViewGroup, int)
   */
  @Override
  public OptionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
  {
    // The flag is checked each time a holder is created, so a change to it only affects rows
    // created afterwards.
    if(Utils.isModernUiFeatureEnabled("Transfers")){
      return new OptionViewHolder(LayoutInflater.from(viewGroup.getContext())
              .inflate(R.layout.srt_config_bottomsheet_row_modern_ui, viewGroup, false));
    }
    return new OptionViewHolder(LayoutInflater.from(viewGroup.getContext())
            .inflate(R.layout.srt_config_bottomsheet_row, viewGroup, false));
  }
}
