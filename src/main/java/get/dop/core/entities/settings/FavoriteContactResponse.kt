/*
 * Gson model for one office contact, mapping JSON "label" to name.
 */
package get.dop.core.entities.settings

import com.google.gson.annotations.SerializedName

data class FavoriteContactResponse(@SerializedName("label") val name: String,
                                   @SerializedName("number") val number: String)
