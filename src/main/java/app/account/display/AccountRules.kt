/*
 * Answers yes-or-no display questions about an account from its AccountCategory and AccountType.
 * The class has no fields, and every method is a pure check over enum constants, so one instance
 * can be shared and its methods called in any order. Most methods build on isLoan, which treats
 * both LOAN and TIERED_LOAN as loans. isLoanKind and isLoanType accept only LOAN, so choosing
 * between the two families decides whether tiered loans are included.
 */
package app.account.display

import com.banking.bankinglibrary.accounts.enums.AccountCategory
import com.banking.bankinglibrary.accounts.enums.AccountType

class AccountRules {

    /**
     * The result depends on the category alone: true for LOAN and TIERED_LOAN whatever the type.
     */
    fun isLoanOnly(category: AccountCategory, type: AccountType): Boolean = isLoan(category)

    /**
     * The base loan test that most methods here delegate to; changing it changes all of them.
     */
    fun isLoan(category: AccountCategory): Boolean =
        category == AccountCategory.LOAN || category == AccountCategory.TIERED_LOAN

    /**
     * True only when the category is a loan and the type is CREDIT_CARD_LOAN or
     * LINE_OF_CREDIT_LOAN. For example, a DEPOSIT account with type CREDIT_CARD_LOAN gives false.
     */
    fun isLoanLineOfCreditFlag(category: AccountCategory, type: AccountType): Boolean =
        isLoan(category) && (type == AccountType.CREDIT_CARD_LOAN ||
            type == AccountType.LINE_OF_CREDIT_LOAN)

    /**
     * Depends on the type only, so CERT_OF_DEPOSIT counts here in any category.
     */
    fun isRetirementType(type: AccountType): Boolean =
        type == AccountType.KEOGH ||
            type == AccountType.RETIREMENT_401K ||
            type == AccountType.CERT_OF_DEPOSIT ||
            type == AccountType.RETIREMENT_IRA

    /**
     * True for the DEPOSIT and INVESTMENT categories whatever the type.
     */
    fun isDepositOrInvestment(category: AccountCategory, type: AccountType): Boolean =
        category == AccountCategory.DEPOSIT ||
            category == AccountCategory.INVESTMENT

    fun isLoanPromissoryNote(category: AccountCategory, type: AccountType): Boolean =
        isLoan(category) && type == AccountType.TCL_NOTE

    /**
     * Tests LOAN alone, so a TIERED_LOAN account gives false even when
     * displayUnappliedFundsBalance is true.
     */
    fun isUnappliedFundsLoan(displayUnappliedFundsBalance: Boolean, category: AccountCategory): Boolean =
        displayUnappliedFundsBalance && category == AccountCategory.LOAN

    fun isDepositOrInvestmentStatus(category: AccountCategory, type: AccountType): Boolean =
        category == AccountCategory.DEPOSIT ||
            category == AccountCategory.INVESTMENT

    /**
     * True for loan categories with TCL_NOTE or TCL_CREDIT_LINE, whereas isLoanPromissoryNote
     * above accepts only TCL_NOTE.
     */
    fun isLoanTclType(category: AccountCategory, type: AccountType): Boolean =
        isLoan(category) && (type == AccountType.TCL_NOTE || type == AccountType.TCL_CREDIT_LINE)

    /**
     * Returns isLoan(category) for every type, as do the other methods below whose body is only
     * isLoan(category).
     */
    fun isLoanCategoryNote(category: AccountCategory, type: AccountType): Boolean =
        isLoan(category)

    fun isNotLoan(category: AccountCategory, type: AccountType): Boolean =
        !isLoan(category)

    fun isLoanCategoryKind(category: AccountCategory, type: AccountType): Boolean =
        isLoan(category)

    /**
     * True for any loan category, and also for retirement types in other categories; for example,
     * INVESTMENT with RETIREMENT_IRA gives true.
     */
    fun isLoanOrRetirementType(category: AccountCategory, type: AccountType): Boolean =
        isLoan(category) || isRetirementType(type)

    fun isLoanCategoryCheck(category: AccountCategory, type: AccountType): Boolean =
        isLoan(category)

    /**
     * Narrower than isLoan: TIERED_LOAN gives false here.
     */
    fun isLoanKind(category: AccountCategory): Boolean =
        category == AccountCategory.LOAN

    fun isLoanCategoryRole(category: AccountCategory, type: AccountType): Boolean =
        isLoan(category)

    fun isDepositOrInvestmentKind(category: AccountCategory, type: AccountType): Boolean =
        category == AccountCategory.DEPOSIT ||
            category == AccountCategory.INVESTMENT

    fun isDepositCategory(category: AccountCategory): Boolean =
        category == AccountCategory.DEPOSIT

    fun isLoanAccount(category: AccountCategory, type: AccountType): Boolean =
        isLoan(category)

