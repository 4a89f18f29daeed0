/*
 * Shows FAQ entries grouped under sticky section headers. The entries are parsed from four
 * string-array resources into header and question/answer items and kept in faqList. The list is
 * saved to the instance-state bundle, so a recreated view reuses it instead of parsing again. The
 * view binding lives only between onCreateView and onDestroyView, and the title and up button are
 * set again on every resume.
 */
package com.banking.bankinglibrary.activities.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.PelnoViaFaqBinding
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.BaseNavigationFragment
import com.banking.bankinglibrary.adapters.FAQView
import com.banking.bankinglibrary.adapters.FAQAdapter as PelnoViaFAQAdapter
import com.banking.bankinglibrary.components.StickyHeaderDecoration

class PelnoViaFAQFragment: BaseNavigationFragment() {

    private var _binding: PelnoViaFaqBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it after _binding is cleared throws.
     */
    private val binding get() = _binding!!

    /**
     * This list is handed to the adapter; it is filled once by loadFaqs or replaced by the
     * restored list.
     */
    private var faqList: ArrayList<FAQView> = arrayListOf()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = PelnoViaFaqBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        val activity = ifsActivity
        activity.actionBarWrapper.setTitle(getString(R.string.mobile_cash_faq_title))
        activity.actionBarWrapper.setHomeAsUpEnabled(true)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putParcelableArrayList(FAQ_LIST_BUNDLE_KEY, faqList)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        savedInstanceState?.let {
            // The !! throws if the saved bundle holds no list under this key.
            faqList = it.getParcelableArrayList(FAQ_LIST_BUNDLE_KEY)!!
        }
        setupRecyclerView()
    }

    private fun setupRecyclerView () {
        // Runs before the adapter is built so the adapter receives the filled list.
        loadFaqs()
        with(binding.recyclerView) {
            layoutManager = LinearLayoutManager(activity)
            adapter = PelnoViaFAQAdapter(faqList)
            val adapterw = adapter as PelnoViaFAQAdapter
            // StickyHeaderDecoration needs the FAQ adapter itself, hence the cast back from the
            // RecyclerView's adapter property.
            addItemDecoration(StickyHeaderDecoration(this, adapterw))
            addItemDecoration(
                DividerItemDecoration(context, (layoutManager as LinearLayoutManager).orientation)
            )
        }
    }
    internal fun loadFaqs() {
        // The empty check keeps restored or already loaded entries from being appended a second
        // time.
        if (faqList.isEmpty()) {
            parseFaqs(faqList, resources.getStringArray(R.array.mobile_cash_faq_access_codes_array))
            parseFaqs(faqList, resources.getStringArray(R.array.mobile_cash_faq_transactions_array))
            parseFaqs(faqList, resources.getStringArray(R.array.mobile_cash_faq_security_array))
            parseFaqs(faqList, resources.getStringArray(R.array.mobile_cash_faq_atm_array))
        }
    }

    // Entries of the form "question|answer" become items; a leading entry without them is the section header
    internal fun parseFaqs(faqViews: MutableList<FAQView>, faqs: Array<String>) {
        for (i in faqs.indices) {
            val faq = faqs[i]
            if (faq.contains('|') && faq.contains('?')) {
                val parts = faq.split('|')
                faqViews.add(FAQView.Item(parts[0], parts[1], false))
            } else if (i == 0) {
                faqViews.add(FAQView.Header(faq))
            }
        }
    }

    companion object {
        private const val FAQ_LIST_BUNDLE_KEY = "FAQ_LIST_BUNDLE"
    }
}
