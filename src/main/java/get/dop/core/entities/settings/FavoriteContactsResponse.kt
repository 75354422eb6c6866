/*
 * Gson model of the favorite-contacts payload: a user access flag, an integer limitation and the
 * list of office numbers.
 */
package get.dop.core.entities.settings

import com.google.gson.annotations.SerializedName

data class FavoriteContactsResponse(@SerializedName("user_access") val enabled:Boolean,
                                    @SerializedName("limitation") val limitation:Int,
                                    @SerializedName("office_numbers") val officeNumbers:List<FavoriteContactResponse>)
