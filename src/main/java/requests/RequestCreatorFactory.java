/*
 * Maps an integer request type to a newly built creator through a single static switch that keeps
 * nothing between calls. Most types get a creator built with no argument; TransferMoneyRequest
 * alone receives the requested type, and MessagesRequest receives one of three
 * MessageRequestTypeEnum values. Two types, REQUEST_GET_AUTH_TOKEN and REQUEST_CHANGE_PASSWORD,
 * choose between two classes by reading the FISpecificConfiguration authentication flag at the
 * moment create runs. A code with no case throws IllegalArgumentException rather than getting a
 * default creator.
 */
package requests;

import com.banking.bankinglibrary.model.request.AccessTokenRequest;
import com.banking.bankinglibrary.model.request.AccountDetailsRequest;
import com.banking.bankinglibrary.model.request.AlternateCredentialsDeleteRequest;
import com.banking.bankinglibrary.model.request.AlternateCredentialsRequest;
import com.banking.bankinglibrary.model.request.AppSettingsRequest;
import com.banking.bankinglibrary.model.request.AuthTokenAlternateRequest;
import com.banking.bankinglibrary.model.request.APXChangePasswordRequest;
import com.banking.bankinglibrary.model.request.APXInitialAuthenticationRequest;
import com.banking.bankinglibrary.model.request.AuthTokenRequest;
import com.banking.bankinglibrary.model.request.BaseRequestCreator;
import com.banking.bankinglibrary.model.request.BillPayAcceptDisclosureRequest;
import com.banking.bankinglibrary.model.request.BillPayDeletePaymentRuleRequest;
import com.banking.bankinglibrary.model.request.BillPayDisclosuresRequest;
import com.banking.bankinglibrary.model.request.BillPayEBillEnrollmentRequest;
import com.banking.bankinglibrary.model.request.BillPayEBillRequest;
import com.banking.bankinglibrary.model.request.BillPayExpeditedOptionsRequest;
import com.banking.bankinglibrary.model.request.BillPayFileEBillRequest;
import com.banking.bankinglibrary.model.request.BillPayGetEBillRequest;
import com.banking.bankinglibrary.model.request.BillPayPayeePaymentHistoryRequest;
import com.banking.bankinglibrary.model.request.BillPayPayeeRequest;
import com.banking.bankinglibrary.model.request.BillPayPayeeUpdateRequest;
import com.banking.bankinglibrary.model.request.BillPayPaymentRulesRequest;
import com.banking.bankinglibrary.model.request.BillPayStopEBillRequest;
import com.banking.bankinglibrary.model.request.BillPaySubmitPaymentRuleRequest;
import com.banking.bankinglibrary.model.request.BillPayViewEBillRequest;
import com.banking.bankinglibrary.model.request.BillsDataChangeRequest;
import com.banking.bankinglibrary.model.request.BillsUserIdRequest;
import com.banking.bankinglibrary.model.request.BusinessApprovalCountRequest;
import com.banking.bankinglibrary.model.request.BusinessApprovalDeclineRequest;
import com.banking.bankinglibrary.model.request.BusinessCustomerRequest;
import com.banking.bankinglibrary.model.request.BusinessDateRequest;
import com.banking.bankinglibrary.model.request.BusinessPaymentApprovalsRequest;
import com.banking.bankinglibrary.model.request.CancelPaymentRequest;
import com.banking.bankinglibrary.model.request.ChangePasswordRequest;
import com.banking.bankinglibrary.model.request.CheckImageRequest;
import com.banking.bankinglibrary.model.request.ClientCredentialRequest;
import com.banking.bankinglibrary.model.request.DepositSlipImageRequest;
import com.banking.bankinglibrary.model.request.DisclosureStatusRequest;
import com.banking.bankinglibrary.model.request.ESignDisclosureRequest;
import com.banking.bankinglibrary.model.request.EditPaymentRequest;
import com.banking.bankinglibrary.model.request.FiCustomerDisclosureRequest;
import com.banking.bankinglibrary.model.request.FiCustomerRequest;
import com.banking.bankinglibrary.model.request.FundingAccountsRequest;
import com.banking.bankinglibrary.model.request.GetPaymentRequest;
import com.banking.bankinglibrary.model.request.GlobalLogRequest;
import com.banking.bankinglibrary.model.request.InitiateMCWInteractionRequest;
import com.banking.bankinglibrary.model.request.InitiateOOBRequest;
import com.banking.bankinglibrary.model.request.IntegrationUserRequest;
import com.banking.bankinglibrary.model.request.IntegrationUserTokenRequest;
import com.banking.bankinglibrary.model.request.IntraFIRecipientDeleteRequest;
import com.banking.bankinglibrary.model.request.IntraFIRecipientRequest;
import com.banking.bankinglibrary.model.request.IntraFIRecipientsRequest;
import com.banking.bankinglibrary.model.request.IntraFITransferMoneyRequest;
import com.banking.bankinglibrary.model.request.LocationDetailRequest;
import com.banking.bankinglibrary.model.request.LogReceiptIdRequest;
import com.banking.bankinglibrary.model.request.LogoutRequest;
import com.banking.bankinglibrary.model.request.MessagesRequest;
import com.banking.bankinglibrary.model.request.OAuth2TokenExchangeRequest;
import com.banking.bankinglibrary.model.request.OOBDestinationsRequest;
import com.banking.bankinglibrary.model.request.OOBInitHighRiskRequest;
import com.banking.bankinglibrary.model.request.OOBVerifyHighRiskRequest;
import com.banking.bankinglibrary.model.request.P2PAccountsRequest;
import com.banking.bankinglibrary.model.request.P2PContactPostRequest;
import com.banking.bankinglibrary.model.request.P2PContactsRequest;
import com.banking.bankinglibrary.model.request.P2PContinuePaymentPostRequest;
import com.banking.bankinglibrary.model.request.P2PDataChangesRequest;
import com.banking.bankinglibrary.model.request.P2PFIRequest;
import com.banking.bankinglibrary.model.request.P2PFailPaymentPostRequest;
import com.banking.bankinglibrary.model.request.P2PPaymentCancelRequest;
import com.banking.bankinglibrary.model.request.P2PPaymentFeeRequest;
import com.banking.bankinglibrary.model.request.P2PPaymentPostRequest;
import com.banking.bankinglibrary.model.request.P2PPaymentsRequest;
import com.banking.bankinglibrary.model.request.P2PUserRequest;
import com.banking.bankinglibrary.model.request.P2PUserRiskStatusRequest;
import com.banking.bankinglibrary.model.request.PRActivateOfferRequest;
import com.banking.bankinglibrary.model.request.PRMarkOfferServedRequest;
import com.banking.bankinglibrary.model.request.PRUserOffersRequest;
import com.banking.bankinglibrary.model.request.PayeeRequest;
import com.banking.bankinglibrary.model.request.RDCAcceptRegistrationRequest;
import com.banking.bankinglibrary.model.request.RDCDepositCheckRequest;
import com.banking.bankinglibrary.model.request.RDCFrontCheckRequest;
import com.banking.bankinglibrary.model.request.RDCGetImageRequest;
import com.banking.bankinglibrary.model.request.RDCGetRemoteDepositsRequest;
import com.banking.bankinglibrary.model.request.RDCRegistrationRequest;
import com.banking.bankinglibrary.model.request.RDCTransactionRequest;
import com.banking.bankinglibrary.model.request.SRTSubmitSubscriptionRequest;
import com.banking.bankinglibrary.model.request.SchedulePaymentRequest;
import com.banking.bankinglibrary.model.request.ScheduledBillRequest;
import com.banking.bankinglibrary.model.request.ScheduledTransferDeleteRequest;
import com.banking.bankinglibrary.model.request.ScheduledTransfersRequest;
import com.banking.bankinglibrary.model.request.SecureConfigRequest;
import com.banking.bankinglibrary.model.request.TINAccountEntitlementsRequest;
import com.banking.bankinglibrary.model.request.TINAccountsRequest;
import com.banking.bankinglibrary.model.request.TokenEnforcementRequest;
import com.banking.bankinglibrary.model.request.TransactionHistoryRequest;
import com.banking.bankinglibrary.model.request.TransferMoneyRequest;
import com.banking.bankinglibrary.model.request.UnSecureConfigRequest;
import com.banking.bankinglibrary.model.request.UserAccessCodeRequest;
import com.banking.bankinglibrary.model.request.UserAccessHoldRequest;
import com.banking.bankinglibrary.model.request.UserAccessRequest;
import com.banking.bankinglibrary.model.request.UserAccessUnholdRequest;
import com.banking.bankinglibrary.model.request.UserResetPasswordRequest;
import com.banking.bankinglibrary.model.request.UserUnlockRequest;
import com.banking.bankinglibrary.model.request.VerifyOTPRequest;
import com.banking.bankinglibrary.model.request.ZelleTokenRequest;
import com.banking.bankinglibrary.utils.MessageRequestTypeEnum;

