package com.banking.bankinglibrary.utils;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import com.banking.bankinglibrary.R;

import java.util.List;

/**
 * <p>Utility class for accessibility checks.</p>
 */
public class AccessibilityUtils
{
	public static String addZeroWidthSpaces(String input)
	{
		StringBuilder output = new StringBuilder();
		for (int i = 0; i < input.length(); i++)
		{
			output.append(input.charAt(i));
			// zero width no-break space
			output.append("\ufeff");
		}
		return output.toString();
	}

	public static String formatDisplayAmount(String strAmount)
	{
		String result = Utils.formatCurrency(strAmount);
		if(!TextUtils.isEmpty(result))
		{
			String symbol = Utils.getCurrencySymbol();
			// Get position of currency symbol
			int positionDollarSign = result.indexOf(symbol);

			// Get position of minus
			int positionMinus = result.indexOf("-");
			// Applies only when the text starts with a minus followed by the symbol, e.g. "-$5.00"
			// becomes "$-5.00". substring(2) assumes a one-character symbol.
			if (positionDollarSign == 1 && positionMinus == 0)
			{
				result = result.substring(2);
				result = symbol + "-" + result;
			}

			// Any result that formats to "$0.00" is replaced by the zero_dollars resource text.
			if(Utils.formatCurrency(result).equals("$0.00"))
			{
				result = Utils.getResourceString(R.string.zero_dollars);
			}
		}
		else
		{
			// Also maps an empty formatted result to the empty string.
			result = "";
		}
		return  result;
	}

	/**
	 * <P>Moves the minus sign of an already formatted amount behind the currency symbol and replaces
	 * a zero amount with its display text.</P>
	 *
	 * @param strAmount amount in en-US currency format
	 *
	 * @return formatted amount
	 */
	public static String formatDisplayAmountRaw(String strAmount)
	{
		// Same steps as formatDisplayAmount, but the input is taken as already formatted.
		String result = strAmount;
		if(!TextUtils.isEmpty(result))
		{
			String symbol = Utils.getCurrencySymbol();
			// Get position of currency symbol
			int positionDollarSign = result.indexOf(symbol);

			// Get position of minus
			int positionMinus = result.indexOf("-");
			if(positionDollarSign == 1 && positionMinus == 0)
			{
				result = result.substring(2);
				result = symbol + "-" + result;
			}

			if(Utils.formatCurrency(result).equals("$0.00"))
			{
				result = Utils.getResourceString(R.string.zero_dollars);
			}
		}
		else
		{
			result = "";
		}
		return  result;
	}
	
	public static boolean isAccessibilityEnabled(Context context)
	{
		boolean state = false;
		
		AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // With no accessibility manager, accessibility is reported as disabled.
        if (accessibilityManager != null)
        {
        	state = accessibilityManager.isEnabled();
        }
        
        return state;
	}

	/**
	 * Returns TRUE if there are any enabled services of type 'spoken'. Used to identify potential users of
	 * accessibility functions.
	 *
	 * @param context Context
	 * @return TRUE or FALSE
	 */
	public static boolean hasEnabledAccessibilityService(Context context)
	{
		AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
		boolean result = false;
		if (accessibilityManager != null)
		{
			// Only services giving spoken feedback count. Other kinds of feedback are ignored.
			List<AccessibilityServiceInfo> services = accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN);
			if (services != null && !services.isEmpty())
			{
				result = true;
			}
		}
		
		return result;
	}

	/**
	 * <p>Announce accessibility event for passed resource.</p>
	 * 
	 * @param context Context
	 * @param resourceId ID of resource to be spoken
	 */
	public static void announceResource(Context context, int resourceId)
	{
		announce(context, Utils.getResourceString(resourceId));
	}
	
	/**
	 * <p>Broadcast a request for text-to-speech audio on the passed text.</p>
	 * 
	 * @param context Context
	 * @param announcement text to be spoken
	 */
	public static void announce(Context context, CharSequence announcement)
	{
		// Check to see if accessibility is enabled.
		AccessibilityManager mgr = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
		// The announcement is dropped silently when accessibility is off or the text is null.
		if (mgr != null && mgr.isEnabled() && announcement != null)
		{
			AccessibilityEvent event = AccessibilityEvent.obtain();
			event.setEventType(AccessibilityEvent.TYPE_ANNOUNCEMENT);
			event.getText().add(announcement);
			mgr.sendAccessibilityEvent(event);
		}
	}
}
