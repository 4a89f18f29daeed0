/*
 * An abstract store for a member's deposit items and their images. Subclasses supply single-step
 * reads, writes and deletes. The open helpers combine them in a fixed order: image bytes before
 * metadata when saving, front before back when clearing, and the item row before its image row
 * when adding.
 */
package deposit

import androidx.lifecycle.LiveData
import com.alvetec.rdcframework.model.DepositItem

abstract class DepositItemRepository {

    abstract fun observeItems(member: String): LiveData<List<DepositItem>>
    /**
     * Because these are varargs, a call may pass zero items.
     */
    abstract fun updateItems(vararg item: DepositItem)
    /**
     * Stores one item's amount, amountCAR and MICR fields; the MICR fields may be null, but
     * resultsFront may not.
     */
    abstract fun saveCheckDetails(member: String, itemId: Long, amount: Double, amountCAR: Double,
                         micrAuxOnUs: String?, micrRouting: String?, micrField4: String?,
                         micrAccount: String?, micrTrancode: String?, resultsFront: String)
    abstract fun deleteItems(vararg item: DepositItem)
    abstract fun insertItem(item: DepositItem)

    abstract fun insertImage(image: DepositImage)

    abstract fun loadFrontBw(member: String, itemId: Long): ByteArray?
    abstract fun loadFrontColor(member: String, itemId: Long): ByteArray?

    abstract fun loadBackBw(member: String, itemId: Long): ByteArray?
    abstract fun loadBackColor(member: String, itemId: Long): ByteArray?

    abstract fun saveFrontMetadata(member: String, itemId: Long, frontHash: String, widthFront: Int, heightFront: Int, resultsFront: String)
    abstract fun saveFrontImageData(member: String, itemId: Long, bwImage: ByteArray?, colorImage: ByteArray?)
    /**
     * Writes the front bytes first and then the hash, size and results; either byte array may be
     * null.
     */
    open fun saveFrontImages(member: String, itemId: Long, bwImage: ByteArray?, colorImage: ByteArray?, frontHash: String,
                        widthFront: Int, heightFront: Int, resultsFront: String) {
        saveFrontImageData(member, itemId, bwImage, colorImage)
        saveFrontMetadata(member, itemId, frontHash, widthFront, heightFront, resultsFront)
    }

    abstract fun saveBackMetadata(member: String, itemId: Long, backHash: String, widthBack: Int, heightBack: Int)
    abstract fun saveBackImageData(member: String, itemId: Long, bwImage: ByteArray?, colorImage: ByteArray?)
    /**
     * Mirrors saveFrontImages, except that back results are saved separately through
     * saveBackResults.
     */
    open fun saveBackImages(member: String, itemId: Long, bwImage: ByteArray?, colorImage: ByteArray?,
                       backHash: String, widthBack: Int, heightBack: Int) {
        saveBackImageData(member, itemId, bwImage, colorImage)
        saveBackMetadata(member, itemId, backHash, widthBack, heightBack)
    }
    abstract fun saveBackResults(member: String, itemId: Long, resultsBack: String)

    abstract fun deleteFrontData(member: String, itemId:Long)
    abstract fun deleteBackData(member: String, itemId:Long)
    /**
     * Deletes the front data and then the back data for one item.
     */
    open fun clearItemImages(member: String, itemId: Long){
        deleteFrontData(member, itemId)
        deleteBackData(member, itemId)
    }

    /**
     * Inserts the item with both amounts at 0.0, then an image row whose four arrays are null. The
     * item must go first because DepositImage's foreign key points at it.
     */
    open fun addItem(member: String, itemId: Long){
        val newItem = DepositItem(member, itemId, 0.0, 0.0)
        val newImage = DepositImage(member, itemId)

        insertItem(newItem)
        insertImage(newImage)
    }

}
