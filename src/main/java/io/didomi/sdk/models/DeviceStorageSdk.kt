/*
 * Holds a nullable name and use, each tagged with a JSON key of the same name.
 */
package io.didomi.sdk.models

import androidx.annotation.Keep
import v1.JsonName

@Keep
data class DeviceStorageSdk(
    @JsonName("name") val name: String?,
    @JsonName("use") val use: String?
)
