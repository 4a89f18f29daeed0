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

    private RequestCreatorFactory() {
    }

    /** The FI signs in through the APX authentication API (its configuration's apx.authentication.enabled). */
    private static boolean apxAuthentication() {
        return config.ConfigLoader.get(com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration.class).getApx().getAuthentication().isEnabled();
    }

    public static BaseRequestCreator create(int requestType) {
        switch (requestType) {
            case 1002:
            case 1073:
                return new AccountDetailsRequest();
            case 1003:
                return new TransactionHistoryRequest();
            case 1004:
                return new LocationDetailRequest();
            case 1005:
            case 1045:
            case 1065:
                return new TransferMoneyRequest(requestType);
            case 1006:
                return new LogoutRequest();
            case 1007:
                return new FundingAccountsRequest();
            case 1008:
                return new PayeeRequest();
            case 1009:
                return new ScheduledBillRequest();
            case 1011:
                return new CancelPaymentRequest();
            case 1013:
                return new AccessTokenRequest();
            case 1014:
                return new RDCRegistrationRequest();
            case 1015:
                return new RDCAcceptRegistrationRequest();
            case 1016:
                return new RDCFrontCheckRequest();
            case 1017:
                return new RDCDepositCheckRequest();
            case 1018:
                return new AppSettingsRequest();
            case 1019:
                return new SchedulePaymentRequest();
            case 1020:
                return new PRUserOffersRequest();
            case 1021:
                return new PRActivateOfferRequest();
            case 1022:
                return new SecureConfigRequest();
            case 1023:
                return new UnSecureConfigRequest();
            case 1024:
                return new CheckImageRequest();
            case 1025:
                return apxAuthentication() ? new APXInitialAuthenticationRequest() : new AuthTokenRequest();
            case 1026:
            case 1027:
                return new InitiateOOBRequest();
            case 1028:
                return new ClientCredentialRequest();
            case 1029:
                return new BillsUserIdRequest();
            case 1031:
                return new BusinessDateRequest();
            case 1032:
                return new P2PUserRequest();
            case 1033:
                return new P2PFIRequest();
            case 1034:
                return new P2PAccountsRequest();
            case 1035:
                return new P2PContactsRequest();
            case 1036:
                return new P2PPaymentsRequest();
            case 1037:
                return new P2PPaymentPostRequest();
            case 1038:
                return new P2PPaymentFeeRequest();
            case 1039:
            case 1040:
                return new P2PContactPostRequest();
            case 1041:
                return new P2PPaymentCancelRequest();
            case 1042:
                return new BillsDataChangeRequest();
            case 1043:
                return new P2PDataChangesRequest();
            case 1044:
                return new MessagesRequest(MessageRequestTypeEnum.MESSAGES);
            case 1095:
                return new MessagesRequest(MessageRequestTypeEnum.MESSAGE_OPTOUT);
            case 1096:
                return new MessagesRequest(MessageRequestTypeEnum.MESSAGE_LOGOUT);
            case 1046:
                return new FiCustomerRequest();
            case 1047:
                return new OOBDestinationsRequest();
            case 1048:
                return new OOBInitHighRiskRequest();
            case 1049:
                return new OOBVerifyHighRiskRequest();
            case 1050:
                return new FiCustomerDisclosureRequest();
            case 1051:
                return new RDCTransactionRequest();
            case 1052:
                return new RDCGetImageRequest();
            case 1053:
                return new P2PContinuePaymentPostRequest();
            case 1054:
                return new P2PFailPaymentPostRequest();
            case 1055:
                return new PRMarkOfferServedRequest();
            case 1056:
                return new P2PUserRiskStatusRequest();
            case 1057:
                return apxAuthentication() ? new APXChangePasswordRequest() : new ChangePasswordRequest();
            case 1058:
            case 1114:
                return new AlternateCredentialsRequest();
            case 1059:
                return new AuthTokenAlternateRequest();
            case 1060:
                return new AlternateCredentialsDeleteRequest();
            case 1061:
                return new IntraFIRecipientsRequest();
            case 1062:
                return new IntraFIRecipientRequest();
            case 1063:
                return new IntraFIRecipientDeleteRequest();
            case 1064:
            case 1066:
                return new IntraFITransferMoneyRequest();
            case 1067:
                return new ScheduledTransfersRequest();
            case 1068:
                return new SRTSubmitSubscriptionRequest();
            case 1069:
                return new ScheduledTransferDeleteRequest();
            case 1070:
                return new OAuth2TokenExchangeRequest();
            case 1071:
                return new InitiateMCWInteractionRequest();
            case 1074:
                return new ESignDisclosureRequest();
            case 1075:
                return new BillPayPayeePaymentHistoryRequest();
            case 1076:
                return new BillPayGetEBillRequest();
            case 1077:
                return new BillPayEBillEnrollmentRequest();
            case 1078:
            case 1083:
                return new BillPayPayeeRequest();
            case 1079:
            case 1085:
                return new BillPayEBillRequest();
            case 1080:
                return new BillPayViewEBillRequest();
            case 1081:
                return new BillPayStopEBillRequest();
            case 1082:
            case 1084:
                return new BillPayPaymentRulesRequest();
            case 1086:
                return new BillPaySubmitPaymentRuleRequest();
            case 1087:
                return new BillPayDeletePaymentRuleRequest();
            case 1088:
                return new BillPayPayeeUpdateRequest();
            case 1089:
                return new BillPayFileEBillRequest();
            case 1090:
                return new BillPayExpeditedOptionsRequest();
            case 1091:
                return new GetPaymentRequest();
            case 1092:
                return new DisclosureStatusRequest();
            case 1093:
                return new EditPaymentRequest();
            case 1094:
                return new GlobalLogRequest();
            case 1097:
                return new IntegrationUserRequest();
            case 1098:
                return new IntegrationUserTokenRequest();
            case 1099:
                return new LogReceiptIdRequest();
            case 1100:
                return new BillPayDisclosuresRequest();
            case 1101:
                return new BillPayAcceptDisclosureRequest();
            case 1102:
                return new DepositSlipImageRequest();
            case 1103:
                return new BusinessCustomerRequest();
            case 1104:
                return new TINAccountsRequest();
            case 1105:
                return new TINAccountEntitlementsRequest();
            case 1113:
                return new ZelleTokenRequest();
            case 2012:
                return new BusinessApprovalCountRequest();
            case 2015:
                return new UserResetPasswordRequest();
            case 2016:
                return new UserUnlockRequest();
            case 2017:
                return new UserAccessCodeRequest();
            case 2018:
                return new UserAccessRequest();
            case 2019:
                return new UserAccessUnholdRequest();
            case 2020:
                return new UserAccessHoldRequest();
            case 2021:
                return new BusinessPaymentApprovalsRequest();
            case 2022:
                return new BusinessApprovalDeclineRequest();
            case 2023:
                return new TokenEnforcementRequest();
            case 2024:
                return new VerifyOTPRequest();
            case 2025:
                return new RDCGetRemoteDepositsRequest();
            default:
                throw new IllegalArgumentException("No request creator for type " + requestType);
        }
    }
}
