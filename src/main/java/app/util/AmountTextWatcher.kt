package app.util

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.crypto.CryptoState
import com.banking.nydig.network.models.response.CryptoTransactionSide

/**
 * Reads the amount typed on the buy or sell panel and rates it against the limits: Empty below the
 * minimum (or nothing entered), Loaded when the checking balance cannot reach the minimum buy,
 * Failed above the maximum buy, Pending above what the account holds, Cancelled when it is valid.
 */
class AmountTextWatcher @JvmOverloads constructor(
    private val side: CryptoTransactionSide,
    private val input: EditText,
    private val minimum: Double,
    private var availableBalance: Double = 0.0
) : TextWatcher {
    private val state = MutableLiveData<Status2>(Status2.Empty)
    private val amount = MutableLiveData(0.0)

    fun validationState(): LiveData<Status2> = state

    fun amountValue(): LiveData<Double> = amount

    fun setAvailableBalance(balance: Double) {
        availableBalance = balance
        validate()
    }

    fun validate() {
        val value = input.text?.toString()?.replace(Regex("[^0-9.]"), "")?.toDoubleOrNull() ?: 0.0
        amount.value = value
        state.value = if (side == CryptoTransactionSide.BUY) buyState(value) else sellState(value)
    }

    private fun buyState(value: Double): Status2 {
        val min = maxOf(minimum, CryptoState.featureConfigs.minBuyLimit?.toDoubleOrNull() ?: 0.0)
        val max = CryptoState.featureConfigs.maxBuyLimit?.toDoubleOrNull() ?: Double.MAX_VALUE
        return when {
            value <= 0.0 -> Status2.Empty
            availableBalance < min -> Status2.Loaded
            value < min -> Status2.Empty
            value > max -> Status2.Failed
            value > availableBalance -> Status2.Pending
            else -> Status2.Cancelled
        }
    }

    private fun sellState(value: Double): Status2 {
        val held = CryptoState.cryptoUser.accounts?.firstOrNull()?.balance ?: 0.0
        return when {
            value <= 0.0 || value < minimum -> Status2.Empty
            value > held -> Status2.Pending
            else -> Status2.Cancelled
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) = validate()
}
