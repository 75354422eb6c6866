/*
 * Text-to-speech is on only when both the server and user flags enable it.
 */
package get.dop.core.entities.settings

data class TextToSpeechSetting(
    val serverEnabled: Boolean = false,
    val userEnabled: Boolean = false,
) {
    val isEnabled: Boolean
        get() = serverEnabled && userEnabled
}
