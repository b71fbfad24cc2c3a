/*
 * Carries an app configuration record (version, identifiers, contact links, flags, audit fields
 * and market addresses) between Android components by flattening it into a Parcel. writeToParcel
 * writes the fields in declaration order and the Parcel constructor reads them back in that same
 * order, so the two must be changed together. Each nullable Int or Boolean takes two ints, a
 * presence flag then the value, while nullable strings go through writeString directly. The
 * CREATOR companion is what the platform calls to rebuild single instances and arrays.
 */
package co.th.itsociety.project.stepballvip.common.models

import android.os.Parcel
import android.os.Parcelable

data class TdedBallConfig(
    val ID: Int?,
    val Version: String?,
    val Guid: String?,
    val TokenKey: String?,
    val Line: String?,
    val Facebook: String?,
    val IsAds: Boolean?,
    val IsUse: Boolean?,
    val IsUpdate: Boolean?,
    val CreatedDate: String?,
    val CreatedBy: String?,
    val UpdatedDate: String?,
    val UpdatedBy: String?,
    val PacakgeID: String?,
    val AppMarket: String?,
    val WebMarket: String?
) : Parcelable {

    // Nullable numbers and booleans are stored as a presence flag followed by the value
    constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
    }

    /**
     * Order here must match the reads in the Parcel constructor exactly; adding or reordering a
     * field on one side only shifts every later read onto the wrong value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (ID == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(ID)
        }
        parcel.writeString(Version)
        parcel.writeString(Guid)
        parcel.writeString(TokenKey)
        parcel.writeString(Line)
        parcel.writeString(Facebook)
        // For example IsAds = false writes 1 then 0, while null writes only 0, so a null takes one
        // int and a set value takes two.
        if (IsAds == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (IsAds) 1 else 0)
        }
        if (IsUse == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (IsUse) 1 else 0)
        }
        if (IsUpdate == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (IsUpdate) 1 else 0)
        }
        parcel.writeString(CreatedDate)
        parcel.writeString(CreatedBy)
        parcel.writeString(UpdatedDate)
        parcel.writeString(UpdatedBy)
        parcel.writeString(PacakgeID)
        parcel.writeString(AppMarket)
        parcel.writeString(WebMarket)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TdedBallConfig> {
        override fun createFromParcel(parcel: Parcel): TdedBallConfig {
            return TdedBallConfig(parcel)
        }

        /**
         * Every slot of the returned array starts as null.
         */
        override fun newArray(size: Int): Array<TdedBallConfig?> {
            return arrayOfNulls(size)
        }
    }
}
