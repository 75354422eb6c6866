package get.dop.core.entities.user

/**
 * A data class to hold a user sign in information.*/
data class SignInUser(

    val userId: Int? = null,

    val mail: String? = null,

    val phoneNumber: PhoneNumber? = null,

)
