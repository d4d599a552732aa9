/*
 * Turns a label asset message into LabelData by mapping its position, Base64-decoding its content
 * into a bitmap and keeping its width and height, or gives null when any step yields nothing or
 * throws.
 */
package ad.label

import android.graphics.BitmapFactory
import com.explorestack.protobuf.adcom.Ad
import io.bidmachine.LabelData
import io.bidmachine.util.decodeBase64

internal class LabelDataMapper(private val positionMapper: PositionDataMapper) {

    fun toLabelData(data: Ad.Display.Native.Asset.LabelAsset): LabelData? {
        // runCatching turns any exception from the steps below into a null result for the caller.
        return runCatching {
            // An unmapped position ends the whole method with null before any decoding is done.
            val position = positionMapper.toPositionData(data.pos) ?: return null
            val labelByteDecoded = data.content.toByteArray().decodeBase64() ?: return null
            val bitmap = BitmapFactory.decodeByteArray(labelByteDecoded, 0, labelByteDecoded.size)
            LabelData(
                width = data.w,
                height = data.h,
                labelImage = bitmap,
                position = position
            )
        }.getOrNull()
    }
}
