package io.didomi.sdk.events

import androidx.annotation.Keep
import io.didomi.sdk.user.model.UserAuth

@Keep
class ConsentChangedEvent @JvmOverloads constructor(
    /**
     * Returns the UserAuth object that resulted in the consent change, if any.
     */
    val userAuth: UserAuth? = null
) : Event
