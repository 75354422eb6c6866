package get.dop.core.managers

import get.dop.core.entities.settings.SmartUnlockSetting

import io.reactivex.functions.BiFunction

/**
 * Pair the driving availability with whether smart-unlock is enabled
 */
internal class SmartUnlockCombiner : BiFunction<Boolean, SmartUnlockSetting, Pair<Boolean, Boolean>> {
    /**
     * first is the driving availability from the previous combine, and second is whether smart
     * unlock is enabled.
     */
    override fun apply(isAvailable: Boolean, smartUnlockSetting: SmartUnlockSetting): Pair<Boolean, Boolean> =
            isAvailable to smartUnlockSetting.isEnabled
}
