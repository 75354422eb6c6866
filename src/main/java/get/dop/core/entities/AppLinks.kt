/*
 * Link set with fallback URLs for the legal pages, used when built without arguments; about and
 * faq stay nullable with no default.
 */
package get.dop.core.entities

import get.dop.core.api.AppLinksResponse

data class AppLinks(

        val about: String? = null,
        val cgu: String = "http://www.app.example/legal",
        val faq: String? = null,
        val licenses: String = "http://www.app.example/licences/",
        val privacyPolicy: String = "http://www.app.example/legal#tc",
        val termsAndConditions: String = "http://www.app.example/legal#ml"
) {
    companion object {
        /**
         * Arguments are positional, so their order must match the constructor; from never falls
         * back to the defaults.
         */
        fun from(links: AppLinksResponse): AppLinks {
            return links.run {
                AppLinks(
                        about,
                        cgu,
                        faq,
                        licenses,
                        privacyPolicy,
                        termsAndConditions
                )
            }
        }
    }
}
