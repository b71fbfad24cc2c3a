/*
 * Holds one live channel entry that Gson fills from JSON using the snake_case keys in the
 * annotations, and lets it travel through a Parcel. All properties are non-nullable, so
 * writeToParcel writes each value directly without presence flags, and the Parcel constructor
 * reads them back in the same order.
 */
package co.th.itsociety.project.stepballvip.common.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class TdedBallLive(
    @SerializedName("id")
    var ID: Int,
    @SerializedName("ch_name")
    var CHName: String,
    @SerializedName("ch_url")
    var CHUrl: String,
    @SerializedName("ch_reserve_url")
    var CHReserveUrl: String,
    @SerializedName("ch_thumbnail")
    var CHThumbnail: String,
    @SerializedName("ch_description")
    var CHDescription: String,
    @SerializedName("ch_publish")
    var CHPublish: Boolean,
    @SerializedName("ch_type")
    var CHType: String,
    @SerializedName("created_date")
    var CreatedDate: String,
    @SerializedName("created_by")
    var CreatedBy: String,
    @SerializedName("updated_date")
    var UpdatedDate: String,
    @SerializedName("update_by")
    var UpdatedBy: String
) : Parcelable {
    /**
     * Each readString result is asserted non-null with !!, so a parcel holding a null string
     * throws NullPointerException here; the read order must match writeToParcel.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(ID)
        dest.writeString(CHName)
        dest.writeString(CHUrl)
        dest.writeString(CHReserveUrl)
        dest.writeString(CHThumbnail)
        dest.writeString(CHDescription)
        // The Boolean travels as a single int, 1 for true and 0 for false, and the constructor
        // reads any non-zero value back as true.
        dest.writeInt(if (CHPublish) 1 else 0)
        dest.writeString(CHType)
        dest.writeString(CreatedDate)
        dest.writeString(CreatedBy)
        dest.writeString(UpdatedDate)
        dest.writeString(UpdatedBy)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TdedBallLive> {
        override fun createFromParcel(parcel: Parcel): TdedBallLive {
            return TdedBallLive(parcel)
        }

        override fun newArray(size: Int): Array<TdedBallLive?> {
            return arrayOfNulls(size)
        }
    }
}
