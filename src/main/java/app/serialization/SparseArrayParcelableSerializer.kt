/*
 * Serializes a SparseArray of Parcelable values by handing the whole array to parcel-backed
 * storage, rather than encoding its entries one by one. Both directions work only with
 * ParcelEncoder and ParcelDecoder; any other encoder or decoder fails the require check with
 * IllegalArgumentException. Each direction reads or writes under the key that its encoder or
 * decoder supplies.
 */
package app.serialization

import android.os.Parcelable
import android.util.SparseArray
import app.collections2.ParcelReader
import app.collections2.ParcelWriter
import av.KSerializer
import cv.SerialDescriptor
import cv.buildClassSerialDescriptor
import dv.Decoder
import dv.Encoder
import s3.ParcelDecoder
import s3.ParcelEncoder

object SparseArrayParcelableSerializer : KSerializer<SparseArray<Parcelable>> {

    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("android.util.SparseArray<android.os.Parcelable>")

    override fun deserialize(decoder: Decoder): SparseArray<Parcelable> {
        require(decoder is ParcelDecoder) { SerializationErrors.decoderMismatch(descriptor.serialName, decoder) }
        return ParcelReader.readSparseArray(
            ParcelReader.wrap(decoder.source()), decoder.key(), Parcelable::class
        )
    }

    override fun serialize(encoder: Encoder, value: SparseArray<Parcelable>) {
        require(encoder is ParcelEncoder) { SerializationErrors.encoderMismatch(descriptor.serialName, encoder) }
        ParcelWriter.writeSparseArray(
            ParcelWriter.wrap(encoder.source()), encoder.key(), value
        )
    }
}
