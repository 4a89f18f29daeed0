package app.risk;

import android.content.Context;

import com.banking.bankinglibrary.ibm.trusteer.TasDraException;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;
import tas.ItemCount;
import tas.RiskAssessment;
import tas.ResultHandle;
import tas.RiskItem;
import tas.SdkConfig;
import tas.StringProperty;
import tas.TasInitializer;
import tas.TasNativeApi;

/**
 * The SdkHandler is the wrapper class of the TAS native
 * library and offers a simple interface for the clients
 */
public class TasSdkHandler {
    /**
     * Created eagerly when the class loads; a failure is rethrown as RuntimeException, so class
     * initialization fails instead of leaving a null instance.
     */
    public static TasSdkHandler instance;

    static {
        try {
            instance = new TasSdkHandler();
        } catch (Exception e) {
            throw new RuntimeException(e + " while creating TasSdkHandler instance");
        }
    }

    /**
     * This method will return the implicit SdkHandler instance
     * @return SdkHandler
     */
    public static TasSdkHandler getInstance() {
        return instance;
    }

    /**
     * This method returns a string that describes the specified RiskItem.
     *
     * @param item The RiskItem to describe
     * @return The description as a string
     */
    public final String describeRiskItem(RiskItem item) {
        // getLastCalculated() must be a date/time type or long, or format throws. All fields come
        // from that one argument: year, full month name, day, then
        // hours:minutes:seconds.milliseconds.
        return "Name: '" + item.getName() +
                "', Value: " + item.getValue() +
                ", Error: " + item.getError() +
                ", ValueTag:" + item.getValueTag() +
                ", Last Calculated:" + String.format("%1$tY-%1$tB-%1$td %1$tH:%1$tM:%1$tS.%1$tL", item.getLastCalculated()) +
                ", Additional Data:" + item.getAdditionalData();
    }

    /**
     * Retrieves the removal cookies of the detected suspicious applications
     *
     * @param item a {@link RiskItem} instance of the detected malware
     * @return a list with the removal cookies, or a single message when no details are available
     */
    public List<String> getMalwareAppNames(RiskItem item) {
        // Whatever was collected before an exception is still returned, so callers may get a
        // partial list.
        List<String> messages = new ArrayList<>();
        int result;
        TasDraException tdex;

        Logger.tag("TasSdkHandler").debug("%s - start", "getMalwareAppNames");

        try {
            // Get the count property of 'detected_info' collection in the malware risk item.
            ItemCount rk = new ItemCount();
            result = TasNativeApi.getCollectionPropertyCount(item.getValueObject(), "detected_info", rk);
            // A failed count is thrown to the catch below, so the caller gets an empty list, not
            // the "no details" message.
            if (result != 0) {
                Logger.tag("TasSdkHandler").error("TasObGetCollectionPropertyCount failed with %s", result);
                tdex = new TasDraException("TasObGetCollectionPropertyCount", result);
                throw tdex;
            }

            // If there are no elements in the collection, return a "No additional details" string.
            int collectionSize = rk.getCount();
            // Only a successful count of zero yields this single message; an empty list instead
            // means failures or no usable entries.
            if (collectionSize == 0) {
                messages.add("No additional risk score details available.");
                return messages;
            }

            // Retrieve each element in the collection.
            for (int i = 0; i < collectionSize; i++) {
                ResultHandle it = new ResultHandle();
                result = TasNativeApi.getCollectionObjectPropertyItem(item.getValueObject(), "detected_info", i, it);
                // A failure on one element skips only that element; the remaining indexes are
                // still read.
                if (result != 0) {
                    Logger.tag("TasSdkHandler").error("TasObGetCollectionObjectPropertyItem failed with %s", result);
                    continue;
                }

                // Get the name and removal cookie fields.
                StringProperty name_sp = new StringProperty();
                StringProperty cookie_sp = new StringProperty();
                result = TasNativeApi.getScalarStringProperty(it.getObject(), "name", name_sp);
                if (result != 0) {
                    Logger.tag("TasSdkHandler").error("TasObGetScalarStringProperty failed with %s", result);
                    continue;
                }

                result = TasNativeApi.getScalarStringProperty(it.getObject(), "removal_cookie", cookie_sp);
                if (result != 0) {
                    Logger.tag("TasSdkHandler").error("TasObGetScalarStringProperty failed with %s", result);
                    continue;
                }

                // If the name and removal cookie strings were retrieved successfully add the removal cookie to the list
                if (name_sp.getValue() != null && name_sp.getValue().length() > 0
                        && cookie_sp.getValue() != null && cookie_sp.getValue().length() > 0) {
                    messages.add(String.format("Removal_cookie: %s", cookie_sp.getValue()));
                }
            } // end for
        } catch (Exception ex) {
            Logger.tag("TasSdkHandler").error("getMalwareAppNames failed with " + ex);
        }

        Logger.tag("TasSdkHandler").debug("%s - end", "getMalwareAppNames");
        return messages;
    } // end getMalwareAppNames()


