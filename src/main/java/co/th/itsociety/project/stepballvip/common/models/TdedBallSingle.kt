/*
 * Holds twenty mutable properties describing one match entry and converts them to and from an
 * Android Parcel so the object can be passed wherever a Parcelable is expected. writeToParcel
 * flattens the properties in declaration order, and CREATOR.createFromParcel reads them back in
 * that same order. The two sequences must stay in step, because a Parcel carries no field names.
 */
package co.th.itsociety.project.stepballvip.common.models

import android.os.Parcel
import android.os.Parcelable

/**
 * As a data class, equals, hashCode, toString and copy cover all twenty properties; every String
 * property is non-null.
 */
data class TdedBallSingle(
        var ID: Int,
        var League: String,
        var TeamTitle: String,
        var Team1: String,
        var Team2: String,
        var TeamWin: Int,
        var ScorePrice: String,
        var ScoreHiLow: String,
        var ScoreExpected: String,
        var Analyze: String,
        var PlayDate: String,
        var PlayTime: String,
        var PlayStatus: Boolean,
        var ResultStatus: Int,
        var ResultScore: String,
        var IsUse: Boolean,
        var CreatedDate: String,
        var CreatedBy: String,
        var UpdatedDate: String,
        var UpdatedBy: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(ID)
        parcel.writeString(League)
        parcel.writeString(TeamTitle)
        parcel.writeString(Team1)
        parcel.writeString(Team2)
        parcel.writeInt(TeamWin)
        parcel.writeString(ScorePrice)
        parcel.writeString(ScoreHiLow)
        parcel.writeString(ScoreExpected)
        parcel.writeString(Analyze)
        parcel.writeString(PlayDate)
        parcel.writeString(PlayTime)
        // Booleans are stored as the int 1 or 0, so createFromParcel restores them with readInt()
        // != 0; for example, PlayStatus true travels as 1.
        parcel.writeInt(if(PlayStatus) 1 else 0)
        parcel.writeInt(ResultStatus)
        parcel.writeString(ResultScore)
        parcel.writeInt(if(IsUse) 1 else 0)
        parcel.writeString(CreatedDate)
        parcel.writeString(CreatedBy)
        parcel.writeString(UpdatedDate)
        parcel.writeString(UpdatedBy)
    }

    /**
     * Returning 0 declares that no special objects such as file descriptors are written.
     */
    override fun describeContents(): Int = 0

    /**
     * Android looks up the Parcelable.Creator through a static field named CREATOR, which this
     * companion object's name supplies.
     */
    companion object CREATOR : Parcelable.Creator<TdedBallSingle> {
        override fun createFromParcel(parcel: Parcel): TdedBallSingle {
            // Arguments follow the constructor order, which matches the write order above. If
            // either order is changed without the other, values land in the wrong fields or a
            // readString()!! hits an int slot and throws.
            return TdedBallSingle(
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
            )
        }

        /**
         * Supplies typed arrays whose slots all start as null.
         */
        override fun newArray(size: Int): Array<TdedBallSingle?> = arrayOfNulls(size)
    }
}
