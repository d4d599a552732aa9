/*
 * Maps the four corner values of NativeAssetPosition onto the matching PositionData corners, and
 * gives null for any other value or for any exception runCatching catches, which makes
 * LabelDataMapper drop the label.
 */
package ad.label

import com.explorestack.protobuf.adcom.NativeAssetPosition
import io.bidmachine.PositionData

internal class PositionDataMapper {

    fun toPositionData(data: NativeAssetPosition): PositionData? {
        return runCatching {
            when (data) {
                NativeAssetPosition.ASSET_POSITION_TOP_LEFT -> PositionData.TopLeft
                NativeAssetPosition.ASSET_POSITION_TOP_RIGHT -> PositionData.TopRight
                NativeAssetPosition.ASSET_POSITION_BOTTOM_LEFT -> PositionData.BottomLeft
                NativeAssetPosition.ASSET_POSITION_BOTTOM_RIGHT -> PositionData.BottomRight
                else -> null
            }
        }.getOrNull()
    }
}
