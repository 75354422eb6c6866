/*
 * Contact details with fallback defaults that apply only when built without arguments; from copies
 * both response fields.
 */
package get.dop.core.entities

import get.dop.core.api.AppContactResponse

data class AppContact(

        val mail: String = "support@app.example",
        val phoneNumber: String = "+33100000000"

) {
    companion object {
        fun from(contact: AppContactResponse): AppContact {
            return contact.run {
                AppContact(mail, phoneNumber)
            }
        }
    }
}
