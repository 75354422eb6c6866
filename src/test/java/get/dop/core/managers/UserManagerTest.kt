/*
 * Changes the mail the fake server holds for a signed-in phone, then checks that a user refresh
 * emits a profile carrying that new mail.
 */
package get.dop.core.managers

import get.dop.AppTest
import org.junit.Assert.assertEquals
import org.junit.Test

class UserManagerTest : AppTest() {

    @Test
    fun aRefreshGivesTheProfileTheServerHasNow() {
        signIn("+33611223344")
        server.userByPhone("+33611223344").email = "lea.petit@fleetco.example"

        assertEquals("lea.petit@fleetco.example", dependencies.userManager.refreshUser().blockingLast().mail)
    }
}