/**
 * Makes the request creator for a request type (BaseRequestCreator's REQUEST_* codes). Types that
 * share one server call share its creator; the transfer creator is told which transfer it makes.
 */
public final class RequestCreatorFactory {

    /**
     * The private constructor blocks instances; callers use create directly.
     */
    private RequestCreatorFactory() {
    }

    /** The FI signs in through the APX authentication API (its configuration's apx.authentication.enabled). */
    private static boolean apxAuthentication() {
        // Read afresh on each call, so the choice follows the configuration at the moment create
        // runs. A null at any step of the getter chain throws NullPointerException out of create
        // instead of returning a creator.
        return config.ConfigLoader.get(com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration.class).getApx().getAuthentication().isEnabled();
    }

    /**
     * Returns a new creator for a BaseRequestCreator REQUEST_* code, or throws
     * IllegalArgumentException when the code has no case. It never returns null, because every
     * case ends in a constructor call.
     */
    public static BaseRequestCreator create(int requestType) {
        // Case labels must be compile-time constants. Adding a case whose value equals an existing
        // label, even under another name, fails to compile. Cases that fall through share the
        // creator of the first return below them.
        switch (requestType) {
            // REQUEST_CLEAR_CACHE_ACCOUNT falls through to the account-details creator. The
            // no-argument constructor gives it nothing that tells the two types apart.
            case BaseRequestCreator.REQUEST_ACCOUNT_DETAILS:
            case BaseRequestCreator.REQUEST_CLEAR_CACHE_ACCOUNT:
                return new AccountDetailsRequest();
            case BaseRequestCreator.REQUEST_TRANSACTION_HISTORY:
                return new TransactionHistoryRequest();
            case BaseRequestCreator.REQUEST_LOCATION_DETAILS:
                return new LocationDetailRequest();
            // The only creator given the type itself. For example,
            // create(REQUEST_FEE_TEST_TRANSFER_MONEY) returns new
            // TransferMoneyRequest(REQUEST_FEE_TEST_TRANSFER_MONEY), so one class knows which of
            // the three transfer types it was made for.
            case BaseRequestCreator.REQUEST_TRANSFER_MONEY:
            case BaseRequestCreator.REQUEST_OVERPAYMENT_TEST_TRANSFER_MONEY:
            case BaseRequestCreator.REQUEST_FEE_TEST_TRANSFER_MONEY:
                return new TransferMoneyRequest(requestType);
            case BaseRequestCreator.REQUEST_LOGOUT:
                return new LogoutRequest();
            case BaseRequestCreator.REQUEST_FUNDINGACC:
                return new FundingAccountsRequest();
            case BaseRequestCreator.REQUEST_GET_PAYEES:
                return new PayeeRequest();
            case BaseRequestCreator.REQUEST_GET_SCHEDULED_BILL:
                return new ScheduledBillRequest();
            case BaseRequestCreator.REQUEST_CANCEL_PAYMENT:
                return new CancelPaymentRequest();
            case BaseRequestCreator.REQUEST_GET_ACCESS_TOKEN:
                return new AccessTokenRequest();
            case BaseRequestCreator.REQUEST_RDC_REGISTRATION:
                return new RDCRegistrationRequest();
            case BaseRequestCreator.REQUEST_RDC_ACCEPT_REGISTRATION:
                return new RDCAcceptRegistrationRequest();
            case BaseRequestCreator.REQUEST_RDC_FRONT_IMAGE_PROCESS:
                return new RDCFrontCheckRequest();
            case BaseRequestCreator.REQUEST_RDC_DEPOSIT_CHECK_PROCESS:
                return new RDCDepositCheckRequest();
            // REQUEST_REGDD is served by AppSettingsRequest, whose name differs from the type's,
            // so trace this type by its case label rather than by the class name.
            case BaseRequestCreator.REQUEST_REGDD:
                return new AppSettingsRequest();
            case BaseRequestCreator.REQUEST_SCHEDULE_PAYMENT:
                return new SchedulePaymentRequest();
            case 1020:
                return new PRUserOffersRequest();
            case 1021:
                return new PRActivateOfferRequest();
            // The secure and unsecure config types get separate creators. Neither depends on
            // apxAuthentication, which only the two cases that call it consult.
            case BaseRequestCreator.REQUEST_SECURE_CONFIG:
                return new SecureConfigRequest();
            case BaseRequestCreator.REQUEST_UNSECURE_CONFIG:
                return new UnSecureConfigRequest();
            case BaseRequestCreator.REQUEST_CHECK_IMAGE:
                return new CheckImageRequest();
            // The creator depends on apxAuthentication at call time: a true flag gives
            // APXInitialAuthenticationRequest and false gives AuthTokenRequest. The same code can
            // therefore yield different classes in one run if the configuration changes.
            case BaseRequestCreator.REQUEST_GET_AUTH_TOKEN:
                return apxAuthentication() ? new APXInitialAuthenticationRequest() : new AuthTokenRequest();
            // REQUEST_INIT_OOB_UPDATE_CHANNEL and REQUEST_INIT_OOB share InitiateOOBRequest with
            // no argument. This factory gives the creator no way to learn which of the two was
            // asked for.
            case BaseRequestCreator.REQUEST_INIT_OOB_UPDATE_CHANNEL:
            case BaseRequestCreator.REQUEST_INIT_OOB:
                return new InitiateOOBRequest();
            case BaseRequestCreator.REQUEST_CLIENT_CREDENTIAL:
                return new ClientCredentialRequest();
            case BaseRequestCreator.REQUEST_BILLPAY_USERID:
                return new BillsUserIdRequest();
            case BaseRequestCreator.REQUEST_BILLPAY_BUSINESS_DATES:
                return new BusinessDateRequest();
            // Each P2P type from here gets its own creator, except the contact POST and PUT pair
            // below.
            case BaseRequestCreator.REQUEST_P2P_USER:
                return new P2PUserRequest();
            case BaseRequestCreator.REQUEST_P2P_FI:
                return new P2PFIRequest();
            case BaseRequestCreator.REQUEST_P2P_ACCOUNTS:
                return new P2PAccountsRequest();
            case BaseRequestCreator.REQUEST_P2P_CONTACTS:
                return new P2PContactsRequest();
            case BaseRequestCreator.REQUEST_P2P_PAYMENTS:
                return new P2PPaymentsRequest();
            case BaseRequestCreator.REQUEST_P2P_POST_PAYMENT:
                return new P2PPaymentPostRequest();
            case BaseRequestCreator.REQUEST_P2P_CALCULATE_FEE:
                return new P2PPaymentFeeRequest();
            // POST_CONTACT and PUT_CONTACT both get a P2PContactPostRequest built the same way,
            // and nothing passed here tells the creator which of the two the caller meant.
            case BaseRequestCreator.REQUEST_P2P_POST_CONTACT:
            case BaseRequestCreator.REQUEST_P2P_PUT_CONTACT:
                return new P2PContactPostRequest();
            case BaseRequestCreator.REQUEST_P2P_CANCEL_PAYMENT:
                return new P2PPaymentCancelRequest();
            case BaseRequestCreator.REQUEST_BILLPAY_DATA_CHANGE:
                return new BillsDataChangeRequest();
            case BaseRequestCreator.REQUEST_P2P_DATA_CHANGE:
                return new P2PDataChangesRequest();
            // The three message types share MessagesRequest. Unlike the other shared creators,
            // each passes its own MessageRequestTypeEnum value: MESSAGES, MESSAGE_OPTOUT or
            // MESSAGE_LOGOUT, matched one-to-one with the three REQUEST_MESSAGES* codes.
            case BaseRequestCreator.REQUEST_MESSAGES:
                return new MessagesRequest(MessageRequestTypeEnum.MESSAGES);
            case BaseRequestCreator.REQUEST_MESSAGES_OPT_OUT:
                return new MessagesRequest(MessageRequestTypeEnum.MESSAGE_OPTOUT);
            case BaseRequestCreator.REQUEST_MESSAGES_LOGOUT:
                return new MessagesRequest(MessageRequestTypeEnum.MESSAGE_LOGOUT);
            // REQUEST_FICUSTOMER and REQUEST_FICUSTOMER_DISCLOSURE, further down, are separate
            // cases with separate creators, even though their class names share a prefix.
            case BaseRequestCreator.REQUEST_FICUSTOMER:
                return new FiCustomerRequest();
            case BaseRequestCreator.REQUEST_OOB_DESTINATIONS:
                return new OOBDestinationsRequest();
            case BaseRequestCreator.REQUEST_INIT_OOB_HIGH_RISK:
                return new OOBInitHighRiskRequest();
            case BaseRequestCreator.REQUEST_VERIFY_OOB_HIGH_RISK:
                return new OOBVerifyHighRiskRequest();
            case BaseRequestCreator.REQUEST_FICUSTOMER_DISCLOSURE:
                return new FiCustomerDisclosureRequest();
            // The RDC history and image types get separate creators from the RDC registration and
            // deposit cases above. Types of one feature are not grouped in this switch, so check
            // the whole list before adding a case.
            case BaseRequestCreator.REQUEST_RDC_CHECK_HISTORY:
                return new RDCTransactionRequest();
            case BaseRequestCreator.REQUEST_RDC_GET_IMAGE:
                return new RDCGetImageRequest();
            case BaseRequestCreator.REQUEST_P2P_POST_CONTINUE_PAYMENT:
                return new P2PContinuePaymentPostRequest();
            case BaseRequestCreator.REQUEST_P2P_POST_FAIL_PAYMENT:
                return new P2PFailPaymentPostRequest();
            case 1055:
                return new PRMarkOfferServedRequest();
            case BaseRequestCreator.REQUEST_P2P_USER_RISK_STATUS:
                return new P2PUserRiskStatusRequest();
            // The second case that depends on apxAuthentication: true gives
            // APXChangePasswordRequest and false gives ChangePasswordRequest. The flag is read
            // again here rather than reused from an earlier call.
            case BaseRequestCreator.REQUEST_CHANGE_PASSWORD:
                return apxAuthentication() ? new APXChangePasswordRequest() : new ChangePasswordRequest();
            // REQUEST_ALTERNATE_CREDENTIALS and REQUEST_EXISTING_ALTERNATE_CREDENTIALS share one
            // no-argument creator. The delete and auth-token alternate types just below each have
            // their own.
            case BaseRequestCreator.REQUEST_ALTERNATE_CREDENTIALS:
            case BaseRequestCreator.REQUEST_EXISTING_ALTERNATE_CREDENTIALS:
                return new AlternateCredentialsRequest();
            case BaseRequestCreator.REQUEST_GET_AUTH_TOKEN_ALTERNATE:
                return new AuthTokenAlternateRequest();
            case BaseRequestCreator.REQUEST_ALTERNATE_CREDENTIALS_DELETE:
                return new AlternateCredentialsDeleteRequest();
            case BaseRequestCreator.REQUEST_INTRA_FI_RECIPIENTS:
                return new IntraFIRecipientsRequest();
            case BaseRequestCreator.REQUEST_INTRA_FI_RECIPIENT:
                return new IntraFIRecipientRequest();
            case BaseRequestCreator.REQUEST_DELETE_INTRA_FI_RECIPIENT:
                return new IntraFIRecipientDeleteRequest();
            // Unlike the REQUEST_TRANSFER_MONEY group, these two types share a creator built
            // without the type. IntraFITransferMoneyRequest gets no argument telling
            // REQUEST_INTRA_FI_FEE_TEST_TRANSFER_MONEY from REQUEST_INTRA_FI_TRANSFER_MONEY.
            case BaseRequestCreator.REQUEST_INTRA_FI_TRANSFER_MONEY:
            case BaseRequestCreator.REQUEST_INTRA_FI_FEE_TEST_TRANSFER_MONEY:
                return new IntraFITransferMoneyRequest();
            // REQUEST_GET_SCHEDULED_TRANSFERS and REQUEST_DELETE_SCHEDULED_TRANSFER map to
            // different creators, with REQUEST_SRT_SUBMIT_SUBSCRIPTION placed between them. A
            // case's position in the switch has no effect on the result.
            case BaseRequestCreator.REQUEST_GET_SCHEDULED_TRANSFERS:
                return new ScheduledTransfersRequest();
            case BaseRequestCreator.REQUEST_SRT_SUBMIT_SUBSCRIPTION:
                return new SRTSubmitSubscriptionRequest();
            case BaseRequestCreator.REQUEST_DELETE_SCHEDULED_TRANSFER:
                return new ScheduledTransferDeleteRequest();
            case BaseRequestCreator.REQUEST_OAUTH2_TOKEN_EXCHANGE:
                return new OAuth2TokenExchangeRequest();
            case BaseRequestCreator.REQUEST_INITIATE_MCW_INTERACTION:
                return new InitiateMCWInteractionRequest();
            case BaseRequestCreator.REQUEST_ESIGN_DISCLOSURE:
                return new ESignDisclosureRequest();
            case BaseRequestCreator.REQUEST_BILL_PAY_PAYEE_HISTORY:
                return new BillPayPayeePaymentHistoryRequest();
            case BaseRequestCreator.REQUEST_BILL_PAY_GET_EBILL:
                return new BillPayGetEBillRequest();
            case BaseRequestCreator.REQUEST_BILL_PAY_EBILL_ENROLLMENT:
                return new BillPayEBillEnrollmentRequest();
            // Delete and get of a payee share BillPayPayeeRequest. Update has its own creator
            // further down, BillPayPayeeUpdateRequest.
            case BaseRequestCreator.REQUEST_DELETE_BILL_PAY_PAYEE:
            case BaseRequestCreator.REQUEST_GET_BILL_PAY_PAYEE:
                return new BillPayPayeeRequest();
            // Both e-bill list types share one creator. REQUEST_BILL_PAY_VIEW_EBILL, STOP_EBILL,
            // FILE_EBILL, EBILL_ENROLLMENT and GET_EBILL each have their own.
            case BaseRequestCreator.REQUEST_BILL_PAY_EBILLS:
            case BaseRequestCreator.REQUEST_BILL_PAY_UNPAID_EBILLS:
                return new BillPayEBillRequest();
            case BaseRequestCreator.REQUEST_BILL_PAY_VIEW_EBILL:
                return new BillPayViewEBillRequest();
            case BaseRequestCreator.REQUEST_BILL_PAY_STOP_EBILL:
                return new BillPayStopEBillRequest();
            // These two share BillPayPaymentRulesRequest, a different class from the
            // BillPayDeletePaymentRuleRequest that REQUEST_BILL_PAY_DELETE_PAYMENT_RULE gets a few
            // cases below. The similar names map to different creators.
            case BaseRequestCreator.REQUEST_PAYMENT_RULES_PAYEE:
            case BaseRequestCreator.REQUEST_DELETE_PAYMENT_RULES_PAYEE:
                return new BillPayPaymentRulesRequest();
            case BaseRequestCreator.REQUEST_BILL_PAY_SUBMIT_PAYMENT_RULE:
                return new BillPaySubmitPaymentRuleRequest();
            case BaseRequestCreator.REQUEST_BILL_PAY_DELETE_PAYMENT_RULE:
                return new BillPayDeletePaymentRuleRequest();
            case BaseRequestCreator.REQUEST_BILL_PAY_UPDATE_PAYEE:
                return new BillPayPayeeUpdateRequest();
            case BaseRequestCreator.REQUEST_BILL_PAY_FILE_EBILL:
                return new BillPayFileEBillRequest();
            case BaseRequestCreator.REQUEST_BILL_PAY_EXPEDITED_OPTIONS:
                return new BillPayExpeditedOptionsRequest();
            // REQUEST_GET_PAYMENT and REQUEST_EDIT_BILL_PAYMENT each get their own creator,
            // separate from SchedulePaymentRequest and CancelPaymentRequest above.
            case BaseRequestCreator.REQUEST_GET_PAYMENT:
                return new GetPaymentRequest();
            case BaseRequestCreator.REQUEST_DISCLOSURE_STATUS:
                return new DisclosureStatusRequest();
            case BaseRequestCreator.REQUEST_EDIT_BILL_PAYMENT:
                return new EditPaymentRequest();
            case BaseRequestCreator.REQUEST_GLOBAL_LOG:
                return new GlobalLogRequest();
            // The three REQUEST_RECEIPTS_* types each get a distinct creator, and none of them
            // shares.
            case BaseRequestCreator.REQUEST_RECEIPTS_GET_INTEGRATION_USER:
                return new IntegrationUserRequest();
            case BaseRequestCreator.REQUEST_RECEIPTS_GET_INTEGRATION_USER_TOKEN:
                return new IntegrationUserTokenRequest();
            case BaseRequestCreator.REQUEST_RECEIPTS_LOG_RECEIPT_ID:
                return new LogReceiptIdRequest();
            case BaseRequestCreator.REQUEST_BILL_PAY_DISCLOSURES:
                return new BillPayDisclosuresRequest();
            case BaseRequestCreator.REQUEST_BILL_PAY_ACCEPT_DISCLOSURE:
                return new BillPayAcceptDisclosureRequest();
            // REQUEST_DEPOSIT_SLIP_IMAGE, REQUEST_CHECK_IMAGE and REQUEST_RDC_GET_IMAGE are three
            // distinct types with three distinct creators.
            case BaseRequestCreator.REQUEST_DEPOSIT_SLIP_IMAGE:
                return new DepositSlipImageRequest();
            // From here to the last case, every type has a creator of its own and none falls
            // through.
            case BaseRequestCreator.REQUEST_BIZCUSTOMER:
                return new BusinessCustomerRequest();
            case BaseRequestCreator.REQUEST_TIN_ACCOUNTS:
                return new TINAccountsRequest();
            case BaseRequestCreator.REQUEST_TIN_ACCOUNT_ENTITLEMENTS:
                return new TINAccountEntitlementsRequest();
            case BaseRequestCreator.REQUEST_ZELLE_TOKEN:
                return new ZelleTokenRequest();
            case BaseRequestCreator.REQUEST_BIZ_APPROVAL_COUNT:
                return new BusinessApprovalCountRequest();
            // Reset password, unlock, access code, access, unhold and hold map one-to-one onto six
            // creators.
            case BaseRequestCreator.REQUEST_USER_RESET_PASSWORD:
                return new UserResetPasswordRequest();
            case BaseRequestCreator.REQUEST_USER_UNLOCK:
                return new UserUnlockRequest();
            case BaseRequestCreator.REQUEST_USER_ACCESS_CODE:
                return new UserAccessCodeRequest();
            case BaseRequestCreator.REQUEST_USER_ACCESS:
                return new UserAccessRequest();
            case BaseRequestCreator.REQUEST_USER_ACCESS_UNHOLD:
                return new UserAccessUnholdRequest();
            case BaseRequestCreator.REQUEST_USER_ACCESS_HOLD:
                return new UserAccessHoldRequest();
            case BaseRequestCreator.REQUEST_BIZ_PAYMENT_APPROVALS:
                return new BusinessPaymentApprovalsRequest();
            case BaseRequestCreator.REQUEST_BIZ_APPROVAL_DECLINE:
                return new BusinessApprovalDeclineRequest();
            case BaseRequestCreator.REQUEST_BIZ_TOKEN_ENFORCEMENT:
                return new TokenEnforcementRequest();
            case BaseRequestCreator.REQUEST_BIZ_VERIFY_OTP:
                return new VerifyOTPRequest();
            // The last listed type. A new constant added to BaseRequestCreator gets no creator
            // until a case is added above default.
            case BaseRequestCreator.REQUEST_RDC_ALVETEC_GET_REMOTE_DEPOSITS:
                return new RDCGetRemoteDepositsRequest();
            // Any code without a case ends here. For example, create(-1) throws
            // IllegalArgumentException with the message "No request creator for type -1", so
            // callers get an exception rather than null.
            default:
                throw new IllegalArgumentException("No request creator for type " + requestType);
        }
    }
}
