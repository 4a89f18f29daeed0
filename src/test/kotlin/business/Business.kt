package business

import app.session.SessionState
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.request.beans.ApprovalCountInfoObj
import com.banking.bankinglibrary.model.request.beans.BusinessCustomerInfoObj
import com.banking.bankinglibrary.model.request.beans.FiCustomerInfoObj
import com.banking.bankinglibrary.model.request.beans.SecureConfigObj
import com.banking.bankinglibrary.utils.Utils
import host.request

/** The steps LoginService takes after a business (TIN) user's sign-in: the business the user acts for, the user's FI customer, the pending approvals' count, the user's configuration. */
fun actForBusiness() {
    val session = SessionState.getInstance()
    session.setTinEnabled(true)
    val fiid = Utils.getResourceString(R.string.fiid)
    request(BusinessCustomerInfoObj().apply { setFIID(Utils.normalizeDiId(fiid)); setAuthId(session.selectedAccountGuid) })
    request(FiCustomerInfoObj().apply { setFIID(fiid); setFICustomerId(session.selectedAccountGuid) })
    request(ApprovalCountInfoObj().apply { setFIID(Utils.normalizeDiId(fiid)); setAuthId(session.selectedAccountGuid) })
    request(SecureConfigObj())
}

/** A later sign-in is a retail one again (the login screen sets the flag on each sign-in; the test host does not). */
fun leaveBusiness() = SessionState.getInstance().setTinEnabled(false)
