package com.banking.bankinglibrary.utils;

import android.content.Context;
import android.text.TextUtils;

import com.banking.bankinglibrary.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <P>Declares hard error codes from Vertify and stores the corresponding severity level.
 */
public enum VertifyHardErrors
{
    // severity = 1 means extremely severe and thus the most important error to report to the user
    TooDark (1),
    TooLight (2),
    SpotNoise (3),
    UndersizedImage (4),
    OversizedImage (5),
    FoldedCorners (6),
    ExcessSkew (7),
    BelowMinSize (8),
    AboveMaxSize (9),
    FrontRecognition (10),
    BackTooDark (11),
    BackTooLight (12),
    OutOfScale (13),
    BackUndersizedImage (14),
    BackOversizedImage (15),
    BackBelowMinSize (16),
    BackAboveMaxSize (17),
    BackRecognition (18),
    CropError (19),
    BackCropError (20),
    SystemError (21),
    General (22),
    RearEndorsement (23),
    MICRLocate (24),
    BackMICRLocate (25),
    OutOfFocus (26),
    UpsideDown (27),
    FramingError (28),
    DupSuspectUsability (29);

    /**
     * Sorting uses the enum's declaration order, not this value. The numbers here match that
     * order, so the first constant declared counts as most severe.
     */
    private int mIntPriority;
    public String mStrUserErrorMessage;
	/**
	 * Shared by all constants. Once true, loadUserMessages does nothing until reloadMessages
	 * clears it.
	 */
	public static boolean messagesLoaded = false;

    VertifyHardErrors(int intPriority)
    {
        mIntPriority = intPriority;
    }

	/**
	 * <P>Returns a list of all possible hard errors.
	 *
	 * @return list of VertifyHardErrors
	 */
    public static VertifyHardErrors[] getAllErrors()
    {
        // Lists every constant in declaration order. A new constant must be added here as well.
        return new VertifyHardErrors[] { TooDark, TooLight, SpotNoise, UndersizedImage, OversizedImage,
                FoldedCorners, ExcessSkew, BelowMinSize, AboveMaxSize, FrontRecognition, BackTooDark, BackTooLight,
                OutOfScale, BackUndersizedImage, BackOversizedImage, BackBelowMinSize, BackAboveMaxSize, BackRecognition,
                CropError, BackCropError, SystemError, General, RearEndorsement,
                MICRLocate, BackMICRLocate, OutOfFocus, UpsideDown, FramingError, DupSuspectUsability };
    }
	
	/**
	 * Clears the flag first, so the message array is read again from the current resources.
	 */
	public static void reloadMessages(Context context) 
	{
		messagesLoaded = false;
		loadUserMessages(context);
	}

	/**
	 * <P>Returns the most severe error in an array of errors; unknown error names count as General.
	 *
	 * @param strErrors array of error messages
	 * @return the most severe error
	 */
	public static VertifyHardErrors getMostSevere(String [] strErrors)
    {
        List<VertifyHardErrors> myErrors = new ArrayList<VertifyHardErrors>();

        VertifyHardErrors myError;
        for (int i = 0; i < strErrors.length; i++)
        {
            try
            {
                // valueOf is case-sensitive, so trim only forgives surrounding spaces. Unknown
                // names and null entries both end in the catch and count as General.
                myError = valueOf(strErrors[i].trim());
            }
            catch (Exception e)
            {
                myError = valueOf("General");
            }
            
            myErrors.add(myError);
        }

        // Enum natural order is declaration order, so the lowest ordinal comes first. For example,
        // {"General", "TooLight"} gives TooLight.
        Collections.sort(myErrors);

        // An empty input array has no element 0 and throws IndexOutOfBoundsException.
        return myErrors.get(0);
    }

    /**
     * Resolves the error for the side of the check that was captured. A MICRLocate error received for the
     * back picture is replaced by BackMICRLocate so it can be handled properly.
     *
     * @param strErrors array of error messages
     * @param reqCode   request code to differentiate that you're dealing with the front or back picture
     * @return the most severe error
     */
	public static VertifyHardErrors resolveError(String[] strErrors, int reqCode)
	{
		int microLocateErrorIndex = -1;
		// Only the first exact, untrimmed "MICRLocate" entry is found. Any later duplicates keep
		// the front code.
		for (int i = 0; i < strErrors.length; i++)
		{
			if (!TextUtils.isEmpty(strErrors[i]) && strErrors[i].equals("MICRLocate"))
			{
				microLocateErrorIndex = i;
				break;
			}
		}

		if (microLocateErrorIndex != -1)
		{
			// request code of the back image capture
			if (reqCode == 1002)
			{
				// Writes into the caller's array, so the caller sees the rename after this
				// returns.
				strErrors[microLocateErrorIndex] = "BackMICRLocate";
			}
		}

		return getMostSevere(strErrors);
	}
		
    public static void loadUserMessages(Context context) 
    {
    	if (messagesLoaded == false) 
    	{
        	String [] strMessages = context.getResources().getStringArray(R.array.error_user_message);
    		VertifyHardErrors [] errorValues = VertifyHardErrors.values();
    		// Messages map to constants by position, so the error_user_message array must follow
    		// declaration order. A longer array overruns values(), and a shorter one leaves the
    		// remaining messages null.
    		for (int i = 0; i < strMessages.length; i++) 
	    	{
	    		errorValues[i].mStrUserErrorMessage = strMessages[i];
	    	}
    		messagesLoaded = true;
    	}
    }	

}