    /**
     * This method allows to retrieve the message from the error code
     *
     * @param errorCode Error Code to use to retrieve the message
     * @return the message
     */
    public String getErrorMessage(int errorCode) {
        // Maps the native result codes 0 to -21; any other value, including positive ones, is
        // "unknown error".
        switch (errorCode) {
            case 0:
                return "success";
            case -1:
                return "general error";
            case -2:
                return "internal error";
            case -3:
                return "incorrect arguments";
            case -4:
                return "dra item not found";
            case -5:
                return "no polling";
            case -6:
                return "time out";
            case -8:
                return "license not authorized";
            case -7:
                return "Tas not initialized";
            case -9:
                return "Tas already initialized";
            case -10:
                return "Architecture is not supported";
            case -11:
                return "internal exception occurred";
            case -12:
                return "Tas setup is incorrect";
            case -13:
                return "app has insufficient permissions to run";
            case -14:
                return "app folder is missing permissions";
            case -15:
                return "disabled by configuration";
            case -16:
                return "network error";
            case -17:
                return "connection internal timeout";
            case -18:
                return "pinpoint certificate problem";
            case -19:
                return "invalid configuration";
            case -20:
                return "device is compromised";
            case -21:
                return "wrong device key method";
            default:
                return "unknown error";
        }
    }

    /**
     * Retrieves the risk assessment items and returns the top risk items in an array
     *
     * @return {@link RiskItem}[] the top risk items
     */
    public RiskItem[] getRiskAssessmentItems() {
        Logger.tag("TasSdkHandler").debug("%s - start", "getRiskAssessmentItems");

        int result;
        List<RiskItem> retval = new ArrayList<>();
        try {
            // Retrieves the calculated Risk Assessment.
            ResultHandle ra = new ResultHandle();
            result = TasNativeApi.getRiskAssessment(ra);
            // A failure is only logged; the following steps still run on whatever the handle
            // holds.
            if (result != 0) {
                Logger.tag("TasSdkHandler").error("TasDraGetRiskAssessment failed with %s", result);
            }
            RiskAssessment rawRiskAssessment = ra.getObject();

            // Retrieves the number of top Risk items in the Risk Assessment.
            ItemCount ic = new ItemCount();
            result = TasNativeApi.getRiskItemCount(rawRiskAssessment, ic);
            if (result != 0) {
                Logger.tag("TasSdkHandler").error("TasDraGetRiskItemCount failed with %s", result);
            }
            int riskItemCount = ic.getCount();

            Logger.tag("TasSdkHandler").debug("Calculated Risk Items :");

            // Gets the top Risk items in the Risk Assessment and logs their description.
            for (int i = 0; i < riskItemCount; i++) {
                RiskItem ri = new RiskItem();
                result = TasNativeApi.getRiskItem(rawRiskAssessment, i, ri);

                if (result != 0) {
                    Logger.tag("TasSdkHandler").error("TasDraGetRiskItemCount failed with " + result + " on index " + i);
                    continue;
                }

                retval.add(ri);
                Logger.tag("TasSdkHandler")
                        .debug("%2d. %s", (i + 1), describeRiskItem(ri));
            }

            // Releases the Risk assessment.
            result = TasNativeApi.releaseRiskAssessment(rawRiskAssessment);
            if (result != 0) {
                Logger.tag("TasSdkHandler").error("TasDraReleaseRiskAssessment failed with %s", result);
            }
        } catch (Exception ex) {
            Logger.tag("TasSdkHandler").exception(ex, "%s failed due to ", "getRiskAssessmentItems");
        }

        Logger.tag("TasSdkHandler").debug("%s - end", "getRiskAssessmentItems");
        return retval.toArray(new RiskItem[0]);
    }

    /**
     * Initializes TAS with the provided configuration
     *
     * @param config  the {@link SdkConfig} instance
     * @param context the context
     * @return the result of the operation (0 on success, else on failure)
     */
    public int init(SdkConfig config, Context context) {
        Logger.tag("TasSdkHandler").debug("%s - start", "init");

        // Stays -1 if initialize throws, which getErrorMessage reports as "general error".
        int result = -1;
        try {
            result = TasInitializer.initialize(context, config, 32, 1);
            switch (result) {
                case 0:
                    Logger.tag("TasSdkHandler").debug("Mobile SDK correctly initialized.");
                    break;
                // -9 is logged as harmless but still returned, so callers checking for 0 alone
                // treat a repeated init as a failure.
                case -9:
                    Logger.tag("TasSdkHandler").debug("Mobile SDK is already initialized.");
                    // No need to show an alert
                    break;
                default:
                    Logger.tag("TasSdkHandler").error("Failed to initialize the Mobile SDK; error: %s", result);
                    break;
            }
        } catch (Exception ex) {
            Logger.tag("TasSdkHandler").exception(ex, "%s - failed with exception", "init");
        }

        Logger.tag("TasSdkHandler").debug("init - end - retVal: " + result);
        return result;
    }

    /**
     * Terminates the TAS execution
     */
    @Override
    public void finalize() {
        // Terminates the native SDK; any failure or exception is logged, never thrown.
        Logger.tag("TasSdkHandler").debug("%s - start", "finalize");

        try {
            int result = TasNativeApi.terminate();
            if (result != 0) {
                Logger.tag("TasSdkHandler").error("Failed to terminate the Mobile SDK. error: %s", result);
            }
        } catch (Exception ex) {
            Logger.tag("TasSdkHandler").exception(ex, "%s failed with exception", "finalize");
        }
        Logger.tag("TasSdkHandler").debug("%s - end", "finalize");
    }
}