    fun isLoanTclCreditLine(category: AccountCategory, type: AccountType): Boolean =
        isLoan(category) && (type == AccountType.TCL_NOTE || type == AccountType.TCL_CREDIT_LINE)

    fun isLoanCreditOrLineOfCredit(category: AccountCategory, type: AccountType): Boolean =
        isLoan(category) && (type == AccountType.CREDIT_CARD_LOAN ||
            type == AccountType.LINE_OF_CREDIT_LOAN)

    /**
     * True for LOAN, TIERED_LOAN, DEPOSIT and INVESTMENT, so only other categories give false.
     */
    fun isLoanOrDepositCategory(category: AccountCategory, type: AccountType): Boolean =
        isLoan(category) ||
            category == AccountCategory.DEPOSIT ||
            category == AccountCategory.INVESTMENT

    fun isLoanCategoryHit(category: AccountCategory, type: AccountType): Boolean =
        isLoan(category)

    fun isLoanOrDepositOrInvestment(category: AccountCategory, type: AccountType): Boolean =
        isLoan(category) ||
            category == AccountCategory.DEPOSIT ||
            category == AccountCategory.INVESTMENT

    /**
     * DEPOSIT or INVESTMENT with any type except CHECKING; for example, DEPOSIT with CHECKING
     * gives false.
     */
    fun isDepositOrInvestmentNotChecking(category: AccountCategory, type: AccountType): Boolean =
        (category == AccountCategory.INVESTMENT || category == AccountCategory.DEPOSIT) &&
            type != AccountType.CHECKING

    fun isLoanCategoryFlag(category: AccountCategory, type: AccountType): Boolean =
        isLoan(category)

    fun isLoanCategoryStatus(category: AccountCategory, type: AccountType): Boolean =
        isLoan(category)

    fun isLoanCategoryCheckAlt(category: AccountCategory, type: AccountType): Boolean =
        isLoan(category)

    fun isLoanCategoryFlagAlt(category: AccountCategory, type: AccountType): Boolean =
        isLoan(category)

    fun isLoanCategoryStatusAlt(category: AccountCategory, type: AccountType): Boolean =
        isLoan(category)

    /**
     * Checks the type only: any category, loan or not, gives true unless the type is TCL_NOTE or
     * TCL_CREDIT_LINE.
     */
    fun isNotTclType(category: AccountCategory, type: AccountType): Boolean =
        type != AccountType.TCL_NOTE && type != AccountType.TCL_CREDIT_LINE

    /**
     * Narrower than isLoanCreditOrLineOfCredit: LINE_OF_CREDIT_LOAN gives false here.
     */
    fun isLoanCreditCardAccount(category: AccountCategory, type: AccountType): Boolean =
        isLoan(category) && type == AccountType.CREDIT_CARD_LOAN

    fun isLoanCategoryTag(category: AccountCategory, type: AccountType): Boolean =
        isLoan(category)

    fun isInvestmentCategory(category: AccountCategory, type: AccountType): Boolean =
        category == AccountCategory.INVESTMENT

    fun isLoanCategoryGroup(category: AccountCategory, type: AccountType): Boolean =
        isLoan(category)

    fun isInvestmentKind(category: AccountCategory, type: AccountType): Boolean =
        category == AccountCategory.INVESTMENT

    fun isDepositOrInvestmentFlag(category: AccountCategory, type: AccountType): Boolean =
        category == AccountCategory.DEPOSIT ||
            category == AccountCategory.INVESTMENT

    fun isLoanCardAccount(category: AccountCategory, type: AccountType): Boolean =
        isLoan(category) && type == AccountType.CREDIT_CARD_LOAN

    fun isLoanCategoryKindAlt(category: AccountCategory, type: AccountType): Boolean =
        isLoan(category)

    fun isLoanCategoryAlpha(category: AccountCategory, type: AccountType): Boolean =
        isLoan(category)

    /**
     * True for DEPOSIT as well as loans and INVESTMENT, giving the same result as
     * isLoanOrDepositOrInvestment.
     */
    fun isLoanOrInvestmentCategory(category: AccountCategory, type: AccountType): Boolean =
        isLoan(category) ||
            category == AccountCategory.DEPOSIT ||
            category == AccountCategory.INVESTMENT

    fun isLoanCategoryRule(category: AccountCategory, type: AccountType): Boolean =
        isLoan(category)

    fun isLoanCategoryLabel(category: AccountCategory, type: AccountType): Boolean =
        isLoan(category)

    /**
     * Delegates to isLoanKind, not isLoan, so TIERED_LOAN gives false.
     */
    fun isLoanType(category: AccountCategory): Boolean = isLoanKind(category)

    fun isLoanCategoryTypeAlt(category: AccountCategory, type: AccountType): Boolean =
        isLoan(category)

    fun isLoanCategoryEntry(category: AccountCategory, type: AccountType): Boolean =
        isLoan(category)
}
