/*
 * Holds what every gateway request shares: request-type and HTTP-method codes, the XML serializer,
 * the common headers, the content type, and the info object that carries the request's data. A
 * caller sets the info object through setBaseInfoObj. The subclass then builds its body, headers,
 * URL and parser from that object through the abstract methods. Bodies are written by one static
 * Simple XML Persister into a byte buffer and decoded as UTF-8.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.request.beans.BaseInfoObj;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.AppIdentity;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;

import parsers.JsonResponseParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.stream.Format;

public abstract class BaseRequestCreator
{
	/**
	 * Unlike the XML and JSON types, this one is protected, so only subclasses and this package
	 * can use it.
	 */
	protected static final String			CONTENT_TYPE_TEXT						= "text/plain";

	public static final String				CONTENT_TYPE_XML						= "application/xml";

	public static final String				CONTENT_TYPE_JSON						= "application/json";

	/**
	 * Holds the full header value with the charset suffix, never the bare type passed to
	 * setContentType.
	 */
	private String							mContentType;

	/**
	 * Request-type codes identify which call an info object carries and are read back through
	 * getRequestType. The values are distinct but not contiguous, with gaps such as 1010, 1020 and
	 * 1030 and a separate block from 2012 to 2025.
	 */
	public static final int					REQUEST_LOGIN							= 1001;

	public static final int					REQUEST_ACCOUNT_DETAILS					= 1002;

	public static final int					REQUEST_TRANSACTION_HISTORY				= 1003;

	public static final int					REQUEST_LOCATION_DETAILS				= 1004;

	public static final int					REQUEST_TRANSFER_MONEY					= 1005;

	public static final int					REQUEST_LOGOUT							= 1006;

	public static final int					REQUEST_FUNDINGACC						= 1007;

	public static final int					REQUEST_GET_PAYEES						= 1008;

	public static final int					REQUEST_GET_SCHEDULED_BILL				= 1009;

	public static final int					REQUEST_CANCEL_PAYMENT					= 1011;

	public static final int					REQUEST_ACTIVATE_APP					= 1012;

	public static final int					REQUEST_GET_ACCESS_TOKEN				= 1013;

	public static final int					REQUEST_RDC_REGISTRATION				= 1014;

	public static final int					REQUEST_RDC_ACCEPT_REGISTRATION			= 1015;

	public static final int					REQUEST_RDC_FRONT_IMAGE_PROCESS			= 1016;

	public static final int					REQUEST_RDC_DEPOSIT_CHECK_PROCESS		= 1017;

	public static final int					REQUEST_REGDD							= 1018;

	public static final int					REQUEST_SCHEDULE_PAYMENT				= 1019;

	public static final int					REQUEST_SECURE_CONFIG					= 1022;

	public static final int					REQUEST_UNSECURE_CONFIG					= 1023;

	public static final int					REQUEST_CHECK_IMAGE						= 1024;

	public final static int					REQUEST_GET_AUTH_TOKEN					= 1025;

	public final static int					REQUEST_INIT_OOB_UPDATE_CHANNEL			= 1026;

	public final static int					REQUEST_INIT_OOB						= 1027;

	public final static int					REQUEST_CLIENT_CREDENTIAL				= 1028;

	public final static int					REQUEST_BILLPAY_USERID					= 1029;

	public final static int					REQUEST_BILLPAY_BUSINESS_DATES			= 1031;

	public final static int					REQUEST_P2P_USER						= 1032;

	public final static int					REQUEST_P2P_FI							= 1033;

	public final static int					REQUEST_P2P_ACCOUNTS					= 1034;

	public final static int					REQUEST_P2P_CONTACTS					= 1035;

	public final static int					REQUEST_P2P_PAYMENTS					= 1036;

	public final static int					REQUEST_P2P_POST_PAYMENT				= 1037;

	public final static int					REQUEST_P2P_CALCULATE_FEE				= 1038;

	public final static int					REQUEST_P2P_POST_CONTACT				= 1039;

	public final static int					REQUEST_P2P_PUT_CONTACT					= 1040;

	public final static int					REQUEST_P2P_CANCEL_PAYMENT				= 1041;

	public final static int					REQUEST_BILLPAY_DATA_CHANGE				= 1042;

	public final static int					REQUEST_P2P_DATA_CHANGE					= 1043;

	public final static int					REQUEST_MESSAGES						= 1044;

	public static final int					REQUEST_OVERPAYMENT_TEST_TRANSFER_MONEY	= 1045;

	public final static int					REQUEST_FICUSTOMER						= 1046;

	public final static int					REQUEST_OOB_DESTINATIONS				= 1047;

	public final static int					REQUEST_INIT_OOB_HIGH_RISK				= 1048;

	public final static int					REQUEST_VERIFY_OOB_HIGH_RISK			= 1049;

	public final static int					REQUEST_FICUSTOMER_DISCLOSURE			= 1050;

	public final static int					REQUEST_RDC_CHECK_HISTORY				= 1051;

	public final static int					REQUEST_RDC_GET_IMAGE					= 1052;

	public final static int					REQUEST_TIN_ACCOUNTS					= 1104;

	public final static int					REQUEST_TIN_ACCOUNT_ENTITLEMENTS		= 1105;

	public final static int					REQUEST_ON_DOT_SESSION					= 1106;

	public final static int					REQUEST_WIDGET_ACCOUNT					= 1107;

	public final static int					REQUEST_TRANSFERS_ACCOUNTS				= 1115;

	public final static int					REQUEST_P2P_POST_CONTINUE_PAYMENT		= 1053;

	public final static int					REQUEST_P2P_POST_FAIL_PAYMENT			= 1054;

	public final static int					REQUEST_P2P_USER_RISK_STATUS			= 1056;

	public final static int					REQUEST_CHANGE_PASSWORD					= 1057;

	public final static int					REQUEST_ALTERNATE_CREDENTIALS			= 1058;

	public final static int					REQUEST_EXISTING_ALTERNATE_CREDENTIALS	= 1114;

	public final static int					REQUEST_GET_AUTH_TOKEN_ALTERNATE		= 1059;

	public final static int					REQUEST_ALTERNATE_CREDENTIALS_DELETE	= 1060;

	public final static int					REQUEST_INTRA_FI_RECIPIENTS				= 1061;

	public final static int					REQUEST_INTRA_FI_RECIPIENT				= 1062;

	public final static int					REQUEST_DELETE_INTRA_FI_RECIPIENT		= 1063;

	public final static int					REQUEST_INTRA_FI_TRANSFER_MONEY			= 1064;

	public final static int					REQUEST_FEE_TEST_TRANSFER_MONEY			= 1065;

	public final static int					REQUEST_INTRA_FI_FEE_TEST_TRANSFER_MONEY	= 1066;

	public final static int					REQUEST_GET_SCHEDULED_TRANSFERS			= 1067;

	public final static int					REQUEST_SRT_SUBMIT_SUBSCRIPTION			= 1068;

	public final static int					REQUEST_DELETE_SCHEDULED_TRANSFER		= 1069;

	public final static int					REQUEST_OAUTH2_TOKEN_EXCHANGE			= 1070;

	public final static int					REQUEST_INITIATE_MCW_INTERACTION		= 1071;

	public final static int					REQUEST_CLEAR_CACHE_ACCOUNT				= 1073;

	public final static int					REQUEST_ESIGN_DISCLOSURE				= 1074;

	public final static int					REQUEST_BILL_PAY_PAYEE_HISTORY			= 1075;

	public final static int					REQUEST_BILL_PAY_GET_EBILL				= 1076;

	public final static int					REQUEST_BILL_PAY_EBILL_ENROLLMENT		= 1077;

	public final static int					REQUEST_DELETE_BILL_PAY_PAYEE			= 1078;

	public final static int					REQUEST_BILL_PAY_EBILLS					= 1079;

	public final static int					REQUEST_BILL_PAY_VIEW_EBILL				= 1080;

	public final static int					REQUEST_BILL_PAY_STOP_EBILL				= 1081;

	public final static int					REQUEST_PAYMENT_RULES_PAYEE				= 1082;

	public final static int					REQUEST_GET_BILL_PAY_PAYEE				= 1083;

	public final static int					REQUEST_DELETE_PAYMENT_RULES_PAYEE		= 1084;

	/**
	 * BillPayEBillRequest compares the request type against this code to pick the unpaid-ebill
	 * parser.
	 */
	public final static int					REQUEST_BILL_PAY_UNPAID_EBILLS			= 1085;

	public final static int					REQUEST_BILL_PAY_SUBMIT_PAYMENT_RULE	= 1086;

	public final static int					REQUEST_BILL_PAY_DELETE_PAYMENT_RULE	= 1087;

	public final static int					REQUEST_BILL_PAY_UPDATE_PAYEE			= 1088;

	public final static int					REQUEST_BILL_PAY_FILE_EBILL				= 1089;

	public final static int					REQUEST_BILL_PAY_EXPEDITED_OPTIONS		= 1090;

	public final static int					REQUEST_GET_PAYMENT						= 1091;

	public final static int					REQUEST_DISCLOSURE_STATUS				= 1092;

	public final static int					REQUEST_EDIT_BILL_PAYMENT				= 1093;

	public final static int					REQUEST_GLOBAL_LOG						= 1094;

	public static final int					REQUEST_MESSAGES_OPT_OUT				= 1095;

	public static final int					REQUEST_MESSAGES_LOGOUT					= 1096;

	public static final int					REQUEST_RECEIPTS_GET_INTEGRATION_USER	= 1097;

	public static final int					REQUEST_RECEIPTS_GET_INTEGRATION_USER_TOKEN	= 1098;

	public static final int					REQUEST_RECEIPTS_LOG_RECEIPT_ID			= 1099;

	public static final int					REQUEST_ZELLE_TOKEN						= 1113;

	public static final int					REQUEST_USER_ACCESS_CODE				= 2017;

	public static final int					REQUEST_BIZCUSTOMER						= 1103;

	public static final int					REQUEST_DEPOSIT_SLIP_IMAGE				= 1102;

	public static final int					REQUEST_BILL_PAY_DISCLOSURES			= 1100;

	public static final int					REQUEST_BILL_PAY_ACCEPT_DISCLOSURE		= 1101;

	public final static int					REQUEST_BIZ_APPROVAL_COUNT				= 2012;

	public final static int					REQUEST_BIZ_PAYMENT_APPROVALS			= 2021;

	public final static int					REQUEST_USER_ACCESS						= 2018;

	public final static int					REQUEST_USER_ACCESS_HOLD				= 2020;

	public final static int					REQUEST_USER_ACCESS_UNHOLD				= 2019;

	public static final int					REQUEST_BIZ_TOKEN_ENFORCEMENT			= 2023;

	public static final int					REQUEST_BIZ_VERIFY_OTP					= 2024;

	public static final int					REQUEST_RDC_ALVETEC_GET_REMOTE_DEPOSITS	= 2025;

	public static final int					REQUEST_BIZ_APPROVAL_DECLINE			= 2022;

	public static final int					REQUEST_USER_RESET_PASSWORD				= 2015;

	public static final int					REQUEST_USER_UNLOCK						= 2016;

	/**
	 * HTTP method codes are stored by setMethodType and returned by getMethodType. They reuse the
	 * numbers 1 to 4 and are a separate set from the request-type codes.
	 */
	public static final int					REQUEST_METHOD_POST						= 1;

	public static final int					REQUEST_METHOD_GET						= 2;

	public static final int					REQUEST_METHOD_DELETE					= 3;

	public static final int					REQUEST_METHOD_PUT						= 4;

	public static final String				MOBILE_APP_REQUEST_CHANNEL				= "MOBILE_APP";

	/**
	 * When true, getCommonHeaders leaves out the transaction id header.
	 */
	protected boolean						isEpoxyRequest							= false;

	/**
	 * getRequestId, getRequestType and the subclasses' body and URL builders read this without a
	 * null check, so it must be set before any of them is called.
	 */
	protected BaseInfoObj					mBaseInfoObj;

	private int								mIntLoadingStatusMessageId;

	/**
	 * Defaults to true; sendErrorNotification overwrites it and getErrorNotificationFlag returns
	 * it.
	 */
	private boolean							mIsInvokeHandlerAfterSuccess			= true;

	/**
	 * Stays at 0, which matches none of the REQUEST_METHOD codes, until a subclass constructor
	 * calls setMethodType.
	 */
	private int								mIntMethodType;

	private static Serializer				sSerializer;

	/**
	 * getNetworkTimeout returns this fixed value for every request unless a subclass overrides
	 * that method.
	 */
	private static final int				NETWORK_TIMEOUT							= 90000;

	static
	{
		// One Persister is shared by every instance and built once when the class loads. The
		// Format's prolog declares UTF-8, the same charset StringOutputStream decodes with.
		sSerializer = new Persister(new Format("<?xml version='1.0' encoding= 'UTF-8' standalone='yes' ?>"));
	}

	public BaseRequestCreator()
	{
		// Every request starts as XML, so this stores "application/xml; charset=UTF-8"; subclass
		// constructors can change it after this runs.
		setContentType(CONTENT_TYPE_XML);
	}

	/**
	 * The three overloads differ only in parameter type, and Java picks the most specific one from
	 * the argument's compile-time type. Each writes through the shared serializer into a fresh
	 * buffer.
	 */
	public String serialize(BaseInfoObj obj) throws Exception
	{
		StringOutputStream str = new StringOutputStream();
		// A serializer failure propagates as the declared Exception, and no string is returned.
		sSerializer.write(obj, str);

		return str.getString();
	}

	public String serialize(BaseDataContainer obj) throws Exception
	{
		StringOutputStream str = new StringOutputStream();
		sSerializer.write(obj, str);

		return str.getString();
	}

	/**
	 * Same again for the other request bodies (bill-pay payments, payees, rules, disclosures, queries).
	 */
	public String serialize(Object obj) throws Exception
	{
		StringOutputStream str = new StringOutputStream();
		sSerializer.write(obj, str);

		return str.getString();
	}

	/**
	 * Builds a fresh map on every call, so callers can add or remove entries without affecting
	 * later requests.
	 */
	public Map<String, String> getCommonHeaders() throws UnknownHostException
	{
		Map<String, String> requestCommonHeaders = new HashMap<String, String>();

		// Epoxy requests skip the transaction id. Every other request gets a newly generated UUID,
		// so two calls on the same object send different ids.
		if (!isEpoxyRequest())
		{
			requestCommonHeaders.put(Utils.getResourceString(R.string.intuit_tid), Utils.generateUuid());
		}

		requestCommonHeaders.put(Utils.getResourceString(R.string.intuit_appid), AppIdentity.getAppName());

		requestCommonHeaders.put(Utils.getResourceString(R.string.intuit_offeringid), AppIdentity.getAppTypeName());

		requestCommonHeaders.put(Utils.getResourceString(R.string.clientAppCode), AppIdentity.getPlatformCode());

		requestCommonHeaders.put(Utils.getResourceString(R.string.accept_language), Utils.getLanguageCode());
		// Non-HTTPS base URLs also send the device's originating IP address
		if (!mStrBaseUrl.startsWith("https"))
		{
			String ipAddress = Utils.getLocalIpAddress();
			if (null == ipAddress)
			{
				// Throwing here discards the headers built so far; no map is returned when the
				// address is missing.
				throw new UnknownHostException();
			}

			requestCommonHeaders.put(Utils.getResourceString(R.string.intuit_originatingIp), ipAddress);
		}

		return requestCommonHeaders;
	}

	public String getContentType()
	{
		return mContentType;
	}

	public boolean getErrorNotificationFlag()
	{
		return mIsInvokeHandlerAfterSuccess;
	}

	public int getLoadingStatusMessageId()
	{
		return mIntLoadingStatusMessageId;
	}

	public int getMethodType()
	{
		return mIntMethodType;
	}

	public int getNetworkTimeout()
	{
		return NETWORK_TIMEOUT;
	}

	public abstract String getRequestBody() throws Exception;

	/**
	 * AuthTokenRequest and BillPayBaseRequest build theirs by taking the parent's map and adding
	 * or removing entries.
	 */
	public abstract Map<String, String> getRequestHeaders() throws UnknownHostException, GWSecurityException, SecureVaultException;

	/**
	 * Throws NullPointerException if setBaseInfoObj was not called first.
	 */
	public long getRequestId()
	{
		return mBaseInfoObj.getRequestId();
	}

	public int getRequestType()
	{
		return mBaseInfoObj.getRequestType();
	}

	/**
	 * AuthTokenRequest and the bill-pay requests ignore the argument and choose a parser from
	 * their class or the request type alone.
	 */
	public abstract JsonResponseParser getResponseHandler(String responseXML);

	public String getTidHeaderName()
	{
		return Utils.getResourceString(R.string.intuit_tid);
	}

	public String getTransactionIdHeaderName()
	{
		return Utils.getResourceString(R.string.transactionId);
	}

	/**
	 * AuthTokenRequest and the bill-pay requests build the URL as mStrBaseUrl followed by a
	 * resource path, formatted with ids from the info object where the path needs them.
	 */
	public abstract String getURL();

	public String getURLBase()
	{
		return mStrBaseUrl;
	}

	public boolean isEpoxyRequest()
	{
		return isEpoxyRequest;
	}

	/**
	 * Only stores the flag; getErrorNotificationFlag reports it back.
	 */
	public void sendErrorNotification(boolean errorCompletionFlag)
	{
		mIsInvokeHandlerAfterSuccess = errorCompletionFlag;
	}

	/**
	 * Replaces any earlier info object, so the request id, type, body and URL all follow whichever
	 * object was set last.
	 */
	public void setBaseInfoObj(BaseInfoObj obj)
	{
		mBaseInfoObj = obj;
	}

	public void setContentType(String contentType)
	{
		// Appends the charset, so setContentType(CONTENT_TYPE_JSON) stores "application/json;
		// charset=UTF-8".
		this.mContentType = contentType + "; charset=UTF-8";
	}

	public void setEpoxyRequest(boolean isEpoxyRequest)
	{
		this.isEpoxyRequest = isEpoxyRequest;
	}

	public void setLoadingStatusMessageId(int statusMessageId)
	{
		mIntLoadingStatusMessageId = statusMessageId;
	}

	public void setMethodType(int methodType)
	{
		mIntMethodType = methodType;
	}

	/**
	 * Initialized from a resource before this class's constructor body runs, so subclass
	 * constructors already see it. Because it is protected and non-final, it can be reassigned.
	 */
	protected String        mStrBaseUrl = Utils.getResourceString(R.string.base_url);

	/**
	 * Collects the serializer's output in memory so serialize can return it as a String.
	 */
	public static class StringOutputStream extends OutputStream
	{
		private ByteArrayOutputStream mBytes = new ByteArrayOutputStream();

		/**
		 * Java lets an enclosing class reach its nested class's private members, so
		 * BaseRequestCreator can still create this object while outside code cannot.
		 */
		private StringOutputStream()
		{
		}

		public String getString()
		{
			// Decodes the whole buffer at once, so multi-byte UTF-8 characters split across write
			// calls come out intact.
			return new String(mBytes.toByteArray(), Charset.forName("UTF-8"));
		}

		/**
		 * OutputStream's array write methods fall back to this single-byte write by default, so
		 * every byte the serializer emits lands in the buffer.
		 */
		@Override
		public void write(int oneByte) throws IOException
		{
			// Bytes are kept as written and decoded as UTF-8 when the string is read.
			mBytes.write(oneByte);
		}
	}
}
