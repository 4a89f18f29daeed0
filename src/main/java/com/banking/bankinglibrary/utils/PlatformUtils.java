/*
 * Answers device-capability questions using the application context from Utils. Tablet status
 * comes from a boolean resource, camera and telephony from PackageManager features, the device id
 * from secure settings, and extra-large screens from the configuration's size bits. Two static
 * fields carry state between calls: a tablet override and a cached telephony answer.
 */
package com.banking.bankinglibrary.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.TypedValue;

import com.banking.bankinglibrary.R;

import java.lang.reflect.Method;

public class PlatformUtils
{
    /**
     * When true, isTablet skips the resource and reports false, whatever the device layout.
     */
    public static boolean tabletOverride;
    /**
     * Stays null until hasTelephony reaches a decision, which is then returned without querying
     * again.
     */
    public static Boolean telephonyFeature;

    /**
     * Returns TRUE or FALSE indicating whether this device is a tablet or not.
     *
     * @return is tablet
     */
    public static boolean isTablet() 
    {
        boolean isTablet = false;
    	if (!tabletOverride)
    	{
    		try {
    			// A failure to read the resource is logged, and the result stays false.
    			isTablet = Utils.getAppContext().getResources().getBoolean(R.bool.isTablet);
    		} catch (Exception e) {
    			Utils.logMessage("PlatformUtils", "Exception occurred while trying to read isTablet property." + e.getMessage());
    		}
    	}
        return isTablet;
    }
    
    public static void setTabletOverride(boolean isTablet)
    {
    	tabletOverride = isTablet;
    }
    
    public static boolean hasCamera() 
    {
    	boolean hasCamera = false;
    	
    	try {
    		Context context = Utils.getAppContext();
    		// A null context, or any exception while querying, reports no camera.
    		if (context != null) 
    		{
    			PackageManager pm = context.getPackageManager();
    			hasCamera = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
    		}
    	} catch (Exception e) {
    		hasCamera = false;
    	}

    	return hasCamera;
    }
    
    public static String getDeviceId() 
    {
    	String deviceId = Settings.Secure.getString(Utils.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    	// ANDROID_ID can be null, so a fixed value is returned instead and callers never get null.
    	if (deviceId == null) 
    	{
    		deviceId = "SAMPLEMOBILEBANKING";
    	}
    	return deviceId;
    }
    
    @Deprecated
    public static Context asContext(Context context) 
    {
    	return context;
    }
    
    public static int getAlertIconResId() 
    {
    	return R.drawable.icon_dialog_alert_holo_light;
    }
    
    public static float dpToPx(Context context, int valueInDp) 
    {
        // Scales by display density; for example, 16 dp at a density of 2.0 gives 32.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, context.getResources().getDisplayMetrics());
    }

	/**
	 * <p>Returns TRUE indicating whether this physical or virtual device has telephony support. This is determined by SIM state and telephony hardware feature.</p>
	 */
    public static boolean hasTelephony()
    {
    	// Getting Telephony Service and SIM state
    	if (telephonyFeature == null)
    	{
    		TelephonyManager telephonyManager = null;
    		telephonyManager = (TelephonyManager) Utils.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);

    		// A missing service or an absent SIM settles the answer as false and caches it.
    		if (telephonyManager == null)
    		{
    			telephonyFeature = false;
    		}
    		else if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT)
    		{
    			telephonyFeature = false;
    		}
    		else
    		{
    			// Checking if hardware feature supports telephony
    			PackageManager packageManager = Utils.getAppContext().getPackageManager();
    			// This exit returns false without caching, so a later call checks again.
    			if (packageManager == null) return false;

    			try
    			{
    				Class clazz = packageManager.getClass();
    				// hasSystemFeature(String) is looked up and called by reflection; a
    				// non-Boolean result or any exception is cached as false.
    				Method method = clazz.getMethod("hasSystemFeature", new Class[] { String.class });
    				Object result = method.invoke(packageManager, new String("android.hardware.telephony"));

    				if (result instanceof Boolean)
    				{
    					telephonyFeature = (Boolean) result;
    				}
    				else
    				{
    					telephonyFeature = false;
    				}
    			}
    			catch (Exception e)
    			{
    				telephonyFeature = false;
    			}
    		}
    	}
    	
    	return telephonyFeature;
    }

	/**
	 * <p>Determines if the execution of the application is on a bigger screen.</p>
	 *
	 * @param context android context
	 * @return is screen a XL large screen
	 */
	public static boolean isXLargeScreen(Context context)
	{
		// Only the size bits are compared, so a large but not extra-large layout yields false.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}
}
