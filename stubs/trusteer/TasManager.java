// Stand-in for the risk-assessment (TAS) SDK: it checks the device for root access (an su binary) and has no malware scanner.
package trusteer;

import android.content.Context;

import com.banking.bankinglibrary.ibm.trusteer.TasDraException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tas.TasClientInfo;

/**
 * A lazily created singleton: getRiskAssessments throws with NOT_INITIALIZED until initialize
 * returns OK, a repeat initialize answers ALREADY_INITIALIZED, and a null argument answers
 * NO_CLIENT_INFO. When several su paths exist, the last one listed becomes the details.
 */
public class TasManager {

    /** The SDK was started before; the assessment can go on. */
    public static final int ALREADY_INITIALIZED = -9;
    public static final int OK = 0;
    public static final int NO_CLIENT_INFO = -1;
    public static final int NOT_INITIALIZED = -2;

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su"};
    private static TasManager instance;
    private boolean initialized;

    public static synchronized TasManager getInstance() {
        if (instance == null) {
            instance = new TasManager();
        }
        return instance;
    }

    public synchronized int initialize(TasClientInfo clientInfo, Context context) {
        if (clientInfo == null || context == null) {
            return NO_CLIENT_INFO;
        }
        if (initialized) {
            return ALREADY_INITIALIZED;
        }
        initialized = true;
        return OK;
    }

    public String getErrorDescription(int returnCode) {
        switch (returnCode) {
            case OK:
                return "OK";
            case ALREADY_INITIALIZED:
                return "Already initialized";
            case NO_CLIENT_INFO:
                return "No client information or context";
            case NOT_INITIALIZED:
                return "Not initialized";
            default:
                return "Unknown error " + returnCode;
        }
    }

    /** "os.rooted" scores 1000 when an su binary is on the device; "malware.any" is always 0. */
    public synchronized List<RiskAssessment> getRiskAssessments() throws TasDraException {
        if (!initialized) {
            throw new TasDraException("getRiskAssessments", NOT_INITIALIZED);
        }
        String suPath = null;
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                suPath = path;
            }
        }
        List<RiskAssessment> assessments = new ArrayList<>();
        assessments.add(new RiskAssessment("os.rooted", suPath != null ? 1000 : 0, suPath));
        assessments.add(new RiskAssessment("malware.any", 0, ""));
        return assessments;
    }

    public String getMalwareDetails(RiskAssessment assessment) {
        return assessment.getDetails();
    }
}
