/*
 * Wires the trade history fragment by hand. The presenter and the fragment share one state
 * manager, and the interactor reports its results back to that same presenter.
 */
package app.trade.injection

import androidx.lifecycle.ViewModelProvider
import app.trade.interactor.DraviDexInteractor
import app.trade.transactions.SelbeTorFragment
import app.trade.transactions.state.CryptoStateManager
import app.trading.CryptoRepository
import selbetor.SelbeTorPresenter

/**
 * Binds the trade history tab to its state manager, presenter and interactor.
 */
object SelbeTorInjector {
    @JvmStatic
    fun inject(fragment: SelbeTorFragment) {
        // A ViewModelProvider scoped to the fragment returns the same CryptoStateManager across
        // configuration changes, so a later inject reuses the state already loaded.
        val stateManager = ViewModelProvider(fragment)[CryptoStateManager::class.java]
        val presenter = SelbeTorPresenter()
        presenter.attachViewController(fragment)
        presenter.attachStateManager(stateManager)
        fragment.setStateManager(stateManager)
        fragment.setInteractor(DraviDexInteractor(CryptoRepository(fragment.requireActivity()), presenter, fragment.router))
    }
}
