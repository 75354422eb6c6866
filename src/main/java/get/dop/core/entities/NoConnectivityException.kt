/*
 * As an IOException, code catching I/O failures also catches this.
 */
package get.dop.core.entities

import java.io.IOException

class NoConnectivityException: IOException("No connectivity exception")
