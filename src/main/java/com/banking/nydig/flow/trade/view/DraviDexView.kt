/*
 * Compound trading widget that inflates its own layout, keeps a trading model and a navigation
 * host, and turns link actions into activity launches. A caller sets the model through setUpView
 * or setTradingWidgetModel, then calls setUpViewPager with an activity and page factories. The
 * pager adapter builds pages from those factories, and TabLayoutMediator labels each tab from a
 * two-entry title list whose second title is read from the model.
 */
package com.banking.nydig.flow.trade.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.banking.nydig.R
import com.banking.nydig.flow.trade.models.TradingWidgetModel
import com.banking.nydig.flow.webview.controller.NydigWebViewController
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import app.trade.pager.TradePagerAdapter
import fb.NavigationDialogHost
import links.ActionHandler
import logging.Logger
import y9.DraviDexBinding

class DraviDexView : LinearLayout, ActionHandler {

    private var tradingWidgetModel: TradingWidgetModel? = null
    /**
     * Every constructor assigns this by inflating the layout attached to this view, so it is set
     * before any method can read it.
     */
    private var binding: DraviDexBinding
    /**
     * Only setUpView sets this; reading it before then throws because it is lateinit.
     */
    lateinit var controllerListener: NavigationDialogHost

    constructor(context: Context) : super(context){
        binding = DraviDexBinding.inflate(LayoutInflater.from(context), this, true)
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = DraviDexBinding.inflate(LayoutInflater.from(context), this, true)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        binding = DraviDexBinding.inflate(LayoutInflater.from(context), this, true)
    }

    fun setTradingWidgetModel(tradingWidgetModel: TradingWidgetModel?){
        this.tradingWidgetModel = tradingWidgetModel
    }

    override fun onAction(action: String) {
        try {
            // A "tel:" action opens through ACTION_VIEW for the system to handle. Any other
            // string, URL or not, goes to the web view screen under the "URL" extra.
            if(action.startsWith("tel:")){
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(action))
                context.startActivity(intent)
            }else{
                val intent = Intent(context, NydigWebViewController::class.java)
                intent.putExtra("URL", action)
                context.startActivity(intent)
            }
        } catch (ex: Exception) {
            // Launch failures, such as no activity able to handle the intent, are logged and
            // otherwise ignored.
            Logger.e(ex, "There was an error parsing hyperlinks. Action is not an URL")
        }
    }

    fun setUpView(tradingWidgetModel: TradingWidgetModel, controllerListener: NavigationDialogHost){
        this.tradingWidgetModel = tradingWidgetModel
        this.controllerListener = controllerListener
    }

    fun setUpViewPager(activity: AppCompatActivity, functionList: List<() -> Fragment>){
        // The title order must match the page order of functionList. Set the model first so the
        // second title comes from it.
        val tabTitles = arrayListOf(
            context.getString(R.string.trade_label),
            tradingWidgetModel?.transactionsHeadingText.toString()
        )

        binding.viewPager.adapter = TradePagerAdapter(functionList, activity)

        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            configureTab(tabTitles, tab, position)
        }.attach()
    }

    /**
     * This indexes the title list directly, so the adapter must not report more pages than there
     * are titles.
     */
    private fun configureTab(tabTitles: ArrayList<String>, tab: TabLayout.Tab, position: Int) {
        tab.text = tabTitles[position]
    }
}
