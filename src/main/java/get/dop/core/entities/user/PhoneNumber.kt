package get.dop.core.entities.user

import android.os.Parcel
import android.os.Parcelable
import android.telephony.PhoneNumberUtils

/**
 * @param rawValue the raw value entered by the user
 * @param codeIso the iso code of the phone number ("fr" for ex.)
 */
data class PhoneNumber(
    val rawValue: String,
    val codeIso: String
) : Parcelable {

    /**
     * The number formatted with the E164 system.*/
    val internationalValue = PhoneNumberUtils.formatNumberToE164(rawValue, codeIso)

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes rawValue then codeIso; createFromParcel reads them back in this same order.
     * internationalValue is not written because the constructor derives it again.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(rawValue)
        out.writeString(codeIso)
    }

    class Creator : Parcelable.Creator<PhoneNumber> {

        /**
         * Both strings must be non-null; a null read throws NullPointerException.
         */
        override fun createFromParcel(parcel: Parcel): PhoneNumber {
            return PhoneNumber(
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<PhoneNumber?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PhoneNumber> = Creator()
    }

}
