package deposit

import android.content.Context
import android.database.DataSetObserver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListAdapter
import android.widget.SpinnerAdapter

/**
 * Wraps a spinner adapter and puts a placeholder row at position 0. Every other position n maps to
 * delegate position n - 1.
 */
class NothingSelectedSpinnerAdapter : SpinnerAdapter, ListAdapter {
    private val delegate: SpinnerAdapter
    private val nothingSelectedLayout: Int
    private val nothingSelectedDropdownLayout: Int
    private val inflater: LayoutInflater
    private val context:Context?

    /**
     * Use this constructor to have NO 'Select One...' item in the dropdown,
     * instead use the standard prompt or nothing at all.
     * @param spinnerAdapter wrapped Adapter.
     * @param nothingSelectedLayout layout for nothing selected, perhaps
     * you want text grayed out like a HTML placeholder or something.
     * @param context context used to inflate the layouts.
     */
    constructor(spinnerAdapter:SpinnerAdapter, nothingSelectedLayout:Int, context:Context?){
        this.delegate = spinnerAdapter
        this.nothingSelectedLayout = nothingSelectedLayout
        // -1 means no dropdown layout, so getDropDownView returns an empty View for position 0.
        this.nothingSelectedDropdownLayout = -1;
        inflater = LayoutInflater.from(context)
        this.context = context
    }

    constructor(adapter:SpinnerAdapter, nothingSelectedLayout:Int, nothingSelectedDropdownLayout:Int, context:Context?){
        this.delegate = adapter
        this.nothingSelectedLayout = nothingSelectedLayout
        this.nothingSelectedDropdownLayout = nothingSelectedDropdownLayout;
        inflater = LayoutInflater.from(context)
        this.context = context
    }

    companion object {
    }

    override fun getCount():Int {
        return delegate.count + 1 // don't forget to add one to the delegate
        // count
    }

    override fun getItem(position:Int):Any? {
        // Position 0 is the placeholder and has no item, so callers get null.
        return if (position == 0) null else delegate!!.getItem(position - 1)
    }

    override fun getItemId(position:Int):Long {
        // Position 0 yields id -1 (0 - 1). Other ids come from the delegate unchanged.
        return if (position >= 1) delegate!!.getItemId(position - 1) else (position - 1).toLong()
    }

    override fun hasStableIds():Boolean {
        return delegate!!.hasStableIds()
    }


    override fun getView(position:Int, convertView:View?, parent:ViewGroup):View {
        return if (position == 0) {
            inflateNothingSelected(parent)
        } else {
            // The recycled view is not passed on because it may be the placeholder layout, which
            // the delegate never created.
            delegate!!.getView(position - 1, null, parent)
        }
    }

    override fun getViewTypeCount():Int {
        return 1 // the 'nothing selected' item and the delegate views share
        // a single type
    }

    override fun getItemViewType(position:Int):Int {
        return 0 // even the delegate views count as the same type
    }

    /**
     * Only the delegate is checked, so a list holding just the placeholder still counts as empty.
     */
    override fun isEmpty():Boolean {
        return delegate!!.isEmpty()
    }

    override fun getDropDownView(position:Int, convertView:View?, parent:ViewGroup):View {
        return if (position == 0) {
            if (nothingSelectedDropdownLayout == -1) {
                // A bare View fills position 0 in the open list, so no placeholder text shows
                // there.
                View(context)
            } else {
                inflateNothingSelectedDropdown(parent)
            }
        } else {
            delegate!!.getDropDownView(position - 1, null, parent)
        }
    }

    /**
     * Observers are registered on the delegate, so its data changes reach the spinner directly.
     */
    override fun registerDataSetObserver(observer:DataSetObserver) {
        delegate!!.registerDataSetObserver(observer)
    }

    override fun unregisterDataSetObserver(observer:DataSetObserver) {
        delegate!!.unregisterDataSetObserver(observer)
    }

    /**
     * Returns false because position 0 is always disabled.
     */
    override fun areAllItemsEnabled():Boolean {
        return false
    }

    override fun isEnabled(position:Int):Boolean {
        return position != 0 // don't allow 'nothing selected' item to be picked
    }

    private fun inflateNothingSelected(parent:ViewGroup):View {
        return inflater.inflate(nothingSelectedLayout, parent, false)
    }

    private fun inflateNothingSelectedDropdown(parent:ViewGroup):View {
        return inflater.inflate(nothingSelectedDropdownLayout, parent, false)
    }
}
