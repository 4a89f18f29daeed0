package com.banking.bankinglibrary.properties;

import android.content.Context;

import app.rdc.screen.DisplayInfo;
import app.rdc.screen.RdcDisplayInfo;

/**
 * Holds one shared display-info object per PropertyType.
 */
public class PropertyFactory {
	
	public enum PropertyType {
		RDC;
	}

	public static RdcDisplayInfo rdcProperty = new RdcDisplayInfo ();

	/**
	 * @return Property Object for which the {@link PropertyType} is passed.
	 */
	public static synchronized DisplayInfo getProperty(PropertyType type) {

			switch (type) {
				case RDC:
					return rdcProperty;
				default:
					return null;
			}
	}

	/**
	 * Loads all the Property objects.
	 */
	public static void initAll(Context context) {
		// Loads each PropertyType once, in declaration order.
		for (PropertyType key : PropertyType.values()) {
			DisplayInfo property = PropertyFactory.getProperty(key);
			property.load(context);
		}
	}

}
