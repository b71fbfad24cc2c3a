/*
 * Round-trips the Parcelable models through a Parcel and checks that each copy equals its
 * original. These checks pass only if equals compares the fields. The config is tried both fully
 * filled and with its nullable fields null.
 */
package co.th.itsociety.project.stepballvip.common.models

import android.os.Parcel
import android.os.Parcelable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ParcelableModelsTest {
    /**
     * Writes the value, rewinds to position 0 so the creator reads from the start, reads it back,
     * and only then recycles the parcel.
     */
    private fun <T : Parcelable> roundTrip(value: T, creator: Parcelable.Creator<T>): T {
        val parcel = Parcel.obtain()
        value.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        return creator.createFromParcel(parcel).also { parcel.recycle() }
    }

    @Test
    fun configWithAndWithoutNulls() {
        val config = TdedBallConfig(7, "3.1.0", "g", "tok", "line", "fb", true, false, true, "c", "cb", "u", "ub", "pkg", "market", "web")
        assertEquals(config, roundTrip(config, TdedBallConfig.CREATOR))
        // Every nullable field is null here, which checks that nulls survive writing and reading.
        val empty = TdedBallConfig(null, null, null, null, null, null, null, false, null, null, null, null, null, null, null, "web")
        assertEquals(empty, roundTrip(empty, TdedBallConfig.CREATOR))
    }

    @Test
    fun liveAndSingle() {
        val live = TdedBallLive(1, "ch", "url", "reserve", "thumb", "desc", true, "mp4", "c", "cb", "u", "ub")
        assertEquals(live, roundTrip(live, TdedBallLive.CREATOR))
        val single = TdedBallSingle(2, "L", "T", "A", "B", 1, "0.5", "2.5", "1-0", "an", "2026-12-01", "20:00", true, 3, "1-0", false, "c", "cb", "u", "ub")
        assertEquals(single, roundTrip(single, TdedBallSingle.CREATOR))
    }
}
