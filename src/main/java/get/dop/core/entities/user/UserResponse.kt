package get.dop.core.entities.user

import com.google.gson.annotations.SerializedName

/**
 * A data class used to bind the Http JSON user response.*/
data class UserResponse(

    @SerializedName("id")
    val userId: Long,

    @SerializedName("name")
    val name: String,

    @SerializedName("email")
    val mail: String,

    @SerializedName("phone_number")
    val phoneNumber: String,

    @SerializedName("distractions")
    val distractionsAvoided: Int,

    @SerializedName("is_debug")
    val isDebuggable: Boolean,

    @SerializedName("suspended")
    val isSuspended: Boolean,

    @SerializedName("is_mdm")
    val isMdm: Boolean

)
